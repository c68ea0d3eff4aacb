/*
 * Parsed by JsonResponseParser into a boolean state and the new groupId; groupId stays 0 when the
 * reply omits it, so check state first.
 */
package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * A newly created group chat.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class CreateGroupResponse {

    private boolean state;
    private int groupId;

    public boolean isState() {
        return state;
    }

    public int getGroupId() {
        return groupId;
    }
}
