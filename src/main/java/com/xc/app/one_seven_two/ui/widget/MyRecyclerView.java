/*
 * Adds whole-item click callbacks to a RecyclerView. Each time a child view is attached to the
 * window, it gets a click listener that passes the clicked view to the single registered
 * OnItemClickListener; callers turn the view into a position with getChildAdapterPosition.
 */
package com.xc.app.one_seven_two.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带条目点击监听的RecyclerView：点击条目时回调条目的View，用 getChildAdapterPosition 取位置
 */
public class MyRecyclerView extends RecyclerView {
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public MyRecyclerView(Context context) {
        this(context, null);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Hooking attachment means every child is wired as it is shown, including recycled ones,
        // with no adapter code; this replaces any click listener set on the item's root view.
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so setting or clearing it later also
                        // affects items already on screen; with none set, clicks do nothing.
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(v);
                        }
                    }
                });
            }

            // Nothing to undo here, because the next attach overwrites the click listener.
            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
