/*
 * Builds a request for the given URI with two int user ids: the current user and the target.
 */
package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

public class IsFriendParams extends RequestParams {
    private int uid;// - ucenter_member userid (必传)
    private int targetId;// - 目标好友userid (必传)

    public IsFriendParams(String uri, int uid, int targetId) {
        super(uri);
        this.uid=uid;
        this.targetId=targetId;
    }
}
