/*
 * Models a read-count ranking: the wrapper holds a result list, and each ResultBean gives a rownum
 * position, subject, date, read count, image path, URL and news id. Neither type implements
 * Serializable, unlike MyArticle.ResultBean.
 */
package com.xc.app.one_seven_two.ui.entity;

import java.util.List;

public class ReadCountRank {

    /**
     * Null until set; getResult returns this same list, not a copy.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        private int rownum;
        private String subject;
        private String date;
        /**
         * The int fields rownum, readCount and news_info_id each read 0 when unset.
         */
        private int readCount;
        /**
         * The underscored names are kept in both fields and accessors, so each property name
         * matches its field.
         */
        private String img_path;
        private String url;
        private int news_info_id;

        public int getRownum() {
            return rownum;
        }

        public void setRownum(int rownum) {
            this.rownum = rownum;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getReadCount() {
            return readCount;
        }

        public void setReadCount(int readCount) {
            this.readCount = readCount;
        }

        public String getImg_path() {
            return img_path;
        }

        public void setImg_path(String img_path) {
            this.img_path = img_path;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getNews_info_id() {
            return news_info_id;
        }

        public void setNews_info_id(int news_info_id) {
            this.news_info_id = news_info_id;
        }
    }
}
