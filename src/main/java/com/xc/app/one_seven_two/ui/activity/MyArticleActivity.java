/*
 * Lists articles page by page from the server, either the current user's or, when started with
 * "from" set to "other", a friend's. getData chooses the endpoint and title from fromOther, and
 * its cache callback can show a cached page before fetching fresh data. onSuccess replaces the
 * list for page 1 or appends later pages, and switches between the empty-state views and the list.
 * Scrolling near the bottom requests the next page. Pull-to-refresh and the EventBus messages sent
 * after deleting or contributing restart from page 1. Tapping an article opens an editor, a toast
 * or a web screen, depending on its review state and on whose list this is.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.ui.adapter.MyArticleAdapter;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.base.BaseWebActivity;
import com.xc.app.one_seven_two.ui.entity.MyArticle;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_my_article)
public class MyArticleActivity extends BaseActivity {

    public static final String TAG = "MyArticleActivity";
    public static final String NEWS_URL = "newsUrl";
    public static final String ARTICLE_ID_URL = "idUrl";
    @ViewInject(R.id.swipeRefreshLayout_article)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.lv_article)
    ListView listView;
    @ViewInject(R.id.ll_toast)
    LinearLayout llToast;
    @ViewInject(R.id.ll_goto_contribute)
    LinearLayout ll_go_contribute;

    private List<MyArticle.ResultBean> mData = new ArrayList<>();

    private MyArticleAdapter adapter;
    /**
     * This extra must be present, because init calls equals on it; "mine" and "other" are the
     * values the click handler acts on.
     */
    private String from;
    private boolean fromOther = false;
    private String friendId;
    /**
     * While true, the next cache hit is shown and then cleared; initData sets it back to true
     * before every reload.
     */
    private boolean trustCache = true;
    /**
     * This is the last page requested; initData resets it to 1 and the scroll listener increments
     * it.
     */
    private int pageIndex = 1;//页面加载位置

    private TextView more;
    private ProgressBar more_pb;
    private RelativeLayout footer_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
        initData();
        initListener();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean flag;
        // A friend's list gets only the base menu, while the user's own list adds the briefing and
        // draft items.
        if (fromOther) {
            flag = super.onCreateOptionsMenu(menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_my_article_briefing, menu);
            flag = true;
        }
        return flag;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent();
        switch (item.getItemId()) {
            case R.id.briefing_create_date:
                intent.setClass(this, CreateDataForBriefActivity.class);
                startActivity(intent);
                break;
            case R.id.briefing_create_brief:
                intent.setClass(this, SearchNewsForBriefActivity.class);
                startActivity(intent);
                break;
            case R.id.my_draft:
                JumpToActivity(this, DraftsActivity.class);
                break;
        }
        // After handling an item, this still delegates so that the base class sees every
        // selection.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 初始化数据
     */
    private void init() {
        friendId = getIntent().getStringExtra("uid");
        from = getIntent().getStringExtra("from");
        // Any value other than "other", including "mine", is treated as the user's own list.
        fromOther = from.equals("other");
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.baseBlue));
    }

    private void initData() {
        pageIndex = 1;
        // Both branches set trustCache and request page 1; the offline branch also shows a toast.
        if (!NetworkUtils.isNetworkAble(this)) {
            // 如果没有网络，则加载缓存中的数据
            Toast.makeText(this, getString(R.string.ex_net_not_able),
                    Toast.LENGTH_SHORT).show();
            trustCache = true;
            getData(1);
        } else {
            trustCache = true;
            getData(1);
        }
    }

    /**
     * 获取网络数据，加入缓存，并实现自定义缓存策略
     */
    private void getData(final int pageIndex) {

        RequestParams params;
        if (fromOther) {
            // The title is set again on every page request.
            initActionBar("好友文章", true);
            params = new RequestParams(Settings.URL(2, "news/myFriendWorks"));
            // The friend request sends the friend's id as userId and the current user's id as id.
            params.addParameter("userId", friendId);
            params.addParameter("id", DBUtils.getInstance().getUserId());
        } else {
            initActionBar("我的文章", true);
            params = new RequestParams(Settings.URL(2, "news/myworks"));
            params.addParameter("userId", DBUtils.getInstance().getUserId());
        }

        params.addParameter("pageIndex", pageIndex);
        x.http().post(params,
                new Callback.CacheCallback<String>() {

                    @Override
                    public boolean onCache(String result) {
                        // 得到缓存数据
                        if (trustCache) {
                            MyArticle cached = JSON.parseObject(result,
                                    MyArticle.class);
                            // 解析得到MyArticle对象，更新UI
                            mData.clear();
                            mData.addAll(cached.getResult());
                            llToast.setVisibility(View.GONE);
                            ll_go_contribute.setVisibility(View.GONE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            // pageIndex here is the method parameter, which hides the field of the
                            // same name.
                            if (pageIndex > 1) {
                                adapter.notifyDataSetChanged();
                            } else {
                                initAdapter();
                            }
                            trustCache = false;
                            getData(1);
                        }
                        // true: 信任缓存数据，不在发起网络请求；false不信任缓存数据。
                        return trustCache;
                    }

                    @Override
                    public void onSuccess(String result) {
                        // An empty body is treated as the end of the data.
                        if (result.equals("")) {
                            showToast("没有更多数据了");
                        } else {
                            MyArticle myArticleBean = JSON.parseObject(result,
                                    MyArticle.class);
                            // Page 1 replaces the list and later pages append: for example, 10
                            // rows on page 1 and 10 on page 2 give 20.
                            if (pageIndex == 1) {
                                mData.clear();
                            }
                            mData.addAll(myArticleBean.getResult());
                            // The empty state appears only when the combined list is empty, so an
                            // empty later page keeps the rows already shown. The contribute prompt
                            // appears only on the user's own list.
                            if (mData.size() == 0) {
                                llToast.setVisibility(View.VISIBLE);
                                if (!fromOther) {
                                    ll_go_contribute.setVisibility(View.VISIBLE);
                                }
                                swipeRefreshLayout.setVisibility(View.GONE);
                            } else {
                                llToast.setVisibility(View.GONE);
                                ll_go_contribute.setVisibility(View.GONE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                if (pageIndex > 1) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    initAdapter();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ex.printStackTrace();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                        cex.printStackTrace();
                    }

                    @Override
                    public void onFinished() {
                        Log.i(TAG, "initData.onFinished: 加载文章列表完成！");
                    }
                });
    }

    private void initAdapter() {
        // A new adapter is bound on every page-1 load, while later pages only notify the existing
        // one.
        adapter = new MyArticleAdapter(this, mData);
        listView.setAdapter(adapter);
    }

    private void initListener() {
        swipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        initData();

                        // The spinner is cleared right after the request starts, not when data
                        // arrives.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // 用户拖动滚动且接近列表底部时，加载下一页
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL
                        && (absListView.getLastVisiblePosition() + 3) > (mData.size())
                        && (absListView.getFirstVisiblePosition() != 0)) {
                    pageIndex++;
                    getData(pageIndex);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                MyArticle.ResultBean data = (MyArticle.ResultBean) adapter
                        .getItem(position);

                // Pending-review articles open the contribute screen for the user's own list and
                // only a toast for a friend's. Any other "from" value does nothing.
                if (TextUtils.equals(data.getState(), "待审核")) {
                    int type = -1;
                    switch (from) {
                        case "mine":
                            type = 0;
                            break;
                        case "other":
                            type = 1;
                            break;
                    }
                    switch (type) {
                        case 0:
                            Intent intent = new Intent(MyArticleActivity.this,
                                    ContributeStyleOneActivity.class);
                            // The contribute screen gets the article id and receives "from" as the
                            // fromOther boolean, not the original string.
                            intent.putExtra("type", 2);
                            intent.putExtra("newsId", data.getId());
                            intent.putExtra("from", fromOther);
                            startActivity(intent);
                            break;
                        case 1:
                            showToast("这篇文章待审核！");
                            break;
                    }
                } else {
                    Intent intent = new Intent();
                    int index = -1;
                    switch (from) {
                        case "mine":
                            index = 0;
                            break;
                        case "other":
                            index = 1;
                            break;
                    }
                    // With an unknown "from", intent has no target class when it is started.
                    switch (index) {
                        // For the user's own article, the web screen gets the article's URLs, id
                        // and description. For a friend's article it gets the whole bean.
                        case 0:
                            intent.setClass(MyArticleActivity.this, BaseWebActivity.class);
                            intent.putExtra("WebView", 119);
                            intent.putExtra(ARTICLE_ID_URL, data.getNewsUrl());
                            intent.putExtra("newsId", data.getId());
                            intent.putExtra(NEWS_URL, data.getUrl());
                            intent.putExtra("description", data.getDescription());
                            break;
                        case 1:
                            intent.setClass(MyArticleActivity.this, BaseWebActivity.class);
                            intent.putExtra("WebView", 108);
                            intent.putExtra("data", data);
                            break;
                    }
                    startActivity(intent);
                }
            }
        });

        ll_go_contribute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyArticleActivity.this, ContributeStyleOneActivity.class);
                // This opens the contribute screen for a new article, with type 1 instead of the 2
                // used when editing.
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

    }

    /**
     * EventBus delivers every posted String to both subscribers on the main thread, and each one
     * acts only on its own message text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreashMyArticle(String msg) {
        if (msg.equals("FinishToDeleteArticle")) {
            trustCache = false;
            initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreashArticle(String msg) {
        if (msg.equals("FinishToContribute")) {
            initData();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so the check prevents a second
        // registration. Unregistering happens only in onDestroy, so events still arrive while the
        // screen is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
