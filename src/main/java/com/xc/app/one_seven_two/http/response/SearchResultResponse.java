/*
 * Search reply parsed by JsonResponseParser into a boolean state flag and a list of SearchResult
 * entities, exposed read-only through isState and getResult; no setters exist, so only the parser
 * fills them.
 */
package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;
import com.xc.app.one_seven_two.ui.entity.SearchResult;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * Users found by a search.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class SearchResultResponse {

    private boolean state;
    private List<SearchResult> result;

    public boolean isState() {
        return state;
    }

    public List<SearchResult> getResult() {
        return result;
    }
}
