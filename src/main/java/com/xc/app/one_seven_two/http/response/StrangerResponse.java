package com.xc.app.one_seven_two.http.response;

/**
 * A user's user code.
 */
public class StrangerResponse {

    private String userCode;

    public String getUserCode() {
        return userCode;
    }
}
