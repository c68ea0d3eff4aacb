package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Whether the user's info is still empty. State: 1 ok, -1 token check failed, -2 server error.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class CheckUserInfoResponse {

    private int state;
    private boolean isNull;

    public int getState() {
        return state;
    }

    public boolean isNull() {
        return isNull;
    }
}
