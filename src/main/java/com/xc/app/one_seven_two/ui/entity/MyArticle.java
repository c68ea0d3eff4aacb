/*
 * Models a list of article entries: the outer object wraps a result list, and each ResultBean
 * carries one article's id, state, style, subject, description, date, two URL strings and an image
 * list. The outer type does not implement Serializable, so Java serialization works only on
 * individual ResultBean entries, never on the wrapper.
 */
package com.xc.app.one_seven_two.ui.entity;

import java.io.Serializable;
import java.util.List;

public class MyArticle {

    /**
     * Null until setResult is called; getResult hands back this same list, so changes made through
     * it show up here.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * Serializable, but the imgs list can be written only if its runtime list class is
     * serializable; otherwise serialization throws NotSerializableException.
     */
    public static class ResultBean implements Serializable {
        private int id;
        private String state;
        /**
         * Plain int that reads 0 when never set; no range is enforced here.
         */
        private int style;
        private String subject;
        private String description;
        private String date;
        private String url;
        private String newsUrl;
        /**
         * Returned by reference, so callers see and affect the same list; null when never set.
         */
        private List<String> imgs;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public int getStyle() {
            return style;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getNewsUrl() {
            return newsUrl;
        }

        public void setNewsUrl(String newsUrl) {
            this.newsUrl = newsUrl;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public void setImgs(List<String> imgs) {
            this.imgs = imgs;
        }
    }
}
