/*
 * Mutable holder for a record's title, colse flag, content, start and end times and count, each
 * with a plain getter and setter and no checks between them.
 */
package com.xc.app.one_seven_two.ui.entity;

public class ActiveRecord {

    private String title;
    private boolean colse;
    private String content;
    /**
     * Start and end times are kept as strings and are never parsed or compared here, so any
     * ordering check between them is left to the caller.
     */
    private String startTime;
    private String endTime;
    /**
     * count stays 0 until setCount is called.
     */
    private int count;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isColse() {
        return colse;
    }

    public void setColse(boolean colse) {
        this.colse = colse;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
