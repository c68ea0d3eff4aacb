/*
 * Builds a request to the given URI holding a clan id and a token string.
 */
package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

public class BannerNewsParams extends RequestParams{
    private int clan_id;
    private String token;

    public BannerNewsParams(String uri,int clan_id, String token) {
        super(uri);
        this.clan_id=clan_id;
        this.token=token;
    }
}
