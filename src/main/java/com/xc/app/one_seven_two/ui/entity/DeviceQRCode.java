/*
 * Mutable holder for a code string plus two int ids; the underscores carry through to the
 * accessors, so getPlayer_id and getRedis_id give bean properties player_id and redis_id.
 */
package com.xc.app.one_seven_two.ui.entity;

/**
 * @Classname DeviceQRCode
 */
public class DeviceQRCode {

    private int player_id;
    private int redis_id;
    private String code;

    public int getPlayer_id() {
        return player_id;
    }

    public void setPlayer_id(int player_id) {
        this.player_id = player_id;
    }

    public int getRedis_id() {
        return redis_id;
    }

    public void setRedis_id(int redis_id) {
        this.redis_id = redis_id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
