/*
 * Generic list adapter base. getView reuses or inflates a row through OldViewHolder with the given
 * layout, then passes the holder and the item to the subclass's convert, which does not receive
 * the position.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 旧版通用适配器：convert 不带位置
 */
public abstract class OldCommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mData;
    private int mLayoutId;

    public OldCommonAdapter(Context context, int layoutId, List<T> data) {
        mContext = context;
        mLayoutId = layoutId;
        mData = data;
    }

    @Override
    public int getCount() {
        // A null data list counts as empty instead of failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OldViewHolder holder = OldViewHolder.get(mContext, convertView, parent, mLayoutId);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(OldViewHolder holder, T bean);
}
