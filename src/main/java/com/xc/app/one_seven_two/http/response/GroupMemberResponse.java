/*
 * Holds a boolean state and a list of group members, each with an id, nickname and photo.
 */
package com.xc.app.one_seven_two.http.response;

import java.io.Serializable;
import java.util.List;

/**
 * Members of a group chat.
 */
public class GroupMemberResponse {

    private boolean state;
    private List<ResultBean> result;

    public boolean isState() {
        return state;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * Serializable, so a member can be written whole with Java serialization; its fields are all
     * int or String. setId is its only setter, so id alone can be changed after parsing.
     */
    public static class ResultBean implements Serializable {

        private int id;
        private String nickname;
        private String photo;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
