package com.velnetor.rylib.wallet.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.velnetor.rylib.rp.extend.CurrentUser;
import com.velnetor.rylib.wallet.manager.ActivityStackManager;
import com.velnetor.rylib.wallet.widget.TitleBar;

/**
 * Base of the wallet screens: the current user's id and token, the layout, then initView,
 * initData (with the launch extras) and initListener. Open screens are kept in
 * ActivityStackManager.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected TitleBar titleBar;
    protected String userId;
    protected String thirdToken;
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        userId = CurrentUser.getUserId();
        thirdToken = CurrentUser.getToken();
        ActivityStackManager.getInstance().push(this);
        setContentView(getLayoutId());
        initView();
        initData(getIntent().getExtras());
        initListener();
    }

    @Override
    protected void onDestroy() {
        ActivityStackManager.getInstance().remove(this);
        super.onDestroy();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    protected void initData(Bundle bundle) {
    }

    public abstract void initListener();
}
