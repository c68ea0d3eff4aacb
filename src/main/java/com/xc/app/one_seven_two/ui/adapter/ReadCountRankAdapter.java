/*
 * Fills each row of a read-count ranking list from one ranking entry, showing its rank number,
 * title, date, read count and image; the layout id goes to CommonBaseAdapter and this class only
 * fills the views.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.ui.entity.ReadCountRank;

import java.util.List;

import org.xutils.x;

public class ReadCountRankAdapter extends CommonBaseAdapter<ReadCountRank.ResultBean> {



    public ReadCountRankAdapter(Context context, int layoutId, List<ReadCountRank.ResultBean> list) {
        super(context, layoutId, list);
    }

    @Override
    public void convert(ViewHolder holder, ReadCountRank.ResultBean bean, int position) {
        TextView rank_tv = holder.getView(R.id.item_read_count_rank);
        TextView title_tv = holder.getView(R.id.item_read_count_news_title);
        TextView time_tv = holder.getView(R.id.item_read_count_news_time);
        TextView readCount_tv = holder.getView(R.id.item_read_count);
        ImageView img = holder.getView(R.id.item_read_count_news_img);

        // Rank and read count are numbers, so they are turned into strings first; passing an int
        // straight to setText would be taken as a resource id.
        rank_tv.setText(String.valueOf(bean.getRownum()));
        title_tv.setText(bean.getSubject());
        // Keeps only the part of the date before the first space, e.g. "2020-01-02 10:00" becomes
        // "2020-01-02"; a date without a space is shown whole.
        time_tv.setText(bean.getDate().split(" ")[0]);
        readCount_tv.setText("阅读数： " + String.valueOf(bean.getReadCount()));
        x.image().bind(img, bean.getImg_path());
    }
}
