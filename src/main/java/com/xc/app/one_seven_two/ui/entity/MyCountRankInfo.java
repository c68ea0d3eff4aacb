/*
 * Holds one ranking row: a username with its rownum position and a count, each read and written
 * through plain accessors.
 */
package com.xc.app.one_seven_two.ui.entity;

public class MyCountRankInfo {

    private String username;
    /**
     * Both int fields read 0 until set, so an unset row looks like position 0 with a count of 0.
     */
    private int rownum;
    private int count;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getRownum() {
        return rownum;
    }

    public void setRownum(int rownum) {
        this.rownum = rownum;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
