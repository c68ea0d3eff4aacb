/*
 * Builds a request to the given URI carrying a single int user id.
 */
package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

public class CheckListParams extends RequestParams {
    private int uid;// - ucenter_member userid (必传)

    public CheckListParams(String uri,int uid) {
        super(uri);
        this.uid=uid;
    }
}
