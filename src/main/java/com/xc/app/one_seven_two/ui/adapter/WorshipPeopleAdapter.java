/*
 * Grid of recommended people to worship. It reuses the member cell layout and shows the person's
 * name with the default avatar.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.ui.entity.WorshipPeople;

import java.util.List;

/**
 * 推荐的供奉人宫格：默认头像和名字
 */
public class WorshipPeopleAdapter extends CommonBaseAdapter<WorshipPeople> {

    public WorshipPeopleAdapter(Context context, List<WorshipPeople> data) {
        super(context, R.layout.item_member, data);
    }

    @Override
    public void convert(ViewHolder holder, WorshipPeople bean, int position) {
        ImageView photo = holder.getView(R.id.iv_member_photo);
        TextView name = holder.getView(R.id.tv_member_name);
        // No photo is loaded, so every cell shows the same default image.
        photo.setImageResource(R.mipmap.ic_wode);
        name.setText(bean.getName());
    }
}
