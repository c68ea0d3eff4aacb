// Stand-in for the Baidu Map SDK's SDKInitializer: there is no map service or key check here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
