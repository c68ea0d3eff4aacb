// Stand-in for the PullToRefresh library's PullToRefreshBase: a vertical LinearLayout holding the
// refreshable view. Dragging down at its top starts a pull-down refresh, dragging up at its end
// (or scrolling to its end) starts a pull-up refresh when the mode is BOTH; one refresh runs at a
// time until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mRefreshing;
    private float mDownY;
    private final int mTouchSlop;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
        mRefreshableView = createRefreshableView(context);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Shows or hides the "loading" row of the refreshable view. */
    protected abstract void showRefreshingHeader(boolean show);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /** Starts a pull-down refresh, as a drag down at the top does. */
    public final void setRefreshing() {
        if (mRefreshing || mOnRefreshListener == null) return;
        mRefreshing = true;
        showRefreshingHeader(true);
        mOnRefreshListener.onPullDownToRefresh(this);
    }

    final void pullUp() {
        if (mRefreshing || mMode != Mode.BOTH || mOnRefreshListener == null) return;
        mRefreshing = true;
        mOnRefreshListener.onPullUpToRefresh(this);
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        showRefreshingHeader(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && isReadyForPullStart()) {
                    setRefreshing();
                } else if (dy < -mTouchSlop && isReadyForPullEnd()) {
                    pullUp();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
