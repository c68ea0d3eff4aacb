package com.xc.app.one_seven_two.event;

/**
 * A new activity, sent to the server as JSON (keys as the fields, like ActiveRecord).
 */
public class ActivityJsonStr {
    private String title;
    private String content;
    private String startTime;
    private String endTime;

    public ActivityJsonStr(String title, String content, String startTime, String endTime) {
        this.title = title;
        this.content = content;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
