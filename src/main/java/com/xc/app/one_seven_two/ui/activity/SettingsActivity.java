/*
 * A settings screen that shows whether a phone is bound, opens the related sub-screens, changes
 * the password and logs out. initData asks the server for the bound mobile and stores the outcome
 * in ifBind. The identify row's click reads ifBind to choose between changing a binding and
 * creating one. The password dialog checks its input locally, then changePassword posts it, and on
 * state 1 calls logout. logout ends the RongIM session and clears the group and friend tables. It
 * then marks the user logged out in both shared preferences and UserInfoTable, posts a Logout
 * event, relaunches the app's entry activity, stops JPush and finishes.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.db.FriendsTable;
import com.xc.app.one_seven_two.db.GroupTable;
import com.xc.app.one_seven_two.db.SecrecyOptionTable;
import com.xc.app.one_seven_two.db.UserInfoTable;
import com.xc.app.one_seven_two.event.Logout;
import com.xc.app.one_seven_two.http.param.ChangePasswordParams;
import com.xc.app.one_seven_two.http.response.StateNumberResponse;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.GetBindPhoneResult;
import com.xc.app.one_seven_two.util.CommonUtils;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.SpUtils;

import io.rong.imkit.RongIM;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 设置界面
 */
@ContentView(R.layout.activity_settings)
public class SettingsActivity extends BaseActivity {
    private static final String TAG = "SettingsActivity";
    @ViewInject(R.id.activity_settings_identify_ll)
    private RelativeLayout identify_ll;
    @ViewInject(R.id.activity_settings_private_ll)
    private LinearLayout private_ll;
    @ViewInject(R.id.activity_settings_bind_phone_tv)
    private TextView bind_phone_tv;
    @ViewInject(R.id.activity_settings_show_style_ll)
    private LinearLayout show_style_ll;
    @ViewInject(R.id.activity_settings_password_ll)
    private LinearLayout password_ll;
    @ViewInject(R.id.activity_settings_about_ll)
    private LinearLayout about_ll;
    @ViewInject(R.id.activity_settings_logout_btn)
    private Button logout_btn;
    @ViewInject(R.id.activity_settings_lock_iv)
    private ImageView lock_iv;

