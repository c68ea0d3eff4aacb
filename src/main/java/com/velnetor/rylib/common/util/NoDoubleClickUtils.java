package com.velnetor.rylib.common.util;

import android.os.SystemClock;

public class NoDoubleClickUtils {

    private static final long INTERVAL = 1000;
    private static long lastClickTime;

    /** True when the previous click was less than a second ago. */
    public static synchronized boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
