/*
 * Wraps a single int state, which reads 0 until set.
 */
package com.xc.app.one_seven_two.ui.entity;

public class RequestStateInt {

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
