/*
 * Lists search results as contact rows with letter headers, avatars and selection checkboxes. A
 * row shows its sort key as a header only when it is the first row whose key starts with that
 * character, found with getSectionForPosition and getPositionForSection. Ticking a box adds or
 * removes the user id in the group list, switches the bean's type between 0 and 1, and posts the
 * list as a SelectGroupMember event on EventBus.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.event.SelectGroupMember;
import com.xc.app.one_seven_two.ui.entity.SearchResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FriendsSortAdapter extends BaseAdapter implements SectionIndexer {
    private static final String TAG = "FriendsSortAdapter";

    private List<SearchResult> mData;
    private Context mContext;
    /**
     * Ids chosen through this adapter, held as strings and changed only by checkbox clicks.
     */
    private List<String> group = new ArrayList<>();
    /**
     * Only the value 2 is tested, and it hides the checkbox on every row.
     */
    private int type;

    public FriendsSortAdapter(Context mContext, List<SearchResult> mData, int type) {
        super();
        this.mContext = mContext;
        this.mData = mData;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final SearchResult data = mData.get(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_sort_friends, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            //取出holder
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row may come from a locked one, so the checkbox shows and the chosen icon hides
        // again before type 2 hides the checkbox.
        holder.checkBox.setVisibility(View.VISIBLE);
        // The visibility order matters: the defaults come first, then type 2 hides the box, then a
        // bean of type -1 swaps the box for the chosen icon.
        holder.ivHasChoose.setVisibility(View.GONE);
        if(type == 2){
            holder.checkBox.setVisibility(View.GONE);
        }
        //根据position获取相应首字母的assic码
        int sectionForPosition = getSectionForPosition(position);
        // Example: keys "Bob", "Ben", "Cat" on rows 0 to 2. Row 1's section is 'B', whose first
        // position is 0, so only rows 0 and 2 show a header.
        if (position == getPositionForSection(sectionForPosition)) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(data.getSortKey());
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        // An empty remark falls back to the nickname; the remark must be non-null for equals to
        // run.
        if (data.getRemark().equals("")) {
            holder.tvTitle.setText(data.getNickname());
        } else {
            holder.tvTitle.setText(data.getRemark());
        }
        // Bean type 1 shows a ticked box, -1 shows the chosen icon with no box, and any other type
        // shows an unticked box.
        if (data.getType() == 1) {
            holder.checkBox.setChecked(true);
        } else if (data.getType() == -1) {
            holder.checkBox.setVisibility(View.GONE);
            holder.ivHasChoose.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setChecked(false);
        }

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows of type -1 ignore clicks, type 0 selects, and any other type deselects. The
                // state is written to the bean, so it survives when the row is reused.
                if (data.getType() == 0) {
                    group.add(String.valueOf(data.getUserId()));
                    data.setType(1);
                    EventBus.getDefault().post(new SelectGroupMember(group));
                } else if (data.getType() != -1) {
                    group.remove(String.valueOf(data.getUserId()));
                    data.setType(0);
                    EventBus.getDefault().post(new SelectGroupMember(group));
                }
            }
        });
        //根据url来加载图片
        holder.ivHeadImage.setTag(data.getPhoto());
        // The placeholder is set first, so a reused row does not show the previous user's avatar
        // while xUtils loads the new one.
        holder.ivHeadImage.setImageResource(R.mipmap.ic_wode);
        if (data.getPhoto() != null) {
            if (holder.ivHeadImage.getTag().equals(data.getPhoto())) {
                x.image().bind(holder.ivHeadImage, data.getPhoto());
            }
        }

        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.catalog)
        TextView tvLetter;
        @ViewInject(R.id.title)
        TextView tvTitle;
        @ViewInject(R.id.checkbox)
        CheckBox checkBox;
        @ViewInject(R.id.iv_head_image)
        ImageView ivHeadImage;
        @ViewInject(R.id.iv_haschoose)
        ImageView ivHasChoose;

        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }

    /**
     * Returns an empty array; sections are used only through the two lookup methods below.
     */
    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    /**
     * 根据分类首字母的Char ascii值获取其第一次出现的位置，找不到时返回-1
     */
    @Override
    public int getPositionForSection(int section) {
        // A linear scan, so each call costs O(n), and getView makes one call per row. The key is
        // upper-cased first, so "bob" matches section 66 ('B').
        for (int i = 0; i < getCount(); i++) {
            String sortStr = mData.get(i).getSortKey();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    @Override
    public int getSectionForPosition(int position) {
        // Returns the key's first character as an int, so "Bob" gives 66; an empty key throws.
        return mData.get(position).getSortKey().charAt(0);
    }

    /**
     * Gives the upper-case first letter, or "#" when it is not A to Z. For example, " zoe" gives
     * "Z" and "1a" gives "#". A blank string throws on substring.
     */
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

}
