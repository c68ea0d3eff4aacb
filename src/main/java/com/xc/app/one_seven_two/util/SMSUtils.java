/*
 * Sends text messages through the device's default SmsManager and reports send and delivery
 * results through broadcasts. sendMessage builds an invitation text with the app name, the invite
 * code and a download link for this clan, then hands it to sendMessageWithContent, which sends one
 * message or a multipart message depending on length. The PendingIntents fire broadcasts with the
 * SMS_SEND_ACTION and SMS_DELIVERED_ACTION actions, which SmsStatusReceiver reads via
 * getResultCode. A SecurityException from sending is posted on EventBus as an ExceptionMessage.
 */
package com.xc.app.one_seven_two.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.event.ExceptionMessage;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SMSUtils {
    private Context mContext;
    private static SMSUtils instance;
    private static String TAG ="SMSUtils";
    private static String SMS_SEND_ACTION = "SMS_SEND_ACTION";
    private static String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";

    /**
     * Double-checked creation; the context given on the first call is kept and later ones are
     * ignored.
     */
    public static SMSUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (SMSUtils.class) {
                if (instance == null) {
                    instance = new SMSUtils(context);
                }
            }
        }
        return instance;
    }

    private SMSUtils(Context context) {
        mContext = context;
    }

    /**
     * @param targetNumber 接收短信人的号码
     * @param content      短信内容
     */
    public void sendMessageWithContent(String targetNumber, String content) {
        SmsManager smsManager = SmsManager.getDefault();
        Intent itSend = new Intent(SMS_SEND_ACTION);
        Intent itDeliver = new Intent(SMS_DELIVERED_ACTION);
        //是否发送
        PendingIntent sentPI      = PendingIntent.getBroadcast(mContext, 0, itSend, 0);
        //是否收到
        PendingIntent deliveredPI = PendingIntent.getBroadcast(mContext, 0, itDeliver, 0);
        ArrayList<String> parts;
        try {
            // 70 characters is one SMS in UCS-2 encoding, which Chinese text uses; longer content
            // is split by divideMessage.
            if (content.length() > 70) {
                parts = smsManager.divideMessage(content);
                ArrayList<PendingIntent> sentIntents = new ArrayList<>();
                // Every part gets the same sent intent, and no delivery intents are passed, so
                // multipart sends report only sending, once per part.
                for (int i = 0; i < parts.size(); i++) {
                    sentIntents.add(sentPI);
                }
                smsManager.sendMultipartTextMessage(targetNumber, null, parts, sentIntents, null);
            } else {
                smsManager.sendTextMessage(targetNumber, null, content, sentPI, deliveredPI);
            }
        } catch (SecurityException ex) {
            EventBus.getDefault().post(new ExceptionMessage(ex.getMessage()));
        }
    }

    /**
     * @param number     接收短信人的号码
     * @param inviteCode 注册邀请码
     */
    public void sendMessage(String number, String inviteCode) {
        // App name and clan id come from string resources; the clan id ends the download link.
        String appName = mContext.getString(R.string.app_name);
        String clanId = mContext.getString(R.string.clan_id);
        String message = "欢迎使用" + appName + ",注册邀请码为【" + inviteCode + "】," +
                "App下载地址：http://www.download.example/cn_xc_protal/clanApp/get/ApkStream.do?apkName=" + clanId;
        sendMessageWithContent(number, message);
    }

    public class SmsStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getResultCode returns the code the SMS system set when it fired the PendingIntent;
            // only generic failure and RESULT_OK are handled, other codes are ignored.
            if (intent.getAction().equals(SMS_SEND_ACTION)) {
                try {
                    int statusSend = getResultCode();
                    switch (statusSend) {
                        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                            Log.i(TAG, "onReceive: 短信发送失败");
                            break;
                        case Activity.RESULT_OK:
                            Log.i(TAG, "onReceive: 短信发送成功");
                            break;
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            } else if (intent.getAction().equals(SMS_DELIVERED_ACTION)) {
                try {
                    int statusDev = getResultCode();
                    switch (statusDev) {
                        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                            Log.i(TAG, "onReceive: 短信未送达");
                            break;
                        case Activity.RESULT_OK:
                            // On delivery the toast is built with the outer class's stored
                            // context.
                            makeToast(mContext, "");
                            break;
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }
    }

    private void makeToast(Context context, String toast) {
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }
}
