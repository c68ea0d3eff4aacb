/*
 * Collects a real name and ID number and acts according to the fromKey given to intent(). With 3,
 * it sends them to the server through updateUserInfo, passes them to any AccountInfoActivity on
 * the stack, and closes. With 1 or 2, it forwards them to SetPayPwdActivity with mode 4 and makes
 * no request. With fromKey 1, both the system back key and the title back icon ask for
 * confirmation before closing.
 */
package com.velnetor.rylib.wallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.http.ModelHttpCallBack;
import com.velnetor.rylib.common.model.BaseModel;
import com.velnetor.rylib.common.util.KeyboardUtil;
import com.velnetor.rylib.common.util.NoDoubleClickUtils;
import com.velnetor.rylib.common.util.StringUtil;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.common.view.NoEmojiEditText;
import com.velnetor.rylib.diaplay.DialogDisplay;
import com.velnetor.rylib.diaplay.DialogListener;
import com.velnetor.rylib.diaplay.InputPwdErrorDialogFragment;
import com.velnetor.rylib.wallet.http.HttpManager;
import com.velnetor.rylib.wallet.manager.ActivityStackManager;
import com.velnetor.rylib.wallet.widget.TitleBar;

/**
 * 身份认证
 */
public class IdentityAuthenActivity extends BaseActivity {

    private NoEmojiEditText cet_name;//姓名
    private NoEmojiEditText cet_idCardNum;//身份证号
    private Button btn_next;

    InputPwdErrorDialogFragment errorDialogFragment;
    /**
     * Stays -1 when no bundle arrives. That value matches no branch, so back simply closes and a
     * valid submit does nothing further.
     */
    private int fromKey = -1;

    @Override
    public int getLayoutId() {
        return R.layout._activity_identity_authen;
    }

    /**
     * 显示界面
     *
     * @param activity
     */
    public static void intent(Activity activity, int fromKey) {
        Intent intent = new Intent(activity, IdentityAuthenActivity.class);
        Bundle bd = new Bundle();
        bd.putInt("fromKey", fromKey);
        intent.putExtras(bd);
        activity.startActivity(intent);
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle("实名认证");
        if (bundle != null) {
            fromKey = bundle.getInt("fromKey");
            // Only key 3 relabels the button, since only that path submits to the server directly
            // instead of moving on.
            if (fromKey == 3) {
                btn_next.setText("确认提交");
            }
        }
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        cet_name = (NoEmojiEditText) findViewById(R.id.cet_name);
        cet_idCardNum = (NoEmojiEditText) findViewById(R.id.cet_idCardNum);
        btn_next = (Button) findViewById(R.id.btn_next);
        KeyboardUtil.popInputMethod(cet_name);
    }

    @Override
    public void onBackPressed() {
        // Key 1 guards the system back key with the same confirmation dialog as the title back
        // icon in onClick.
        if (fromKey == 1) {
            showDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            if (fromKey == 1) {
                showDialog();
            } else {
                finish();
            }
        } else if (id == R.id.btn_next) {
            if (!NoDoubleClickUtils.isDoubleClick())
                updateAccountInfo();
        }
    }

    private void showDialog() {
        // The dialog is built once and reused on later back presses. Confirm finishes the activity
        // and cancel leaves it open.
        if (errorDialogFragment == null) {
            errorDialogFragment = DialogDisplay.getInstance().dialogLeftAndRight(context, "您确定放弃实名认证吗？",
                    "确定", "取消", new DialogListener() {
                        @Override
                        public void confirm() {
                            finish();
                        }

                        @Override
                        public void cancel() {
                        }
                    });
        }
        // "input_pwd_error" is the fragment tag under which the dialog is shown.
        errorDialogFragment.show(getSupportFragmentManager(), "input_pwd_error");
    }


    /**
     * 更新用户实名信息
     */
    private void updateAccountInfo() {
        // Checks run in order (empty name, then ID format); the first failure shows its toast and
        // returns, for every fromKey.
        String name = cet_name.getText().toString().trim();
        if (StringUtil.isEmpty(name)) {
            ToastUtil.showToast(context, getString(R.string.name_error));
            return;
        }
        String idCardNum = cet_idCardNum.getText().toString().trim();
        if (!StringUtil.isIDCard(idCardNum)) {
            ToastUtil.showToast(context, getString(R.string.id_card_error));
            return;
        }
        if (fromKey == 3) {
            HttpManager.updateUserInfo(userId, thirdToken, name, idCardNum, new ModelHttpCallBack<BaseModel>() {
                @Override
                public void onSuccess(BaseModel model) {
                    if (model == null) {
                        ToastUtil.showToast(context, getString(R.string.net_error_l));
                    } else {
                        if (model.isSuccess()) {
                            ToastUtil.showToast(context, getString(R.string.update_userinfo_suc));
                            //通知上个界面更新数据
                            AccountInfoActivity infoActivity = ActivityStackManager.getInstance().findActivity(AccountInfoActivity.class);
                            if (infoActivity != null) {
                                infoActivity.updateUserInfo(name, idCardNum);
                            }
                            // Finishes only on success, so on a server or network failure the
                            // entered values remain for a retry.
                            finish();
                        } else {
                            ToastUtil.showToast(context, model.respmsg);
                        }
                    }
                }

                @Override
                public void onFail(String errMsg) {
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                }
            });
        } else {
            if (fromKey == 1 || fromKey == 2) {
                // Makes no network call on this path; the validated values and mode 4 go to
                // SetPayPwdActivity, and this screen is not finished.
                SetPayPwdActivity.intent(IdentityAuthenActivity.this, name, idCardNum, 4);
            }
        }


    }

}
