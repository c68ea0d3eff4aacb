/*
 * Records a donation for a user who is looked up by user code, or, when no found user applies,
 * hands the same details to GenerateQRCodeActivity. init fills the ID field from a "userCode"
 * extra and looks it up, then loads the donation pool and donation type spinners from two
 * independent requests. findUser clears hasId and hides the user panel, and a state 1 reply stores
 * customerId and foundUserCode and shows the user's details. toGenerate checks the form and then
 * either posts the donation and finishes on success, or starts GenerateQRCodeActivity with extras
 * keyed by the public constants.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.http.param.DonateParams;
import com.xc.app.one_seven_two.http.response.DonateSpResponse;
import com.xc.app.one_seven_two.http.response.FindUserResponse;
import com.xc.app.one_seven_two.http.response.StateNumberResponse;
import com.xc.app.one_seven_two.ui.adapter.DonateSpAdapter;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.StoreType;
import com.xc.app.one_seven_two.util.DBUtils;
import com.zhy.autolayout.AutoLinearLayout;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_info_qrcode)
public class QRCodeInfoByIdActivity extends BaseActivity {

    public static final String TAG = "QRCodeInfoByIdActivity";
    /**
     * Extra keys read by GenerateQRCodeActivity; toGenerate writes the chosen ids, names, amount
     * text, explanation and token under them.
     */
    public static final String EXPLAIN = "explain";
    public static final String MONEY = "money";
    public static final String BANGDAN = "bangdan";
    public static final String BANGDAN_ID = "bangdanId";
    public static final String DONATE_TYPE = "donateType";
    public static final String DONATE_TYPE_ID = "donateTypeId";
    public static final String TOKEN = "token";

    @ViewInject(R.id.et_user_id)private EditText etId;
    @ViewInject(R.id.et_money)private EditText etMoney;
    @ViewInject(R.id.et_donate_explain)private EditText etDonateExplain;
    @ViewInject(R.id.sp_bangdan)private Spinner spBangdan;
    @ViewInject(R.id.sp_type)private Spinner spType;

    @ViewInject(R.id.all_user_info)private AutoLinearLayout allUserInfo;
    @ViewInject(R.id.tv_explain)private TextView tvExplain;
    @ViewInject(R.id.tv_name)private TextView tvName;
    @ViewInject(R.id.iv_head_image)private ImageView ivHeadImg;
    @ViewInject(R.id.tv_address)private TextView tvAddress;

    private String type = "个人捐献";  //捐赠类型，个人或群
    /**
     * True only after the latest lookup returned state 1; each new lookup clears it first.
     */
    private boolean hasId = false;   //判断用户是否存在

    private DonateSpResponse bangdanData = new DonateSpResponse(); //捐赠池
    private DonateSpResponse typeData = new DonateSpResponse();  //目标
    private DonateSpAdapter bangdanAdapter;
    private DonateSpAdapter typeAdapter;
    /**
     * Set together with foundUserCode only on a state 1 lookup. A later lookup clears hasId but
     * keeps both values, which is why toGenerate tests hasId before using them.
     */
    private int customerId;   //保存该用户的id
    private String foundUserCode;   //查到该用户时输入的用户ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init(){
        initActionBar("生成二维码",true);
        // An incoming code fills the field and starts the lookup at once, before the spinner data
        // is requested.
        String userCode = getIntent().getStringExtra("userCode");
        if(userCode!=null){
            etId.setText(userCode);
            findUser();
        }
        // The two spinner requests run independently, and either may finish first; toGenerate
        // refuses to proceed until both spinners have a selection.
        initSpinner();
    }

    private void initSpinner(){
        //请求捐赠池和目标的数据
        String clanId = getString(R.string.clan_id);
        // Pools are requested for this app's clan_id string and the logged-in user id. -1 means no
        // data, 0 a server error and 1 fills the spinner; any other state leaves it empty.
        RequestParams bangdanParams = new RequestParams(Settings.URL(3,"gdx/find/GdxByClanId.do"));
        bangdanParams.addParameter("clanId",clanId);
        bangdanParams.addParameter("userId",DBUtils.getInstance().getUserId());
        x.http().get(bangdanParams, new Callback.CommonCallback<DonateSpResponse>() {
            @Override
            public void onSuccess(DonateSpResponse result) {
                switch (result.getState()){
                    case -1:
                        showToast(R.string.ex_nothing_data);
                        break;
                    case 0:
                        showToast(R.string.ex_connect_server);
                        break;
                    case 1:
                        bangdanAdapter = new DonateSpAdapter(QRCodeInfoByIdActivity.this, result);
                        spBangdan.setAdapter(bangdanAdapter);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("2131296750"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
        RequestParams typeParams = new RequestParams(Settings.URL(3,"gdx/find/donateType.do"));
        // The donation type request sends no parameters, and its network errors are dropped
        // silently, unlike the pool request.
        x.http().get(typeParams, new Callback.CommonCallback<DonateSpResponse>() {
            @Override
            public void onSuccess(DonateSpResponse result) {
                switch (result.getState()){
                    case 1:
                        typeAdapter = new DonateSpAdapter(QRCodeInfoByIdActivity.this, result);
                        spType.setAdapter(typeAdapter);
                        break;
                    case -1:
                        showToast(R.string.ex_nothing_data);
                        break;
                    case 0:
                        showToast(R.string.ex_connect_server);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Event(R.id.tv_find_user)
    private void toFindUser(View view){
        findUser();
    }

    private void findUser(){
        String userCode = etId.getText().toString();
        // An empty field only shows a prompt; hasId and the user panel keep their previous values.
        if(TextUtils.isEmpty(userCode)){
            showToast("请输入用户ID后再试");
        }else {
            showToast("正在查询，请稍候...");
            // hasId is cleared before the request, so toGenerate cannot use the previous user
            // while this lookup is pending or after it fails.
            hasId = false;
            allUserInfo.setVisibility(View.GONE);
            RequestParams params = new RequestParams(Settings.URL(1,"customer/get/customerByUserCode.do"));
            params.addParameter("userCode",userCode);
            x.http().get(params, new Callback.CommonCallback<FindUserResponse>() {
                @Override
                public void onSuccess(FindUserResponse result) {
                    switch (result.getState()){
                        case -1:
                            showToast("没有该用户，请查证后再试");
                            break;
                        case 1:
                            // Dismisses the querying toast shown before the request.
                            cancelToast();
                            customerId=result.getCustomerId();
                            // userCode holds the text from when the lookup began, so an edit made
                            // during the request makes the field differ from foundUserCode, and
                            // toGenerate falls back to the QR flow.
                            foundUserCode=userCode;
                            allUserInfo.setVisibility(View.VISIBLE);
                            tvName.setText(result.getRealName());
                            tvExplain.setText(result.getDescription());
                            tvAddress.setText(result.getAddress());
                            // The head image address is a fixed loader address with the returned
                            // photo path appended.
                            x.image().bind(ivHeadImg, "http://www.clanapp.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=" + result.getPhotoPath());
                            hasId = true;
                            break;
                        case 0:
                            showToast(R.string.ex_connect_server);
                            break;
                    }
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    showToast("2131296750"+ex.getMessage());
                }
                @Override
                public void onCancelled(CancelledException cex) {

                }
                @Override
                public void onFinished() {

                }
            });
        }
    }

    @Event(R.id.tv_create)
    private void toGenerate(View view){
        String userCode = etId.getText().toString();
        String money = etMoney.getText().toString();
        String explain = etDonateExplain.getText().toString();
        // Amount, explanation and both spinners are checked; the user ID field is not required,
        // because without a found user the flow generates a QR code instead. getSelectedItem is
        // null until a spinner adapter has loaded.
        if(TextUtils.isEmpty(money)||TextUtils.isEmpty(explain)||spBangdan.getSelectedItem()==null||spType.getSelectedItem()==null){
            showToast("请将信息填写完整后再试");
        }else {
            // Spinner items are StoreType values; the ids go into requests and extras, and the
            // names only to the QR screen.
            int gdxId = ((StoreType)spBangdan.getSelectedItem()).getId();
            int donateType = ((StoreType)spType.getSelectedItem()).getId();
            String bangdan = ((StoreType)spBangdan.getSelectedItem()).getName();
            String typeName = ((StoreType)spType.getSelectedItem()).getName();
            // The found user counts only while the ID field still holds the code that found them.
            if(hasId&&userCode.equals(foundUserCode)){
                // The amount goes as a whole number; "12.5" or "3000000000" is refused.
                int amount;
                try {
                    amount = Integer.parseInt(money);
                } catch (NumberFormatException e) {
                    showToast("请输入正确的金额");
                    return;
                }
                // The donor name is the real name that the lookup showed, read back from the view.
                String name = tvName.getText().toString();
                String description = etDonateExplain.getText().toString();
                // The donation carries the token, pool id, whole amount, found customerId, name,
                // type id and explanation, with the current user id added as cashierId.
                DonateParams params = new DonateParams(Settings.URL(3,"gdx/save/customerDonate.do"), DBUtils.getInstance().getToken(),
                        gdxId, amount, customerId,name,donateType,description);
                params.addParameter("cashierId",DBUtils.getInstance().getUserId());
                x.http().post(params, new Callback.CommonCallback<StateNumberResponse>() {
                    @Override
                    public void onSuccess(StateNumberResponse result) {
                        // -1 asks the user to log in again, 0 reports a server error, and 1
                        // confirms and closes the screen; other states are ignored.
                        switch (result.getState()){
                            case -1:
                                showToast("请重新登录");
                                break;
                            case 0:
                                showToast(R.string.ex_connect_server);
                                break;
                            case 1:
                                showToast("捐赠成功");
                                finish();
                                break;
                        }
                    }
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        showToast("2131296750"+ex.getMessage());
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }else {
                // This branch covers no found user and an edited ID field; e.g. user "A1" was
                // found but the field now reads "A2". The amount goes as unparsed text, so "12.5"
                // reaches the QR screen unchanged.
                Intent intent = new Intent(this, GenerateQRCodeActivity.class);
                intent.putExtra(BANGDAN_ID,gdxId);
                intent.putExtra(DONATE_TYPE_ID,donateType);
                intent.putExtra(BANGDAN,bangdan);
                intent.putExtra(DONATE_TYPE,typeName);
                intent.putExtra(MONEY,money);
                intent.putExtra(EXPLAIN,explain);
                intent.putExtra(TOKEN, DBUtils.getInstance().getToken());
                startActivity(intent);
            }
        }
    }
}
