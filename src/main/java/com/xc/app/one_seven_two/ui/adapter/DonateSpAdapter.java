/*
 * Spinner dropdown adapter that shows the name of each StoreType in the result list of a
 * DonateSpResponse, one platform dropdown row per item.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.xc.app.one_seven_two.http.response.DonateSpResponse;
import com.xc.app.one_seven_two.ui.entity.StoreType;

/**
 * 捐赠榜单/类型下拉框，条目为 StoreType
 */
public class DonateSpAdapter extends CommonBaseAdapter<StoreType> {

    public DonateSpAdapter(Context context, DonateSpResponse response) {
        // getResult() is called here, so a null response fails when the adapter is constructed.
        super(context, android.R.layout.simple_spinner_dropdown_item, response.getResult());
    }

    @Override
    public void convert(ViewHolder holder, StoreType bean, int position) {
        TextView name = holder.getView(android.R.id.text1);
        name.setText(bean.getName());
    }
}
