/*
 * Parsed by JsonResponseParser into an offering type's int id and name; the id stays 0 if the
 * reply omits it.
 */
package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * One type of offering.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class OblationTypeResponse {

    private int sacrificeTypeId;
    private String sacrificeTypeName;

    public int getSacrificeTypeId() {
        return sacrificeTypeId;
    }

    public String getSacrificeTypeName() {
        return sacrificeTypeName;
    }
}
