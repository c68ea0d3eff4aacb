/*
 * Edits the text of a locally stored oration and sends the change to the server. init reads the
 * row whose worship_id matches the "WorshipId" extra, fills the editor and uses the row's count as
 * the length limit. A TextWatcher cuts text that goes past the limit and switches the button into
 * a purchase mode, recorded in the button's tag. toChange then either opens OrationActivity or
 * posts the new text; on state 1 it hands the content back to the caller with RESULT_OK and
 * closes.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.db.OrationTable;
import com.xc.app.one_seven_two.http.response.StateNumberResponse;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.util.DBUtils;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_change_oration)
public class ChangeOrationActivity extends BaseActivity {

    /**
     * Taken from the intent, with 0 as the default, and sent to the server as detailId.
     */
    private int worshipId;

    private DbManager db;

    private int inputNum;

    /**
     * The character limit, taken from the record's count.
     */
    private int totalNum;

    /**
     * Only the first matching row is kept; changeOration later reads its price, so it depends on
     * init having found a row.
     */
    private OrationTable record;

    /**
     * The tag holds true in purchase mode and false in edit mode; it stays null until the first
     * text change.
     */
    @ViewInject(R.id.btn_ok)
    Button btnOk;

    @ViewInject(R.id.et_content)
    EditText etContent;

    @ViewInject(R.id.tv_count)
    TextView tvCount;

    @ViewInject(R.id.tv_toast)
    TextView tvToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();

    }

    private void init() {
        initActionBar("修改祭文");
        db = DBUtils.getInstance().getDbManager();
        // 获取文章id
        worshipId = getIntent().getIntExtra("WorshipId", 0);
        try {
            // 查询数据，并且设置文本内容
            record = db.selector(OrationTable.class).where("worship_id", "=", worshipId).findFirst();
            etContent.setText(record.getContent());
            totalNum = record.getCount();
            // The counter starts from the stored text's length, e.g. 8/20 for eight characters
            // with a count of 20.
            tvCount.setText(record.getContent().length()+"/"+totalNum);
        } catch (DbException e) {
            e.printStackTrace();
        }

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                inputNum = s.length();
                int start = etContent.getSelectionStart();
                int end = etContent.getSelectionEnd();
                // Worked example: limit 10, text grows to 13 with the cursor at 13, so
                // tempSelection = 13 - (13 - 10) = 10 and delete(10, 13) removes the three newest
                // characters, leaving the cursor at 10.
                int tempSelection = start - (inputNum - totalNum);
                if (inputNum > totalNum) {
                    //删除超出字数的字符
                    s.delete(tempSelection, end);
                    // Both s.delete and setText re-enter this method; those nested calls see a
                    // length within the limit and run the else branch, and only then does this
                    // outer call switch to purchase mode, so the counter reads limit/limit while
                    // the button offers a purchase.
                    etContent.setText(s);
                    etContent.setSelection(tempSelection);
                    btnOk.setText("购买");
                    btnOk.setTag(true);
                    tvToast.setVisibility(View.VISIBLE);
                } else {
                    tvCount.setText(inputNum + "/" + totalNum);
                    btnOk.setText("确定修改");
                    btnOk.setTag(false);
                    tvToast.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Boolean.TRUE.equals treats the null tag, before any edit, as edit mode rather than purchase
     * mode.
     */
    @Event(R.id.btn_ok)
    private void toChange(View view) {
        final String content = etContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            showToast(R.string.toast_content_cannot_null);
        } else if (Boolean.TRUE.equals(btnOk.getTag())) {
            //跳转到购买
            Intent intent = new Intent(this, OrationActivity.class);
            startActivity(intent);
        } else {
            // 发送出出去
            changeOration(worshipId, content);
        }
    }

    private void changeOration(int worshipId, final String content) {
        String price = record.getPrice();

        // The record's price goes with the new content as tollPrice; no progress indicator is
        // shown for this request.
        RequestParams params = new RequestParams(Settings.URL(3,"worship/update/eulogy.do"));
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("detailId", worshipId);
        params.addParameter("content", content);
        params.addParameter("tollPrice", price);
        x.http().post(params, new Callback.CommonCallback<StateNumberResponse>() {
            @Override
            public void onSuccess(StateNumberResponse  result) {
                // -1 means the token check failed, 0 means the save failed and 1 means it
                // succeeded; any other value is ignored.
                switch (result.getState()) {
                    case -1:
                        showToast(R.string.ex_token_check_fail);
                        break;
                    case 0:
                        showToast("保存数据失败");
                        break;
                    case 1:
                        showToast("保存成功");
                        // 将结果回传回父页面
                        Intent intent = new Intent();
                        intent.putExtra("content", content);
                        // The result is set before finish so the caller's onActivityResult
                        // receives the new text under the "content" extra.
                        setResult(RESULT_OK, intent);
                        finish();
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The toast joins a string resource, looked up by its numeric id, with the
                // exception's message.
                showToast(getString(2131296750) + ex.getMessage());

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
