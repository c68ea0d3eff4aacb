package com.velnetor.rylib.wallet.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wallet screens' clearable field, the same as the red-packet one.
 */
public class ClearEditText extends com.velnetor.rylib.rp.widget.ClearEditText {

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
