package com.xc.app.one_seven_two.db;

/**
 * A city as news/findCityByparent returns it (JSON). Not stored: the local table named CityTab
 * is CityTable.
 */
public class CityTab {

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
