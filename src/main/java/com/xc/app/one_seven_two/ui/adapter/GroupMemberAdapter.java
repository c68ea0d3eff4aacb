/*
 * Binds a group's member grid in which two marker entries stand for buttons: id -1 gets the add
 * layout, id -2 the delete layout, and every other id a member cell with a name and avatar. Only
 * member cells carry a ViewHolder tag, so a reused view is refilled only for those. The three view
 * types keep reused views from crossing layouts.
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
import com.xc.app.one_seven_two.http.response.GroupMemberResponse;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GroupMemberAdapter extends BaseAdapter {
    Context mContext;
    List<GroupMemberResponse.ResultBean> mData;

    public GroupMemberAdapter(Context context, List<GroupMemberResponse.ResultBean> data) {
        super();
        mContext = context;
        mData = data;
    }

    /**
     * Leaves both fields null, so getCount and getView need them set before use.
     */
    public GroupMemberAdapter() {
        super();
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
    public int getItemViewType(int position) {
        GroupMemberResponse.ResultBean rb = mData.get(position);
        // Example: id -1 gives -1, id -2 gives -2, and id 7 gives 0.
        return rb.getId() != -1 ? rb.getId() == -2 ? -2 : 0 : -1;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three values that getItemViewType returns.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        if (convertView == null) {
            if (viewType == -1) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gv_addgroupmember, parent, false);
            } else if (viewType == -2) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gv_deletegroupmember, parent, false);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gv_member, parent, false);
                ViewHolder viewHolder = new ViewHolder();
                x.view().inject(viewHolder, convertView);
                // A new member cell is bound right after injection; a reused one is bound in the
                // else branch below.
                setData(viewHolder, position);
                convertView.setTag(viewHolder);
            }
        } else {
            if (viewType != -1 && viewType != -2) {
                ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                setData(viewHolder, position);
            }
        }


        return convertView;
    }



    /**
     * Sets the nickname text and has xUtils load the photo url into the icon.
     */
    private void setData(ViewHolder viewHolder, int position) {
        GroupMemberResponse.ResultBean member = mData.get(position);
        String name = member.getNickname();
        String usericon = member.getPhoto();
        viewHolder.tv_membername.setText(name);
        x.image().bind(viewHolder.iv_membericon,usericon);
    }

    static class ViewHolder {
        @ViewInject(R.id.iv_membericon)
        ImageView iv_membericon;
        @ViewInject(R.id.tv_membername)
        TextView tv_membername;

    }

}
