/*
 * Binds one row per letter group of surnames. Each row shows a capital letter worked out from its
 * position and holds a grid whose own FirstNamePickChildAdapter binds that group's entries. The
 * letter comes from the position, not from the bean, so the list order must follow the alphabet.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.widget.GridView;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.ui.entity.XingShi;

import java.util.ArrayList;
import java.util.List;

public class FirstNamePickAdapter extends CommonBaseAdapter<XingShi>{

    private Context context;
    public FirstNamePickAdapter(Context context, int layoutId, List<XingShi> datas) {
        super(context, layoutId, datas);
        this.context=context;
    }


    @Override
    public void convert(ViewHolder holder, final XingShi bean, final int position) {

        TextView first_letter=holder.getView(R.id.first_letter);
        // Position 0 gives 65, which is 'A'; position 2 gives 'C'.
        char letter= (char) (position+65);
        first_letter.setText(String.valueOf(letter));
        GridView gridView=holder.getView(R.id.first_name_pick_gv);
        // A new list and a new child adapter are built on every bind, so a reused row gets a grid
        // for its current group.
        List<XingShi.DictBean> childList=new ArrayList<>();
        childList.addAll(bean.getDict());
        FirstNamePickChildAdapter firstNamePickChildAdapter=new FirstNamePickChildAdapter(context,R.layout.item_first_name,childList);
        gridView.setAdapter(firstNamePickChildAdapter);
    }
}
