/*
 * Builds a request to the given URI carrying the current user id, a friend id and a remark. uid is
 * an int while fid is a String, so callers pass them in different forms.
 */
package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

public class AddFriendParams extends RequestParams {
        private int  uid;// - ucenter_member userid (必传)
        private String fid;// - ucenter_member userid (必传)
        private String remark;// ： - (String)备注

        public AddFriendParams(String uri,int uid, String fid, String remark) {
                super(uri);
                this.uid=uid;
                this.fid=fid;
                this.remark=remark;
        }
}
