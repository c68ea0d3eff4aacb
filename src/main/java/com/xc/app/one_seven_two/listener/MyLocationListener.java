/*
 * Turns each Baidu location callback into a GetLocationSuccess event on the default EventBus, so
 * subscribers learn of both success and failure from one event type.
 */
package com.xc.app.one_seven_two.listener;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.xc.app.one_seven_two.event.GetLocationSuccess;
import com.xc.app.one_seven_two.util.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

/**
 * 定位结果：成功时把经纬度和地址存入SpUtils（"longitude"、"latitude"、"location"），
 * 然后发送 GetLocationSuccess；失败时发送经纬度为0、地址为null的 GetLocationSuccess
 */
public class MyLocationListener implements BDLocationListener {

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Only TypeNetWorkLocation counts as success; a GPS or any other fix type is reported the
        // same way as a null location.
        if (location == null || location.getLocType() != BDLocation.TypeNetWorkLocation) {
            EventBus.getDefault().post(new GetLocationSuccess(null, 0, 0));
            return;
        }
        SpUtils sp = SpUtils.getInstance(x.app());
        // Coordinates are stored as strings, e.g. 116.4 becomes "116.4", so readers must parse
        // them back.
        sp.writeToSp("longitude", String.valueOf(location.getLongitude()));
        sp.writeToSp("latitude", String.valueOf(location.getLatitude()));
        sp.writeToSp("location", location.getAddrStr());
        // The event carries the same values just written, so subscribers need not read SpUtils.
        EventBus.getDefault().post(new GetLocationSuccess(location.getAddrStr(), location.getLongitude(), location.getLatitude()));
    }
}
