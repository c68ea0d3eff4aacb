/*
 * Shows one news type as a pull-to-refresh list; the type comes from the integer given to
 * newInstance. Each time the view is built, the list is reset, page 1 is requested and the
 * listeners are attached. getNews sends clan_id, type_id and pageIndex, and its callback either
 * replaces the list for page 1 or appends to it, switching the empty-state label on or off. The
 * adapter wraps mNewsData itself, so later pages only need notifyDataSetChanged, and a tap opens
 * BaseWebActivity with the tapped item.
 */
package com.xc.app.one_seven_two.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.ui.adapter.NewsAdapter;
import com.xc.app.one_seven_two.ui.base.BaseWebActivity;
import com.xc.app.one_seven_two.ui.entity.HomeNews;
import com.xc.app.one_seven_two.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class InfomationFragment extends Fragment {
    /**
     * Argument key under which newInstance stores the news type and onCreate reads it back.
     */
    private static final String ARG_NEWS_TPYE = "newsTpye";

    private NewsAdapter mNewsAdapter;
    private List<HomeNews.ResultBean> mNewsData = new ArrayList<>();
    private PullToRefreshListView mPullToRefreashListView;
    private TextView emptyView;
    private int newsType;
    /**
     * Last page requested. Pull-up advances it and pull-down resets it to 1.
     */
    private int pageIndex = 1;

    /**
     * Putting the type in the arguments Bundle, not a field, lets it survive when the system
     * recreates the fragment.
     */
    public static InfomationFragment newInstance(int newsType) {
        InfomationFragment fragment = new InfomationFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_NEWS_TPYE, newsType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, newsType keeps its default of 0 and that value is sent as type_id.
        if (getArguments() != null) {
            newsType = getArguments().getInt(ARG_NEWS_TPYE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_infomation, container, false);
        mPullToRefreashListView = (PullToRefreshListView) view.findViewById(R.id.infomation_fm_lv);
        emptyView = (TextView) view.findViewById(R.id.infomation_empty_view);
        mPullToRefreashListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The view can be created again while the fragment instance survives. Clearing here stops
        // a reload from stacking page 1 on top of the old items, and the old list's adapter goes.
        mNewsData.clear();
        mNewsAdapter = null;
        // Loading and listener wiring run on every view creation, so the new list view gets its
        // own listeners.
        getNews(1);
        initListener();
        return view;
    }

    //获取新闻数据
    private void getNews(final int pageIndex) {
        // When offline, no request is made and the current items stay; only the refresh indicator
        // is stopped.
        if (!NetworkUtils.isNetworkAble(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.ex_net_not_able), Toast.LENGTH_SHORT).show();
            mPullToRefreashListView.onRefreshComplete();
        } else {
            int clanId = Integer.parseInt(getString(R.string.clan_id));
            RequestParams params = new RequestParams(Settings.URL(2, "news/findNewsByCityOrTypeToApp"));
            params.addParameter("clan_id", clanId);
            params.addParameter("type_id", newsType);
            params.addParameter("pageIndex", pageIndex);
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (result != null) {
                        HomeNews homeNewsBean = JSON.parseObject(result, HomeNews.class);
                        // Page 1 replaces the list once it has arrived; later pages append.
                        if (pageIndex == 1) {
                            mNewsData.clear();
                        }
                        mNewsData.addAll(homeNewsBean.getResult());
                        // Size 0 is only possible when page 1 comes back empty, since later pages
                        // add to a list that already has items. Notifying the old adapter then
                        // removes its stale rows behind the empty label.
                        if (mNewsData.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            if (mNewsAdapter != null) {
                                mNewsAdapter.notifyDataSetChanged();
                            }
                        } else {
                            emptyView.setVisibility(View.GONE);
                            // The adapter is created for page 1, or for a later page when no
                            // page 1 made one. Later pages just tell it its list has grown.
                            if (pageIndex > 1 && mNewsAdapter != null) {
                                mNewsAdapter.notifyDataSetChanged();
                            } else {
                                initAdapter();
                            }
                        }
                    }
                    // onFinished is empty, so success and error each stop the refresh indicator
                    // themselves.
                    mPullToRefreashListView.onRefreshComplete();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    mPullToRefreashListView.onRefreshComplete();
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

    private void initAdapter() {
        // The adapter wraps mNewsData itself, so later appends plus notifyDataSetChanged reach it.
        mNewsAdapter = new NewsAdapter(getActivity(), mNewsData);
        mPullToRefreashListView.setAdapter(mNewsAdapter);
    }

    //初始化事件监听
    private void initListener() {
        mPullToRefreashListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One header row comes before the news, so position 1 maps to adapter item 0.
                HomeNews.ResultBean moreNewsBean = (HomeNews.ResultBean) mNewsAdapter.getItem(position - 1);
                Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", moreNewsBean);
                intent.putExtras(bundle);
                // Extra 121 is the same value the home page sends for news items; banner clicks
                // send 105.
                intent.putExtra("WebView", 121);
                startActivity(intent);
            }
        });

        mPullToRefreashListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The old items stay until page 1 arrives.
                pageIndex = 1;
                getNews(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter advances before the request, so the first pull-up after a reset asks
                // for page 2.
                pageIndex++;
                getNews(pageIndex);
            }
        });
    }
}
