/*
 * Runs the forgot-payment-password screen, which has two forms in a ViewAnimator. Child 0 is shown
 * when the isBind extra is true, and child 1 otherwise. intent() packs the flag, initData reads
 * it, and submit() picks the check path that matches it. On the isBind path, getPwdReqCode must
 * succeed first, because it stores the mobileToken that bindCardUpdate sends along with the typed
 * code. Either path, on a successful reply, opens SetPayPwdActivity with mode 6 and the valiToken
 * the server returned.
 */
package com.velnetor.rylib.wallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.http.ModelHttpCallBack;
import com.velnetor.rylib.common.util.CountUtil;
import com.velnetor.rylib.common.util.KeyboardUtil;
import com.velnetor.rylib.common.util.NoDoubleClickUtils;
import com.velnetor.rylib.common.util.StringUtil;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.diaplay.DialogDisplay;
import com.velnetor.rylib.wallet.http.HttpManager;
import com.velnetor.rylib.wallet.http.model.CheckPwdModel;
import com.velnetor.rylib.wallet.http.model.GetPwdModel;
import com.velnetor.rylib.wallet.widget.ClearEditText;
import com.velnetor.rylib.wallet.widget.TitleBar;

/**
 * 忘记密码
 */
public class GetPwdActivity extends BaseActivity {

    /**
     * Shows child 0 when isBind is true and child 1 otherwise, as chosen in initData.
     */
    private ViewAnimator viewAnim;
    private ClearEditText cet_name;//姓名
    private ClearEditText cet_idCardNum;//身份证号
    private ClearEditText cet_bind_name;//姓名
    private ClearEditText cet_bind_idCardNum;//身份证号
    private ClearEditText cet_bind_phone;//预留手机号
    private ClearEditText cet_bind_code;//验证码
    TextView tv_send_code;
    private Button btn_confirm;
    /**
     * Stays null until a code request succeeds, and bindCardUpdate refuses to submit while it is
     * empty. A later successful request overwrites it.
     */
    String mobileToken;
    /**
     * Defaults to false, so if no bundle arrives, submit takes the name-and-ID path and child 0 is
     * never explicitly selected.
     */
    private boolean isBind = false;//是否已绑卡

    @Override
    public int getLayoutId() {
        return R.layout._activity_get_pwd;
    }

