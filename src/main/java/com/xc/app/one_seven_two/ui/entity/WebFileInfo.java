/*
 * Holds an integer state code and two strings, zip and oneHtml, each with a getter and setter;
 * unset, state reads 0 and the strings null.
 */
package com.xc.app.one_seven_two.ui.entity;

public class WebFileInfo {

    private int state;
    private String zip;
    private String oneHtml;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getOneHtml() {
        return oneHtml;
    }

    public void setOneHtml(String oneHtml) {
        this.oneHtml = oneHtml;
    }
}
