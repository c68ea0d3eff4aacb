/*
 * Wraps a single String state with a getter and setter and nothing else.
 */
package com.xc.app.one_seven_two.ui.entity;

public class UpLoadQrCodeState {

    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
