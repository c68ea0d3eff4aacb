/*
 * Pairs an int type with a map of group members keyed by integer. Both values can come from the
 * constructor or from the setters. The map is kept by reference, not copied, so later changes made
 * by its owner show through getMap.
 */
package com.xc.app.one_seven_two.event;

import com.xc.app.one_seven_two.http.response.GroupMemberResponse;

import java.util.Map;

public class CheckGroupMemberBean {
    private int type;
    private Map<Integer,GroupMemberResponse.ResultBean> map;

    public CheckGroupMemberBean() {
    }

    public CheckGroupMemberBean(int type, Map<Integer,GroupMemberResponse.ResultBean> map) {
        this.type = type;
        this.map = map;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Map<Integer,GroupMemberResponse.ResultBean> getMap() {
        return map;
    }

    public void setMap(Map<Integer,GroupMemberResponse.ResultBean> map) {
        this.map = map;
    }
}
