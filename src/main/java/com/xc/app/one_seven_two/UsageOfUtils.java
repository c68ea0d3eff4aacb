/*
 * Each new instance reads a stored string through SpUtils and creates a BaiduMapLocation, both
 * given xUtils' application context.
 */
package com.xc.app.one_seven_two;

import android.content.Context;

import com.xc.app.one_seven_two.util.BaiduMapLocation;
import com.xc.app.one_seven_two.util.SpUtils;

import org.xutils.x;

public class UsageOfUtils {
    Context context = x.app();
    /**
     * Field initializers run top to bottom, so context is already set here.
     */
    String value =SpUtils.getInstance(context).readStringFromSp("aaa");
    
    BaiduMapLocation location = new BaiduMapLocation(context);
}
