/*
 * Edits a title that arrives as the "title" extra, capping it at 50 characters. The complete
 * button returns the text under CONTENT with RESULT_OK, while back finishes without setting a
 * result. The text watcher enforces the cap after each edit.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_title_editor)
public class TitleEditorActivity extends BaseActivity {

    public static final String CONTENT = "content";

    @ViewInject(R.id.ll_back)
    LinearLayout llBack;
    @ViewInject(R.id.et_content)
    EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        etContent.setText(getIntent().getStringExtra("title"));

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When an edit pushes the length past 50, the characters over 50 just before the
                // cursor are deleted. For example, a 51st character typed at the end leaves the
                // cursor at 51, so delete(50, 51) removes it; a paste of 4 too many at the end
                // removes its last 4. The text is then set again, the cursor moved to the end and a
                // toast shown.
                inputNum = s.length();
                int selectionStart = etContent.getSelectionStart();
                int selectionEnd = etContent.getSelectionEnd();
                if (inputNum > 50) {//检测输入字数是否超过最大限制
                    s.delete(selectionStart - (inputNum - 50), selectionEnd);
                    etContent.setText(s);
                    etContent.setSelection(etContent.getText().length());
                    showToast("字数不能超过50");
                }
            }
        });
    }

    /**
     * The length measured by the watcher on the most recent edit.
     */
    private int inputNum;

    @Event(R.id.tv_complete)
    private void save(View v) {
        // The current text is returned as entered, without trimming, under the CONTENT key.
        String content = etContent.getText().toString();
        Intent intent = new Intent();
        intent.putExtra(CONTENT, content);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Event(R.id.ll_back)
    private void back(View v) {
        finish();
    }
}
