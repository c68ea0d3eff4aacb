/*
 * Carries a new group name string in a public field, with no checks.
 */
package com.xc.app.one_seven_two.event;

//改变群组名字需要修改群组名字
public class ChangeGroupName {
    public String groupName;
    public ChangeGroupName(String groupName){
        this.groupName = groupName;
    }
}
