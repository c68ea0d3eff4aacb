/*
 * Refreshes the stored login token. updateToken gets the MAC address through StringUtils and sends
 * it with the current token to the token endpoint on a background thread while the caller waits.
 * On success it writes the returned key into the first UserInfoTable row; other outcomes show a
 * toast and return false. Like CommonUtils, this singleton rebinds its Context on every
 * getInstance call.
 */
package com.xc.app.one_seven_two.util;

import android.content.Context;
import android.widget.Toast;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.db.UserInfoTable;
import com.xc.app.one_seven_two.http.param.UpdateTokenParams;
import com.xc.app.one_seven_two.http.response.LoginResponse;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class HttpUtils {
    private static HttpUtils instance;
    private Context mContext;
    private String mac;

    public static HttpUtils getInstance(Context context) {
        if (instance == null) {
            instance = new HttpUtils();
        }
        instance.mContext = context;
        return instance;
    }

    private HttpUtils() {
    }

    /**
     * 更新用户的token（同步），成功后新token存入UserInfoTable
     *
     * @return 是否更新成功
     */
    public boolean updateToken() {
        // The next line reads mac, so getMacAddress must run the callback before it returns.
        StringUtils.getMacAddress(mContext, new StringUtils.SimpleCallback() {
            @Override
            public void onComplete(String result) {
                mac = result;
            }
        });
        // A result equal to the ex_internet string means no address was available, so no request
        // is sent.
        if (mac.equals(mContext.getString(R.string.ex_internet))) {
            return false;
        }
        final UpdateTokenParams params = new UpdateTokenParams(Settings.URL(1, "customer/update/token"),
                DBUtils.getInstance().getToken(), mac);
        // A one-element array lets the worker thread hand back its result; it stays null if the
        // request throws.
        final LoginResponse[] holder = new LoginResponse[1];
        // 网络请求不能在主线程执行，这里在子线程请求并等待结果
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    holder[0] = x.http().getSync(params, LoginResponse.class);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        try {
            // join blocks the caller until the request ends, which also makes holder[0] visible
            // here; called on the main thread, it freezes the UI for that time.
            thread.join();
        } catch (InterruptedException e) {
            // An interrupted wait returns false with no toast while the request thread keeps
            // running.
            return false;
        }
        LoginResponse result = holder[0];
        if (result == null) {
            toast(mContext.getString(R.string.ex_connect_server));
            return false;
        }
        // State codes, as the messages show: -2 means the token check failed, -1 a MAC mismatch
        // and 1 success; anything else is treated as a server error.
        switch (result.getState()) {
            case -2:
                toast(mContext.getString(R.string.ex_token_check_fail));
                return false;
            case -1:
                toast("mac地址错误，请重新登录");
                return false;
            case 1:
                try {
                    DbManager db = DBUtils.getInstance().getDbManager();
                    // Writes the new key into the first stored user row in place.
                    UserInfoTable userInfo = db.selector(UserInfoTable.class).findFirst();
                    userInfo.setToken(result.getKey());
                    db.update(userInfo);
                    return true;
                } catch (DbException e) {
                    e.printStackTrace();
                    return false;
                }
            default:
                toast(mContext.getString(R.string.ex_connect_server));
                return false;
        }
    }

    private void toast(String message) {
        // Toast.makeText needs a thread with a Looper, so updateToken must be called from the UI
        // thread or another Looper thread.
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }
}
