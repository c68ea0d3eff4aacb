/*
 * Describes a brief with its text fields, a background path and a list of news entries, each entry
 * being a nested NewsJsonBean with a link, title and image. Every field starts null and is only
 * filled through the setters, which store values without checks.
 */
package com.xc.app.one_seven_two.ui.entity;

import java.util.List;

public class BriefInfo {

    private String description;
    private String userId;
    private String style;
    private String type;
    private String title;
    private String bgmPath;
    /**
     * getNewsJson returns this same list object, so edits made through it change the brief; it is
     * null, not empty, until setNewsJson runs.
     */
    private List<NewsJsonBean> newsJson;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBgmPath() {
        return bgmPath;
    }

    public void setBgmPath(String bgmPath) {
        this.bgmPath = bgmPath;
    }

    public List<NewsJsonBean> getNewsJson() {
        return newsJson;
    }

    public void setNewsJson(List<NewsJsonBean> newsJson) {
        this.newsJson = newsJson;
    }

    /**
     * Static nested type, so entries can be created without an enclosing BriefInfo; all three
     * fields are strings with no format checks.
     */
    public static class NewsJsonBean {
        private String contentUrl;
        private String newsTitle;
        private String img;

        public String getContentUrl() {
            return contentUrl;
        }

        public void setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
        }

        public String getNewsTitle() {
            return newsTitle;
        }

        public void setNewsTitle(String newsTitle) {
            this.newsTitle = newsTitle;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
