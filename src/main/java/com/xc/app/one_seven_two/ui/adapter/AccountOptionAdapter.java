/*
 * Binds each AccountOption to one grid cell of item_account_option through CommonBaseAdapter. The
 * icon resource and title are taken directly from the option, and the red-dot view is shown or
 * hidden according to isToast().
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.ui.entity.AccountOption;

import java.util.List;

/**
 * “我的”页面的功能宫格：图标、名称，isToast 时显示红点
 */
public class AccountOptionAdapter extends CommonBaseAdapter<AccountOption> {

    public AccountOptionAdapter(Context context, List<AccountOption> data) {
        super(context, R.layout.item_account_option, data);
    }

    @Override
    public void convert(ViewHolder holder, AccountOption bean, int position) {
        ImageView icon = holder.getView(R.id.iv_option_icon);
        TextView title = holder.getView(R.id.tv_option_title);
        View dot = holder.getView(R.id.v_option_toast);
        icon.setImageResource(bean.getIcon());
        title.setText(bean.getTitle());
        // Set on every bind, so a reused cell never keeps an earlier option's dot. GONE also
        // removes the dot from the layout.
        dot.setVisibility(bean.isToast() ? View.VISIBLE : View.GONE);
    }
}
