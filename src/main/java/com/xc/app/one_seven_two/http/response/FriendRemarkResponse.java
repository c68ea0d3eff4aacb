package com.xc.app.one_seven_two.http.response;

/**
 * A friend's remark, nickname and photo; state is false when they are no friend.
 */
public class FriendRemarkResponse {

    private boolean state;
    private String remark;
    private String nickname;
    private String photo;

    public boolean isState() {
        return state;
    }

    public String getRemark() {
        return remark;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoto() {
        return photo;
    }
}
