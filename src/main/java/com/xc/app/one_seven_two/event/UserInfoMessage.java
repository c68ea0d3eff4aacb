package com.xc.app.one_seven_two.event;

/**
 * Event asking to download a user's info again.
 */
public class UserInfoMessage {
    private String userid;

    public UserInfoMessage(String userid) {
        this.userid = userid;
    }

    public String getUserid() {
        return userid;
    }
}
