/*
 * Reply parsed by JsonResponseParser into a single token string, read with getToken.
 */
package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * The IM token of the user.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class RongIMResponse {

    private String token;

    public String getToken() {
        return token;
    }
}
