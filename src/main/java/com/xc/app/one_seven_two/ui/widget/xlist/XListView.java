/*
 * Extends ListView with a pull-down refresh header and a load-more footer, both built in code. The
 * header is a list header of height 0 whose height follows the finger while the list is at the
 * top. Releasing it past mHeaderHeight sets mPullRefreshing and calls onRefresh, and the caller
 * ends the refresh with stopRefresh. The footer is added on the first setAdapter call and starts
 * loading on a tap, or when scrolling stops with the last row visible. mPullLoading blocks repeat
 * loads until stopLoadMore, and no load-more can start while a refresh is running.
 */
package com.xc.app.one_seven_two.ui.widget.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。头部在列表顶部下拉露出，松开后超过头部高度即刷新；
 * 点击底部或滚动到底部时加载更多。头部占一个位置，条目的position从1开始。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Finger travel is divided by this before it grows the header, so a 180px drag opens the
     * header by 100px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListViewListener;
    /**
     * -1 means no position is being tracked; onTouchEvent resets it when a gesture ends and takes
     * a fresh value from the next event.
     */
    private float mLastY = -1;

    private LinearLayout mHeaderView;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    /**
     * Both the release threshold and the header's resting height during a refresh, set from 60dp
     * in pixels.
     */
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private LinearLayout mFooterView;
    private TextView mFooterHint;
    /**
     * Load-more stays off, and its hint hidden, until setPullLoadEnable(true).
     */
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    /**
     * Makes sure the footer is added only once, however many times setAdapter runs.
     */
    private boolean mIsFooterReady = false;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    /**
     * Converts dp to pixels for this display; at density 3.0, dp(60) is 180.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void initWithContext(Context context) {
        // Calls the superclass setter so this view is its own scroll listener;
        // onScrollStateChanged runs only while that registration stays in place.
        super.setOnScrollListener(this);
        mHeaderHeight = dp(60);

        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderHint.setText("下拉刷新");
        mHeaderTime = new TextView(context);
        mHeaderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mHeaderView.addView(mHeaderHint);
        mHeaderView.addView(mHeaderTime);
        // Starts at height 0, so the header is hidden until a pull grows it; setHeaderHeight reads
        // these layout params.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Not selectable, and it takes list position 0, so the first adapter item is at position
        // 1.
        addHeaderView(mHeaderView, null, false);

        mFooterView = new LinearLayout(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterHint = new TextView(context);
        mFooterHint.setText("查看更多");
        mFooterHint.setPadding(0, dp(12), 0, dp(12));
        mFooterView.addView(mFooterHint);
        // The hint starts hidden; setPullLoadEnable(true) shows it.
        mFooterHint.setVisibility(GONE);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部在最后加入，保证在所有条目之后
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Disabling collapses the header at once but leaves mPullRefreshing as it is.
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Enabling clears any pending load state so the footer can start a load again.
            mPullLoading = false;
            mFooterHint.setText("查看更多");
            mFooterHint.setVisibility(VISIBLE);
        } else {
            mFooterHint.setVisibility(GONE);
        }
    }

    public void stopRefresh() {
        // Does nothing unless a refresh is running, so extra calls change nothing.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderHint.setText("下拉刷新");
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        // Only resets the flag and the text; the footer stays visible until
        // setPullLoadEnable(false).
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHint.setText("查看更多");
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText("最近更新：" + time);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        // Negative heights, which an upward drag produces, are clamped to 0.
        lp.height = Math.max(height, 0);
        mHeaderView.setLayoutParams(lp);
    }

    private void startLoadMore() {
        // Returns without doing anything when load-more is disabled, a load is already running or
        // a refresh is in progress; this keeps repeated taps and scroll stops from calling
        // onLoadMore twice.
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing) return;
        mPullLoading = true;
        mFooterHint.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If this gesture's DOWN event did not reach here, the first event sets the starting y, so
        // the first deltaY is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger has moved down since the previous event.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int visible = mHeaderView.getLayoutParams().height;
                // The header only opens when the list is at its top; once it is open, upward moves
                // (deltaY < 0) also pass this check and shrink it back.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (visible > 0 || deltaY > 0)) {
                    // Example: with the header at 90px and a 36px downward move, the height
                    // becomes 90 + 36/1.8 = 110px. On a density-3 screen the hint switches to
                    // release-to-refresh once the height passes 180px.
                    setHeaderHeight((int) (visible + deltaY / OFFSET_RADIO));
                    mHeaderHint.setText(mHeaderView.getLayoutParams().height > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
                    // Keeps the list pinned at the top, and returning true keeps this move from
                    // ListView, so the list does not scroll while the header is being dragged.
                    setSelection(0);
                    return true;
                }
                break;
            default:
                // UP, CANCEL and any other action end tracking.
                mLastY = -1;
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0) {
                    // Released past the threshold, the header stays at mHeaderHeight while the
                    // refresh runs; otherwise it snaps closed.
                    if (mHeaderView.getLayoutParams().height > mHeaderHeight) {
                        mPullRefreshing = true;
                        mHeaderHint.setText("正在加载...");
                        setHeaderHeight(mHeaderHeight);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // DOWN, UP and moves not used above still reach ListView, so taps and normal scrolling
        // keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动到底部时加载更多
        if (scrollState == SCROLL_STATE_IDLE && getAdapter() != null
                && getLastVisiblePosition() == getAdapter().getCount() - 1) {
            // getAdapter returns the wrapped adapter, whose count includes the header and footer,
            // in the same numbering as getLastVisiblePosition; this fires when scrolling stops
            // with the footer row on screen.
            startLoadMore();
        }
    }

    /**
     * Required by OnScrollListener but not used here.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
