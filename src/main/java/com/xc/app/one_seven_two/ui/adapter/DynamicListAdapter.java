/*
 * Binds one family dynamic per row: author block, avatar, nickname, time, text, and up to three
 * images parsed from a comma-separated imgList. Rows are reused, so every view, including each
 * image slot, is set again on every bind.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.http.response.DynamicResponse;

import org.xutils.x;

import java.util.List;

/**
 * 家族动态列表：发布人头像、昵称、时间、内容和最多3张图片（imgList 以逗号分隔）。
 * isMine 为 true 时全是自己的动态，不显示发布人。
 */
public class DynamicListAdapter extends CommonBaseAdapter<DynamicResponse.ResultBean> {
    /**
     * Image slots in display order; the array length caps how many imgList entries are shown.
     */
    private static final int[] IMG_IDS = {R.id.iv_dynamic_img1, R.id.iv_dynamic_img2, R.id.iv_dynamic_img3};
    private boolean isMine;

    public DynamicListAdapter(Context context, List<DynamicResponse.ResultBean> data, boolean isMine) {
        super(context, R.layout.item_dynamic, data);
        this.isMine = isMine;
    }

    @Override
    public void convert(ViewHolder holder, DynamicResponse.ResultBean bean, int position) {
        View author = holder.getView(R.id.ll_dynamic_author);
        ImageView photo = holder.getView(R.id.iv_dynamic_photo);
        TextView name = holder.getView(R.id.tv_dynamic_name);
        TextView time = holder.getView(R.id.tv_dynamic_time);
        TextView content = holder.getView(R.id.tv_dynamic_content);
        author.setVisibility(isMine ? View.GONE : View.VISIBLE);
        // Default avatar is set before the load, so a reused row does not keep the previous
        // author's photo while the new one loads.
        photo.setImageResource(R.mipmap.ic_wode);
        x.image().bind(photo, bean.getPhoto());
        name.setText(bean.getNickname());
        time.setText(bean.getCreateTime());
        content.setText(bean.getContent());
        // A null or empty imgList gives zero images; "a,b,c,d" splits into four entries, and only
        // a, b and c get a slot.
        String[] imgs = bean.getImgList() == null || bean.getImgList().isEmpty()
                ? new String[0] : bean.getImgList().split(",");
        for (int i = 0; i < IMG_IDS.length; i++) {
            ImageView img = holder.getView(IMG_IDS[i]);
            if (i < imgs.length) {
                img.setVisibility(View.VISIBLE);
                x.image().bind(img, imgs[i]);
            } else {
                // Slots past the image count are hidden; with two images, the third slot is
                // hidden.
                img.setVisibility(View.GONE);
            }
        }
    }
}
