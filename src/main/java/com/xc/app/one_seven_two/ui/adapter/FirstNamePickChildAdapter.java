/*
 * Binds one grid cell per surname entry and toggles the cell's checked look when it is tapped.
 * Each entry's string list is read by index: element 1 gives the shown text (its first two
 * characters) and element 0 gives the id that goes into a CityChooseInfo along with the new
 * checked state.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckedTextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.ui.entity.CityChooseInfo;
import com.xc.app.one_seven_two.ui.entity.XingShi;

import java.util.List;

public class FirstNamePickChildAdapter extends CommonBaseAdapter<XingShi.DictBean> {
    public FirstNamePickChildAdapter(Context context, int layoutId, List<XingShi.DictBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, final XingShi.DictBean bean, final int position) {
        final CheckedTextView first_name = holder.getView(R.id.first_name);
        // Binding needs at least two elements in the list and at least two characters in element
        // 1, or substring and get throw.
        first_name.setText(bean.getString().get(1).substring(0,2));
        // Reset on every bind, so a reused cell does not keep another entry's checked colour.
        first_name.setChecked(false);
        first_name.setBackgroundColor(Color.WHITE);
        first_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checked state lives on the view, not on the bean; a bound cell starts
                // unchecked.
                if (first_name.isChecked()) {
                    first_name.setChecked(false);
                    first_name.setBackgroundColor(Color.WHITE);
                    String cityId=bean.getString().get(0);
                    CityChooseInfo cityChooseInfo=new CityChooseInfo();
                    cityChooseInfo.setCityId(cityId);
                    cityChooseInfo.setChoose(false);
                } else {
                    // Blue marks a checked cell and white an unchecked one.
                    first_name.setChecked(true);
                    first_name.setBackgroundColor(Color.BLUE);
                    String cityId=bean.getString().get(0);
                    CityChooseInfo cityChooseInfo=new CityChooseInfo();
                    cityChooseInfo.setCityId(cityId);
                    cityChooseInfo.setChoose(true);
                }
            }
        });
    }
}
