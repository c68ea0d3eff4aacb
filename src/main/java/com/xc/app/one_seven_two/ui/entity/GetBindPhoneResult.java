/*
 * Holds one result string with a plain getter and setter; nothing checks its content.
 */
package com.xc.app.one_seven_two.ui.entity;

public class GetBindPhoneResult {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
