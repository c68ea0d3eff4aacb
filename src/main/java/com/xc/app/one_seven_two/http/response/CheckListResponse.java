/*
 * Holds a boolean state and a list of CheckInfo entries; the list stays null if the reply never
 * fills it.
 */
package com.xc.app.one_seven_two.http.response;

import com.xc.app.one_seven_two.ui.entity.CheckInfo;

import java.util.List;

/**
 * Friend applications sent to the user.
 */
public class CheckListResponse {

    private boolean state;
    private List<CheckInfo> result;

    public boolean isState() {
        return state;
    }

    public List<CheckInfo> getResult() {
        return result;
    }
}
