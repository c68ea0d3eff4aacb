package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

/**
 * Request parameters for setting uid's remark on friend fid.
 */
public class SetRemarkParams extends RequestParams {

    private int uid;

    private int fid;

    private String remark;

    public SetRemarkParams(String uri, int uid, int fid, String remark) {
        super(uri);
        this.uid = uid;
        this.fid = fid;
        this.remark = remark;
    }
}
