/*
 * Lets the user reorder the news items of a company brief. Each getView inflates a new row and
 * shows the item's title and its image, bound by xUtils from the item's URL. It also wires up and
 * down buttons that report the row's position to BriefItemMoveListener. The adapter only checks
 * the bounds; reordering the items is left to the listener.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.listener.BriefItemMoveListener;
import com.xc.app.one_seven_two.ui.entity.BriefItemInfo;

import java.util.List;

import org.xutils.x;

/**
 * 企业简报编辑
 */
public class CreateBriefAdapter extends BaseAdapter {

    private Context mContext;
    private List<BriefItemInfo> mData;
    private BriefItemMoveListener briefItemMoveListener;
    private int layoutId;

    public CreateBriefAdapter(Context mContext, int layoutId, List<BriefItemInfo> mList, BriefItemMoveListener briefItemMoveListener) {
        this.mContext = mContext;
        this.layoutId = layoutId;
        this.mData = mList;
        this.briefItemMoveListener = briefItemMoveListener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A final copy of position, so the click listeners of this freshly inflated row can use
        // it.
        final int p = position;
        View view = LayoutInflater.from(mContext).inflate(layoutId, null);

        TextView title = (TextView) view.findViewById(R.id.item_create_brief_news_title);
        title.setText(mData.get(position).getTitle());

        ImageView img = (ImageView)view.findViewById(R.id.item_create_brief_news_img);
        x.image().bind(img , mData.get(position).getImg());


        View upView = view.findViewById(R.id.item_create_brief_move_up);
        upView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row 0 has nothing above it, so its up tap is ignored.
                if (p > 0) {
                    briefItemMoveListener.moveItemUp(p);
                }
            }
        });

        View downView = view.findViewById(R.id.item_create_brief_move_down);
        downView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mData is read at tap time. With 4 items, p 3 gives p+1 equal to 4 and the tap is
                // ignored, while rows 0 to 2 are passed on.
                if ( (p+1) != mData.size()) {
                    briefItemMoveListener.moveItemDown(p);
                }
            }
        });
        return view;
    }

}
