package com.xc.app.one_seven_two.ui.activity;

import android.os.Bundle;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;

/**
 * Only sets the title; the screen has no other logic of its own.
 */
@ContentView(R.layout.activity_find_passwod_by_email)
public class FindPasswordByEmailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar("输入账号");
    }
}
