/*
 * Fills a ListView with ranking rows, one for each ActiveSortResponse.ResultBean in the given
 * list. getView reuses a recycled row together with its tagged ViewHolder. It reads the rank, real
 * name, count and thumbnail path from the bean at that position and writes them into the row. The
 * thumbnail is loaded by xUtils from a server image endpoint, with the bean's path appended as the
 * query value. Item IDs are simply the positions.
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
import com.xc.app.one_seven_two.http.response.ActiveSortResponse;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ActiveRankAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * The caller's list is held by reference, so the adapter shows whatever the list holds
     * whenever the ListView asks again.
     */
    private List<ActiveSortResponse.ResultBean> mData;

    public ActiveRankAdapter(Context context,List<ActiveSortResponse.ResultBean> list){
        mContext = context;
        mData = list;
    }

    @Override
    public int getCount() {
        return mData.size();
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
        ViewHolder holder;
        // A null convertView means there is no row to recycle. The layout is inflated against
        // parent without being attached, and the holder is stored as the view's tag so later calls
        // can get it back with getTag.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_active_rank,parent,false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        ActiveSortResponse.ResultBean rb = mData.get(position);
        int rank = rb.getRownum();
        String name = rb.getRealName();
        int number = rb.getCount();
        String icon_url = rb.getThumbnailPhoto();
        holder.tvRank.setText(String.valueOf(rank));
        holder.tvName.setText(name);
            // The first three positions get the orange colour for the count text, the others the
            // name's colour.
            if (position == 0){
            holder.tvNumber.setTextColor(mContext.getResources().getColor(R.color.orange));
        }
        else if (position ==1){
            holder.tvNumber.setTextColor(mContext.getResources().getColor(R.color.orange));
        }
        else if ( position == 2){
            holder.tvNumber.setTextColor(mContext.getResources().getColor(R.color.orange));
        }
        else {
            // The colour is reset explicitly because a recycled row that last showed positions 0
            // to 2 would otherwise keep the orange text.
            holder.tvNumber.setTextColor(holder.tvName.getTextColors());
        }
        holder.tvNumber.setText(String.valueOf(number));
        // The thumbnail path is concatenated onto the image endpoint and bound asynchronously by
        // xUtils into the row's ImageView.
        x.image().bind(holder.ivImg,"http://www.genealogy-host.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath="+icon_url);
        return convertView;
    }

    static class ViewHolder{
        @ViewInject(R.id.tv_rank)
        TextView tvRank;
        @ViewInject(R.id.tv_name)
        TextView tvName;
        @ViewInject(R.id.tv_number)
        TextView tvNumber;
        @ViewInject(R.id.iv_head_img)
        ImageView ivImg;
        public ViewHolder(View view) {
            // xUtils fills each @ViewInject field by finding the view with that id inside the row.
            x.view().inject(this,view);
        }
    }
}
