/*
 * Read-only holder of icon, title and content strings; with no setters, each getter returns null
 * until the fields are filled from outside.
 */
package com.xc.app.one_seven_two.ui.entity;

public class UserDetails {

    private String icon;
    private String title;
    private String content;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
