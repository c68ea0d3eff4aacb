/*
 * Grid of activity members showing avatar and name. The member's photo path is appended to a fixed
 * image-loading endpoint as its imagePath parameter.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.event.Member;

import org.xutils.x;

import java.util.List;

/**
 * 活动成员宫格：头像和名字
 */
public class MemberAdapter extends CommonBaseAdapter<Member> {

    public MemberAdapter(Context context, List<Member> data) {
        super(context, R.layout.item_member, data);
    }

    @Override
    public void convert(ViewHolder holder, Member bean, int position) {
        ImageView photo = holder.getView(R.id.iv_member_photo);
        TextView name = holder.getView(R.id.tv_member_name);
        // Default avatar first, so a reused cell does not show the previous member's image before
        // the load replaces it.
        photo.setImageResource(R.mipmap.ic_wode);
        x.image().bind(photo, "http://www.genealogy-host.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=" + bean.getPhoto());
        name.setText(bean.getName());
    }
}
