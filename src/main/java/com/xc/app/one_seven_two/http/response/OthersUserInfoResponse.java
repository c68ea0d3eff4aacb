/*
 * Parsed by JsonResponseParser, which fills the private nickname and photo fields by JSON name
 * without setters; either stays null if the reply omits it.
 */
package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Another user's public nickname and photo.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class OthersUserInfoResponse {

    private String nickname;
    private String photo;

    public String getNickname() {
        return nickname;
    }

    public String getPhoto() {
        return photo;
    }
}
