/*
 * Spinner dropdown adapter for choosing a news type. It shows each NewsType's type name in the
 * text view of the platform's spinner dropdown row.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.xc.app.one_seven_two.ui.entity.NewsType;

import java.util.List;

/**
 * 新闻类型下拉框
 */
public class NewsTypeAdapter extends CommonBaseAdapter<NewsType> {

    public NewsTypeAdapter(Context context, List<NewsType> data) {
        super(context, android.R.layout.simple_spinner_dropdown_item, data);
    }

    @Override
    public void convert(ViewHolder holder, NewsType bean, int position) {
        TextView name = holder.getView(android.R.id.text1);
        name.setText(bean.getTypeName());
    }
}
