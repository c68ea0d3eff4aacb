/*
 * Parsed by JsonResponseParser into one music item: a long id, name, singer, photo, price as text
 * and play path. The id is a long, the same width as MusicInfoTable's musicId, so it can be stored
 * there without narrowing.
 */
package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * One piece of background music for sale.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class MusicInfoResponse {

    private long id;
    private String musicName;
    private String singer;
    private String musicPhoto;
    private String musicPrice;
    private String musicPlayPath;

    public long getId() {
        return id;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getSinger() {
        return singer;
    }

    public String getMusicPhoto() {
        return musicPhoto;
    }

    public String getMusicPrice() {
        return musicPrice;
    }

    public String getMusicPlayPath() {
        return musicPlayPath;
    }
}
