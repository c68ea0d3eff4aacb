/*
 * Inflates its layout into itself and sets a fixed opaque background color only when the XML gave
 * none. When created by an Activity, it copies that activity's title into the title text; other
 * contexts keep the layout's title. It handles no clicks itself: screens attach their own listener
 * through getIvBack.
 */
package com.velnetor.rylib.rp.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnetor.rylib.R;

/**
 * The red-packet screens' title bar: a back button and the screen's title (the activity label).
 */
public class ActionBarView extends RelativeLayout {

    private final View ivBack;

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout._view_action_bar, this, true);
        if (getBackground() == null) {
            setBackgroundColor(0xFFD84E43);
        }
        ivBack = findViewById(R.id.iv_back);
        if (context instanceof Activity) {
            ((TextView) findViewById(R.id.tv_actionbar_title)).setText(((Activity) context).getTitle());
        }
    }

    public View getIvBack() {
        return ivBack;
    }
}
