/*
 * Pairs a numeric id with a type name through plain getters and setters that do no checks.
 */
package com.xc.app.one_seven_two.ui.entity;

public class NewsType {

    private int id;
    private String typeName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
