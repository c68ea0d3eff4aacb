/*
 * Shows a paged list of clan circle posts for one user in an XListView, with pull to refresh and
 * load more. The clan id and user id come from the launching intent; getDynamicList requests the
 * page in mPageIndex, replaces mData for page 1 or appends otherwise, and creates the adapter on
 * the first good reply and notifies it after that. onRefresh and onLoadMore wait two seconds, then
 * move mPageIndex and send a request; a RefreshUI event runs the same refresh. checkDataSize swaps
 * the list for an empty-state text while mData is empty.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.event.RefreshUI;
import com.xc.app.one_seven_two.http.response.DynamicResponse;
import com.xc.app.one_seven_two.ui.adapter.DynamicListAdapter;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.widget.xlist.XListView;
import com.xc.app.one_seven_two.util.DateUtils;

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

/**
 * 家族动态
 */
@ContentView(R.layout.activity_movement)
public class ClanMovementActivity extends BaseActivity implements XListView.IXListViewListener {

    @ViewInject(R.id.movement_xlv)
    private XListView listView;
    @ViewInject(R.id.movement_empty_tv)
    private TextView tvToast;

    /**
     * Delays the refresh and load-more requests by two seconds on the main thread.
     */
    private Handler mHandler;
    private Context mContext;
    private int mPageIndex = 1; // 当前页的索引（服务器第1页的下标是1，而非0）
    private int mRefreshIndex = 1; //重加载页面索引
    private List<DynamicResponse.ResultBean> mData = new ArrayList<>(); // 动态列表：在getDynamicList()中赋值

    private DynamicListAdapter adapter;

    private int targetId; // 查看的用户id
    private String clan_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("家族动态", true);
        mContext = this;
        // Without a "uid" extra the request is sent for user 0.
        targetId = getIntent().getIntExtra("uid", 0);
        clan_id = getIntent().getStringExtra("clan_id");
        initListView();
        getDynamicList();
    }

    private void initListView() {
        mHandler = new Handler();
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(DateUtils.getTime());
    }

    /*注册事件*/
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /*解绑事件*/
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /*刷新事件*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshUI result) {
        onRefresh();  //调用onRefresh方法==刷新
    }

    /*获取列表动态*/
    private void getDynamicList() {
        // The page this request asks for; a later refresh or load-more makes its answer stale.
        final int pageIndex = mPageIndex;
        RequestParams params = new RequestParams(Settings.URL(4, "findClanCircleList"));
        params.addParameter("clan_id", clan_id);
        params.addParameter("uid", targetId);
        params.addParameter("pageIndex", pageIndex);
        params.addParameter("isMine", true);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String res) {
                // A reply is dropped if the index has moved since it was sent: when load more
                // moves mPageIndex to 3 while page 2 is still pending, the page 2 reply sees 2 !=
                // 3 and is neither added nor checked.
                if (pageIndex != mPageIndex) return;
                Gson gson = new Gson();
                DynamicResponse dynamicResponse = gson.fromJson(res, DynamicResponse.class);

                // A false state is read as no more data; mData stays as it was, but checkDataSize
                // still runs below.
                if (dynamicResponse.isState()) {
                    List<DynamicResponse.ResultBean> newdata = dynamicResponse.getResult();
                    // Page 1 (a refresh) replaces the list, in the same step that notifies the
                    // adapter; later pages are appended.
                    if (pageIndex == mRefreshIndex) mData.clear();
                    mData.addAll(newdata); // 拿到后台数据
                    // The adapter wraps mData itself, so later replies only change that list and
                    // notifyDataSetChanged is enough; mData must stay the same list object.
                    if (adapter == null) {
                        adapter = new DynamicListAdapter(mContext, mData, false);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showToast("没有更多数据");
                }
                // Runs after both branches, so the empty-state text follows every current reply.
                checkDataSize();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("2131296750" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Going back to page 1 makes the reply clear mData before adding, since pageIndex
                // then equals mRefreshIndex.
                mPageIndex = mRefreshIndex;
                getDynamicList();  //刷新
                // Called right after the request is sent, so the header and footer stop their
                // loading state without waiting for the reply.
                onStopLoad(); //调用ONStopLoad()(下拉刷新)
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // 加载更多
                mPageIndex++;   //在此刻将index+1
                getDynamicList();

                onStopLoad();  //调用ONStopLoad()(上拉加载)
            }
        }, 2000);
    }

    /**
     * 停止加载
     */
    private void onStopLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        // Shows the time of the latest refresh or load-more attempt in the list header.
        listView.setRefreshTime(DateUtils.getTime());
    }

    private void checkDataSize() {
        // An empty list, whether after the first reply or a refresh with no posts, hides the
        // XListView and shows tvToast in its place.
        if (mData.size() == 0) {
            listView.setVisibility(View.GONE);
            tvToast.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            tvToast.setVisibility(View.GONE);
        }
    }


}
