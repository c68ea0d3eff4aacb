package com.xc.app.one_seven_two.event;

/**
 * Event carrying a device's name and id.
 */
public class DeviceInfo {
    private String name;
    private int id;

    public DeviceInfo(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
