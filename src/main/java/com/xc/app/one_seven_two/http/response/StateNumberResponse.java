package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * A bare numeric state; each call gives its own meaning.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class StateNumberResponse {

    private int state;

    public int getState() {
        return state;
    }
}
