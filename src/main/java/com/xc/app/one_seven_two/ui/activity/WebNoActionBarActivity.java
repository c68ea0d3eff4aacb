/*
 * Web screen whose initActionBar(String) has an empty body, so no title bar is set up through that
 * call.
 */
package com.xc.app.one_seven_two.ui.activity;

import com.xc.app.one_seven_two.ui.base.BaseWebActivity;

/**
 * 无标题栏的网页(壹元基金)
 */
public class WebNoActionBarActivity extends BaseWebActivity {

    @Override
    public void initActionBar(String title) {
    }
}
