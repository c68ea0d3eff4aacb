/*
 * Sends a friend request, with an optional message, to one target user. init reads the target in
 * one of two ways. From a QR scan (the IsFromQRCode flag), it takes loose extras: photo, nickName
 * and uid. Otherwise it takes a parcelable SearchResult. It shows the photo and nickname, then
 * asks the server for the target's user code to display. Tapping send calls addFriend with the
 * current user's id from DBUtils, shows a progress dialog and disables the button. On success the
 * callback posts "addApplyList" on EventBus and finishes; on failure it re-enables the button.
 * onFinished always dismisses the progress dialog.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.http.param.AddFriendParams;
import com.xc.app.one_seven_two.http.response.RegisterCodeResponse;
import com.xc.app.one_seven_two.http.response.StrangerResponse;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.SearchResult;
import com.xc.app.one_seven_two.util.DBUtils;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发送验证页面
 */
@ContentView(R.layout.activity_send_verification)
public class SendVerificationActivity extends BaseActivity {
    @ViewInject(R.id.iv_head_image)
    private ImageView ivHeadImage;
    @ViewInject(R.id.tv_nickname)
    private TextView tvNickname;
    @ViewInject(R.id.tv_user_id)
    private TextView tvUserId;
    @ViewInject(R.id.btn_send)
    Button send;

    @ViewInject(R.id.et_content)
    private EditText etContent;
    /**
     * Set only when not launched from a QR scan, while targetId is set only when launched from
     * one. toSend picks between them by isFromQR, so it always reads the field that init filled.
     */
    private SearchResult result;

    //从二维码搜索进来的
    private boolean isFromQR;
    private int targetId;
    private static final String TAG = "SendVerificationActivit";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initActionBar("添加好友");
        isFromQR = getIntent().getBooleanExtra("IsFromQRCode", false);
        if (isFromQR) {
            x.image().bind(ivHeadImage, getIntent().getStringExtra("photo"));
            tvNickname.setText(getIntent().getStringExtra("nickName"));
            // A missing uid extra defaults to 0, and that 0 is still used for the lookup and the
            // later request.
            targetId = getIntent().getIntExtra("uid", 0);
            getUserInfo(targetId);
        } else {
            // This path needs the intent to carry extras that include a ResultDetails parcelable.
            result = getIntent().getExtras().getParcelable("ResultDetails");
            x.image().bind(ivHeadImage, result.getPhoto());
            tvNickname.setText(result.getNickname());
            getUserInfo(result.getUserId());
        }
    }

    /**
     * 点击发送
     *
     * @param view
     */
    @Event(R.id.btn_send)
    private void toSend(View view) {
        // The message is passed on as the remark even when empty; nothing checks its length or
        // content.
        String message = etContent.getText().toString();
        int userId = DBUtils.getInstance().getUserId();
        // The friend id goes out as a string, built by concatenating the int id with an empty
        // string.
        if (isFromQR)
            addFriend(userId, targetId + "", message);
        else
            addFriend(userId, result.getUserId() + "", message);
        loadProgress("正在发送请求...");
        // Disabling the button blocks repeat requests while one is pending. Only the failure and
        // error callbacks enable it again; success closes the screen instead.
        send.setClickable(false);
    }

    private void getUserInfo(int id) {
        RequestParams params = new RequestParams(Settings.URL(1, "customer/findUserNameById"));
        params.addParameter("accountId", id);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // The callback is typed to String, so the body is parsed here with Gson.
                StrangerResponse sr = gson.fromJson(result, StrangerResponse.class);
                String usercode = sr.getUserCode();
                // The user code label is filled only when the response has a code; otherwise it
                // keeps its layout text.
                if (usercode != null)
                    tvUserId.setText("用户号:" + usercode);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "陌生人详情错误日志>>" + ex.getMessage());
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
     * 添加好友
     *
     * @param userId
     * @param fid
     * @param remark
     */
    private void addFriend(int userId, String fid, String remark) {
        // The URL, sender id, target id and remark go into AddFriendParams, and clan_id is
        // appended afterwards as a plain parameter.
        AddFriendParams params = new AddFriendParams(Settings.URL(4, "addApply"), userId, fid, remark);
        params.addParameter("clan_id", getString(R.string.clan_id));
        x.http().get(params, new Callback.CommonCallback<RegisterCodeResponse>() {
            @Override
            public void onSuccess(RegisterCodeResponse result) {
                if (result.isState()) {
                    showToast("发送验证消息成功");
                    // A plain string event, so only subscribers that accept a String and check for
                    // this value will react.
                    EventBus.getDefault().post("addApplyList");
                    finish();
                } else {
                    showToast("发送验证消息失败，请稍后再试");
                    send.setClickable(true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_request_error) + ex.getMessage());
                send.setClickable(true);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after both the success and error paths, so the progress dialog
                // opened in toSend is closed either way.
                dismissProgress();
            }
        });
    }
}
