package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * The highest generation (dai) recorded in a clan.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ClanDaiResponse {

    private int max_dai;

    public int getMax_dai() {
        return max_dai;
    }
}
