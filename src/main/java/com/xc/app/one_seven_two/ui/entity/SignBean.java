/*
 * Holds a state string and a sign string that can be read but have no setters.
 */
package com.xc.app.one_seven_two.ui.entity;

public class SignBean {

    private String state;
    private String sign;

    public String getState() {
        return state;
    }

    public String getSign() {
        return sign;
    }
}
