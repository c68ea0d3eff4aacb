/*
 * Holds a friend reply: a numeric code and result2, a list of users, each with an id, nickname,
 * photo, mobile number and an int state.
 */
package com.xc.app.one_seven_two.http.response;

import java.util.List;

/**
 * Recommended friends; code 0 means success.
 */
public class AcceptFriendResponse {

    private int code;
    /**
     * A field left unfilled stays null, so check it before iterating.
     */
    private List<Result2Bean> result2;

    public int getCode() {
        return code;
    }

    public List<Result2Bean> getResult2() {
        return result2;
    }

    public static class Result2Bean {

        private int userId;
        private String nickname;
        private String photo;
        private String mobile;
        private int state;

        public int getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhoto() {
            return photo;
        }

        public String getMobile() {
            return mobile;
        }

        public int getState() {
            return state;
        }
    }
}
