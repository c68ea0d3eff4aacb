/*
 * Parsed by JsonResponseParser, which sets the private fields by JSON name, into one offering: its
 * int id, name, price, photo and sacrificePlay string. The price stays a String, so any arithmetic
 * on it needs a parse first.
 */
package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * One offering of a type.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class OblationDetailsResponse {

    private int sacrificeId;
    private String sacrificeName;
    private String sacrificePrice;
    private String sacrificePhoto;
    private String sacrificePlay;

    public int getSacrificeId() {
        return sacrificeId;
    }

    public String getSacrificeName() {
        return sacrificeName;
    }

    public String getSacrificePrice() {
        return sacrificePrice;
    }

    public String getSacrificePhoto() {
        return sacrificePhoto;
    }

    public String getSacrificePlay() {
        return sacrificePlay;
    }
}
