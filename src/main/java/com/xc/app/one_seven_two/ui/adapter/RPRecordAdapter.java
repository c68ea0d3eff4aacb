/*
 * List of unclaimed rewards. Each two-line row has a fixed tap-to-claim title, with the reward's
 * source remark below it.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.xc.app.one_seven_two.http.response.RPRecordRes;

import java.util.List;

/**
 * 未领取的赏金列表，remark 为获得赏金的渠道
 */
public class RPRecordAdapter extends CommonBaseAdapter<RPRecordRes.ListBean> {

    public RPRecordAdapter(Context context, List<RPRecordRes.ListBean> data) {
        super(context, android.R.layout.simple_list_item_2, data);
    }

    @Override
    public void convert(ViewHolder holder, RPRecordRes.ListBean bean, int position) {
        TextView title = holder.getView(android.R.id.text1);
        TextView from = holder.getView(android.R.id.text2);
        title.setText("赏金（点击领取）");
        // The remark releaseDynamic is shown as the label for posting a dynamic. Any other remark
        // is shown as it is, and a null remark leaves the line empty.
        from.setText("releaseDynamic".equals(bean.getRemark()) ? "发布动态" : bean.getRemark());
    }
}
