package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * The user's invite code. State: 1 ok, -1 server error, -2 token check failed, -3 token invalid.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class InviteCodeResponse {

    private int state;
    private String number;

    public int getState() {
        return state;
    }

    public String getNumber() {
        return number;
    }
}
