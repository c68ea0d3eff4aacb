/*
 * Shows the phone verification layout under an action bar titled 验证手机 and adds no logic of its own
 * beyond the base activity setup.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.os.Bundle;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_bind_phone)
public class BindPhoneActivity extends BaseActivity {
    private static final String TAG = "BindPhoneActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("验证手机");
    }
}
