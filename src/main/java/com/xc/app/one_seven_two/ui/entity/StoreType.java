/*
 * A read-only pair of an int id and a name.
 */
package com.xc.app.one_seven_two.ui.entity;

public class StoreType {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
