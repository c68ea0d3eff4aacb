/*
 * Shows the name and numeric id of a device received as a sticky DeviceInfo event on the EventBus.
 * Registration in onCreate is paired with unregister in onDestroy.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.event.DeviceInfo;
import com.xc.app.one_seven_two.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 设备详情
 */
@ContentView(R.layout.activity_devicedetail)
public class DeviceDetailsActivity extends BaseActivity {
    @ViewInject(R.id.activity_devicedetail_tv_devicename)
    TextView mDeviceName;
    @ViewInject(R.id.activity_devicedetail_tv_deviceid)
    TextView mDeviceId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initActionBar("设备信息", true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, so a DeviceInfo posted before this screen opened is still delivered once register
     * runs. The int id goes through String.valueOf because setText(int) would look it up as a
     * string resource id.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getDeviceInfo(DeviceInfo info) {
        String name = info.getName();
        int id = info.getId();
        mDeviceName.setText(name);
        mDeviceId.setText(String.valueOf(id));
    }
}
