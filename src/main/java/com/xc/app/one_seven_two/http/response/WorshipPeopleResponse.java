package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;
import com.xc.app.one_seven_two.ui.entity.WorshipPeople;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * People who can be worshipped. State: 1 ok, 0 server error, -1 no data.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class WorshipPeopleResponse {

    private int state;
    private List<WorshipPeople> result;

    public int getState() {
        return state;
    }

    public List<WorshipPeople> getResult() {
        return result;
    }
}
