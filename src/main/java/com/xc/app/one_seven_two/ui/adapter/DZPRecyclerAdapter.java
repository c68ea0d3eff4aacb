/*
 * RecyclerView adapter for DZPPersonalInfo.DataBean entries. onCreateViewHolder inflates layoutId,
 * and xUtils injects the photo, name and introduce views. onBindViewHolder first resets the photo
 * to a default avatar and then, if the entry has a photo path, loads it through Universal Image
 * Loader. It marks the logged-in user's own entry by comparing its customer id with the id from
 * DBUtils, then sets the description.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.ui.entity.DZPPersonalInfo;
import com.xc.app.one_seven_two.util.DBUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DZPRecyclerAdapter extends RecyclerView.Adapter<DZPRecyclerAdapter.MyViewHolder> {

    private Context mContext;
    private List<DZPPersonalInfo.DataBean> mDataBeanList;
    private int layoutId;

    public DZPRecyclerAdapter(Context mContext, int layoutId, List<DZPPersonalInfo.DataBean> mDataBeanList) {
        this.mContext = mContext;
        this.layoutId = layoutId;
        this.mDataBeanList = mDataBeanList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the XML layout attributes of the row's root are not resolved against
        // the RecyclerView.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(layoutId, null));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        DZPPersonalInfo.DataBean dataBean = mDataBeanList.get(position);
        holder.photo.setTag(dataBean.getPhoto());
        // The default avatar is drawn first, so a recycled holder never shows the previous entry's
        // photo while or instead of loading.
        holder.photo.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_tougaotouxiang));

        // An entry with a null or empty path keeps the default avatar.
        if (dataBean.getPhoto() != null
                && !dataBean.getPhoto().isEmpty()
                && dataBean.getPhoto().equals(holder.photo.getTag())) {
            ImageLoader.getInstance().displayImage("http://www.genealogy-host.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=" + dataBean.getPhoto(), holder.photo);
        }

        int myId = DBUtils.getInstance().getUserId();

        // When the ids match, (自己) is appended to the name. For example, user 42 viewing customer
        // 42 sees Name(自己).
        if (myId == (dataBean.getCustomerId())){
            holder.name.setText(dataBean.getName().toString()+"(自己)");
        }else{
            holder.name.setText(dataBean.getName());
        }

        holder.introduce.setText(dataBean.getDescription());

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return mDataBeanList == null ? 0 : mDataBeanList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.item_dzp_photo_iv)
        CircleImageView photo;
        @ViewInject(R.id.item_dzp_name_tv)
        TextView name;
        @ViewInject(R.id.item_dzp_introduce_tv)
        TextView introduce;

        MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }

}
