package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.event.AcceptFriend;
import com.xc.app.one_seven_two.http.response.AcceptFriendResponse;
import com.xc.app.one_seven_two.ui.entity.CheckInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 待审核好友,添加收件箱
 */

public class ExpandFriendAdapter extends BaseExpandableListAdapter {
    /**
     * position1 and position2 record whether group 0 or group 1 is expanded, and they choose the
     * arrow icon in the header.
     */
    private Context mContext;
    private List<CheckInfo> mData;
    private List<AcceptFriendResponse.Result2Bean> mData2;
    private String[] groups;
    private boolean position1 =false;
    private boolean position2 =false;
    private int acceptnum;

    /**
     * groups holds the header titles and needs at least two entries, because the group count is
     * fixed at 2. acceptnum is the accepted count shown in the first header.
     */
    public ExpandFriendAdapter(Context context, String[] groups, List<CheckInfo> list,
                               List<AcceptFriendResponse.Result2Bean> list2,int num) {
        mContext = context;
        this.groups = groups;
        mData = list;
        mData2 = list2;
        acceptnum = num;
    }

    @Override
    public int getGroupCount() {
        // There are always two groups: 0 is pending friend requests (mData) and 1 is sent
        // additions (mData2).
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group other than 0 reads from mData2.
        if (groupPosition == 0) {
            return mData.size();
        } else {
            return mData2.size();
        }

    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition == 0) {
            return mData.get(childPosition);
        } else {
            return mData2.get(childPosition);
        }

    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are positions, so they are stable only while the lists do not change.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_expandfriendgroup, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // An expanded group shows ic_expand. A collapsed group, or any group beyond 1, shows
        // ic_noexpand.
        if (groupPosition == 0 && position1){
            viewHolder.imageView.setImageResource(R.mipmap.ic_expand);
        }
        else if(groupPosition == 1 && position2){
            viewHolder.imageView.setImageResource(R.mipmap.ic_expand);
        }
        else{
            viewHolder.imageView.setImageResource(R.mipmap.ic_noexpand);
        }
        viewHolder.tv_groupname.setText(groups[groupPosition]);
        if (groupPosition == 0){
            // The pending header shows accepted over total, e.g. 3 of 10 appears as "3/10".
            viewHolder.tv_waitnum.setText(acceptnum+"/"+mData.size());
        }
        else{
            viewHolder.tv_waitnum.setText(""+mData2.size());
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder2;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wait_check, parent, false);
            viewHolder2 = new ViewHolder2(convertView);
            convertView.setTag(viewHolder2);
        } else {
            viewHolder2 = (ViewHolder2) convertView.getTag();
        }
        if (groupPosition == 0) {
            final CheckInfo data = mData.get(childPosition);

            x.image().bind(viewHolder2.ivHeadImage, data.getPhoto());
            viewHolder2.tvNickname.setText(data.getNickname());
            viewHolder2.tvRemark.setText(data.getRemark());
            int state = data.getState();
            // State 1 shows "已添加" (added). State 2 shows "接受" (accept) and posts AcceptFriend with
            // the entry id through EventBus.
            switch (state) {
                case 1:
                    viewHolder2.tvState.setText("已添加");
                    viewHolder2.tvState.setClickable(false);
                    break;
                case 2:
                    viewHolder2.tvState.setText("接受");
                    viewHolder2.tvState.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new AcceptFriend(data.getId()));
                        }
                    });
                    break;
            }
        } else {
            AcceptFriendResponse.Result2Bean rb2 = mData2.get(childPosition);
            x.image().bind(viewHolder2.ivHeadImage, rb2.getPhoto());
            viewHolder2.tvNickname.setText(rb2.getNickname());
            // The remark and the accept tap are cleared because the row may be recycled from
            // group 0.
            viewHolder2.tvRemark.setText("");
            viewHolder2.tvState.setOnClickListener(null);
            viewHolder2.tvState.setClickable(false);
            if (rb2.getState() == 1) {
                viewHolder2.tvState.setText("已发送");
            } else {
                viewHolder2.tvState.setText("添加");
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class ViewHolder {
        @ViewInject(R.id.eplv_row)
        ImageView imageView;
        @ViewInject(R.id.tv_groupname)
        TextView tv_groupname;
        @ViewInject(R.id.tv_waitnum)
        TextView tv_waitnum;
        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }

    static class ViewHolder2 {
        @ViewInject(R.id.iv_head_image)
        private ImageView ivHeadImage;
        @ViewInject(R.id.tv_nickname)
        private TextView tvNickname;
        @ViewInject(R.id.tv_remark)
        private TextView tvRemark;
        @ViewInject(R.id.tv_state)
        private TextView tvState;

        public ViewHolder2(View view) {
            x.view().inject(this, view);
        }
    }
    /**
     * Called when a group expands. Any position other than 0 is treated as group 1.
     */
    public void groupPosition(int position) {
        if (position == 0){
            position1 = true;
        }
        else{
            position2 = true;
        }
    }

    /**
     * Called when a group collapses, with the same 0 versus other rule.
     */
    public void cancelPosition(int position) {
        if (position == 0){
            position1 = false;
        }
        else{
            position2 = false;
        }
    }

    /**
     * 更新已接受的数量
     * @param num
     */
    public void setAcceptCount(int num){
        // This only stores the number. The header shows it on its next redraw, e.g. after
        // notifyDataSetChanged.
        acceptnum = num;
    }
}
