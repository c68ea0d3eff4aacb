/*
 * Lists pending check entries from a CheckListResponse, showing each entry's photo, nickname,
 * remark and a state label. Rows are recycled through a ViewHolder stored as the view's tag. The
 * list is empty whenever the response reports a false state.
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
import com.xc.app.one_seven_two.http.response.CheckListResponse;
import com.xc.app.one_seven_two.ui.entity.CheckInfo;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WaitCheckListAdapter extends BaseAdapter {
    private Context mContext;
    private CheckListResponse mData;

    public WaitCheckListAdapter(Context context, CheckListResponse data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // A response with a false state yields zero rows, so the list shows nothing and its result
        // list is not read for the count.
        return mData.isState() ? mData.getResult().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mData.getResult().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wait_check, parent, false);
            holder = new ViewHolder(convertView);
            // The holder is kept as the tag, so a recycled view skips both inflation and xUtils
            // view injection.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CheckInfo data = mData.getResult().get(position);
        // xUtils loads the photo into the image view, fetching it in the background.
        x.image().bind(holder.ivHeadImage, data.getPhoto());
        holder.tvNickname.setText(data.getNickname());
        holder.tvRemark.setText(data.getRemark());
        int state = data.getState();
        // State 1 and state 2 each get their own fixed label; any other value leaves the label as
        // it is.
        switch (state) {
            case 1:
                holder.tvState.setText("已添加");
                break;
            case 2:
                holder.tvState.setText("接受");
                break;
            default:break;
        }
        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.iv_head_image)
        private ImageView ivHeadImage;
        @ViewInject(R.id.tv_nickname)
        private TextView tvNickname;
        @ViewInject(R.id.tv_remark)
        private TextView tvRemark;
        @ViewInject(R.id.tv_state)
        private TextView tvState;

        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
