/*
 * Builds a friend-list request for the given URI. The two-argument constructor leaves word null,
 * while the three-argument one also sets a search keyword.
 */
package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

public class FriendListParams extends RequestParams {
    private int uid;// - ucenter_member userid (必传)

    private String word;//(String)关键字

    public FriendListParams(String uri, int uid) {
        super(uri);
        this.uid=uid;
    }

    public FriendListParams(String uri, int uid, String word) {
        super(uri);
        this.uid = uid;
        this.word = word;
    }
}
