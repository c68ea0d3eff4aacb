/*
 * Full-screen WebView page whose title and start address both come from the int extra "WebView".
 * getPageTitle maps that code to a title. getPageUrl builds the address from a serialized "data"
 * object, from a string extra, or from a server path plus clan id and token. JavaScript and DOM
 * storage are enabled, and the WebView's callbacks go to MyWebViewClient. Back steps through web
 * history first; while started, the activity receives close and share events from EventBus.
 */
package com.xc.app.one_seven_two.ui.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.event.CloseActivity;
import com.xc.app.one_seven_two.event.ShareNewsWeb;
import com.xc.app.one_seven_two.http.MyWebViewClient;
import com.xc.app.one_seven_two.http.response.RecommendNewsResponse;
import com.xc.app.one_seven_two.ui.entity.HomeNews;
import com.xc.app.one_seven_two.ui.entity.MyArticle;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.ShareUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 网页页面：由int型extra "WebView" 决定标题和地址。地址由调用方以 "url" 传入，
 * 或者由 "data"/其他extra 拼出，固定页面用 Settings.URL 拼出。
 */
public class BaseWebActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is the whole content view; no layout file is used.
        webView = new WebView(this);
        setContentView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());

        // A missing extra gives 0, which leads to the app-name title and the "url" extra as the
        // address.
        int code = getIntent().getIntExtra("WebView", 0);
        initActionBar(getPageTitle(code));
        String url = getPageUrl(code);
        // A null address, such as a missing "url" extra for an unlisted code, leaves the page
        // blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    private String getPageTitle(int code) {
        switch (code) {
            case 105: return "活动详情";
            case 106: return "功德榜";
            case 107: return "商城";
            case 108:
            case 119:
            case 131: return "文章详情";
            case 109: return "建议";
            case 111: return "个人详情";
            case 113:
            case 114: return "资源查找";
            case 116: return "抽奖";
            case 117: return "积分与鼓励金";
            case 121: return "新闻详情";
            case 125: return "新闻预览";
            case 127: return "族谱";
            case 128: return "电子谱";
            case 129: return "功德";
            case 130: return "店铺";
            case 132: return "祭拜视频";
            case 133: return "添加配偶";
            case 134: return "添加族人";
            case 135: return "隐私设置";
            case 136: return "编修谱";
            case 137: return "配偶信息";
            case 201: return "作者";
            default: return getString(R.string.app_name);
        }
    }

    private String getPageUrl(int code) {
        // Token and clan id are read on every call and added by string concatenation, so a null
        // token is sent as the text null.
        String token = DBUtils.getInstance().getToken();
        String clanId = getString(R.string.clan_id);
        // Clan id 12 and token abc give ?clanId=12&token=abc.
        String query = "?clanId=" + clanId + "&token=" + token;
        Bundle extras = getIntent().getExtras();
        switch (code) {
            case 105:
                // Codes 105, 108 and 121 need a serializable "data" extra of the matching type.
                // The cast fails if the extra has another type.
                return ((RecommendNewsResponse) extras.getSerializable("data")).getUrl();
            case 106:
                return Settings.URL(3, "gdx/webpage/list.do") + query;
            case 107:
                return Settings.URL(1, "webpage/shop") + query;
            case 108: {
                MyArticle.ResultBean bean = (MyArticle.ResultBean) extras.getSerializable("data");
                // The article address is joined with "?", so id 7 and token abc give
                // address?id=7&token=abc.
                return bean.getUrl() + "?id=" + bean.getId() + "&token=" + token;
            }
            case 109:
                return Settings.URL(1, "webpage/suggestion") + query;
            case 111:
                return Settings.URL(1, "webpage/personalDetails") + query;
            case 113:
                return Settings.URL(1, "webpage/resource/userInfo") + query;
            case 114:
                return Settings.URL(1, "webpage/resource/search") + query;
            case 116:
                return Settings.URL(1, "webpage/lottery") + query;
            case 117:
                return Settings.URL(1, "webpage/points") + query;
            case 118:
                // Code 118 has no title case, so its title is the app name.
                return Settings.URL(1, "webpage/fund") + query;
            case 119:
                String idUrl = getIntent().getStringExtra("idUrl");
                // Unlike 108 and 121, the separator depends on the address: page?a=1 becomes
                // page?a=1&token=abc, and page becomes page?token=abc.
                return idUrl + (idUrl.contains("?") ? "&" : "?") + "token=" + token;
            case 121: {
                HomeNews.ResultBean bean = (HomeNews.ResultBean) extras.getSerializable("data");
                return bean.getUrl() + "?id=" + bean.getId() + "&token=" + token;
            }
            case 127:
                // zupu_url is used whenever the extra is present; otherwise the general "url"
                // extra is used.
                return getIntent().hasExtra("zupu_url") ? getIntent().getStringExtra("zupu_url")
                        : getIntent().getStringExtra("url");
            case 128:
                return Settings.URL(3, "clandetail/webpage/create.do") + query;
            default:
                // Codes that have only a title case, such as 125, 129 to 137 and 201, take their
                // address from the "url" extra.
                return getIntent().getStringExtra("url");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps back in web history; the activity handles it only when there is no
        // history left.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 网页中点击关闭链接
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void close(CloseActivity event) {
        finish();
    }

    /**
     * 网页中点击分享新闻
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void share(ShareNewsWeb event) {
        // The page title serves as both share title and text, and the shared link comes from the
        // event.
        new ShareUtils(this).displayShareboard(webView.getTitle(), webView.getTitle(), event.url, "");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so events posted while the activity is
        // stopped are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before the activity is torn down.
        webView.destroy();
        super.onDestroy();
    }
}
