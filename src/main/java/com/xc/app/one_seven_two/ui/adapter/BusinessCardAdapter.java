/*
 * Lists business card summaries in two modes. In type 1, the card box, rows only display. In type
 * 2, invite editing, each row shows a checkbox for picking members. Rows are recycled through a
 * tagged ViewHolder, and each bind fills the company, name, phone, industry and head image.
 * Checked state lives in the adapter's checked list rather than in the row views. Each toggle is
 * recorded there and also forwarded to SelectInviteListener as an add or a delete.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.listener.SelectInviteListener;
import com.xc.app.one_seven_two.ui.entity.BusinessSummary;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BusinessCardAdapter extends BaseAdapter {
    /**
     * 1:名片盒
     * 2:邀请编辑
     */
    private int type;
    private Context mContext;
    private List<BusinessSummary> mData;

    /**
     * Assigned only by the four-argument constructor and called from the checkbox callback on
     * every toggle.
     */
    private  SelectInviteListener mListener;
    /**
     * 已勾选的成员，行复用时据此恢复勾选状态
     */
    private List<BusinessSummary> checked = new ArrayList<>();

    public BusinessCardAdapter(Context mContext,List<BusinessSummary> mData){
        this.mContext =mContext;
        this.mData = mData;
        // The two-argument form fixes the mode at 1 and leaves mListener unassigned.
        type = 1;
    }

    public BusinessCardAdapter(Context mContext,List<BusinessSummary> mData, SelectInviteListener listener, int type){
        this.mContext =mContext;
        this.mData = mData;
        mListener = listener;
        this.type = type;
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
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_business_card,parent,false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final BusinessSummary summary = (BusinessSummary) getItem(position);
        holder.tv_company.setText(summary.getCompanyName());
        holder.tv_card_name.setText(summary.getRealName());
        holder.tv_phone_number.setText(summary.getContactNumber());
        holder.tv_industry.setText(summary.getIndustryName());
       String imgUrl =  summary.getThumbnailPhoto();
        // A null path falls back to the bundled ic_wode icon. An image is set in both branches, so
        // a recycled row does not keep the previous person's picture.
        if (imgUrl != null){
            x.image().bind(holder.iv_head_image,"http://www.genealogy-host.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath="+summary.getThumbnailPhoto());
        }else{
            holder.iv_head_image.setImageResource(R.mipmap.ic_wode);
        }
        // Type 2 makes the checkbox visible. In other modes its visibility is whatever the
        // inflated layout declares.
        if (type == 2){
            holder.checkBox.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on every bind, after the recycled checkbox is set to this row's
        // own checked state, so it reports the summary of the row it now shows. Checked adds the
        // member and unchecked removes it.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Suppose summary A was checked in row 0, and that view is later reused for row 8, which
        // shows B. B is not in checked, so setChecked(false) runs while no listener is attached,
        // and no deleteMember call fires for either A or B.
        holder.checkBox.setChecked(checked.contains(summary));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    checked.add(summary);
                    mListener.addMember(summary);
                }else{
                    checked.remove(summary);
                    mListener.deleteMember(summary);
                }
            }
        });

        return convertView;
    }

    static class ViewHolder{
        @ViewInject(R.id.tv_card_name)
        TextView tv_card_name;
        @ViewInject(R.id.tv_company)
        TextView tv_company;
        @ViewInject(R.id.tv_phone_number)
        TextView tv_phone_number;
        @ViewInject(R.id.tv_industry)
        TextView tv_industry;
        @ViewInject(R.id.iv_head_image)
        ImageView iv_head_image;
        @ViewInject(R.id.checkbox)
        CheckBox checkBox;
        public ViewHolder(View view) {
            // xUtils binds each annotated field to the view with that id in the inflated row.
            x.view().inject(this,view);
        }
    }
}
