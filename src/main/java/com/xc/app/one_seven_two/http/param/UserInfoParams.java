package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

/**
 * Request parameters holding only the token.
 */
public class UserInfoParams extends RequestParams {

    private String token;

    public UserInfoParams(String uri, String token) {
        super(uri);
        this.token = token;
    }
}
