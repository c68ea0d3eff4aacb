/*
 * A mutable holder for six string values: a token, a customer uid, a nickname, an avatar, a unique
 * id and a trigger id. It has only getters and setters, does no checking, and each field stays
 * null until its setter is called.
 */
package com.xc.app.one_seven_two.ui.entity;

public class UserRedPacket {

    private String token;
    private String custUid;
    private String nickName;
    private String avatar;
    private String uniqueID;
    private String triggerId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCustUid() {
        return custUid;
    }

    public void setCustUid(String custUid) {
        this.custUid = custUid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public String getTriggerId() {
        return triggerId;
    }

    public void setTriggerId(String triggerId) {
        this.triggerId = triggerId;
    }
}
