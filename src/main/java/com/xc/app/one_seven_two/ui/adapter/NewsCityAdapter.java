/*
 * Spinner dropdown adapter for choosing a news city. It shows each CityTab's name in the text view
 * of the platform dropdown row.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.xc.app.one_seven_two.db.CityTab;

import java.util.List;

/**
 * 新闻城市下拉框
 */
public class NewsCityAdapter extends CommonBaseAdapter<CityTab> {

    public NewsCityAdapter(Context context, List<CityTab> data) {
        super(context, android.R.layout.simple_spinner_dropdown_item, data);
    }

    @Override
    public void convert(ViewHolder holder, CityTab bean, int position) {
        TextView name = holder.getView(android.R.id.text1);
        name.setText(bean.getName());
    }
}
