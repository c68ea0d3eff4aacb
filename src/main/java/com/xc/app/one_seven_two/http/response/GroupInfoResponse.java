package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * A group chat's name and whether the user saved it; groupId and createId (its owner) for the
 * group list.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class GroupInfoResponse {

    private String groupName;
    private boolean collect;
    private int groupId;
    private int createId;

    public String getGroupName() {
        return groupName;
    }

    public boolean isCollect() {
        return collect;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getCreateId() {
        return createId;
    }
}
