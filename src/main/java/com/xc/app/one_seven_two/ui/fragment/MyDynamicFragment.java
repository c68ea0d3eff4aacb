/*
 * Shows the current user's own posts in a pull-to-refresh list and pages through them from the
 * server. onViewCreated sets up the list and requests the page in mPageIndex. A pull-down, a
 * pull-up or a RefreshUI event from the EventBus waits two seconds, then requests page one or the
 * next page. Each answer is parsed with Gson and merged into mData, which the adapter shows, and
 * checkDataSize then switches between the list and an empty-state text. Events arrive only between
 * onStart and onStop, and delayed runnables still waiting are dropped in onDestroyView.
 */
package com.xc.app.one_seven_two.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xc.app.one_seven_two.BaseApplication;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.event.RefreshUI;
import com.xc.app.one_seven_two.http.response.DynamicResponse;
import com.xc.app.one_seven_two.ui.adapter.DynamicListAdapter;
import com.xc.app.one_seven_two.ui.base.BaseFragment;
import com.xc.app.one_seven_two.ui.widget.xlist.XListView;
import com.xc.app.one_seven_two.util.DBUtils;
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
 * 社圈-动态
 * 最新动态列表
 */
@ContentView(R.layout.fragment_my_dynamic)
public class MyDynamicFragment extends BaseFragment implements XListView.IXListViewListener {


    @ViewInject(R.id.lv_dynamic)
    private XListView listView;
    private DynamicListAdapter adapter;
    @ViewInject(R.id.tv_toast)
    private TextView tvToast;
    //定义Handler
    private Handler mHandler;
    //定义上拉刷新页码
    private int mPageIndex = 1;
    //定义下拉刷新页码
    private int mRefreshIndex = 1;
    /**
     * Holds every page loaded so far; load-more appends to it and page one, fetched again by a
     * refresh, replaces it.
     */
    private List<DynamicResponse.ResultBean> mData = new ArrayList<>();


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list and mHandler must be ready before any refresh callback can post to the handler.
        initListView();
        //请求数据
        getDynamicList();
    }

    private void initListView() {
        // Created on the main thread, so the runnables posted by onRefresh and onLoadMore run
        // there and may touch the views.
        mHandler = new Handler();
        //设置listview可刷新
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(DateUtils.getTime());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A refresh or load-more still waiting would otherwise run on a fragment that is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means a RefreshUI posted while the fragment
        // is stopped is not delivered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新，监听发表完动态，接收通知刷新数据
     *
     * @param result
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshUI result) {
        // Same delayed reload as a pull-down refresh: the page resets to mRefreshIndex.
        onRefresh();
    }

    /**
     * 获取动态列表数据
     */
    private void getDynamicList() {
        String clanId = getString(R.string.clan_id);
        int uid = DBUtils.getInstance().getUserId();
        // The page this request asks for; a later refresh or load-more makes its answer stale.
        final int pageIndex = mPageIndex;
        // Asks for the user's own posts (isMine true), using the user id from the local database
        // and the clan id from a string resource.
        RequestParams params = new RequestParams(Settings.URL(4, "findClanCircleList"));
        params.addParameter("clan_id", clanId);
        params.addParameter("uid", uid);
        params.addParameter("pageIndex", pageIndex);
        params.addParameter("isMine", true);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // For example, if page 3 was requested and a refresh resets mPageIndex to 1 before
                // the answer arrives, that answer is dropped instead of being appended after page
                // one.
                if (pageIndex != mPageIndex) return;
                Gson gson = new Gson();
                DynamicResponse response = gson.fromJson(result, DynamicResponse.class);
                // On a false state nothing is added and mPageIndex is not stepped back, so the
                // next load-more asks for the page after it.
                if (response.isState()) {
                    List<DynamicResponse.ResultBean> newdata = response.getResult();
                    // Page 1 (a refresh) replaces the list, in the same step that notifies the
                    // adapter.
                    if (pageIndex == mRefreshIndex) mData.clear();
                    mData.addAll(newdata);
                    //更新
                    if (adapter == null) {
                        // The adapter is built once around mData itself, so later changes to mData
                        // need only notifyDataSetChanged.
                        adapter = new DynamicListAdapter(getActivity(), mData, true);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showToast("没有更多数据");
                }
                // Runs after both branches, so an empty first page shows tvToast instead of the
                // list.
                checkDataSize();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // checkDataSize is not called here, so the list and tvToast keep the visibility
                // from the last successful answer.
                showToast(BaseApplication.getContext().getString(R.string.network_error) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onRefresh() {
        // The two-second delay comes before the request, and onStopLoad ends the indicator as soon
        // as the request is sent, without waiting for the answer.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resetting to mRefreshIndex, which is 1, makes onSuccess treat the answer as page
                // one and clear mData first.
                mPageIndex = mRefreshIndex;
                getDynamicList();
                onStopLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // For example, once pages 1 and 2 are shown, this requests page 3, whose items are
                // appended.
                mPageIndex++;
                getDynamicList();
                onStopLoad();
            }
        }, 2000);
    }

    /**
     * Stops both indicators because the same helper ends a refresh and a load-more, then puts the
     * new time in the header.
     */
    private void onStopLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getTime());
    }

    private void checkDataSize() {
        if (mData.size() == 0) {
            listView.setVisibility(View.GONE);
            tvToast.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            tvToast.setVisibility(View.GONE);
        }
    }
}
