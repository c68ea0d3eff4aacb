/*
 * Holds one city string, stored as passed to the constructor.
 */
package com.xc.app.one_seven_two.event;

public class SelectCity {
//存储选中的城市
    public String city;

    public SelectCity(String city) {
        this.city = city;
    }

}
