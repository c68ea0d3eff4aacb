/*
 * Holds one friend-application id, set either by the int constructor or by the no-arg constructor
 * followed by setApplyId.
 */
package com.xc.app.one_seven_two.event;

public class AcceptFriend {
    private int applyId;

    public AcceptFriend(int applyId) {
        this.applyId = applyId;
    }

    public AcceptFriend() {
    }

    public int getApplyId() {
        return applyId;
    }

    public void setApplyId(int applyId) {
        this.applyId = applyId;
    }
}
