/*
 * Spinner dropdown adapter for choosing a news province. It shows each ProvinceTab's name in the
 * text1 view of the platform's spinner dropdown row.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.xc.app.one_seven_two.db.ProvinceTab;

import java.util.List;

/**
 * 新闻省份下拉框
 */
public class NewsProvinceAdapter extends CommonBaseAdapter<ProvinceTab> {

    public NewsProvinceAdapter(Context context, List<ProvinceTab> data) {
        super(context, android.R.layout.simple_spinner_dropdown_item, data);
    }

    @Override
    public void convert(ViewHolder holder, ProvinceTab bean, int position) {
        TextView name = holder.getView(android.R.id.text1);
        name.setText(bean.getName());
    }
}
