/*
 * Shows the customer-service screen: the layout comes from the ContentView annotation, and
 * onCreate only sets the action bar title with the second flag set to true.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.os.Bundle;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;

/**
 * 客服页面
 */
@ContentView(R.layout.activity_service)
public class ServiceActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("客服", true);
    }
}
