/*
 * Builds a request for the given URI from a param string, a channel, a mac string and a clan id.
 * It shares mac and clanId with LoginParams but takes param and channel in place of credentials.
 */
package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

public class OthersLoginTokenParams extends RequestParams {

    private String param;

    private String channel;

    private String mac;

    private String clanId;

    public OthersLoginTokenParams(String uri, String param, String channel, String mac, String clanId) {
        super(uri);

        this.param = param;
        this.channel = channel;
        this.mac = mac;//todo 需要区分是android还是ios
        this.clanId = clanId;
    }

}
