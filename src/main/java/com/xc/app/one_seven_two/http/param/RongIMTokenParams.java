package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

/**
 * Request parameters for the user's IM token. clanId is sent as clan_id.
 */
public class RongIMTokenParams extends RequestParams {

    private int userId;

    private String name;

    private String portraitUri;

    private String clan_id;

    public RongIMTokenParams(String uri, int userId, String name, String portraitUri, String clanId) {
        super(uri);
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
        this.clan_id = clanId;
    }
}
