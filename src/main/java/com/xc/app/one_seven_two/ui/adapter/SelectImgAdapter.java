/*
 * Grid of chosen image paths. When showDelete is true, each cell shows a delete control that
 * removes its image from the adapter's data list and refreshes the grid.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.xc.app.one_seven_two.R;

import org.xutils.x;

import java.util.List;

/**
 * 已选择图片的宫格；showDelete 为 true 时每张图片可点击删除按钮移除
 */
public class SelectImgAdapter extends CommonBaseAdapter<String> {
    private boolean showDelete;

    public SelectImgAdapter(Context context, List<String> data, boolean showDelete) {
        super(context, R.layout.item_select_img, data);
        this.showDelete = showDelete;
    }

    @Override
    public void convert(ViewHolder holder, String bean, final int position) {
        ImageView img = holder.getView(R.id.iv_select_img);
        View delete = holder.getView(R.id.tv_select_img_delete);
        x.image().bind(img, bean);
        // Visibility is set on every bind, so reused cells follow the current flag.
        delete.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured at this bind. notifyDataSetChanged then rebinds
                // the visible cells, so each listener gets its new position.
                mData.remove(position);
                notifyDataSetChanged();
            }
        });
    }
}
