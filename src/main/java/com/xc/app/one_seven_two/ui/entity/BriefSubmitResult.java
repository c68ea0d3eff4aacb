/*
 * Holds a single state string that has a getter but no setter.
 */
package com.xc.app.one_seven_two.ui.entity;

public class BriefSubmitResult {

    private String state;

    public String getState() {
        return state;
    }
}
