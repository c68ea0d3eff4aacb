/*
 * Builds a request to the given URI with a clan id and a city name, both stored as passed.
 */
package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

public class NewsLocalParams extends RequestParams {
    private int clan_id;//新闻ID（暂无用）
    private String city_name;//城市名称

    public NewsLocalParams(String uri,int clan_id, String city_name) {
        super(uri);
        this.clan_id=clan_id;
        this.city_name=city_name;
    }
}
