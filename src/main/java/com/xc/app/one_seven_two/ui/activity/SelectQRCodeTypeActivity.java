/*
 * Lets the user choose how to record a donation: one layout row opens QRCodeInfoByIdActivity to
 * look a donor up by user ID, and the other opens QRCodeInfoByNothingActivity for a new donor.
 * Both handlers are bound to their rows by @Event and do nothing except start the next screen.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 记功德：选择捐赠人（已注册用户按用户ID，或新捐赠人）
 */
@ContentView(R.layout.activity_select_qrcode_type)
public class SelectQRCodeTypeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("记功德", true);
    }

    @Event(R.id.activity_select_qrcode_type_by_id_ll)
    private void toById(View view) {
        JumpToActivity(this, QRCodeInfoByIdActivity.class);
    }

    @Event(R.id.activity_select_qrcode_type_by_nothing_ll)
    private void toByNothing(View view) {
        JumpToActivity(this, QRCodeInfoByNothingActivity.class);
    }
}
