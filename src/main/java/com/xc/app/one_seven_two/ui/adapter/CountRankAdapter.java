/*
 * Binds contribution count ranking rows through CommonBaseAdapter. That base class supplies the
 * list, the layout and the ViewHolder, and calls convert for each row with that row's bean.
 * convert writes the rank, username and count as text.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.ui.entity.ContributeCountRank;

import java.util.List;

public class CountRankAdapter extends CommonBaseAdapter<ContributeCountRank.ResultBean> {
    public CountRankAdapter(Context context, int layoutId, List<ContributeCountRank.ResultBean> list) {
        super(context, layoutId, list);
    }

    @Override
    public void convert(ViewHolder holder, ContributeCountRank.ResultBean bean, int position) {

        TextView rank_tv = holder.getView(R.id.item_count_rank);
        TextView nickName_tv = holder.getView(R.id.item_count_nick_name);
        TextView count_tv = holder.getView(R.id.item_count_count);

        // String.valueOf turns each value into text; a null username shows as the word null.
        rank_tv.setText(String.valueOf(bean.getRownum()));
        nickName_tv.setText(String.valueOf(bean.getUsername()));
        count_tv.setText(String.valueOf(bean.getCount()));
    }
}
