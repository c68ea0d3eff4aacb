/*
 * Requests a single location fix from the Baidu location SDK and passes the result to a new
 * MyLocationListener.
 */
package com.xc.app.one_seven_two.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.xc.app.one_seven_two.listener.MyLocationListener;

/**
 * 百度定位：onCreate() 发起一次定位，结果由 MyLocationListener 保存并发送 GetLocationSuccess
 */
public class BaiduMapLocation {
    private LocationClient mLocationClient;

    public BaiduMapLocation(Context context) {
        mLocationClient = new LocationClient(context);
    }

    /**
     * Each call registers another listener on the same client, so call it only once per instance.
     */
    public void onCreate() {
        final MyLocationListener listener = new MyLocationListener();
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stopping the client on the first result, together with a scan span of 0, makes
                // this a one-shot request.
                mLocationClient.stop();
                listener.onReceiveLocation(location);
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // bd09ll asks for coordinates in Baidu's own latitude/longitude system rather than raw GPS
        // WGS84.
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        option.setOpenGps(true);
        // Asks for address details to be included with the fix.
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }
}
