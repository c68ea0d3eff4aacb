package com.velnetor.rylib.rp.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.velnetor.rylib.rp.widget.ActionBarView;

/**
 * Base of the red-packet screens: sets the layout, then initView, initData (with the launch
 * extras) and initListener; clicks reach onClick(int) with the view's id.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /** RongCloud vendor token of the current user, URL-encoded; empty until fetched. */
    public static String rongCloudToken = "";

    protected ActionBarView actionBarView;
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
        initView();
        initData(getIntent().getExtras());
        initListener();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    protected void initData(Bundle bundle) {
    }

    public abstract void initListener();

    public abstract void onClick(int viewId);

    @Override
    public void onClick(View v) {
        onClick(v.getId());
    }
}
