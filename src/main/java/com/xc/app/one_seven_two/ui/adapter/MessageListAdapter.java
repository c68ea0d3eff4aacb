/*
 * Plain list of message strings, one per row, each shown in the text1 view of the platform's
 * one-line list item.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

/**
 * 消息列表，每行一条消息文字
 */
public class MessageListAdapter extends CommonBaseAdapter<String> {

    public MessageListAdapter(Context context, List<String> data) {
        super(context, android.R.layout.simple_list_item_1, data);
    }

    @Override
    public void convert(ViewHolder holder, String bean, int position) {
        TextView text = holder.getView(android.R.id.text1);
        text.setText(bean);
    }
}
