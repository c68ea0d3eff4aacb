/*
 * Binds one row of a like-count ranking: the rank number, article title, date, like count and a
 * thumbnail loaded by xUtils.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.ui.entity.LikeCountRank;

import java.util.List;

import org.xutils.x;

public class LikeCountRankAdapter extends CommonBaseAdapter<LikeCountRank.ResultBean> {

    public LikeCountRankAdapter(Context context, int layoutId, List<LikeCountRank.ResultBean> datas) {
        super(context,layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, LikeCountRank.ResultBean bean, int position) {
        TextView rank_tv = holder.getView(R.id.item_like_count_rank);
        TextView title_tv = holder.getView(R.id.item_like_count_news_title);
        TextView time_tv = holder.getView(R.id.item_like_count_news_time);
        TextView likeCount_tv = holder.getView(R.id.item_like_count);
        ImageView img = holder.getView(R.id.item_like_count_news_img);

        rank_tv.setText(String.valueOf(bean.getRownum()));
        title_tv.setText(bean.getSubject());
        // Keeps only the text before the first space, the date part of a date-time string. A value
        // with no space makes indexOf return -1, and substring throws.
        time_tv.setText(bean.getDate().substring(0,bean.getDate().indexOf(" ")));
        // A fixed label prefix followed by the like count as a decimal string.
        likeCount_tv.setText("点赞数: "+String.valueOf(bean.getReadLike()));
        x.image().bind(img,bean.getImg_path());
    }
}
