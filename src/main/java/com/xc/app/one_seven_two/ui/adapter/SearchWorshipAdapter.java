/*
 * List of people to worship found by a name search. Each person's name is shown in the text1 view
 * of the platform's one-line list item.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.xc.app.one_seven_two.ui.entity.WorshipPeople;

import java.util.List;

/**
 * 按名字搜索到的供奉人列表
 */
public class SearchWorshipAdapter extends CommonBaseAdapter<WorshipPeople> {

    public SearchWorshipAdapter(Context context, List<WorshipPeople> data) {
        super(context, android.R.layout.simple_list_item_1, data);
    }

    @Override
    public void convert(ViewHolder holder, WorshipPeople bean, int position) {
        TextView name = holder.getView(android.R.id.text1);
        name.setText(bean.getName());
    }
}
