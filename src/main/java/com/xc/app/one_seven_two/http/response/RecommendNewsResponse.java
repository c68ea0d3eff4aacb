package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.io.Serializable;

/**
 * One banner news item: its picture and the page it opens.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class RecommendNewsResponse implements Serializable {

    private String img_path;
    private String url;

    public String getImg_path() {
        return img_path;
    }

    public String getUrl() {
        return url;
    }
}
