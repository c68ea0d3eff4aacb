/*
 * Sends the library's log lines at info level under a single tag.
 */
package com.velnetor.rylib.common.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "rylib";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
