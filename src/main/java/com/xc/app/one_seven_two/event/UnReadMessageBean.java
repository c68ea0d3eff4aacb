/*
 * Holds an unread count as an int, which stays 0 unless it is passed in or set later.
 */
package com.xc.app.one_seven_two.event;

/**
 * 未读消息数
 */
public class UnReadMessageBean {
    private int num;

    public UnReadMessageBean(int num) {
        this.num = num;
    }

    public UnReadMessageBean() {
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
