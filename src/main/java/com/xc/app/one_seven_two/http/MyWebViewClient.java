/*
 * Intercepts URLs the WebView is about to load and turns some of them into posts on the default
 * EventBus. The first matching substring decides the branch. The return value tells the WebView
 * whether to skip its own load.
 */
package com.xc.app.one_seven_two.http;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xc.app.one_seven_two.event.CloseActivity;
import com.xc.app.one_seven_two.event.ShareNewsWeb;
import com.xc.app.one_seven_two.event.UploadImageWeb;

import org.greenrobot.eventbus.EventBus;

public class MyWebViewClient extends WebViewClient {
    private static final String TAG = "MyWebViewClient";

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean handled = false;
        // Checks run in order, so a URL containing both detail_id and getNewsDetaild posts only
        // UploadImageWeb. A null url would throw here.
        if (url.contains("detail_id")) {
            EventBus.getDefault().post(new UploadImageWeb(url));
        }
        else if (url.contains("getNewsDetaild")) {
            EventBus.getDefault().post(new ShareNewsWeb(url));
        }else if (url.contains("wxxwbh")) {
            // Posts the raw String, so only subscribers that accept String receive it.
            EventBus.getDefault().post(url);
            handled = true;
        }
        else if (url.contains("https://closefund.com")) {
            EventBus.getDefault().post(new CloseActivity());
            handled = true;//点击这个链接直接退出当前页面
        }
        else {
            // Any URL that matches nothing is loaded explicitly in this same view.
            view.loadUrl(url);
            handled = true;
        }

        // A false result, from the first two branches, lets the WebView go on loading the URL
        // after the event is posted.
        return handled;
    }
}
