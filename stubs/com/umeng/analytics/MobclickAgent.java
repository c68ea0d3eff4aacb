// Stand-in for Umeng analytics' MobclickAgent: no statistics are sent from here.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
