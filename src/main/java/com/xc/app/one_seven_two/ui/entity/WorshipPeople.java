/*
 * Read-only record of an id, a customer id and a name; with no setters, the ids read 0 and the
 * name null unless filled from outside.
 */
package com.xc.app.one_seven_two.ui.entity;

public class WorshipPeople {

    private int id;
    private int customerId;
    private String name;

    public int getId() {
        return id;
    }

    public int getCustomerId() {
        return customerId;
    }

    public String getName() {
        return name;
    }
}
