/*
 * Builds the account screen: a user header, a login/register panel, a twelve-option grid, a
 * QR-code dialog, and a set of red-packet request helpers. init() loads the stored token and
 * customer id and rebuilds the grid, and getUserInfo() then uses that token to fetch the profile,
 * fill the header and cache it in UserDetailsTable. toShowQRCode later reads that cache, so the
 * dialog shows fuller data once a fetch has succeeded. A server state of -3 routes through
 * updateToken(), which stores a new token and calls getUserInfo() again. getSignParams() chains
 * createLinkString(), sign() and getRedPacketUrl() to obtain and open a red-packet URL.
 */
package com.xc.app.one_seven_two.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.joanzapata.iconify.widget.IconTextView;
import com.velnetor.dbo.sdk.JrmfManager;
import com.velnetor.rylib.JrmfClient;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.db.UserDetailsTable;
import com.xc.app.one_seven_two.db.UserInfoTable;
import com.xc.app.one_seven_two.event.BrowseNews;
import com.xc.app.one_seven_two.event.CancelRPToast;
import com.xc.app.one_seven_two.http.param.UpdateTokenParams;
import com.xc.app.one_seven_two.http.param.UserInfoParams;
import com.xc.app.one_seven_two.http.response.LoginResponse;
import com.xc.app.one_seven_two.http.response.RedPacketBalanceResponse;
import com.xc.app.one_seven_two.http.response.RedPacketTokenRes;
import com.xc.app.one_seven_two.http.response.UserInfoResponse;
import com.xc.app.one_seven_two.ui.activity.ClanDynamicActivity;
import com.xc.app.one_seven_two.ui.activity.FamilyClanActivity;
import com.xc.app.one_seven_two.ui.activity.LoginActivity;
import com.xc.app.one_seven_two.ui.activity.RegisterActivity;
import com.xc.app.one_seven_two.ui.activity.RedPacketRecordActivity;
import com.xc.app.one_seven_two.ui.activity.ServiceActivity;
import com.xc.app.one_seven_two.ui.activity.SettingsActivity;
import com.xc.app.one_seven_two.ui.activity.WebNoActionBarActivity;
import com.xc.app.one_seven_two.ui.adapter.AccountOptionAdapter;
import com.xc.app.one_seven_two.ui.base.BaseFragment;
import com.xc.app.one_seven_two.ui.base.BaseWebActivity;
import com.xc.app.one_seven_two.ui.entity.AccountOption;
import com.xc.app.one_seven_two.ui.entity.AddFriend;
import com.xc.app.one_seven_two.ui.entity.RedPacketInfo;
import com.xc.app.one_seven_two.ui.entity.UserRedPacket;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.NetworkUtils;
import com.xc.app.one_seven_two.util.QRCodeUtils;
import com.xc.app.one_seven_two.util.SpUtils;
import com.xc.app.one_seven_two.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_account)
public class AccountFragment extends BaseFragment {

    private static final String TAG = "AccountFragment";
    /**
     * Set from the SharedPreferences key HasRedPacket each time addData runs, and passed only to
     * option 8 as its badge flag.
     */
    private boolean hasRp = false;
    /**
     * Parsed from the clan_id string resource in init, so a resource that is not a plain integer
     * throws NumberFormatException there.
     */
    private int clanId;
    @ViewInject(R.id.iv_headImage)
    private ImageView ivHeadImage;
    @ViewInject(R.id.tv_name)
    private TextView tvName;
    @ViewInject(R.id.tv_phone)
    private TextView tvPhone;
    @ViewInject(R.id.tv_user_id)
    private TextView tvUserId;
    private DbManager db;
    @ViewInject(R.id.ll_login)
    private LinearLayout llLogin;
    @ViewInject(R.id.ll_content)
    private LinearLayout llContent;
    @ViewInject(R.id.itv_sex)
    private IconTextView itvSex;
    /**
     * Stays 0 until init reads UserInfoTable, and is sent as the uid in the QR-code URL.
     */
    private int customerId = 0;
    /**
     * Null until init reads it, and getUserInfo does nothing while it is null. updateToken
     * replaces it after a successful refresh.
     */
    private String token;
    /**
     * Set only by a successful getUserInfo response, so a QR dialog opened before that shows "ID :
     * null".
     */
    private String userCode;
    /**
     * Starts empty and is overwritten by the getMacAddress callback in updateToken.
     */
    private String mac = "";
    /**
     * These key names serve both as map keys for signing in getSignParams and as a request
     * parameter name in getRedPacketToken.
     */
    public static final String UNIQUE_ID = "uniqueID";
    public static final String NICK_NAME = "nickName";
    public static final String CUST_UID = "custUid";
    public static final String TRIGGER_ID = "triggerId";
    public static final String AVATAR = "avatar";
    public static final String TOKEN = "token";
    /**
     * Iconify markup placed on a sex icon whenever the gender equals "女". Nothing here sets the
     * icon back for other genders, so the layout's default icon stays.
     */
    private String femaleIcon = "{fa-mars-stroke @color/colorAccent}";

