/*
 * Builds a request for the given URI with two int user ids; unlike AddFriendParams, fid is an int
 * here.
 */
package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

public class DeleteFriendParams extends RequestParams {
    private int  uid;// - ucenter_member userid (必传)
    private int fid;// - ucenter_member userid (必传)
    public DeleteFriendParams(String uri,int uid, int fid) {
        super(uri);
        this.uid=uid;
        this.fid=fid;
    }
}
