/*
 * Shows a WebView loading the address Settings.URL builds from 8 and "rp/agreement". The title
 * bar's back arrow closes the screen. BaseActivity runs initView before initData, so wv_agreement
 * is found before anything loads into it.
 */
package com.velnetor.rylib.rp.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.velnetor.rylib.R;
import com.velnetor.rylib.rp.widget.ActionBarView;
import com.xc.app.one_seven_two.Settings;

/**
 * The card-binding service agreement, a page of the red-packet server.
 */
public class SupportAgreementActivity extends BaseActivity {

    private WebView wv_agreement;

    @Override
    public int getLayoutId() {
        return R.layout._activity_support_agreement;
    }

    @Override
    public void initView() {
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        wv_agreement = (WebView) findViewById(R.id.wv_agreement);
    }

    @Override
    protected void initData(Bundle bundle) {
        wv_agreement.loadUrl(Settings.URL(8, "rp/agreement"));
    }

    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);
    }

    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.iv_back) {
            finish();
        }
    }
}
