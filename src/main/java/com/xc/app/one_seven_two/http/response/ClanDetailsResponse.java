/*
 * Parsed by JsonResponseParser, which sets the private success field by name; it is false unless
 * the reply says true.
 */
package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Result of saving a clan member.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ClanDetailsResponse {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
