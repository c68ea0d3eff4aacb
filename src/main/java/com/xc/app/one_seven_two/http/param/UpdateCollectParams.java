package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

/**
 * Request parameters for saving (collect true) or removing a group in the user's group list.
 */
public class UpdateCollectParams extends RequestParams {

    private int userId;

    private int groupId;

    private boolean collect;

    public UpdateCollectParams(String uri, int userId, int groupId, boolean collect) {
        super(uri);
        this.userId = userId;
        this.groupId = groupId;
        this.collect = collect;
    }
}
