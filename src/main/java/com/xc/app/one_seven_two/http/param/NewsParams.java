/*
 * Builds a paged news request for the given URI from a clan id and a page index.
 */
package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

public class NewsParams extends RequestParams {

    private int clan_id;//新闻ID（暂无用）

    private int pageIndex;//页码

    public NewsParams(String uri,int clan_id, int pageIndex) {
        super(uri);
        this.clan_id=clan_id;
        this.pageIndex=pageIndex;
    }
}
