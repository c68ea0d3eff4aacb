package com.xc.app.one_seven_two.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.ui.entity.Contacts;

import java.util.List;

/**
 * 按拼音首字母分组的手机联系人列表，每组第一行显示字母
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
    private Context mContext;
    private List<Contacts> mData;
    private final CharacterParser parser = new CharacterParser();

    public SortAdapter(Context context, List<Contacts> data) {
        mContext = context;
        mData = data;
    }

    /**
     * 搜索过滤后更新列表
     */
    public void updateListView(List<Contacts> data) {
        mData = data;
        notifyDataSetChanged();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sort_contacts, parent, false);
        }
        TextView tvLetter = (TextView) convertView.findViewById(R.id.tv_letter);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
        Contacts contacts = mData.get(position);
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            tvLetter.setVisibility(View.VISIBLE);
            tvLetter.setText(String.valueOf((char) section));
        } else {
            tvLetter.setVisibility(View.GONE);
        }
        tvName.setText(contacts.getName());
        tvNumber.setText(contacts.getPhoneNumber());
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * 某个首字母第一次出现的位置，没有则为-1
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (parser.getSortLetter(mData.get(i).getName()).charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return parser.getSortLetter(mData.get(position).getName()).charAt(0);
    }
}
