/*
 * Shows a paged list of clan-circle posts with pull-to-refresh and load-more. Refresh, load-more
 * and a RefreshUI event all go through a Handler delay of 2000 ms before getDynamicList asks the
 * server for page mPageIndex. A reply whose page no longer matches mPageIndex is dropped;
 * otherwise it is parsed with Gson and merged into mData, which the adapter wraps. checkDataSize
 * then shows either the list or the empty-state text. EventBus events arrive only between onStart
 * and onStop.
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

@ContentView(R.layout.fragment_all_dynamic)
public class AllDynamicFragment extends BaseFragment implements XListView.IXListViewListener {

    private static final String TAG = "AllDynamicFragment";
    private DynamicListAdapter adapter;
    @ViewInject(R.id.lv_dynamic)
    private XListView listView;
    @ViewInject(R.id.tv_toast)
    private TextView tvToast;
    /**
     * Created in initListView. It runs every delayed refresh and load-more, and onDestroyView
     * clears it.
     */
    private Handler mHandler;
    /**
     * Page number sent with the next request. onRefresh resets it to mRefreshIndex, and onLoadMore
     * raises it by one.
     */
    private int mPageIndex = 1;
    /**
     * Number of the first page, 1. A reply for this page clears mData before adding its rows.
     */
    private int mRefreshIndex = 1;
    /**
     * The same list object for the fragment's whole life; the adapter reads it directly, so it is
     * only cleared and added to, never reassigned.
     */
    private List<DynamicResponse.ResultBean> mData = new ArrayList<>();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListView();

        // The first request is sent only while the fragment is attached, because the request reads
        // a string resource and the user id.
        if (isAdded()) {
            getDynamicList();
        }
    }


    private void initListView() {
        mHandler = new Handler();
        listView.setPullRefreshEnable(true);// 允许下拉刷新
        listView.setPullLoadEnable(true);// 允许上拉加载
        listView.setXListViewListener(this);// 设置监听器
        listView.setRefreshTime(DateUtils.getTime());// 记录刷新时间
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
        // Registering here and unregistering in onStop means RefreshUI events are handled only
        // while the fragment is started.
        EventBus.getDefault()
                .register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault()
                .unregister(this);
    }

    /**
     * Delivered on the main thread, so onRefresh posts to mHandler from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshUI result) {
        onRefresh();
    }

    private void getDynamicList() {
        String clanId = getString(R.string.clan_id);
        // The page this request asks for; a later refresh or load-more makes its answer stale.
        final int pageIndex = mPageIndex;

        RequestParams params = new RequestParams(Settings.URL(4, "findClanCircleList"));
        params.addParameter("clan_id", clanId);
        params.addParameter("pageIndex", pageIndex);
        params.addParameter("uid", DBUtils.getInstance().getUserId());
        params.addParameter("isMine", false);

        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String res) {
                // Example: load-more sends page 2, then a refresh sets mPageIndex back to 1 before
                // page 2 replies; the page 2 reply is then dropped here.
                if (pageIndex != mPageIndex) return;
                Gson gson = new Gson();
                DynamicResponse dynamicResponse = gson.fromJson(res, DynamicResponse.class);
                if (dynamicResponse.isState()) {
                    List<DynamicResponse.ResultBean> newdata = dynamicResponse.getResult();
                    // Page 1 (a refresh) replaces the list, in the same step that notifies the
                    // adapter; later pages are appended.
                    if (pageIndex == mRefreshIndex) mData.clear();
                    mData.addAll(newdata);
                    // The adapter wraps mData itself, so later pages only need
                    // notifyDataSetChanged. The empty/visible check runs on every page.
                    if (adapter == null) {
                        adapter = new DynamicListAdapter(getActivity(), mData, false);
                        listView.setAdapter(adapter);
                        checkDataSize();
                    } else

                    {
                        adapter.notifyDataSetChanged();
                        checkDataSize();
                    }
                } else {
                    // On a reply whose state is false, mData is left as it was and only the empty
                    // or visible switch runs again.
                    checkDataSize();
                }
            }

            @Override
            public void onError(Throwable ex,
                                boolean isOnCallback) {
                // The toast shows the net_error text followed by the exception's message; mData
                // and the list are left unchanged.
                showToast(BaseApplication.getContext().getString(R.string.net_error) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // The request is sent only after a 2000 ms delay.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageIndex = mRefreshIndex;
                // The list keeps its rows until page 1 arrives and replaces them; if that fails,
                // they stay.
                getDynamicList();
                // Runs right after the request is sent, not after its reply, so the pull indicator
                // stops before the new rows arrive.
                onStopLoad();
            }
        }, 2000);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: with pages 1 and 2 already loaded, mPageIndex goes from 2 to 3 and page
                // 3 is requested.
                mPageIndex++;
                getDynamicList();
                onStopLoad();
            }
        }, 2000);
    }

    /**
     * Ends both the refresh and load-more indicators whichever one started, then stamps the
     * current time as the last refresh time.
     */
    private void onStopLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getTime());
    }

    /**
     * With no rows the list is hidden and tvToast is shown; with any rows it is the other way
     * round.
     */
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
