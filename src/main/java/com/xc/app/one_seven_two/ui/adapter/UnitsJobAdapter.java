/*
 * Two-level list for a business card. Each JobInfo from the card's company list is a group showing
 * its company name, and each of its duties is a child row showing the duty name. Rows use platform
 * simple layouts and are inflated only when no recycled view is passed in. Children are not
 * selectable, and ids are plain positions.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.xc.app.one_seven_two.ui.entity.BusinessCard;
import com.xc.app.one_seven_two.ui.entity.JobInfo;

import java.util.List;

/**
 * 名片中的工作单位（组）及其职务（子项）
 */
public class UnitsJobAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<JobInfo> mData;

    public UnitsJobAdapter(Context context, BusinessCard card) {
        mContext = context;
        // The list reference is read once here, so if the card later returns a different list,
        // this adapter does not see it.
        mData = card.getCompanys();
    }

    @Override
    public int getGroupCount() {
        // A null company list counts as no groups.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        JobInfo info = mData.get(groupPosition);
        // A company with a null duty list shows no children.
        return info.getDutys() == null ? 0 : info.getDutys().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).getDutys().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // false because group and child ids are positions, and these shift when the data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Group rows use the platform expandable-list layout, which leaves room for the expand
            // indicator.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mData.get(groupPosition).getCompanyName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1))
                .setText(mData.get(groupPosition).getDutys().get(childPosition).getDutyName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Duty rows cannot be selected.
        return false;
    }
}
