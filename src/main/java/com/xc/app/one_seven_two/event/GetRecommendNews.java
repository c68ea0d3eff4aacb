/*
 * Holds a list of strings, keeping the caller's list reference.
 */
package com.xc.app.one_seven_two.event;

import java.util.List;

public class GetRecommendNews {
    public List<String> list;

    public GetRecommendNews(List<String> list) {
        this.list = list;
    }
}
