/*
 * Maps rows of the Province table, each a province number and name with id as the key column;
 * CityTable rows point to a province through the same Province_id number.
 */
package com.xc.app.one_seven_two.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 省/市表
 */
@Table(name = "Province")
public class ProvinceTable {

    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "Province_id")
    private int Province_id;

    @Column(name = "name")
    private String name;

    /**
     * As in CityTable, id is left unset and has no accessor.
     */
    public ProvinceTable(int province_id, String name) {
        Province_id = province_id;
        this.name = name;
    }

    public ProvinceTable() {
    }

    public int getProvince_id() {
        return Province_id;
    }

    public void setProvince_id(int province_id) {
        Province_id = province_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
