/*
 * A single shared listener that, once registered with RongIM, posts the string "kick" on the
 * default EventBus when another client logs this account off; it ignores every other status.
 */
package com.xc.app.one_seven_two;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.greenrobot.eventbus.EventBus;

/**
 * 融云事件监听: 连接状态(在其他设备登录时被踢下线)
 */
public class RongCloudEvent implements RongIMClient.ConnectionStatusListener {
    private static RongCloudEvent instance;

    public static RongCloudEvent getInstance() {
        // Created on first use; later calls return the same object.
        if (instance == null) {
            instance = new RongCloudEvent();
        }
        return instance;
    }

    /**
     * 连接成功后设置的监听
     */
    public void setOtherListener() {
        RongIM.setConnectionStatusListener(this);
    }

    @Override
    public void onChanged(ConnectionStatus status) {
        if (status == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
            // Posted as a plain String, so every EventBus subscriber that accepts a String
            // receives it.
            EventBus.getDefault().post("kick");
        }
    }
}