    private Context mContext;
    /**
     * Starts false and changes only when initData gets a non-empty response. Until then, a tap on
     * the identify row opens IdentificationActivity.
     */
    private boolean ifBind = false;
    private DbManager db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("设置", true);
        mContext = this;
        // Fetched once here and used later by logout for the table deletes and the user row
        // update.
        db = DBUtils.getInstance().getDbManager();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first start the bound-phone request is
        // sent twice. It also refreshes when returning from the binding screens.
        initData();
    }

    private void initData() {
        RequestParams params = new RequestParams(Settings.URL(1, "customer/showBindingMobile"));
        params.addParameter("userId", DBUtils.getInstance().getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // A null or empty body only logs; ifBind and the label keep their previous values.
                if (response != null && !response.isEmpty()) {
                    GetBindPhoneResult result = JSON.parseObject(response, GetBindPhoneResult.class);
                    // Any result ending in the unbound marker text counts as not bound, and the
                    // label is set to the not-verified text. Any other result is taken to be the
                    // bound number and shown unchanged.
                    if (result.getResult().endsWith("未绑定")) {
                        //没有绑定手机
                        ifBind = false;
                        bind_phone_tv.setText("未认证");
                    } else {
                        //已经绑定绑定手机
                        ifBind = true;
                        bind_phone_tv.setText(result.getResult());
                    }
                } else {
                    Log.e(TAG, "onSuccess: checkIfBind() result is null or empty!");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                toastRequestError();
                throwable.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initListener() {
        //实名认证的点击
        identify_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ifBind) {
                    //已经绑定手机号了，跳转到更换绑定手机号
                    Intent intent = new Intent(mContext, ChangeBindPhoneActivity.class);
                    // The phone extra is the label's text, which on the bound path is exactly the
                    // server result set in initData.
                    intent.putExtra("phone", bind_phone_tv.getText().toString());
                    startActivity(intent);
                } else {
                    //否则跳转到绑定手机号
                    JumpToActivity(mContext, IdentificationActivity.class);
                }

            }
        });
        //隐私设置的点击
        private_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpToActivity(mContext, SecrecySettingsActivity.class);
            }
        });
        //修改密码的点击
        password_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangePasswordDialog();
            }
        });
        //关于祖统的点击
        about_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpToActivity(mContext, AboutZutongActivity.class);
            }
        });
        //退出的点击
        logout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        //显示风格的点击
        show_style_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpToActivity(mContext, ChooseShowStyleActivity.class);
            }
        });
    }

    private void showChangePasswordDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_change_password, null);
        final EditText etOldPassword = (EditText) view.findViewById(R.id.et_old_password);
        final EditText etNewPassword = (EditText) view.findViewById(R.id.et_new_password);
        final EditText etConfirmPassword = (EditText) view.findViewById(R.id.et_confirm_password);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle("密码修改")
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String oldPassword = etOldPassword.getText().toString();
                        String newPassword = etNewPassword.getText().toString();
                        String confirmPassword = etConfirmPassword.getText().toString();
                        // All three fields must be non-empty before equality is checked. The
                        // AlertDialog closes after the positive button in every case, so a
                        // validation toast means the user has to reopen the dialog to retry.
                        if (!TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(newPassword)
                                && !TextUtils.isEmpty(confirmPassword)) {
                            if (newPassword.equals(confirmPassword)) {
                                // The confirmation is sent along even though it already matches;
                                // the server reports a mismatch with its own state 0.
                                changePassword(oldPassword, newPassword, confirmPassword);
                            } else {
                                showToast("两次输入的密码不一致，请重新输入");
                            }
                        } else {
                            showToast(R.string.toast_content_cannot_null);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.create().show();
    }

    private void changePassword(String oldPassword, String newPassword, String confirmPassword) {
        // The account name comes from the local user record and is sent with the old and new
        // passwords.
        String account = DBUtils.getInstance().getUserAccount();
        String url = Settings.URL(1, "customer/mdy/password");
        ChangePasswordParams params = new ChangePasswordParams(url, oldPassword, account,
                newPassword, confirmPassword);
        x.http().post(params, new Callback.CommonCallback<StateNumberResponse>() {
            @Override
            public void onSuccess(StateNumberResponse result) {
                // Known states: -1 wrong old password, 0 mismatch, 1 success, 2 user not found, -2
                // new password equals old, -3 server connection error. Any other value shows
                // nothing.
                switch (result.getState()) {
                    case -1:
                        showToast("原密码不正确，请使用找回密码功能");
                        break;
                    case 0:
                        showToast("用户输入的两次密码不一致");
                        break;
                    case 1:
                        showToast("修改密码成功，请使用新密码登录");
                        // A successful change forces logout, so the user has to sign in again with
                        // the new password.
                        logout();
                        break;
                    case 2:
                        showToast(R.string.ex_user_no_exist);
                        break;
                    case -2:
                        showToast("新密码和旧密码一致，请输入新的密码");
                        break;
                    case -3:
                        showToast(R.string.ex_connect_server);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toastRequestError();
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 退出操作
     */
    private void logout() {
        // The chat logout runs before the database block, so it happens even if the local clean-up
        // fails.
        RongIM.getInstance().logout();
        CommonUtils.getInstance(SettingsActivity.this)
                .loadingProgress("", "正在退出...");
        try {
            // Deleting by class empties the whole table, with no filter.
            db.delete(GroupTable.class);//清空群组
            db.delete(FriendsTable.class);//清空好友列表
            db.delete(SecrecyOptionTable.class);//清空隐私设置
            //将登录状态改回false
            SpUtils.getInstance(SettingsActivity.this).
                    writeToSp("isLogin", false);
            // Relies on a saved UserInfoTable row existing; its login flag is cleared so the
            // stored user no longer counts as logged in.
            UserInfoTable userInfo = db.selector(UserInfoTable.class)
                    .findFirst();
            userInfo.setLogin(false);
            db.saveOrUpdate(userInfo);

            // The Logout event is posted before the relaunch, so subscribers are told while this
            // activity is still running.
            EventBus.getDefault().post(new Logout());
            Intent intent = getPackageManager().
                    getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            // The progress dialog is cancelled only on this path. A DbException in the block skips
            // the event, relaunch, push stop and finish, and only prints the stack trace.
            CommonUtils.getInstance(this).cancelProgress();
            // Push delivery is stopped so the device stops receiving this account's notifications
            // after logout.
            JPushInterface.stopPush(this);
            finish();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
