/*
 * Wraps a list of news entries, each ResultBean holding an id, a style, a subject, a date, a url
 * and an image list.
 */
package com.xc.app.one_seven_two.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * HomeNews itself is not Serializable, only its ResultBean entries are, so single entries can go
 * through Java serialization but the wrapper cannot.
 */
public class HomeNews {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean implements Serializable {
        private int id;
        private int style;
        private String subject;
        private String date;
        private String url;
        /**
         * Serializing a ResultBean also writes the list object stored here, so that list must
         * itself be serializable or a NotSerializableException follows.
         */
        private List<String> imgs;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public List<String> getImgs() {
            return imgs;
        }

        public void setImgs(List<String> imgs) {
            this.imgs = imgs;
        }
    }
}
