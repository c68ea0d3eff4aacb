package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Donation of a new donor: the user code and password made for them. State: 1 ok, 0 server error, -1 token.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class DonateResponse {

    private int state;
    private String userCode;
    private String password;

    public int getState() {
        return state;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getPassword() {
        return password;
    }
}
