package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

/**
 * Request parameters for searching users by a keyword, named like FriendListParams.
 */
public class SearchFriendParams extends RequestParams {

    private int uid;

    private String word;

    public SearchFriendParams(String uri, int uid, String word) {
        super(uri);
        this.uid = uid;
        this.word = word;
    }
}
