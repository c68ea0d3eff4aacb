/*
 * Builds a request to the given URI holding one token string.
 */
package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

public class InviteCodeParams extends RequestParams {
    private String token;

    public InviteCodeParams(String uri, String token) {
        super(uri);
        this.token = token;
    }
}
