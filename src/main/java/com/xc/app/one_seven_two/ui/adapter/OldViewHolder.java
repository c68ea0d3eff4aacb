/*
 * Row holder for OldCommonAdapter. It inflates the layout once, stores itself as the row view's
 * tag, and caches child views by id, so that findViewById runs once per id per row.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * OldCommonAdapter 的ViewHolder
 */
public class OldViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private OldViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static OldViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new OldViewHolder(context, parent, layoutId);
        }
        // A recycled row returns the holder stored in its tag. This assumes the view was inflated
        // here, because the tag is cast to OldViewHolder.
        return (OldViewHolder) convertView.getTag();
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // A missing id is cached as null, and SparseArray.get returns null for it, so the
            // lookup runs again on the next call.
            mViews.put(viewId, view);
        }
        return view;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