    @ViewInject(R.id.gridView)
    private GridView gridView;
    private AccountOptionAdapter adapter;
    /**
     * Holds the twelve grid options. A cell's list index is also its grid position, and the click
     * switch in addData depends on that.
     */
    private List<AccountOption> mData = new ArrayList<>();
    // 二维码是否显示长期有效
    private boolean codeState = false;


    /**
     * init must run before getUserInfo, because getUserInfo reads the token that init loads from
     * the database.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        getUserInfo();
    }

    /**
     * Also runs from refreshData and after a -3 state in getUserInfo. It only switches the layout
     * to the login panel when the user is logged out and never switches it back, so the visible
     * panel comes from the layout or from an earlier call.
     */
    private void init() {
        clanId=Integer.parseInt(getString(R.string.clan_id));
        if (!DBUtils.getInstance().isLogin()) {
            llLogin.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.GONE);
        }

        // 初始化
        db = DBUtils.getInstance().getDbManager();
        // findFirst returns the first stored login row. On a DbException only the stack trace is
        // printed, and token and customerId keep their previous values.
        try {
            UserInfoTable userInfo = db.selector(UserInfoTable.class).findFirst();
            token = userInfo.getToken();
            customerId = userInfo.getCustomerId();

        } catch (DbException e) {
            e.printStackTrace();
        }

