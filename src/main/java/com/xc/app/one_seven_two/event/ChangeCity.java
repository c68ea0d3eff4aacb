/*
 * Carries one city name in a public field, stored as passed.
 */
package com.xc.app.one_seven_two.event;

public class ChangeCity {
    public String city;

    public ChangeCity(String city) {
        this.city = city;
    }
}
