/*
 * Inflates the shared title layout into itself and gives screens its title text and back view;
 * every wallet screen registers itself on that back view and finishes when it is tapped.
 */
package com.velnetor.rylib.wallet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnetor.rylib.R;

/**
 * The wallet screens' title bar: a back button and a title.
 */
public class TitleBar extends RelativeLayout {

    private final View ivBack;
    private final TextView tvTitle;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.w_view_title_bar, this, true);
        // The default color applies only when the layout gave this view no background, so a
        // background set in XML wins.
        if (getBackground() == null) {
            setBackgroundColor(0xFFD84E43);
        }
        // Looked up after inflate, which attached the layout's children to this view.
        ivBack = findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_titlebar_title);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public View getIvBack() {
        return ivBack;
    }
}
