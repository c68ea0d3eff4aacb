/*
 * Holds a news item's image path, subject, description and date, all strings; NewsTable keeps the
 * same subject, description and date but stores its image as img_local_path instead.
 */
package com.xc.app.one_seven_two.http.response;

/**
 * One local news item.
 */
public class NewsLocalResponse {

    private String img_path;
    private String subject;
    private String description;
    private String date;

    public String getImg_path() {
        return img_path;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }
}
