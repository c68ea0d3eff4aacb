/*
 * Compound field inflated from _view_floating_label: a label TextView above an EditText, both
 * showing the android:hint read from the XML. Focus changes of the inner field call focus, which
 * raises the label and clears the hint while the field is focused or holds text. Otherwise focus
 * hides the label and restores the hint. setText and typing do not run focus, so the label changes
 * only on a focus change or a direct focus call.
 */
package com.velnetor.rylib.rp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.rylib.R;

/**
 * A field whose hint (android:hint) moves up into a small label once the field has focus or text.
 */
public class FloatingLabelTextView extends LinearLayout {

    private final TextView label;
    private final EditText editText;
    private final CharSequence hint;

    public FloatingLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout._view_floating_label, this, true);
        label = (TextView) findViewById(R.id.tv_floating_label);
        editText = (EditText) findViewById(R.id.et_floating_input);
        // A one-entry attribute array, so index 0 is android:hint; hint is null when the XML sets
        // none, and recycle frees the TypedArray once read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        hint = a.getText(0);
        a.recycle();
        label.setText(hint);
        editText.setHint(hint);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focus(hasFocus);
            }
        });
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public EditText getEditText() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /** Raises the label (true), or lowers it back into the empty field (false). */
    public void focus(boolean focused) {
        // Worked cases: focus(true) always raises the label, focus(false) with text "12" keeps it
        // up, and focus(false) on an empty field lowers it and restores the hint.
        boolean up = focused || !TextUtils.isEmpty(editText.getText());
        // INVISIBLE rather than GONE keeps the label's space, so the field does not move.
        label.setVisibility(up ? VISIBLE : INVISIBLE);
        editText.setHint(up ? null : hint);
    }
}
