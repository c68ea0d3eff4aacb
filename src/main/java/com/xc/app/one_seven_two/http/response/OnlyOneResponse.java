package com.xc.app.one_seven_two.http.response;

/**
 * A bare state: "1" ok, "0" failed, "-1" token, "-2" server error.
 */
public class OnlyOneResponse {

    private String state;

    public String getState() {
        return state;
    }
}
