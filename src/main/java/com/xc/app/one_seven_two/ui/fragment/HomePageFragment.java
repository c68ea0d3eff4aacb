/*
 * Builds the home screen: a pull-to-refresh news list whose header holds a banner carousel, a
 * scrolling contribution ranking and shortcut buttons. Once the view exists, onViewCreated runs
 * setup, view wiring, the first load and the listeners, in that order. getData then fires three
 * independent xUtils GET requests: banners, news page 1 and the ranking. Their callbacks fill the
 * header and the shared mHomeNewsData list. The trustCache flag ties them together: the first load
 * shows cached news and then starts a network round, and pull-down clears the flag so later loads
 * go to the network.
 */
package com.xc.app.one_seven_two.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.synnapps.carouselview.ImageListener;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.http.param.BannerNewsParams;
import com.xc.app.one_seven_two.http.param.NewsParams;
import com.xc.app.one_seven_two.http.response.RecommendNewsResponse;
import com.xc.app.one_seven_two.ui.activity.ContributeStyleOneActivity;
import com.xc.app.one_seven_two.ui.activity.CountActivity;
import com.xc.app.one_seven_two.ui.activity.LoginActivity;
import com.xc.app.one_seven_two.ui.activity.MainActivity;
import com.xc.app.one_seven_two.ui.activity.MyArticleActivity;
import com.xc.app.one_seven_two.ui.activity.NewsSortActivity;
import com.xc.app.one_seven_two.ui.adapter.NewsAdapter;
import com.xc.app.one_seven_two.ui.base.BaseWebActivity;
import com.xc.app.one_seven_two.ui.entity.CountTopRank;
import com.xc.app.one_seven_two.ui.entity.HomeNews;
import com.xc.app.one_seven_two.util.BaiduMapLocation;
import com.xc.app.one_seven_two.util.BannerImageLoader;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.NetworkUtils;
import com.xc.app.one_seven_two.util.SpUtils;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 首页fragment
 */
@ContentView(value = R.layout.fragment_home_page)
public class HomePageFragment extends Fragment {

    //推荐新闻跳转webview的详情地址
    public static final String NEWS_DETAILS_URL = "detailsUrl";
    public static final String KEY_WORDS = "KeyWords";
    public static final String CURRENT_CITY = "CurrentCity";

    private static final String TAG = "HomePageFragment";

    private String city = null;
    private boolean isNetAble = false;
    private boolean hasNews = false;
    private NewsAdapter mNewsAdapter;
    private DbManager db;
    private boolean isLogin;
    private ListView mListView;
    private MainActivity mainActivity;
    private int clanId;
    private RelativeLayout head_count;

    private List<RecommendNewsResponse> bannerList = new ArrayList<>();
    private Banner head_banner;
    private TextView head_zutong;
    private TextView head_zixun;
    private TextView head_contribute;
    private TextView head_myArticle;
    private String paramIds;
    private View head_view;
    private TextView marquee;

