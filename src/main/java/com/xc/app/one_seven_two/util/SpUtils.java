package com.xc.app.one_seven_two.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public class SpUtils {
    private static final String SP_NAME = "config";
    private static SpUtils instance;
    private SharedPreferences sp;

    public static SpUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (SpUtils.class) {
                if (instance == null) {
                    instance = new SpUtils(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private SpUtils(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 写入String、boolean或int，写入null即删除该项
     */
    public void writeToSp(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public String readStringFromSp(String key) {
        return sp.getString(key, null);
    }

    public boolean readBooleanFromSp(String key) {
        return sp.getBoolean(key, false);
    }
}
