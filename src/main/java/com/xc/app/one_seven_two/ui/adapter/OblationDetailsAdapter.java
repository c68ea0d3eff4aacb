/*
 * Offering grid that binds each item's photo, name and price, with the price shown after a
 * fullwidth yuan sign.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.http.response.OblationDetailsResponse;

import org.xutils.x;

import java.util.List;

/**
 * 祭品宫格：图片、名称、价格
 */
public class OblationDetailsAdapter extends CommonBaseAdapter<OblationDetailsResponse> {

    public OblationDetailsAdapter(Context context, List<OblationDetailsResponse> data) {
        super(context, R.layout.item_oblation_detail, data);
    }

    @Override
    public void convert(ViewHolder holder, OblationDetailsResponse bean, int position) {
        ImageView img = holder.getView(R.id.iv_oblation_img);
        TextView name = holder.getView(R.id.tv_oblation_name);
        TextView price = holder.getView(R.id.tv_oblation_price);
        // The photo is loaded from the item's photo address with no placeholder set first.
        x.image().bind(img, bean.getSacrificePhoto());
        name.setText(bean.getSacrificeName());
        // The price is concatenated without formatting, so a price of 12.5 shows as ￥12.5.
        price.setText("￥" + bean.getSacrificePrice());
    }
}
