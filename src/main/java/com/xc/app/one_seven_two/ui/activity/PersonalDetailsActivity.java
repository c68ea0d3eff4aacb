/*
 * Shows another user's profile card and lets the viewer add them as a friend or chat with them.
 * init reads the token, target user id and clan id from the intent, builds a genealogy-view URL,
 * and calls initData. initData GETs the card; state 0 refreshes the token and retries, and state 1
 * hands the card to showData. showData fills the views and sets the button label. toOption later
 * reads that label to choose between the friend-request screen and a private chat.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.http.response.BusinessCardResponse;
import com.xc.app.one_seven_two.ui.adapter.UnitsJobAdapter;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.base.BaseWebActivity;
import com.xc.app.one_seven_two.ui.entity.BusinessCard;
import com.xc.app.one_seven_two.ui.entity.SearchResult;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.HttpUtils;

import io.rong.imkit.RongIM;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 个人资料界面
 */
@ContentView(R.layout.activity_personal_details)
public class PersonalDetailsActivity extends BaseActivity {

    public static final String TAG = "PersonalDetailsActivity";

    @ViewInject(R.id.iv_head_image)
    ImageView ivHeadImg;
    @ViewInject(R.id.itv_sex)
    IconTextView itvSex;
    @ViewInject(R.id.tv_name)
    TextView tvName;
    @ViewInject(R.id.tv_area)
    TextView tvArea;
    @ViewInject(R.id.tv_phone_number)
    TextView tvPhone;
    @ViewInject(R.id.tv_site)
    TextView tvSite;
    @ViewInject(R.id.tv_explain)
    TextView tvExplain;
    @ViewInject(R.id.elv)
    ExpandableListView elv;
    @ViewInject(R.id.btn_option)
    Button btnOption;
    @ViewInject(R.id.personal_detail_cat_zupu)
    TextView cat_zupu_tv;

    /**
     * Sent with every card request; it comes from the intent extra "data".
     */
    private String token;
    /**
     * A missing "targetId" extra leaves 0, and toOption then starts no chat.
     */
    private int targetId;
    /**
     * Collects gender, photo, name and mobile from the card so the verification screen receives
     * them as one serializable extra.
     */
    private SearchResult result = new SearchResult();
    private String imgUrl = "";
    private String zupu_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initActionBar("个人资料", true);

        token = getIntent().getStringExtra("data");
        targetId = getIntent().getIntExtra("targetId", 0);

        String clan_id = getIntent().getStringExtra("clan_id");
        // Built once from the clan id and the target id, then opened by catZupuInfo.
        zupu_url = Settings.URL(3, "clandetail/seeOnly.do") + "?clanId=" + clan_id + "&accountId=" + targetId;

        initData(targetId);
    }

    private void initData(final int targetId) {
        RequestParams params = new RequestParams(Settings.URL(1, "company/get"));
        params.addParameter("uid", DBUtils.getInstance().getUserId());
        params.addParameter("targetId", targetId);
        params.addParameter("token", token);

        x.http().get(params, new Callback.CommonCallback<BusinessCardResponse>() {
            @Override
            public void onSuccess(BusinessCardResponse result) {
                // 根据状态码进行操作
                switch (result.getState()) {
                    // 网络连接异常
                    case -1:
                        showToast(R.string.ex_connect_server);
                        break;
                    // token验证失败，更新token后重试
                    case 0:
                        showToast(R.string.ex_token_check_fail);
                        boolean isSuccess = HttpUtils.getInstance(PersonalDetailsActivity.this).updateToken();
                        if (isSuccess) {
                            initData(targetId);
                        } else {
                            showToast(R.string.ex_update_token_failure);
                        }
                        break;
                    // 获取数据
                    case 1:
                        Log.i(TAG, "onSuccess: " + result.getResult().toString());
                        showData(result);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The toast appends the exception message to the generic failure text.
                showToast(getString(R.string.ex_request_failure) + ex.getMessage());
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
     * 展示数据
     */
    private void showData(BusinessCardResponse response) {
        BusinessCard data = response.getResult();
        tvName.setText(data.getName());
        tvArea.setText(data.getAddress());
        tvPhone.setText(data.getMobile());
        tvSite.setText(data.getSites());
        tvExplain.setText(data.getDescription());
        x.image().bind(ivHeadImg, data.getPhoto());
        // Kept for the friend-request screen, which receives it as "photo".
        imgUrl = data.getPhoto();
        result.setGender(data.getGender());
        result.setPhoto(data.getPhoto());
        result.setNickname(data.getName());
        result.setMobile(data.getMobile());
        // 是否为好友
        if (data.isFriend()) {
            btnOption.setText("发消息");
        } else {
            btnOption.setText("加好友");
        }

        // The adapter receives the whole card to list its units and jobs.
        UnitsJobAdapter adapter = new UnitsJobAdapter(this, response.getResult());
        elv.setAdapter(adapter);
    }

    @Event(R.id.btn_option)
    private void toOption(View view) {
        // A label that is still unset or reads "发消息" leads to the chat branch.
        if (btnOption.getText().equals("加好友")) {
            Intent intent = new Intent(this, SendVerificationActivity.class);
            intent.putExtra("IsFromQRCode", true);
            intent.putExtra("uid", targetId);
            intent.putExtra("photo", imgUrl);
            intent.putExtra("nickName", tvName.getText().toString());
            intent.putExtra("ResultDetails", result);
            startActivity(intent);
            // This screen closes, so leaving the verification screen does not return to the stale
            // "加好友" state.
            finish();
        } else {
            // 0 means no target id arrived in the intent, so no chat is started.
            if (targetId != 0)
                RongIM.getInstance().startPrivateChat(this, String.valueOf(targetId), "聊天");
        }
    }

    @Event(R.id.personal_detail_cat_zupu)
    private void catZupuInfo(View view) {
        // Opens the genealogy page in the shared web activity, passing the URL and the "WebView"
        // selector value.
        if(zupu_url != null) {
            Intent intent = new Intent(this, BaseWebActivity.class);
            intent.putExtra("WebView", 127);
            intent.putExtra("zupu_url", zupu_url);
            startActivity(intent);
        }
    }

}
