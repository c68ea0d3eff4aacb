package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;
import com.xc.app.one_seven_two.ui.entity.BusinessSummary;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * A page of the card holder. State: 1 ok, 0 no more data, -1 token check failed, -2 server error.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class BusinessListResponse {

    private int state;
    private List<BusinessSummary> result;

    public int getState() {
        return state;
    }

    public List<BusinessSummary> getResult() {
        return result;
    }
}
