/*
 * Shows activity records in a ListView, one item_activity_record row for each ActiveRecord. Rows
 * are recycled through a ViewHolder kept in the view's tag. Each bind sets the title, a state
 * label chosen by isColse, the content summary, a time line built from the start and end times,
 * and a participant count line.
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
import com.xc.app.one_seven_two.ui.entity.ActiveRecord;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ActiveRecordAdapter extends BaseAdapter {

    private Context mContext;
    private List<ActiveRecord> mData;

    public ActiveRecordAdapter(Context context,List<ActiveRecord> list){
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
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_record,parent,false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // getItem returns Object, so this cast relies on mData holding only ActiveRecord
        // instances.
        ActiveRecord record = (ActiveRecord) getItem(position);
        holder.tvTitle.setText(record.getTitle());
        // A closed record shows 已结束 and an open one shows 进行中. Both branches set the text, so a
        // recycled row never keeps the label of the record it showed before.
        if (record.isColse()){
            holder.tvState.setText("已结束");
        }else{
            holder.tvState.setText("进行中");
        }
        holder.tvSummary.setText(record.getContent());
        // The start and end values are joined by string concatenation. For example, start S and
        // end E give 活动时间：S至E.
        holder.tvTime.setText("活动时间："+record.getStartTime()+"至"+record.getEndTime());
        // The count is turned into text by concatenation, so a count of 12 shows as 12人已参与.
        holder.tvPeople.setText(record.getCount()+"人已参与");
        return convertView;
    }

    static class ViewHolder{
        @ViewInject(R.id.imageView)
        ImageView imageView;
        @ViewInject(R.id.tv_title)
        TextView tvTitle;
        @ViewInject(R.id.tv_state)
        TextView tvState;
        @ViewInject(R.id.tv_summary)
        TextView tvSummary;
        @ViewInject(R.id.tv_time)
        TextView tvTime;
        @ViewInject(R.id.tv_people_number)
        TextView tvPeople;
        public ViewHolder(View view){
            x.view().inject(this,view);
        }
    }
}
