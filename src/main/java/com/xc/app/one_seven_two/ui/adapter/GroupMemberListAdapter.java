/*
 * Checkable group-member list: each row shows avatar, nickname and a checkbox whose state is read
 * from the adapter's list of selected member ids, kept as strings. Each check or uncheck updates
 * that list and posts it in a SelectGroupMember event on the default EventBus.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.event.SelectGroupMember;
import com.xc.app.one_seven_two.http.response.GroupMemberResponse;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 可勾选的群成员列表；勾选变化时发送所有选中成员的id
 */
public class GroupMemberListAdapter extends CommonBaseAdapter<GroupMemberResponse.ResultBean> {
    /**
     * Selected ids as strings. Check state lives here, not in the row view, so it survives row
     * reuse.
     */
    private final List<String> selected = new ArrayList<>();

    public GroupMemberListAdapter(Context context, List<GroupMemberResponse.ResultBean> data) {
        super(context, R.layout.item_group_member_select, data);
    }

    @Override
    public void convert(ViewHolder holder, GroupMemberResponse.ResultBean bean, int position) {
        ImageView photo = holder.getView(R.id.iv_member_photo);
        TextView name = holder.getView(R.id.tv_member_name);
        CheckBox checkBox = holder.getView(R.id.cb_member);
        photo.setImageResource(R.mipmap.ic_wode);
        x.image().bind(photo, bean.getPhoto());
        name.setText(bean.getNickname());
        final String id = String.valueOf(bean.getId());
        // The listener is cleared before setChecked, so restoring a reused row's state does not
        // fire the old row's listener and add or remove the wrong id.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(selected.contains(id));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selected.add(id);
                } else {
                    selected.remove(id);
                }
                // Posted after every change, including when the last uncheck leaves the list
                // empty.
                EventBus.getDefault().post(new SelectGroupMember(selected));
            }
        });
    }
}
