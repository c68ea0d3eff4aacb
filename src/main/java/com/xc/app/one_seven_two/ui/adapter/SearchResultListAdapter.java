/*
 * Lists user search results, showing each match's photo and nickname from a SearchResultResponse.
 * The response's state decides the row count, so a failed response shows an empty list and its
 * result list is not read. Rows are recycled through a ViewHolder stored in the view tag.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.http.response.SearchResultResponse;
import com.xc.app.one_seven_two.ui.entity.SearchResult;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchResultListAdapter extends BaseAdapter {

    private Context mContext;
    private SearchResultResponse mData;

    public SearchResultListAdapter(Context mContext, SearchResultResponse mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        // A false state yields 0 rows, so the list asks for no items and the result list is not
        // touched.
        return mData.isState() ? mData.getResult().size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mData.getResult().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_search_result,viewGroup,false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        SearchResult data = mData.getResult().get(i);
        x.image().bind(viewHolder.ivHeadImage, data.getPhoto());
        viewHolder.tvNickname.setText(data.getNickname());
        // The remark is cleared on every bind so a recycled row never shows text left over from
        // another item.
        viewHolder.tvRemark.setText("");

        return view;
    }

    /**
     * Views are found by xUtils injection from the annotated ids.
     */
    static class ViewHolder {
        @ViewInject(R.id.iv_head_image)
        private ImageView ivHeadImage;
        @ViewInject(R.id.tv_nickname)
        private TextView tvNickname;
        @ViewInject(R.id.tv_remark)
        private TextView tvRemark;

        public ViewHolder(View view) {
            x.view().inject(this ,view);
        }
    }
}
