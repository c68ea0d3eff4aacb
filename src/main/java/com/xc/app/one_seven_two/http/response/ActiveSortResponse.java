/*
 * Wraps only the nested ResultBean type; the outer class itself has no fields.
 */
package com.xc.app.one_seven_two.http.response;

/**
 * Activity ranking rows.
 */
public class ActiveSortResponse {

    /**
     * One ranking row: rownum gives its position, with the person's real name, a count and a
     * thumbnail photo.
     */
    public static class ResultBean {

        private int rownum;
        private String realName;
        private int count;
        private String thumbnailPhoto;

        public int getRownum() {
            return rownum;
        }

        public String getRealName() {
            return realName;
        }

        public int getCount() {
            return count;
        }

        public String getThumbnailPhoto() {
            return thumbnailPhoto;
        }
    }
}
