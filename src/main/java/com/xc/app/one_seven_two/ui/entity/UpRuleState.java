/*
 * Holds a string state and an integer id, with a plain getter and setter for each.
 */
package com.xc.app.one_seven_two.ui.entity;

public class UpRuleState {

    private String state;
    private int id;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
