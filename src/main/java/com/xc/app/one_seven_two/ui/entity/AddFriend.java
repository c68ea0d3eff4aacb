/*
 * Carries a uid, type and token together.
 */
package com.xc.app.one_seven_two.ui.entity;

public class AddFriend {

    private int uid;
    /**
     * type has no accessor, so it can only be set through the three-argument constructor and is
     * never read back through this class.
     */
    private String type;
    private String token;

    /**
     * Leaves uid at 0 and type and token null.
     */
    public AddFriend() {
    }

    public AddFriend(int uid, String type, String token) {
        this.uid = uid;
        this.type = type;
        this.token = token;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
