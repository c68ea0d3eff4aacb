/*
 * Shows each Company as one row of Android's built-in two-line layout, with the company name in
 * text1 and the duty name in text2. All view handling is left to CommonBaseAdapter.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.xc.app.one_seven_two.ui.entity.Company;

import java.util.List;

/**
 * 名片详情中的单位与职务
 */
public class CompanyDetailAdapter extends CommonBaseAdapter<Company> {

    public CompanyDetailAdapter(Context context, List<Company> data) {
        super(context, android.R.layout.simple_list_item_2, data);
    }

    @Override
    public void convert(ViewHolder holder, Company bean, int position) {
        TextView company = holder.getView(android.R.id.text1);
        TextView duty = holder.getView(android.R.id.text2);
        company.setText(bean.getCompanyName());
        duty.setText(bean.getDutyName());
    }
}
