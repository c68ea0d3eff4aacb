package com.xc.app.one_seven_two.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.xc.app.one_seven_two.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {

    public interface SimpleCallback {
        void onComplete(String result);
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * 是否为11位手机号码
     */
    public static boolean isPhoneNumber(String text) {
        return text != null && Pattern.matches("^1[3-9]\\d{9}$", text);
    }

    /**
     * 取本机mac地址；网络不可用时回调 R.string.ex_internet
     */
    public static void getMacAddress(Context context, SimpleCallback callback) {
        if (!NetworkUtils.isNetworkAble(context)) {
            callback.onComplete(context.getString(R.string.ex_internet));
            return;
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        callback.onComplete(mac == null ? "02:00:00:00:00:00" : mac);
    }
}
