/*
 * Read by JsonResponseParser, which fills state and result by JSON field name through fastjson;
 * result is a BusinessDetails entity, so check state before using it.
 */
package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;
import com.xc.app.one_seven_two.ui.entity.BusinessDetails;

import org.xutils.http.annotation.HttpResponse;

/**
 * One business card's details. State: 1 ok, 0 no data, -2 server error.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class BusinessDetailsResponse {

    private int state;
    private BusinessDetails result;

    public int getState() {
        return state;
    }

    public BusinessDetails getResult() {
        return result;
    }
}
