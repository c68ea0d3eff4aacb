/*
 * Carries an int position, which stays 0 when the no-arg constructor is used.
 */
package com.xc.app.one_seven_two.event;

public class SelectImage {
    public int position;

    public SelectImage() {
    }

    public SelectImage(int position){
        this.position = position;
    }
}
