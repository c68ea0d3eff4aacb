/*
 * Requests a red envelope from the server for a reward channel, opens it through JrmfManager and
 * records the grant. sendRedPacket either goes straight to getRedUrl or first asks the server
 * whether the channel still qualifies. getRedUrl gathers the user's token, id, name and device id,
 * signs them and passes them to getRedPacketUrl, which fetches the envelope URL, opens it and
 * calls saveRecord. saveRecord reports the grant and, a second later, posts GetRPSuccess on
 * EventBus. Each request carries a signature from sign, an MD5 over the sorted, URL-encoded
 * parameters plus a fixed key suffix, so the signed map must hold exactly the values the server
 * checks. All calls go through xUtils asynchronously, and each step starts only from the previous
 * step's success callback.
 */
package com.xc.app.one_seven_two.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.velnetor.dbo.sdk.JrmfManager;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.event.GetRPSuccess;
import com.xc.app.one_seven_two.http.response.StateNumberResponse;
import com.xc.app.one_seven_two.http.response.StateResponse;
import com.xc.app.one_seven_two.ui.entity.RedPacketInfo;
import com.xc.app.one_seven_two.ui.entity.UserRedPacket;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RedPacketUtils {
    /**
     * Created once by getInstance; the context from the first call is kept for the life of the
     * process.
     */
    private static RedPacketUtils instance;
    private static final String TAG = "RedPacketUtils";
    /**
     * Used for resources, toasts and JrmfManager calls; it is whatever context the first
     * getInstance caller passed.
     */
    private            Context          mContext;
    private            ProgressDialog   mProgress;
    /**
     * These names serve both as keys in the maps fed to sign and as request parameter names, so a
     * signed key and its posted parameter stay in step.
     */
    public static final String TIME_STAMP   = "timeStamp";
    public static final String CLAN_ID      = "clanId";
    public static final String TOKEN        = "token";
    public static final String UNIQUE_ID    = "uniqueID";
    public static final String CUST_UID     = "custUid";
    public static final String TRIGGER_ID   = "triggerId";
    public static final String AVATAR       = "avatar";
    public static final String NICK_NAME    = "nickName";
    public static final String CHANNEL      = "channel";

    /**
     * Values sent as the channel parameter to name the action that earned the envelope; only
     * CHANNEL_SCAN_QR_CODE changes the trigger id chosen in getRedUrl.
     */
    public static final String CHANNEL_INVITE_USER          = "inviteUser";           //成功邀请用户
    public static final String CHANNEL_SUCCESS_EXCHANGE_CARD= "successExchangeCard";  //成功兑换贡大
    public static final String CHANNEL_RELESAE_DYNAMIC      = "releaseDynamic";       //成功发说说
    public static final String CHANNEL_SHARE_ARTICLE        = "shareArticle";         //成功分享文章
    public static final String CHANNEL_DONATE               = "donate";               //成功捐赠
    public static final String CHANNEL_SCAN_QR_CODE         = "scanQrCode";            //首次扫码
    public static final String CHANNEL_CONTRIBUTE_PASS      = "contributePass";       //兑换贡大通行证
    public static final String CHANNEL_WORSHIP_ANCESTORS    = "worshipAncestors";     //敬拜祖先灵位
    public static final String CHANNEL_CREATE_DETAIL_INFO   = "createDetailInfo";     //创建宗族信息

    public static final String CHANNEL_FIRST_TIME_LOGIN     = "firstTimeLogin";             //首次登录
    public static final String CHANNEL_ADD_FRIEND           = "addFriend";             //添加好友



    /**
     * Double-checked creation under the class lock; later calls return the existing instance and
     * ignore their context argument.
     */
    public static RedPacketUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (RedPacketUtils.class) {
                if (instance == null) {
                    instance = new RedPacketUtils(context);
                }
            }
        }
        return instance;
    }
    public RedPacketUtils(Context context) {
        mContext = context;
    }

    /**
     * With fromRecord true the eligibility check is skipped and the envelope URL is requested at
     * once; otherwise the check runs first and only state 1 leads on to getRedUrl.
     */
    public void sendRedPacket(final String channel, final int redId,boolean fromRecord) {
        if (fromRecord){
            getRedUrl(channel,redId);
        } else {
            // One timestamp is read and used both in the signed map and in the posted parameters,
            // so the server recomputes the same string.
            String timeStamp = String.valueOf(System.currentTimeMillis());
            Map<String, String> signParams = new HashMap<>();
            signParams.put(CLAN_ID, mContext.getString(R.string.clan_id));
            signParams.put(TOKEN, DBUtils.getInstance().getToken());
            signParams.put(TIME_STAMP, timeStamp);
            signParams.put(CHANNEL, channel);
            // The posted parameters below repeat exactly the four signed entries; posting a field
            // without signing it, or the reverse, would make the server's signature differ.
            String signStr = sign(signParams);
            RequestParams params = new RequestParams(Settings.URL(8, "customer/check/redEncelope.do"));
            params.addParameter("sign", signStr);
            params.addParameter(CLAN_ID, mContext.getString(R.string.clan_id));
            params.addParameter(TOKEN, DBUtils.getInstance().getToken());
            params.addParameter(TIME_STAMP, timeStamp);
            params.addParameter(CHANNEL, channel);
            x.http().post(params, new Callback.CommonCallback<StateNumberResponse>() {
                @Override
                public void onSuccess(StateNumberResponse result) {
                    // State -10 means the server will send no more envelopes for this channel and
                    // 1000 is a signature mismatch; any other state falls through with no action.
                    switch (result.getState()) {
                        case 1:
                            getRedUrl(channel,redId);
                            break;
                        case -10:
                            Log.i(TAG, "onSuccess: 不再发送运营红包");
                            break;
                        case 1000:
                            Toast.makeText(mContext, "签名错误", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Log.e(TAG, "sendRedPacket.onError: ", ex);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * The trigger id depends on the channel: CHANNEL_SCAN_QR_CODE uses red_id_scan_qrcode, every
     * other channel red_id_default.
     */
    private void getRedUrl(String channel,int redId){
        Map<String, String> params = new HashMap<>();
        String avatar = "https://timgsa.baidu.com/timg?image&quality=80&size=b10000_10000&sec=1483945703&di=43e2266b3f22aa89223be7a2e1dbd4de&src=http://tva1.sinaimg.cn/crop.0.0.640.640.180/73817e37jw8f3bc5g258qj20hs0hsdgk.jpg";
        params.put(AVATAR, avatar);
        params.put(TOKEN, DBUtils.getInstance().getToken());
        params.put(CUST_UID, String.valueOf(DBUtils.getInstance().getUserId()));
        params.put(NICK_NAME, DBUtils.getInstance().getName());
        params.put(UNIQUE_ID, JrmfManager.getDeviceUUID(mContext));
        if (TextUtils.equals(channel,CHANNEL_SCAN_QR_CODE)){
            params.put(TRIGGER_ID, mContext.getString(R.string.red_id_scan_qrcode));
        } else {
            params.put(TRIGGER_ID, mContext.getString(R.string.red_id_default));
        }
        // The signature is computed over this map, and the UserRedPacket below is filled from the
        // same map, so the JSON sent and the signed values match field by field.
        String signStr = sign(params);
        UserRedPacket info = new UserRedPacket();
        info.setAvatar(params.get(AVATAR));
        info.setCustUid(params.get(CUST_UID));
        info.setNickName(params.get(NICK_NAME));
        info.setToken(params.get(TOKEN));
        info.setTriggerId(params.get(TRIGGER_ID));
        info.setUniqueID(params.get(UNIQUE_ID));
        getRedPacketUrl(signStr, info,channel,redId);
    }

    private void getRedPacketUrl(String signStr, UserRedPacket obj, final String channel, final int redId) {
        // fastjson turns the bean into the jsonParam string; sign was computed from the key/value
        // map in getRedUrl, not from this JSON text.
        String infoStr = JSON.toJSONString(obj);
        RequestParams params = new RequestParams(Settings.URL(8, "jrmf/getCommonRedEnvelopeUrl.do"));
        params.addParameter("sign", signStr);
        params.addParameter("jsonParam", infoStr);
        params.addParameter(CLAN_ID, mContext.getString(R.string.clan_id));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply is read as a raw string and parsed with fastjson; respstat "0000" is
                // the only success code handled.
                RedPacketInfo info = JSON.parseObject(result, RedPacketInfo.class);
                if (TextUtils.equals(info.getRespstat(), "0000")) {
                    Log.i(TAG, "onSuccess: 红包URL=" + info.getRedEnvelopeUrl());
                    // On success the isFirstLogin flag is cleared, the envelope page opens, and
                    // only then is the grant recorded through saveRecord.
                    SpUtils.getInstance(mContext).writeToSp("isFirstLogin", false);
                    JrmfManager.openRedEnvelope(mContext, info.getRedEnvelopeUrl());
                    saveRecord(channel,redId);
                } else {
                    Log.e(TAG, "getRedPacketUrl.onError: msg=" + info.getRespmsg());
                    Toast.makeText(mContext, "错误信息：" + info.getRespmsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "getRedPacketUrl.onError: ", ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void saveRecord(String channel,int redId){
        RequestParams params = new RequestParams(Settings.URL(8,"customer/save/userRedEncelope/record.do"));
        // The amount posted is always 0.1 and does not come from the envelope reply.
        params.addParameter("money",0.1);
        params.addParameter(CHANNEL,channel);
        params.addParameter(TOKEN,DBUtils.getInstance().getToken());
        params.addParameter("redId",redId);
        x.http().post(params,new Callback.CommonCallback<StateResponse>() {
            @Override
            public void onSuccess(StateResponse result) {
                if (result.isState()){
                    Log.i(TAG, "onSuccess: 保存成功");
                    // A new Timer posts GetRPSuccess after 1000 ms on the timer's own thread, so
                    // EventBus subscribers receive it off the main thread unless their thread mode
                    // moves it.
                    Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new GetRPSuccess());
                        }
                    };
                    timer.schedule(timerTask,1000);
                } else {
                    Log.i(TAG, "onSuccess: 保存失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "saveRecord.onError: ", ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 签名，生成签名串
     *
     * @param parameters 请求参数集合
     * @return 签名串，MD5不可用时为null
     */
    public String sign(Map<String, String> parameters) {
        // Stays null when MD5 is unavailable, so callers then send a null sign.
        String mysign = null;
        try {
            String mid = createLinkString(parameters);
            // The fixed seckey pair is appended after the sorted parameters and takes no part in
            // the sort, so it always comes last.
            String param = mid + "&" + "seckey=YOUR_SECRET_KEY";
            char[] hexDigits =
                    {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
                            'f'};
            // The string is ASCII here, since values are URL-encoded and the keys and suffix are
            // ASCII, so the default charset of getBytes does not change the bytes.
            byte[] btInput = param.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            StringBuffer sb = new StringBuffer();
            // Each of the 16 digest bytes becomes two lowercase hex digits, high nibble first,
            // giving a 32-character string; for byte 0xA3, (0xA3 >> 4) & 0x0f is 10 giving 'a' and
            // 0xA3 & 0x0f is 3 giving '3'.
            for (int i = 0; i < md.length; i++) {
                // The mask after the shift drops the sign bits that Java's signed byte spreads
                // into the int, so negative bytes still index 0 to 15.
                sb.append(hexDigits[(md[i] >> 4) & 0x0f]);
                sb.append(hexDigits[md[i] & 0x0f]);
            }
            mysign = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return mysign;
    }

    /**
     * Builds key=value pairs in ascending key order joined by &, with each value URL-encoded as
     * UTF-8 and null values skipped; for {token: "a b", clanId: "7"} the result is
     * "clanId=7&token=a+b".
     */
    public static String createLinkString(Map<String, String> params) {
        List<String> keys = new ArrayList<String>(params.keySet());
        // Sorting makes the string independent of HashMap iteration order, so client and server
        // build the same text.
        Collections.sort(keys);
        String prestr = "";
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);
            if (value != null) {
                // Only the pair at the last sorted index is written without a trailing &.
                if (i == keys.size() - 1) {// 拼接时，不包括最后一个&字符
                    try {
                        prestr = prestr + key + "=" + URLEncoder.encode(value, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        prestr =
                                prestr + key + "=" + URLEncoder.encode(value, "utf-8")
                                        + "&";
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        return prestr;
    }

    /**
     * Logs "link: str" once per character of "string", six lines in all; nothing is returned.
     */
    public void link() {
        String str = "string";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            Log.i(TAG, "link: str");
        }
    }
}
