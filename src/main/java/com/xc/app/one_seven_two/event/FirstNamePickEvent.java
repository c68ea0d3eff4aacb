package com.xc.app.one_seven_two.event;

import java.util.List;

/**
 * Event carrying the picked surname (clan) ids; "-1" stands for all.
 */
public class FirstNamePickEvent {
    private List<String> clanIdList;

    public List<String> getClanIdList() {
        return clanIdList;
    }

    public void setClanIdList(List<String> clanIdList) {
        this.clanIdList = clanIdList;
    }
}
