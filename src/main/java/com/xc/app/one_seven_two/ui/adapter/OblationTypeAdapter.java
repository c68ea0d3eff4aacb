/*
 * Offering-type list in which the row chosen by setSelectItem gets a white background and
 * orange-red text, and the other rows are transparent with dark grey text. The same selection
 * index is read by getSelectTypeName and getSelectTypeId.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.xc.app.one_seven_two.http.response.OblationTypeResponse;

import java.util.List;

/**
 * 祭品类型列表，选中的类型高亮
 */
public class OblationTypeAdapter extends CommonBaseAdapter<OblationTypeResponse> {
    /**
     * Index of the highlighted row. The default of -1 matches no position, so no row is
     * highlighted.
     */
    private int selectItem = -1;

    public OblationTypeAdapter(Context context, List<OblationTypeResponse> data) {
        super(context, android.R.layout.simple_list_item_1, data);
    }

    @Override
    public void convert(ViewHolder holder, OblationTypeResponse bean, int position) {
        TextView name = holder.getView(android.R.id.text1);
        name.setText(bean.getSacrificeTypeName());
        // Both colors are set on every bind, because a reused row would otherwise keep an old
        // highlight.
        holder.getConvertView().setBackgroundColor(position == selectItem ? Color.WHITE : Color.TRANSPARENT);
        name.setTextColor(position == selectItem ? Color.parseColor("#E64A19") : Color.parseColor("#333333"));
    }

    public void setSelectItem(int position) {
        selectItem = position;
        notifyDataSetChanged();
    }

    /**
     * Call only after setSelectItem with a valid index, because it reads the item at selectItem.
     */
    public String getSelectTypeName() {
        return getItem(selectItem).getSacrificeTypeName();
    }

    public int getSelectTypeId() {
        return getItem(selectItem).getSacrificeTypeId();
    }
}