        // 初始化GridView
        addData();

    }

    /**
     * Clearing first means repeated init calls rebuild the list instead of appending another
     * twelve options. Each call also creates a new adapter and listener and starts a new
     * getCodeState request.
     */
    private void addData() {

        mData.clear();

        hasRp = SpUtils.getInstance(getContext()).readBooleanFromSp("HasRedPacket");

        AccountOption optionMerit = new AccountOption(0, R.mipmap.ic_gongdebang, "功德榜", false);
        AccountOption optionGenealogy = new AccountOption(1, R.mipmap.ic_zupu, "族谱", false);
        AccountOption optionClanDynamic = new AccountOption(2, R.mipmap.ic_zupudongtai, "家族动态", false);
        AccountOption optionBalance = new AccountOption(3, R.mipmap.ic_yuer, "余额", false);
        AccountOption optionPoints = new AccountOption(4, R.mipmap.ic_jifen, "积分与鼓励金", false);
        AccountOption optionFund = new AccountOption(5, R.mipmap.ic_yinhangka, "壹元基金", false);
        AccountOption optionLottery = new AccountOption(6, R.mipmap.ic_jiang, "抽奖", false);
        AccountOption optionExchange = new AccountOption(7, R.mipmap.ic_duihuan, "线下兑换", false);
        // Only this option takes its badge flag from stored state; the other eleven always start
        // without a badge.
        AccountOption optionRP = new AccountOption(8, R.mipmap.ic_hongbao, "赏金", hasRp);
        AccountOption optionSettings = new AccountOption(9, R.mipmap.ic_shezhi, "设置", false);
        AccountOption optionSuggestion = new AccountOption(10, R.mipmap.ic_phone, "建议", false);
        AccountOption optionService = new AccountOption(11, R.mipmap.ic_kefu, "客服", false);

        mData.add(optionMerit);
        mData.add(optionGenealogy);
        mData.add(optionClanDynamic);
        mData.add(optionBalance);
        mData.add(optionPoints);
        mData.add(optionFund);
        mData.add(optionLottery);
        mData.add(optionExchange);
        mData.add(optionRP);
        mData.add(optionSettings);
        mData.add(optionSuggestion);
        mData.add(optionService);

        adapter = new AccountOptionAdapter(getActivity(), mData);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // The switch is on grid position, which matches the option ids above. For example,
                // positions 0, 4, 6 and 10 open BaseWebActivity with WebView extras 106, 117, 116
                // and 109, and position 5 opens WebNoActionBarActivity with 118.
                switch (position) {
                    case 0:
                        intent = new Intent(getActivity(), BaseWebActivity.class);
                        // 功德榜
                        intent.putExtra("WebView",106);
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(getActivity(), FamilyClanActivity.class);
                        // 族谱
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(getActivity(), ClanDynamicActivity.class);
                        // 家族动态
                        startActivity(intent);
                        break;
                    case 3:
                        // 余额
                        JrmfClient.intentWallet(getActivity());
                        break;
                    case 4:
                        intent = new Intent(getActivity(), BaseWebActivity.class);
                        // 积分与鼓励金
                        intent.putExtra("WebView",117);
                        startActivity(intent);
                        break;
                    case 5:
                        intent = new Intent(getActivity(), WebNoActionBarActivity.class);
                        // 壹元基金
                        intent.putExtra("WebView",118);
                        startActivity(intent);
                        break;
                    case 6:
                        intent = new Intent(getActivity(), BaseWebActivity.class);
                        // 抽奖
                        intent.putExtra("WebView",116);
                        startActivity(intent);
                        break;
                    case 7:
                        // Position 7 opens nothing and only shows a toast.
                        showToast(R.string.toast_function_not_open);

                        // 线下兑换
                        break;
                    case 8:

                        // 红包记录
                        mData.get(8).setToast(false);
                        adapter.notifyDataSetChanged();
                        intent = new Intent(getActivity(), RedPacketRecordActivity.class);
                        startActivity(intent);

                        EventBus.getDefault().post(new CancelRPToast());

                        break;
                    case 9:
                        intent = new Intent(getActivity(), SettingsActivity.class);
                        // 设置
                        startActivity(intent);
                        break;
                    case 10:
                        intent = new Intent(getActivity(), BaseWebActivity.class);
                        // 建议
                        intent.putExtra("WebView",109);
                        startActivity(intent);
                        break;
                    case 11:
                        intent = new Intent(getActivity(), ServiceActivity.class);
                        // 客服
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });

        getCodeState();
    }

    /**
     * Sends an asynchronous GET with the current user id. A non-empty reply sets codeState to
     * whether it contains "success", and an empty reply shows a toast. Errors only print the stack
     * trace, so in both of those cases codeState keeps its old value. A QR dialog opened before
     * the reply arrives shows the previous state.
     */
    private void getCodeState() {
        RequestParams params = new RequestParams("http://www.app-server.example/cn_xc_mall/web/app/show/isBuyGoods");
        params.addParameter("userId",DBUtils.getInstance().getUserId());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null && !result.isEmpty())
                    codeState = result.contains("success");
                else {
                    showToast("二维码状态请求无响应！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
     * 供外部调用，刷新界面数据
     */
    public void refreshData() {
        // Runs the same sequence as onViewCreated: it re-reads the stored login, rebuilds the
        // grid, re-queries the code state, then fetches the profile.
        init();
        getUserInfo();
    }

    /**
     * EventBus calls this on the main thread, as ThreadMode.MAIN requires, whenever a BrowseNews
     * event is delivered to this fragment, and it toasts the event's url.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toShow(BrowseNews result) {
        showToast("返回数据：" + result.url);
    }

    /**
     * Fills a freshly inflated dialog from three sources: the cached UserDetailsTable row for
     * name, photo and gender, the userCode field for the id lines, and codeState for the validity
     * label. The QR image encodes a jump-page URL built from the clan id, the current token and
     * customerId.
     */
    @Event(R.id.ll_qr_code)
    private void toShowQRCode(View view) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_qr_code, null);

        ImageView ivHead = (ImageView) v.findViewById(R.id.iv_head_image);
        ImageView ivCode = (ImageView) v.findViewById(R.id.iv_qr_code);

        TextView tvName = (TextView) v.findViewById(R.id.tv_name);
        TextView tvToast = (TextView) v.findViewById(R.id.tv_qrsummery);

        TextView codeStateTv = (TextView) v.findViewById(R.id.code_state_tv);
        // When codeState is false the label is set to empty text rather than hidden.
        codeStateTv.setText(codeState?"长期有效":"");

        tvToast.setText("扫一扫，下载注册送红包\n截图打印方便贴，分享图案送红包");


        IconTextView itvSex = (IconTextView) v.findViewById(R.id.itv_sex);

        // 加入用户id
        TextView tvId = (TextView) v.findViewById(R.id.tv_id);
        tvId.setText("ID : " + userCode);

        TextView code_id = (TextView) v.findViewById(R.id.code_id_tv);
        code_id.setText(userCode);

        try {
            // Reads the profile cache that getUserInfo writes. A DbException is only printed,
            // which leaves the dialog's name, photo and icon at their layout defaults.
            UserDetailsTable udt = db.selector(UserDetailsTable.class).findFirst();
            tvName.setText(udt.getName());
            x.image().bind(ivHead, udt.getPhoto());

            if ("女".equals(udt.getGender())) {
                itvSex.setText(femaleIcon);
            }

        } catch (DbException e) {
            e.printStackTrace();
        }

        AddFriend user = new AddFriend();
        user.setToken(DBUtils.getInstance().getToken());
        user.setUid(customerId);
        JSON.toJSONString(user);

        // The values are joined without URL encoding. For example, clan id 5 and customerId 12
        // give ...JumpPage.do?clanId=5&token=<current token>&uid=12.
        String QRInfo = "http://www.app-server.example/XcRoleManager/app/company/JumpPage.do?clanId="+getString(R.string.clan_id)+"&token="+
                DBUtils.getInstance().getToken()+"&uid="+customerId;

        QRCodeUtils.getInstance().generateQRCode(QRInfo, ivCode);

        // The dialog is created and shown in one step, and it keeps no reference to the builder or
        // the dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity()).setView(v);
        dialog.create().show();

    }

    @Event(R.id.btn_login)
    private void toLogin(View v) {
        // The host activity is finished after LoginActivity starts, so going back from login does
        // not return to this screen. Registration, below, leaves it open.
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    @Event(R.id.btn_register)
    private void toRegister(View v) {
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        startActivity(intent);
    }

    /**
     * Refetches only the profile. Unlike refreshData, it neither re-reads the stored token nor
     * rebuilds the grid.
     */
    public void refreash() {
        getUserInfo();
    }

    /**
     * 从网络中获取用户的详细信息
     */
    private void getUserInfo() {
        // Does nothing when no token was loaded, for example when no login row exists or the
        // database read failed.
        if (token != null) {
            UserInfoParams params = new UserInfoParams(Settings.URL(1, "customer/get/customerInfo"), token);
            x.http().get(params, new Callback.CommonCallback<UserInfoResponse>() {
                @Override
                public void onSuccess(UserInfoResponse result) {
                    Log.i(TAG, "onSuccess: " + result.toString());
                    // 判断用户的Token是否已经改变，如果改变，更新Token
                    if (result.getState() == -3) {
                        updateToken();
                        init();
                    } else {
                        tvName.setText(result.getName());
                        tvName.setTextSize(18);

                        tvPhone.setText(result.getMobile());
                        tvUserId.setText("用户ID：" + result.getUserCode());

                        // Kept for the QR dialog, which reads this field instead of the database
                        // for its id lines.
                        userCode = result.getUserCode();

                        x.image().bind(ivHeadImage, result.getPhoto());

                        // 保存数据
                        try {
                            UserDetailsTable udt = db.selector(UserDetailsTable.class).findFirst();
                            // When no cached row exists, an empty one is saved and read back, so
                            // the fields below are written onto the stored row by saveOrUpdate.
                            if (udt == null) {
                                udt = new UserDetailsTable();
                                db.save(udt);
                                udt = db.selector(UserDetailsTable.class).findFirst();
                            }
                            udt.setEmail(result.getEmail());
                            udt.setGender(result.getGender());
                            udt.setMobile(result.getMobile());
                            udt.setName(result.getName());
                            udt.setPhoto(result.getPhoto());
                            udt.setQqNumber(result.getQqNumber());
                            udt.setRealName(result.getRealName());
                            udt.setState(result.getState());
                            udt.setSites(result.getSites());
                            udt.setUserId(result.getId());
                            udt.setAddress(result.getAddress());
                            udt.setDescription(result.getDescription());
                            udt.setUserCode(result.getUserCode());

                            db.saveOrUpdate(udt);

                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                        // Only a female gender changes the header icon; any other value leaves it
                        // as it was.
                        if (result.getGender().equals("女")) {
                            itvSex.setText(femaleIcon);
                        }
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Both branches only write to the log and leave the header unchanged; the
                    // check just picks which message is logged.
                    if (NetworkUtils.isNetworkAble(getActivity())) {
                        Log.e(TAG, "getUserInfo.onError: " + getActivity().getString(R.string.ex_connect) + ex.getMessage());
                    } else {
                        Log.e(TAG, "getUserInfo.onError: 当前网络不可用");
                    }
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

    /**
     * 更新用户的token
     */
    private void updateToken() {
        // mac is compared right after getMacAddress is called, so the check uses whatever the
        // callback has stored by that moment. The request is sent only when that value differs
        // from the ex_internet string resource.
        StringUtils.getMacAddress(getActivity(), new StringUtils.SimpleCallback() {
            @Override
            public void onComplete(String result) {
                mac = result;
            }
        });
        if (!mac.equals(getString(R.string.ex_internet))) {
            UpdateTokenParams params = new UpdateTokenParams(Settings.URL(1, "customer/update/token"), token, mac);
            x.http().get(params, new Callback.CommonCallback<LoginResponse>() {
                @Override
                public void onSuccess(LoginResponse result) {
                    // States -2, -1 and 0 only show a toast. State 1 writes the new key into the
                    // stored login row, then into the token field, then fetches the profile again.
                    // Any other state is ignored.
                    switch (result.getState()) {
                        case -2:
                            showToast(R.string.ex_token_check_fail);
                            break;
                        case -1:
                            showToast("mac地址错误，请重新登录");
                            break;
                        case 0:
                            showToast(R.string.ex_connect_server);
                            break;
                        case 1:
                            try {
                                UserInfoTable userInfo = db.selector(UserInfoTable.class).findFirst();
                                userInfo.setToken(result.getKey());
                                db.update(userInfo);
                                token = result.getKey();
                                getUserInfo();
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            break;

                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    showToast(getString(R.string.ex_connect) + ex.getMessage());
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


    // ------------------红包接口-------------------------

    /**
     * 获取当前余额（接口获取金额）
     */
    private void getChangeBalance() {
        // Sends a GET with a fresh request id, a fixed version header and the phone's device id. A
        // successful reply is only logged, and an error is toasted and logged.
        RequestParams params = new RequestParams("https://rpv2.yunzhanghu.com/api/hongbao/payment/money");
        params.addHeader("request-id", genRequestId());
        params.addHeader("version", "2.0.0");
        params.addHeader("device-id", getDeviceId());
        x.http().get(params, new Callback.CommonCallback<RedPacketBalanceResponse>() {
            @Override
            public void onSuccess(RedPacketBalanceResponse result) {
                Log.i(TAG, "onSuccess: " + result.toString());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_connect) + ex.getMessage());
                Log.e(TAG, "onError: " + ex.getMessage());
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
     * 生成一个UUID类型的requestId
     */
    private String genRequestId() {
        // Removes the dashes from a random UUID, giving 32 lowercase hex characters. For example,
        // 123e4567-e89b-12d3-a456-426614174000 becomes 123e4567e89b12d3a456426614174000.
        return UUID.randomUUID().toString().replaceAll("-", "").toLowerCase();
    }

    /**
     * 获取一个手机的唯一识别码
     *
     * @return 唯一识别码
     */
    private String getDeviceId() {
        // TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission and throws
        // SecurityException when it has not been granted.
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * 获取凭证
     */
    private void getRedPacketToken() {
        // 用户数据
        RequestParams params = new RequestParams("");
        // Posts the user code, name and avatar taken from DBUtils. A respstat of "0000" counts as
        // success, and either outcome is only logged.
        params.addParameter(CUST_UID, DBUtils.getInstance().getUserCode());
        params.addParameter("name", DBUtils.getInstance().getName());
        params.addParameter("avatarUrl", DBUtils.getInstance().getPortrait());
        x.http().post(params, new Callback.CommonCallback<RedPacketTokenRes>() {
            @Override
            public void onSuccess(RedPacketTokenRes result) {
                if (TextUtils.equals(result.getRespstat(), "0000")) {
                    Log.i(TAG, "onSuccess: 获取token成功");

                } else {
                    Log.e(TAG, "getRedPacketToken.onError: " + result.getRespmsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "getRedPacketToken.onError: ", ex);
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
     * 获取红包链接
     *
     * @param signStr 签名工具生成的签名字符串
     * @param obj     用户对象
     */
    private void getRedPacketUrl(String signStr, UserRedPacket obj) {
        // The reply is parsed from a String into RedPacketInfo. A respstat of "0000" opens the
        // returned URL through JrmfManager; any other value is logged and toasted with the server
        // message.
        String infoStr = JSON.toJSONString(obj);
        RequestParams params = new RequestParams(Settings.URL(8,"jrmf/getCommonRedEnvelopeUrl.do"));
        params.addParameter("sign", signStr);
        params.addParameter("jsonParam", infoStr);
        params.addParameter("clanId",getString(R.string.clan_id));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                RedPacketInfo info = JSON.parseObject(result, RedPacketInfo.class);

                if (TextUtils.equals(info.getRespstat(), "0000")) {
                    Log.i(TAG, "onSuccess: 红包URL=" + info.getRedEnvelopeUrl());
                    JrmfManager.openRedEnvelope(getContext(), info.getRedEnvelopeUrl());

                } else {
                    Log.e(TAG, "getRedPacketUrl.onError: msg=" + info.getRespmsg());
                    showToast("错误信息：" + info.getRespmsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "getRedPacketUrl.onError: ", ex);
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
     * 生成签名串
     */
    private void getSignParams() {
        // Six values are collected into one map and signed. The same values are then copied from
        // that map into UserRedPacket, so the JSON sent in getRedPacketUrl carries exactly the
        // values that were signed.
        Map<String, String> params = new HashMap<>();
        params.put(AVATAR, DBUtils.getInstance().getPortrait());//头像
        params.put(TOKEN, DBUtils.getInstance().getToken());//token
        params.put(CUST_UID, DBUtils.getInstance().getUserCode());
        params.put(NICK_NAME, DBUtils.getInstance().getName());//昵称
        params.put(UNIQUE_ID, JrmfManager.getDeviceUUID(getActivity()));//获得设备唯一id
        params.put(TRIGGER_ID, "52");
        String sign = sign(params);
        UserRedPacket info = new UserRedPacket();
        info.setAvatar(params.get(AVATAR));
        info.setCustUid(params.get(CUST_UID));
        info.setNickName(params.get(NICK_NAME));
        info.setToken(params.get(TOKEN));
        info.setTriggerId(params.get(TRIGGER_ID));
        info.setUniqueID(params.get(UNIQUE_ID));
        getRedPacketUrl(sign, info);
    }

    /**
     * MD5签名
     */
    public String sign(Map<String, String> parameters) {
        // Appends "&seckey=" and a fixed key to the sorted parameter string, takes the MD5 of its
        // default-charset bytes and returns the 32-character lowercase hex digest. It returns null
        // if MD5 is unavailable.
        String result = null;
        try {
            //拼装签名字符串
            StringBuilder sb = new StringBuilder();
            String sign = createLinkString(parameters);
            sb.append(sign).append("&seckey=").append("SECKEY_PLACEHOLDER");
            result = sb.toString();
            //构造MD5加密对象
            // 用来将字节转换成 16 进制表示的字符 
            char hexDigits[] =
                    {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
            // 表示使用指定的字节数组更新摘要 
            byte[] btInput = result.getBytes();
            // 获得 MD5 摘要算法的 MessageDigest 对象 
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要 
            mdInst.update(btInput);
            // 获得密文    完成哈希计算，求得结果
            // 表示使用指定的字节对摘要进行最后更新，然后完成摘要计算
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式 
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < md.length; i++) {
                // Each digest byte becomes two hex characters, and the 0x0f masks drop the sign
                // extension of negative bytes. For example, byte 0xAF (-81) gives (−81 >> 4) &
                // 0x0f = 10 → 'a' and −81 & 0x0f = 15 → 'f', so "af".
                buf.append(hexDigits[(md[i] >> 4) & 0x0f]);
                buf.append(hexDigits[md[i] & 0x0f]);

            }
            result = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * 按键名排序拼接签名用的参数串
     *
     * @param params 上送参数
     * @return 拼接后的字符串
     */
    public static String createLinkString(Map<String, String> params) {

        // Keys are sorted in String natural order, so the six keys from getSignParams come out as
        // avatar, custUid, nickName, token, triggerId, uniqueID. Each value is UTF-8 URL-encoded,
        // so {token:"a b", avatar:"x"} gives "avatar=x&token=a+b".
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);

        String prestr = "";

        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);

            // Only the last pair gets no trailing '&'. If encoding throws, that pair is left out
            // because prestr is not reassigned.
            if (i == keys.size() - 1) {// 拼接时，不包括最后一个&字符
                try {
                    prestr = prestr + key + "=" + URLEncoder.encode(value, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    prestr = prestr + key + "=" + URLEncoder.encode(value, "utf-8") + "&";
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return prestr;

    }

}
