// Stand-in for the PullToRefresh library's PullToRefreshListView: wraps a real ListView whose first
// header row is the refresh indicator (so adapter rows start at list position 1).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    private final TextView mLoadingView;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The indicator sits in a wrapper so the row takes no height while it is hidden.
        FrameLayout header = new FrameLayout(context);
        mLoadingView = new TextView(context);
        mLoadingView.setText("正在刷新...");
        mLoadingView.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mLoadingView.setPadding(0, pad, 0, pad);
        mLoadingView.setVisibility(View.GONE);
        header.addView(mLoadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        mRefreshableView.addHeaderView(header, null, false);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView listView = new ListView(context);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && isReadyForPullEnd()) {
                    pullUp();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = mRefreshableView;
        return lv.getFirstVisiblePosition() == 0
                && (lv.getChildCount() == 0 || lv.getChildAt(0).getTop() >= lv.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = mRefreshableView;
        int count = lv.getCount();
        if (count <= lv.getHeaderViewsCount() + lv.getFooterViewsCount()) return false;
        return lv.getLastVisiblePosition() >= count - 1
                && lv.getChildAt(lv.getChildCount() - 1).getBottom() <= lv.getHeight() - lv.getPaddingBottom();
    }

    @Override
    protected void showRefreshingHeader(boolean show) {
        // Only a text row is toggled; unlike the real library, no pull distance, arrow or release
        // animation is shown.
        mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }
}
