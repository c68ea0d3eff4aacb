/*
 * Feeds a news list row layout from one of two sources chosen at construction: saved NewsTable
 * rows when fromLocal is true, or NewsLocalResponse items otherwise. getCount, getItem and getView
 * all branch on that same flag, so only the list matching it is ever read. Rows are recycled
 * through a ViewHolder kept in the view tag, and images are bound through the xUtils image loader.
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
import com.xc.app.one_seven_two.db.NewsTable;
import com.xc.app.one_seven_two.http.response.NewsLocalResponse;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewsListAdapter  extends BaseAdapter {

    public static final String TAG = "NewsListAdapter";
    private Context mContext;
    /**
     * Set only by the first constructor and read only when fromLocal is true.
     */
    private List<NewsTable> mData;
    private boolean fromLocal;

    /**
     * Set only by the second constructor and read only when fromLocal is false, so the flag passed
     * in must match the list supplied.
     */
    private List<NewsLocalResponse> mList;

    public NewsListAdapter(Context mContext, List<NewsTable> mData, boolean fromLocal) {
        this.mContext = mContext;
        this.mData = mData;
        this.fromLocal = fromLocal;
    }

    public NewsListAdapter(Context mContext, boolean fromLocal, List<NewsLocalResponse> list) {
        this.mContext = mContext;
        this.fromLocal = fromLocal;
        mList = list;
    }

    @Override
    public int getCount() {
        return fromLocal ? mData.size() : mList.size() ;
    }

    @Override
    public Object getItem(int i) {
        return fromLocal ? mData.get(i) : mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id shifts when items before it are added or
        // removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        // A recycled row already carries its holder in its tag; a new row is inflated without
        // attaching it to the parent and given a holder, so later calls skip the view lookups.
        if (view != null) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_news_list,viewGroup,false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }

        if (fromLocal) {
            NewsTable data = mData.get(i);
            // Local items bind their stored image path with default options, while online items
            // below show a loading drawable first.
            x.image().bind(viewHolder.ivNewsImage, data.getImgLocalPath());
            viewHolder.tvType.setText(data.getSubject());
            viewHolder.tvSummary.setText(data.getDescription());
            viewHolder.tvDate.setText(data.getDate());

        } else {

            // 加载在线的网络缓存image
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setSize(0, 0)
                    .setLoadingDrawableId(R.drawable.ic_loading)
                    .build();

            NewsLocalResponse data = mList.get(i);
            x.image().bind(viewHolder.ivNewsImage, data.getImg_path(), imageOptions);
            viewHolder.tvType.setText(data.getSubject());
            viewHolder.tvSummary.setText(data.getDescription());
            viewHolder.tvDate.setText(data.getDate());

        }
        return view;
    }

    static class ViewHolder {
        @ViewInject(R.id.iv_newsImage)
        private ImageView ivNewsImage;
        @ViewInject(R.id.tv_type)
        private TextView tvType;
        @ViewInject(R.id.tv_summary)
        private TextView tvSummary;
        @ViewInject(R.id.tv_date)
        private TextView tvDate;

        public ViewHolder(View view) {
            x.view().inject(this ,view);
        }
    }
}
