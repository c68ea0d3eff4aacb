/*
 * Maps one row of the xUtils table CityTab: a key id, a city number, the city's name, and the
 * Province_id of the province it belongs to, the same number ProvinceTable stores.
 */
package com.xc.app.one_seven_two.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 城市表
 */
@Table(name = "CityTab")
public class CityTable {

    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "City_id")
    private int City_id;

    @Column(name = "name")
    private String name;

    @Column(name = "Province_id")
    private int Province_id;

    /**
     * id is not taken here and has no getter or setter, so callers work only through City_id and
     * Province_id.
     */
    public CityTable(int city_id, String name, int province_id) {
        City_id = city_id;
        this.name = name;
        Province_id = province_id;
    }

    public CityTable() {
    }

    public int getCity_id() {
        return City_id;
    }

    public void setCity_id(int city_id) {
        City_id = city_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProvince_id() {
        return Province_id;
    }

    public void setProvince_id(int province_id) {
        Province_id = province_id;
    }


}
