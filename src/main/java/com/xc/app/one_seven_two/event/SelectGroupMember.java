/*
 * Holds a list of member strings, kept by reference.
 */
package com.xc.app.one_seven_two.event;

import java.util.List;

public class SelectGroupMember {
    public List<String> members;

    public SelectGroupMember(List<String> members) {
        this.members = members;
    }
}
