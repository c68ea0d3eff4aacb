package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;
import com.xc.app.one_seven_two.ui.entity.StoreType;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * Merit boards or donation types offered in a spinner. State: 1 ok, 0 server error, -1 no data.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class DonateSpResponse {

    private int state;
    private List<StoreType> result;

    public int getState() {
        return state;
    }

    public List<StoreType> getResult() {
        return result;
    }
}
