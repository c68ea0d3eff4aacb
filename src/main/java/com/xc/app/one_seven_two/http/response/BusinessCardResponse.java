package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;
import com.xc.app.one_seven_two.ui.entity.BusinessCard;

import org.xutils.http.annotation.HttpResponse;

/**
 * A user's business card. State: 1 ok, 0 token check failed, -1 server error.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class BusinessCardResponse {

    private int state;
    private BusinessCard result;

    public int getState() {
        return state;
    }

    public BusinessCard getResult() {
        return result;
    }
}
