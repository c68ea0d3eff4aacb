/*
 * Screen for setting a six-digit payment password. One EditText, et_default, holds the typed text.
 * Its watcher fills the matching number of the six boxes from layout_pswd with dot backgrounds. It
 * enables the next button only at exactly six characters. PswdNextClickListener handles the next
 * click, and SetPswdCallback reads et_default through it.
 */
package com.velnetor.rylib.rp.ui;

import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.util.DrawableUtil;
import com.velnetor.rylib.common.util.KeyboardUtil;
import com.velnetor.rylib.rp.widget.ActionBarView;
import com.velnetor.rylib.wallet.d.SimpleTextWatcher;

public class SettingPswdActivity extends BaseActivity {
    Button btn_next;
    EditText et_default;

    private LinearLayout layout_pswd;

    /**
     * Filled in initView from the first six children of layout_pswd. initView must run before
     * initListener, whose watcher indexes these boxes and uses btn_next.
     */
    EditText pswdBoxes[] = new EditText[6];

    @Override
    public int getLayoutId() {
        return R.layout._activity_setting_pswd;
    }

    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);
        et_default.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // All dots are cleared and then redrawn for the current length, so deleting a
                // character removes the last dot.
                for (int i = 0; i < 6; i++) {
                    pswdBoxes[i].setBackgroundResource(0);
                }

                // "123" gives three dots and a disabled button; "123456" gives six dots and an
                // enabled one. Clearing to empty leaves the button state unchanged.
                if (s != null && s.length() > 0) {
                    // This assumes at most six characters; a longer input would go past the end of
                    // pswdBoxes.
                    for (int i = 0; i < s.length(); i++) {
                        pswdBoxes[i].setBackgroundResource(R.drawable._point);
                    }
                    if (s.length() == 6) {
                        DrawableUtil.setClickable(btn_next, true);
                    } else {
                        DrawableUtil.setClickable(btn_next, false);
                    }
                }
            }
        });

        btn_next.setOnClickListener(new PswdNextClickListener(this));
    }

    @Override
    public void initView() {
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        KeyboardUtil.showKeyboard(this);
        layout_pswd = (LinearLayout) findViewById(R.id.layout_pswd);
        btn_next = (Button) findViewById(R.id.btn_next);
        DrawableUtil.setClickable(btn_next, false);

        for (int i = 0; i < pswdBoxes.length; i++) {
            // Each child is cast to EditText and given its own PswdBoxClickListener and numeric
            // input type.
            pswdBoxes[i] = (EditText) layout_pswd.getChildAt(i);
            pswdBoxes[i].setOnClickListener(new PswdBoxClickListener(this));
            pswdBoxes[i].setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        et_default = (EditText) findViewById(R.id.et_default);
        // PswdKeyboardRunnable runs 300 ms later, after et_default has been assigned.
        new Handler().postDelayed(new PswdKeyboardRunnable(this), 300);
    }

    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.iv_back) {
            finish();
        }

    }

}
