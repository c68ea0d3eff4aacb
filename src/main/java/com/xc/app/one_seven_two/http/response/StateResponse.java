/*
 * Reply parsed by JsonResponseParser into one boolean, state, for requests whose whole answer is
 * that flag.
 */
package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * A bare true/false state.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class StateResponse {

    private boolean state;

    public boolean isState() {
        return state;
    }
}