    @ViewInject(R.id.home_fragment_lv)
    PullToRefreshListView mRefreshListView;
    /**
     * 首页新闻的数据
     */
    private List<HomeNews.ResultBean> mHomeNewsData = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The header is inflated with no parent because initView adds it to the list later.
        // x.view().inject then inflates the @ContentView layout and fills the @ViewInject fields,
        // so mRefreshListView can only be used after this returns.
        head_view = inflater.inflate(R.layout.header_view_homepage, null);
        head_banner = head_view.findViewById(R.id.head_banner);
        head_zutong = head_view.findViewById(R.id.head_zutong);
        head_zixun = head_view.findViewById(R.id.head_zixun);
        head_contribute = head_view.findViewById(R.id.head_contribute);
        head_myArticle = head_view.findViewById(R.id.head_myArticle);
        head_count = head_view.findViewById(R.id.head_count);
        marquee = (TextView) head_view.findViewById(R.id.marquee);
        // A marquee TextView only scrolls while it is selected, so this call starts the ranking
        // ticker that getCountRank fills.
        marquee.setSelected(true);
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The four steps below must run in this order. initView needs the injected list and the
        // header from onCreateView, and initData's callbacks call initAdapter and initBanner,
        // which use mListView and the header views.
        super.onViewCreated(view, savedInstanceState);
        //初始化数据
        init();
        //初始化控件
        initView();
        //初始化listView和adapter的数据
        initData();
        //初始化事件监听
        initListener();
    }

    private void init() {

        // The cast needs the host to be MainActivity; mainActivity is the context for the offline
        // toasts.
        mainActivity = (MainActivity) getActivity();
        //判断网络是否可用
        isNetAble = NetworkUtils.isNetworkAble(getActivity());
        // 数据库初始化
        db = DBUtils.getInstance().getDbManager();

        // The flag is read only here, so a login made after the view was built is not seen by the
        // contribute and article buttons until init runs again.
        isLogin = SpUtils.getInstance(getActivity()).readBooleanFromSp("isLogin");
        // The clan id comes from a string resource and is used by the banner and news requests.
        // Integer.parseInt throws NumberFormatException if the text is not a decimal integer.
        clanId = Integer.parseInt(getString(R.string.clan_id));

        // The location helper is started but no reference to it is kept here.
        BaiduMapLocation location = new BaiduMapLocation(getActivity());
        location.onCreate();

        if (!hasNews) {

        }
    }

    private void initView() {

        mListView = mRefreshListView.getRefreshableView();
        // The header is added before initAdapter calls setAdapter, which older Android versions
        // require for header views.
        mListView.addHeaderView(head_view);

        // BOTH enables pull-down for a full reload and pull-up for the next news page; both are
        // handled in initListener.
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void initData() {

        // Both branches set trustCache before loading, so cached responses can fill the screen at
        // once. When offline, the requests are still sent so the cache can answer them, and the
        // refresh indicator is stopped straight away.
        if (!NetworkUtils.isNetworkAble(getActivity())) {
            Toast.makeText(mainActivity, getString(R.string.ex_net_not_able), Toast.LENGTH_SHORT).show();
            trustCache = true;
            getData();
            mRefreshListView.onRefreshComplete();
        } else {
            trustCache = true;
            getData();
        }
    }

    /**
     * The three requests run independently and their callbacks may arrive in any order. News
     * always starts at page 1 here, whatever pageIndex holds.
     */
    private void getData() {
        getBannerNews();
        getNews(1);
        getCountRank();
    }


    private void getCountRank() {
        RequestParams likeParams = new RequestParams(Settings.URL(2, "webpage/rankingDefult"));
        likeParams.addParameter("clan_id", getString(R.string.clan_id));
        x.http().get(likeParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    CountTopRank countTopRank = JSON.parseObject(result, CountTopRank.class);
                    List<CountTopRank.ResultBean> resultBeanList = countTopRank.getResult();
                    // For two ranked users A and B, the marquee reads "投稿排名： 1. A" followed by a
                    // run of spaces, then "2. B" and spaces. The spaces separate entries as the
                    // text scrolls.
                    String nameList = "投稿排名： ";
                    for (int i = 1; i <= resultBeanList.size(); i++) {
                        nameList = nameList + i + ". " + resultBeanList.get(i - 1).getUsername() + "                   ";
                    }
                    marquee.setText(nameList);

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // On failure the marquee keeps whatever text it already had.
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * This value is what the onCache callbacks return. In xUtils a true return accepts the cached
     * response and skips the network request, while false lets the request go on. initData sets
     * it, and the first cached news load and pull-down clear it.
     */
    private boolean trustCache = true;
    /**
     * Holds the last news page requested. Pull-up advances it and pull-down resets it to 1.
     */
    private int pageIndex = 1;

    /**
     * 请求banner新闻数据
     */
    private void getBannerNews() {
        // Responses are cached for 1000*60*60*24 = 86,400,000 ms, one day, so onCache can serve
        // them while offline.
        BannerNewsParams params = new BannerNewsParams(Settings.URL(2, "news/activityList"), clanId, DBUtils.getInstance().getToken());
        params.setCacheMaxAge(1000 * 60 * 60 * 24);

        x.http().get(params, new Callback.CacheCallback<List<RecommendNewsResponse>>() {

            @Override
            public void onSuccess(List<RecommendNewsResponse> result) {
                if (result != null) {
                    Log.i(TAG, "getBannerNews.onSuccess: 推荐新闻" + result.size() + "条");
                    bannerList = result;
                    // An empty list for this clan starts a second request to the same endpoint
                    // with the fixed clan id 581. Only that second result reaches the banner, and
                    // initBanner is never called with the empty list.
                    if (bannerList.size() == 0) {
                        BannerNewsParams params = new BannerNewsParams(Settings.URL(2, "news/activityList"), 581, DBUtils.getInstance().getToken());
                        params.setCacheMaxAge(1000 * 60 * 60 * 24);
                        x.http().get(params, new Callback.CacheCallback<List<RecommendNewsResponse>>() {
                            @Override
                            public void onSuccess(List<RecommendNewsResponse> result) {
                                if (result != null) {
                                    Log.i(TAG, "getBannerNews.onSuccess: 推荐新闻" + result.size() + "条");
                                    bannerList = result;
                                    initBanner(result);
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                if (isNetAble) {
                                    ex.printStackTrace();
                                } else {
                                    Toast.makeText(mainActivity, getString(R.string.ex_net_not_able), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onCancelled(CancelledException cex) {
                                cex.printStackTrace();
                            }

                            @Override
                            public void onFinished() {

                            }

                            @Override
                            public boolean onCache(List<RecommendNewsResponse> result) {
                                Log.i(TAG, "getBannerNews.onCache: 推荐新闻" + result.size() + "条");
                                bannerList = result;
                                initBanner(result);
                                return trustCache;
                            }
                        });

                    } else {
                        initBanner(result);
                    }

                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // isNetAble holds the state read in init, not the network state at the moment of
                // the error.
                if (isNetAble) {
                    ex.printStackTrace();
                } else {
                    Toast.makeText(mainActivity, getString(R.string.ex_net_not_able), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(List<RecommendNewsResponse> result) {
                // The cached banner is drawn whenever a cached copy is offered, whatever
                // trustCache says. The return value only decides whether the network copy follows
                // and redraws it.
                Log.i(TAG, "getBannerNews.onCache: 推荐新闻" + result.size() + "条");
                bannerList = result;
                initBanner(result);

                return trustCache;
            }
        });
    }

    /**
     * 初始化banner的view，adapter，事件监听
     *
     * @param result
     */
    private void initBanner(List<RecommendNewsResponse> result) {
        // Every call redoes the whole setup and replaces the images and click listener, so the
        // cached and then the network result can each rebuild the carousel. Slides change every
        // 3000 ms.
        head_banner.setImageLoader(new BannerImageLoader());
        head_banner.setImages(result);

        //设置轮播时间
        head_banner.setDelayTime(3000);
        //设置banner动画效果
        head_banner.setBannerAnimation(Transformer.Default);
        //设置指示器的位置
        head_banner.setIndicatorGravity(7);
        head_banner.start();
        //设置banner点击事件
        head_banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The click reads the list passed to this call, so position indexes the data the
                // carousel was built from. Extra 105 marks a banner entry, while list items send
                // 121.
                Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", (Serializable) result.get(position));
                intent.putExtras(bundle);
                intent.putExtra("WebView", 105);
                startActivity(intent);
            }
        });

    }

    /**
     * 请求news列表数据
     *
     * @param page 记载的页码
     */
    private void getNews(final int page) {

        // Each page is cached for one day, like the banners.
        NewsParams newsParams = new NewsParams(Settings.URL(2, "news/findNewsPage"), clanId, page);
        newsParams.setCacheMaxAge(1000 * 60 * 60 * 24);
        x.http().get(newsParams, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    HomeNews homeNewsBean = JSON.parseObject(result, HomeNews.class);
                    // 判断页面是否重置
                    if (page == 1) {
                        mHomeNewsData.clear();
                    }
                    mHomeNewsData.addAll(homeNewsBean.getResult());

                    // Later pages rely on an adapter already made by a page-1 load or by onCache.
                    // That adapter wraps mHomeNewsData itself, so notifying it is enough to show
                    // the appended items.
                    if ((page > 1)) {
                        mNewsAdapter.notifyDataSetChanged();
                    } else {
                        // 第一次加载页面
                        initAdapter();
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (isNetAble) {
                    ex.printStackTrace();
                } else {
                    Toast.makeText(mainActivity, getString(R.string.ex_net_not_able), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                cex.printStackTrace();
            }

            @Override
            public void onFinished() {
                // This runs after success, error or cancel, so the pull indicator always stops
                // here.
                mRefreshListView.onRefreshComplete();
            }

            @Override
            public boolean onCache(String result) {
                // On the first load trustCache is true: the cached page replaces the list and is
                // shown, the flag is cleared, and getData starts a new round. In that round this
                // block is skipped, and the false return lets this request and the new ones reach
                // the network. The list is cleared here whatever page was asked for.
                if (trustCache) {
                    HomeNews homeNewsBean = JSON.parseObject(result, HomeNews.class);
                    mHomeNewsData.clear();
                    mHomeNewsData.addAll(homeNewsBean.getResult());
                    Log.i(TAG, "getNews.onCache: mHomeNewsData.size():" + mHomeNewsData.size() + "条新闻");
                    initAdapter();
                    trustCache = false;
                    getData();
                }
                return trustCache;
            }
        });

    }

    /**
     * 初始化新闻列表Adapter
     */
    private void initAdapter() {
        // A new adapter is made on each call, but it always wraps the same mHomeNewsData object.
        // Later addAll calls plus notifyDataSetChanged therefore reach it.
        mNewsAdapter = new NewsAdapter(getActivity(), mHomeNewsData);
        mListView.setAdapter(mNewsAdapter);
    }

    /**
     * 初始化事件监听
     */
    private void initListener() {
        // 创建后未被使用的轮播图监听
        new ImageListener() {
            @Override
            public void setImageForPosition(final int position, ImageView imageView) {
                ImageOptions options = new ImageOptions.Builder()
                        .setSize(0, 0)
                        .setLoadingDrawableId(R.drawable.ic_loading_big).build();

                x.image().bind(imageView, bannerList.get(position).getImg_path(), options);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", (Serializable) bannerList.get(position));
                        intent.putExtras(bundle);
                        intent.putExtra("WebView", 105);
                        startActivity(intent);
                    }
                });
            }
        };
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing the flag makes getNews ignore cached pages, so the network result
                // replaces the list. The reset means the next pull-up asks for page 2.
                trustCache = false;
                pageIndex = 1;

                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter advances before the request, so after a pull-down (page 1) the first
                // pull-up loads page 2.
                pageIndex++;
                getNews(pageIndex);
            }
        });

        mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position < 2) return; // the headers hold no news
                // Two header rows come before the news, so position 2 maps to adapter item 0 and
                // position 5 to item 3.
                HomeNews.ResultBean newsBean = (HomeNews.ResultBean) mNewsAdapter.getItem(position - 2);
                //进入详情页面
                Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", newsBean);
                intent.putExtras(bundle);
                intent.putExtra("WebView", 121);
                startActivity(intent);
            }
        });

        head_zutong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //由外部浏览器打开
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://portal.example/web/home.html"));
                startActivity(intent);
            }
        });
        head_zixun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入资讯直达详情页
                Intent intent = new Intent(getActivity(), NewsSortActivity.class);
                intent.putExtra("city", city);
                startActivity(intent);
            }
        });

        head_contribute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the preference flag read in init and DBUtils must report a login; otherwise
                // the login screen opens.
                if (isLogin && DBUtils.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), ContributeStyleOneActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        head_myArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // My articles also needs a non-zero user id on top of both login checks.
                int id = DBUtils.getInstance().getUserId();
                if (id != 0 && isLogin && DBUtils.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), MyArticleActivity.class);
                    intent.putExtra("from", "mine");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        head_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入统计页面
                Intent intent = new Intent(getActivity(), CountActivity.class);
                startActivity(intent);
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // Autoplay is started here and stopped in onPause, so the carousel only turns while the
        // fragment is in the foreground.
        head_banner.startAutoPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        head_banner.stopAutoPlay();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, and EventBus throws if the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering only in onDestroy keeps the fragment receiving events while it is stopped.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshNews(String msg) {
        if (msg.equals("FinishToContribute")) {
            getData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreashMyArticle(String msg) {
        if (msg.equals("FinishToDeleteArticle")) {
            getData();
        }
    }
}
