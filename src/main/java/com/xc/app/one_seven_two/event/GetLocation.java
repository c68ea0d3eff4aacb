/*
 * Wraps a single city string in a public, reassignable field.
 */
package com.xc.app.one_seven_two.event;

public class GetLocation {
    public String city;

    public GetLocation(String city) {
        this.city = city;
    }
}
