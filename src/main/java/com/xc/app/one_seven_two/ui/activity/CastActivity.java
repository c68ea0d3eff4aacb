/*
 * Plays a display page full screen in a WebView with the screen kept on. It loads either a URL
 * passed in the intent or a local HTML file under the 展示文件 folder on external storage. The page
 * reaches native code through the JavaScriptinterface bridge named android: getNewDataForGdb asks
 * the server whether data for a gdx id is newer than a timestamp and, when it is, binds
 * DownloadGDBDataService with the page's parameters as intent extras. mServiceConn tracks the
 * bound service in mService, and intent keeps the last service intent so onDestroy and a confirmed
 * back press can stop it.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.service.DownloadGDBDataService;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.RequestStateInt;
import com.xc.app.one_seven_two.util.SpUtils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_cast)
public class CastActivity extends BaseActivity {

    /**
     * Storage root path ending in a separator, used to build local file URLs.
     */
    private static final String BASE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator;
    public static final String TAG = "DownloadGDBDataService";
    private static final String ACTION_UPDATE = "com.chris.download.service.UPDATE";
    private static final String ACTION_FINISHED = "com.chris.download.service.FINISHED";
    private static int task_count = 0;
    @ViewInject(R.id.activity_cast_web_web_view)
    private WebView webView;// web view
    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the first press
     * always shows it.
     */
    private long exitTime = 0;
    private DownloadGDBDataService mService = null;
    /**
     * Null until an update has been started, so stopService is only called once a service intent
     * exists.
     */
    private Intent intent = null;

    /**
     * 用于获取service的运行状态
     */
    public ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Casts the binder to the service's own ServiceBinder to reach the instance; a
            // non-null mService marks the service as bound for the next update check.
            mService = ((DownloadGDBDataService.ServiceBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // Exposes the bridge to page scripts under the name android, so the page calls
        // android.getNewDataForGdb.
        webView.addJavascriptInterface(new JavaScriptinterface(this), "android");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        String castWebPath = getIntent().getStringExtra("castWebPath");
        String url;
        if (castWebPath != null) {
            url = castWebPath;
        } else {
            String webPath = getIntent().getStringExtra("webPath");
            String htmlFileName = getIntent().getStringExtra("htmlFileName");
            url = "file://" + BASE_PATH + "展示文件/" + webPath + "/" + htmlFileName;
        }
        SpUtils sp = SpUtils.getInstance(this);
        // Saves the chosen URL under the key castWebPath through SpUtils.
        sp.writeToSp("castWebPath", url);//存入缓存

        WebSettings webSettings = webView.getSettings();
        //支持js
        webSettings.setJavaScriptEnabled(true);
        // Mixed-content mode exists only from Lollipop on; here it lets HTTPS and HTTP content
        // load together in one page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Lets audio and video start without a tap, which the autoplay calls after page load
        // depend on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);//音视频自动播放
        }
        //关闭缓冲
        webSettings.setAppCacheEnabled(false);
        webView.setClickable(false);

        //开始加载
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("file://")) {    // 只在本页打开本地展示文件，外部网页不加载
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Calls the page's autoplay and audioAutoplay functions if it defines them; the
                // try blocks swallow the error on pages that lack them.
                view.loadUrl("javascript:try{autoplay();}catch(e){}");
                view.loadUrl("javascript:try{audioAutoplay();}catch(e){}");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Tears down the WebView and stops the download service if an update started one.
        super.onDestroy();
        webView.removeAllViews();
        webView.destroy();
        if (intent != null) {
            stopService(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. A press at 10000 ms shows the hint and records the
        // time; a second press at 11500 ms comes 1500 ms later and exits, while one at 12500 ms
        // would show the hint again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            showToast("再按一次退出展示");
            exitTime = System.currentTimeMillis();
        } else {
            // Repeats the onDestroy cleanup before finishing.
            webView.removeAllViews();
            webView.destroy();
            if (intent != null) {
                stopService(intent);
            }
            finish();
        }
    }

    public class JavaScriptinterface {
        private Context context;

        public JavaScriptinterface(Context c) {
            context = c;
        }

        /**
         * Called from page script; posts the gdx id and timestamp to the update check and acts on
         * the integer state in the reply.
         */
        @JavascriptInterface
        public void getNewDataForGdb(final String html, final int indexCount, final int index, final String html1, final int topNum, final String nearbyUrl, final String imgPath,
                                     final boolean showDescInTop, final boolean showDescInAddress, final boolean showDescInLatest, final boolean showNearby, final String token,
                                     final int carouselId, final int gdxId, String timeStamp, final String folderPath, final String thisHtml) {
            RequestParams params = new RequestParams(Settings.URL(3, "gdx//find/isUpdate.do"));
            params.addParameter("id", gdxId);
            params.addParameter("timeStamp", timeStamp);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // An empty reply shows a server-error toast and starts nothing.
                    if (result == null || result.isEmpty()) {
                        showToast("服务器错误 result is null or empty !");
                        return;
                    }
                    RequestStateInt requestState = JSON.parseObject(result, RequestStateInt.class);
                    // State 1 means new data and rebinds the service with the page's parameters;
                    // -1 shows a server-exception toast, and 0 or any other state does nothing.
                    switch (requestState.getState()) {
                        case 0:
                            break;
                        case 1:
                            if (mService != null) {     // 服务只在首次绑定时更新，先解绑，再次绑定才会重新更新
                                unbindService(mServiceConn);
                                mService = null;
                            }
                            // A fresh intent carries every bridge argument except timeStamp as an
                            // extra, and is kept in the field so the service can later be stopped.
                            intent = new Intent(CastActivity.this, DownloadGDBDataService.class);
                            intent.putExtra("html", html);
                            intent.putExtra("indexCount", indexCount);
                            intent.putExtra("index", index);
                            intent.putExtra("html1", html1);
                            intent.putExtra("topNum", topNum);
                            intent.putExtra("nearbyUrl", nearbyUrl);
                            intent.putExtra("imgPath", imgPath);
                            intent.putExtra("showDescInTop", showDescInTop);
                            intent.putExtra("showDescInAddress", showDescInAddress);
                            intent.putExtra("showDescInLatest", showDescInLatest);
                            intent.putExtra("showNearby", showNearby);
                            intent.putExtra("token", token);
                            intent.putExtra("carouselId", carouselId);
                            intent.putExtra("gdxId", gdxId);
                            intent.putExtra("folderPath", folderPath);
                            intent.putExtra("thisHtml", thisHtml);
                            // BIND_AUTO_CREATE creates the service if it is not running;
                            // onServiceConnected then sets mService.
                            bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
                            break;
                        case -1:
                            showToast("check update 服务器异常！");
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    // Failures are only printed, and the page gets no result back.
                    throwable.printStackTrace();
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }
}
