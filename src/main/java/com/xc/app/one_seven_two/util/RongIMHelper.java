/*
 * Obtains a RongCloud IM token for the locally stored user and connects the IM client with it.
 * connectRongIM reads the first user row from the two local tables, sends the id, name and photo
 * to the token endpoint, and on success passes the token to connect. connect acts only in the
 * app's main process; once connected it sets the current user's profile, installs RongCloudEvent's
 * listeners and posts an AddFriend event carrying the user id and token. The name and photo fields
 * are shared between these steps because connect's callback reads them later.
 */
package com.xc.app.one_seven_two.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.xc.app.one_seven_two.BaseApplication;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.RongCloudEvent;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.db.UserDetailsTable;
import com.xc.app.one_seven_two.db.UserInfoTable;
import com.xc.app.one_seven_two.http.param.RongIMTokenParams;
import com.xc.app.one_seven_two.http.response.RongIMResponse;
import com.xc.app.one_seven_two.ui.entity.AddFriend;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 连接融云
 */
public class RongIMHelper {
    private static final String TAG = "RongIMHelper";
    private Context mContext;
    private String portraitUri;
    private String name;
    private String token = null;
    private static RongIMHelper instance;

    /**
     * Creates the instance on first call; every caller then shares it.
     */
    public static RongIMHelper getInstance() {
        if (instance == null) {
            if (instance == null) {
                instance = new RongIMHelper();
            }
        }
        return instance;
    }

    public RongIMHelper() {
        // The application context from xUtils is used, so the helper holds no activity.
        mContext = x.app();
    }

    public void connectRongIM() {
        DbManager db = DBUtils.getInstance().getDbManager();
        int userId = 0;
        try {
            UserInfoTable uit = db.selector(UserInfoTable.class).findFirst();
            UserDetailsTable udt = db.selector(UserDetailsTable.class).findFirst();
            // Fields are filled only when both tables have a row; otherwise userId stays 0 and
            // name and portraitUri keep earlier values, null on first use.
            if (uit != null && udt != null) {
                portraitUri = udt.getPhoto();
                userId = uit.getCustomerId();
                name = udt.getName();

            }
            Log.i(TAG, "connectRongIM: CurrentUserInfo:" + uit);
        } catch (DbException e) {
            e.printStackTrace();
        }
        RongIMTokenParams params = new RongIMTokenParams(Settings.URL(4, "chat/getToken"), userId, name, portraitUri, x.app().getString(R.string.clan_id));
        x.http().get(params, new Callback.CommonCallback<RongIMResponse>() {
            @Override
            public void onSuccess(RongIMResponse result) {
                Log.i(TAG, "onSuccess: " + result.toString());
                token = result.getToken();
                connect(result.getToken());

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError: " + mContext.getString(R.string.ex_connect) + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void connect(final String token) {
        // Compares the running process name with the package name so the connection is made only
        // in the main process.
        if (mContext.getApplicationInfo().packageName.equals(BaseApplication.getCurProcessName(mContext.getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    Log.e(TAG, "--onTokenIncorrect");
                }

                @Override
                public void onSuccess(String userid) {
                    Log.i(TAG, "--onSuccess--" + userid);
                    // A missing photo becomes an empty string so Uri.parse receives text.
                    if (portraitUri == null){
                        portraitUri = "";
                    }
                    if (RongIM.getInstance() != null) {
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(userid, name, Uri.parse(portraitUri)));
                        RongCloudEvent.getInstance().setOtherListener();
                    }
                    // Integer.valueOf throws NumberFormatException if the returned user id is not
                    // numeric.
                    EventBus.getDefault().post(new AddFriend(Integer.valueOf(userid),"检查",token));
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.e(TAG, "--onError" + errorCode);
                }
            });
        }
    }
}
