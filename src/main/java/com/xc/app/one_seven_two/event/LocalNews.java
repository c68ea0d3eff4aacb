/*
 * Bundles a list of NewsLocalResponse items with an int order counter. The list is kept by
 * reference, not copied.
 */
package com.xc.app.one_seven_two.event;

import com.xc.app.one_seven_two.http.response.NewsLocalResponse;

import java.util.List;

public class LocalNews {
    public List<NewsLocalResponse> list;
    public int order;//第几次加载本地新闻

    public LocalNews(List<NewsLocalResponse> list, int order) {
        this.list = list;
        this.order = order;
    }
}
