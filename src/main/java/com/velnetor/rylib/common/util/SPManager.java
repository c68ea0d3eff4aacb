/*
 * Writes values into the library's own private preferences file, reached through one shared
 * instance. The caller's Context is used only to open the file.
 */
package com.velnetor.rylib.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's own preferences.
 */
public class SPManager {

    private static final String NAME = "rylib_sp";
    private static final SPManager instance = new SPManager();

    public static SPManager getInstance() {
        return instance;
    }

    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void putInt(Context context, String key, int value) {
        // apply() writes in the background, so a read right after this call sees the new value in
        // memory but the disk write may still be pending.
        sp(context).edit().putInt(key, value).apply();
    }

    public void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