    /**
     * 显示界面
     *
     * @param activity
     */
    public static void intent(Activity activity, boolean isBind) {
        Intent intent = new Intent(activity, GetPwdActivity.class);
        Bundle bd = new Bundle();
        bd.putBoolean("isBind", isBind);
        intent.putExtras(bd);
        activity.startActivity(intent);
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle(getString(R.string.get_pwd_title));
        // With a null bundle, isBind keeps its false default and neither page is selected here.
        if (bundle != null) {
            isBind = bundle.getBoolean("isBind");
            if (isBind) {
                viewAnim.setDisplayedChild(0);
                // Moves keyboard focus to the first field of whichever page was just shown.
                KeyboardUtil.popInputMethod(cet_bind_name);
            } else {
                viewAnim.setDisplayedChild(1);
                KeyboardUtil.popInputMethod(cet_name);
            }
        }
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        tv_send_code.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        viewAnim = (ViewAnimator) findViewById(R.id.viewAnim);
        cet_name = (ClearEditText) findViewById(R.id.cet_name);
        cet_idCardNum = (ClearEditText) findViewById(R.id.cet_idCardNum);
        cet_bind_name = (ClearEditText) findViewById(R.id.cet_bind_name);
        cet_bind_idCardNum = (ClearEditText) findViewById(R.id.cet_bind_idCardNum);
        cet_bind_phone = (ClearEditText) findViewById(R.id.cet_bind_phone);
        cet_bind_code = (ClearEditText) findViewById(R.id.cet_bind_code);
        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        KeyboardUtil.popInputMethod(cet_bind_name);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // iv_back is the title bar's back icon, registered in initListener.
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_confirm) {
            // NoDoubleClickUtils filters rapid repeat taps, so a quick second tap does not fire a
            // duplicate request.
            if (!NoDoubleClickUtils.isDoubleClick())
                submit();
        } else if (id == R.id.tv_send_code) {
            if (!NoDoubleClickUtils.isDoubleClick())
                getPwdReqCode();
        }
    }


    /**
     * 提交校验
     */
    private void submit() {
        // Branches on the flag received at start, not on which page is currently displayed.
        if (isBind) {
            bindCardUpdate();
        } else {
            unbindCardUpdate();
        }
    }

    /**
     * 未绑卡时身份证和姓名校验
     */
    private void unbindCardUpdate() {
        // Checks run in order (empty name, then ID format); the first failure shows its toast and
        // returns before any request is made.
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
        // The loading dialog is closed in both callbacks, so it comes down on success, on a
        // server-side failure and on a network failure alike.
        DialogDisplay.getInstance().dialogLoading(context, "");
        HttpManager.checkIdentity(userId, thirdToken, name, idCardNum, new ModelHttpCallBack<CheckPwdModel>() {
            @Override
            public void onSuccess(CheckPwdModel model) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                // A null model is reported with the same network-error toast as onFail.
                if (model == null) {
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                } else {
                    if (model.isSuccess()) {
                        // Passes mode 6 and the server-issued valiToken on to SetPayPwdActivity;
                        // this screen is not finished here.
                        SetPayPwdActivity.intent(GetPwdActivity.this, 6, model.valiToken);
                    } else {
                        ToastUtil.showToast(context, model.respmsg);
                    }
                }
            }

            @Override
            public void onFail(String errMsg) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                ToastUtil.showToast(context, getString(R.string.net_error_l));
            }
        });

    }

    /**
     * 发送修改支付密码请求验证码
     */
    private void getPwdReqCode() {
        // Runs the same three checks as the first three in bindCardUpdate, so input accepted for
        // sending a code also passes those checks on submit.
        String name = cet_bind_name.getText().toString().trim();
        if (StringUtil.isEmpty(name)) {
            ToastUtil.showToast(context, getString(R.string.name_error));
            return;
        }
        String idCardNum = cet_bind_idCardNum.getText().toString().trim();
        if (!StringUtil.isIDCard(idCardNum)) {
            ToastUtil.showToast(context, getString(R.string.id_card_error));
            return;
        }
        String phone = cet_bind_phone.getText().toString().trim();
        if (!StringUtil.isMobile(phone)) {
            ToastUtil.showToast(context, getString(R.string.phone_num_error));
            return;
        }
        DialogDisplay.getInstance().dialogLoading(context, "");
        HttpManager.getPwdReqCode(userId, thirdToken, name, idCardNum, phone, new ModelHttpCallBack<GetPwdModel>() {

            @Override
            public void onSuccess(GetPwdModel model) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (model == null) {
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                } else {
                    if (model.isSuccess()) {
                        ToastUtil.showToast(context, getString(R.string.send_code_suc));
                        // CountUtil runs for 60000 ms in 1000 ms ticks on tv_send_code, which is
                        // 60 ticks. It starts only after the server accepts the request.
                        new CountUtil(60 * 1000, 1 * 1000, tv_send_code, 0).start();
                        // Kept for bindCardUpdate, which sends this token with the typed code in
                        // place of the name, ID and phone.
                        mobileToken = model.mobileToken;
                    } else {
                        ToastUtil.showToast(context, model.respmsg);
                    }

                }
            }

            @Override
            public void onFail(String errMsg) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                ToastUtil.showToast(context, getString(R.string.net_error_l));
            }
        });
    }

    /**
     * 绑卡时，绑卡校验
     */
    private void bindCardUpdate() {

        // Name, ID and phone are revalidated here even though the request below does not send
        // them.
        String name = cet_bind_name.getText().toString().trim();
        if (StringUtil.isEmpty(name)) {
            ToastUtil.showToast(context, getString(R.string.name_error));
            return;
        }
        String idCardNum = cet_bind_idCardNum.getText().toString().trim();
        if (!StringUtil.isIDCard(idCardNum)) {
            ToastUtil.showToast(context, getString(R.string.id_card_error));
            return;
        }
        String phone = cet_bind_phone.getText().toString().trim();
        if (!StringUtil.isMobile(phone)) {
            ToastUtil.showToast(context, getString(R.string.phone_num_error));
            return;
        }
        // A user who taps confirm before any successful code request gets the req_code toast
        // instead of a request.
        if (StringUtil.isEmpty(mobileToken)) {
            ToastUtil.showToast(context, getString(R.string.req_code));
            return;
        }
        String code = cet_bind_code.getText().toString().trim();
        // The code must be exactly six characters. For example, "12345" fails and "123456" passes;
        // content is not checked here.
        if (StringUtil.isEmpty(code) || code.length() != 6) {
            ToastUtil.showToast(context, getString(R.string.input_code_error));
            return;
        }

        // Only the saved mobileToken and the typed code go to the server. Unlike the other
        // requests, no loading dialog is shown for this one.
        HttpManager.getPwdByCode(userId, thirdToken, mobileToken, code, new ModelHttpCallBack<CheckPwdModel>() {
            @Override
            public void onSuccess(CheckPwdModel model) {
                if (model == null) {
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                } else {
                    if (model.isSuccess()) {
                        SetPayPwdActivity.intent(GetPwdActivity.this, 6, model.valiToken);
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
    }

}
