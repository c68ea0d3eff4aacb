package com.xc.app.one_seven_two.db;

/**
 * A province as news/findProvinceByparent returns it (JSON). Not stored locally.
 */
public class ProvinceTab {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
