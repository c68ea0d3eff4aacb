/*
 * Collects a bank card number, checks it locally, submits it to the server and then opens one of
 * two follow-up screens, chosen by whether the response says the user is already
 * identity-verified. initView binds the views that initData and initListener then fill and wire,
 * so they are expected to run in that order. Both follow-up screens are started for a result, and
 * a RESULT_OK from either one closes this screen too, so a finished binding unwinds back past it.
 */
package com.velnetor.rylib.rp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.http.callback.INetCallbackImpl;
import com.velnetor.rylib.common.http.task.NetProcessTask;
import com.velnetor.rylib.common.util.KeyboardUtil;
import com.velnetor.rylib.common.util.StringUtil;
import com.velnetor.rylib.common.util.TaskUtil;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.diaplay.DialogDisplay;
import com.velnetor.rylib.rp.extend.CurrentUser;
import com.velnetor.rylib.rp.http.HttpManager;
import com.velnetor.rylib.rp.http.model.SubmitCardNumModel;
import com.velnetor.rylib.rp.widget.ActionBarView;
import com.velnetor.rylib.rp.widget.FloatingLabelTextView;

public class AddCardActivity extends BaseActivity {

    private TextView mTv_tips;
    private FloatingLabelTextView mFtv_cardno;
    private TextView mTv_support_banks;
    private Button mBtn_next_step1;

    @Override
    public int getLayoutId() {
        return R.layout._activity_add_card;
    }

    @Override
    public void initView() {
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        mTv_tips = (TextView) findViewById(R.id.tv_tips);
        mFtv_cardno = (FloatingLabelTextView) findViewById(R.id.ftv_cardno);
        mTv_support_banks = (TextView) findViewById(R.id.tv_support_banks);
        mBtn_next_step1 = (Button) findViewById(R.id.btn_next_step1);
    }

    @Override
    protected void initData(Bundle bundle) {
        String tips = getString(R.string.card_name_tip);
        // When the 'realname' extra is present and non-empty, it replaces the {XXX} placeholder in
        // the tip text; a missing or empty extra leaves the template text unchanged.
        String realname = getIntent().getStringExtra("realname");
        if (realname != null && realname.length() > 0) {
            mTv_tips.setText(tips.replace("{XXX}", realname));
        } else {
            mTv_tips.setText(tips);
        }
        // The numeric input type limits the keyboard to digits, which fits the card-number check
        // in submitCardno.
        mFtv_cardno.setInputType(InputType.TYPE_CLASS_NUMBER);
        KeyboardUtil.popInputMethod(mFtv_cardno.getEditText());
    }

    @Override
    public void initListener() {
        // The back arrow is routed through this activity's onClick(int), which finishes the
        // screen.
        actionBarView.getIvBack().setOnClickListener(this);
        //支持银行
        mTv_support_banks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转
                startActivity(new Intent(AddCardActivity.this, SupportedCardActivity.class));
            }
        });
        //下一步
        mBtn_next_step1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCardno();
            }
        });
    }

    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.iv_back) {
            AddCardActivity.this.finish();
        }
    }

    //提交快捷卡信息
    final void submitCardno() {
        final String cardno = mFtv_cardno.getText().toString();

        if (StringUtil.isEmpty(cardno)) {
            ToastUtil.showToast(this, getString(R.string.card_num_empty));
        } else {
            if (!StringUtil.checkBankCard(cardno)) {
                ToastUtil.showToast(this, getString(R.string.card_num_error));//银行卡不合法
            } else {
                //获取银行卡信息
                TaskUtil.excuteAsyncTask(new NetProcessTask(this,
                        new INetCallbackImpl() {
                            @Override
                            public Object doInBackground(int taskId, Object... params) {
                                // Shows the loading dialog, then sends the user id, the
                                // rongCloudToken held by the base class and the card number; the
                                // returned object is handled in onPostExecute.
                                DialogDisplay.getInstance().dialogLoading(
                                        context, getString(R.string.waiting));
                                return HttpManager.submitCardno(CurrentUser.getUserId(),
                                        rongCloudToken, cardno);
                            }

                            @Override
                            public void onPostExecute(int taskId, Object resp) {
                                super.onPostExecute(taskId, resp);
                                // The loading dialog is closed first, so it goes away whatever the
                                // response is. A null response shows the network error toast, and
                                // a non-null response that is not a SubmitCardNumModel does
                                // nothing.
                                DialogDisplay.getInstance().dialogCloseLoading(
                                        context);
                                if (resp == null) {
                                    ToastUtil.showToast(context,
                                            getString(R.string.net_error_l));
                                } else {
                                    if (resp instanceof SubmitCardNumModel) {
                                        SubmitCardNumModel submitCardnoResp = (SubmitCardNumModel) resp;
                                        if (submitCardnoResp.isSuccess()) {//成功
                                            // Only an isAuthentication value of exactly "0" leads
                                            // to AddCardFirsstActivity with request code 261; any
                                            // other value, including null, leads to
                                            // AddCardSecondActivity with 260. The whole response
                                            // travels as the serializable 'resultObj' extra.
                                            if (submitCardnoResp.isAuthentication != null
                                                    && submitCardnoResp.isAuthentication.equals("0")) {
                                                //未实名认证
                                                startActivityForResult(new Intent(AddCardActivity.this, AddCardFirsstActivity.class)
                                                        .putExtra("resultObj", (SubmitCardNumModel) resp), 261);
                                            } else {
                                                //已经实名认证
                                                startActivityForResult(new Intent(AddCardActivity.this, AddCardSecondActivity.class)
                                                        .putExtra("resultObj", (SubmitCardNumModel) resp), 260);
                                            }
                                        } else {
                                            // When the server reports failure, its own respmsg is
                                            // shown as the toast.
                                            ToastUtil.showToast(
                                                    AddCardActivity.this,
                                                    submitCardnoResp.respmsg);
                                        }
                                    }
                                }
                            }
                        }, null));

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either request code together with RESULT_OK means the card was bound further along, so
        // this screen closes as well; a cancel or any other result keeps it open for another
        // attempt.
        if ((requestCode == 260 ||
                requestCode == 261)
                && resultCode == RESULT_OK) {
            finish();
        }
    }
}
