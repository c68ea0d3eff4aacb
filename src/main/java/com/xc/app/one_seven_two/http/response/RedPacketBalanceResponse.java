package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Red packet wallet balance (only logged).
 */
@HttpResponse(parser = JsonResponseParser.class)
public class RedPacketBalanceResponse {
}
