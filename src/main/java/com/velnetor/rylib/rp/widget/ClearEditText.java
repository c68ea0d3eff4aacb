/*
 * Puts the platform's clear-cancel icon in the right compound-drawable slot while the field has
 * focus and text, and empties the field when a touch is released over that icon. Focus changes and
 * text changes both recompute the icon's visibility. The touch handler takes a present right
 * drawable as the sign that the icon is showing. Setting another focus listener on this view
 * replaces this one.
 */
package com.velnetor.rylib.rp.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * An EditText with a clear button at its right end, shown while it has focus and text.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener {

    private final Drawable clearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // Square icon sized to the text size in pixels, e.g. 42 px text gives a 42 by 42 icon;
        // setCompoundDrawables needs these bounds set beforehand.
        clearDrawable.setBounds(0, 0, (int) getTextSize(), (int) getTextSize());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Counts only an ACTION_UP that falls between the right total padding, which includes the
        // drawable, and the plain right padding, i.e. the icon's column; other touches go to
        // EditText as usual.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        setClearIconVisible(hasFocus && getText().length() > 0);
    }

    @Override
    protected void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        setClearIconVisible(hasFocus() && s.length() > 0);
    }

    /**
     * Keeps the left, top and bottom drawables and swaps only the right one.
     */
    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }
}
