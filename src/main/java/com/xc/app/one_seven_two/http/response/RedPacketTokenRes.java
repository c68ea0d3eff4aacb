/*
 * Reply to a red packet credential request, parsed by JsonResponseParser: respstat carries the
 * status code and respmsg the server's message text.
 */
package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Red packet credential; respstat "0000" means success.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class RedPacketTokenRes {

    private String respstat;
    private String respmsg;

    public String getRespstat() {
        return respstat;
    }

    public String getRespmsg() {
        return respmsg;
    }
}
