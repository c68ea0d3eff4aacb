/*
 * Holds a boolean state and a list of ResultBean posts, each with the poster's nickname and photo,
 * the text, the images and the creation time.
 */
package com.xc.app.one_seven_two.http.response;

import java.util.List;

/**
 * A page of clan circle posts.
 */
public class DynamicResponse {

    private boolean state;
    private List<ResultBean> result;

    public boolean isState() {
        return state;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String nickname;
        private String photo;
        private String content;
        /**
         * Kept as one String rather than a list, so any splitting into separate images is done
         * outside this class.
         */
        private String imgList;
        private String createTime;

        public String getNickname() {
            return nickname;
        }

        public String getPhoto() {
            return photo;
        }

        public String getContent() {
            return content;
        }

        public String getImgList() {
            return imgList;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
