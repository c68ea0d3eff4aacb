package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;
import com.xc.app.one_seven_two.ui.entity.JobInfo;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * The units and jobs of the account. State: 1 ok, 0 token check failed, -1 server error, -2 none.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class CompanysResponse {

    private int state;
    private List<JobInfo> companys;

    public int getState() {
        return state;
    }

    public List<JobInfo> getCompanys() {
        return companys;
    }
}
