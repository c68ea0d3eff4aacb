package com.xc.app.one_seven_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.db.UserDetailsTable;
import com.xc.app.one_seven_two.db.UserInfoTable;
import com.xc.app.one_seven_two.http.param.LoginParams;
import com.xc.app.one_seven_two.http.response.LoginResponse;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.RongIMHelper;
import com.xc.app.one_seven_two.util.SpUtils;
import com.xc.app.one_seven_two.util.StringUtils;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 登录
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.login_account_et)
    private EditText etAccount;

    @ViewInject(R.id.login_password_et)
    private EditText etPassword;

    private String mac = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("登录", true);
        StringUtils.getMacAddress(this, new StringUtils.SimpleCallback() {
            @Override
            public void onComplete(String result) {
                mac = result;
            }
        });
    }

    @Event(R.id.login_bt)
    private void login(View view) {
        final String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            showToast("请输入账号和密码");
            return;
        }
        loadProgress("正在登录...");
        LoginParams params = new LoginParams(Settings.URL(1, "customer/login"), account, password, mac, getString(R.string.clan_id));
        x.http().post(params, new Callback.CommonCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse result) {
                switch (result.getState()) {
                    case 1:
                        saveUser(account, result);
                        break;
                    case -1:
                        showToast("账号或密码错误");
                        break;
                    default:
                        showToast(R.string.ex_connect_server);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toastRequestError();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });
    }

    private void saveUser(String account, LoginResponse result) {
        DbManager db = DBUtils.getInstance().getDbManager();
        try {
            db.delete(UserInfoTable.class);
            db.delete(UserDetailsTable.class);
            UserInfoTable userInfo = new UserInfoTable();
            userInfo.setCustomerId(result.getCustomerId());
            userInfo.setToken(result.getKey());
            userInfo.setAccount(account);
            userInfo.setLogin(true);
            db.save(userInfo);
            UserDetailsTable details = new UserDetailsTable();
            details.setUserId(result.getCustomerId());
            details.setName(result.getName());
            details.setPhoto(result.getPhoto());
            db.save(details);
        } catch (DbException e) {
            e.printStackTrace();
            return;
        }
        SpUtils.getInstance(this).writeToSp("isLogin", true);
        RongIMHelper.getInstance().connectRongIM();
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Event(R.id.login_register_tv)
    private void toRegister(View view) {
        startActivity(new Intent(this, RegisterActivity.class));
    }
}
