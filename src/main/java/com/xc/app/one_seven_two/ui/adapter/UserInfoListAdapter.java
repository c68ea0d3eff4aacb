/*
 * Shows a list of UserDetails as profile rows, each row made of an icon, a title and a content
 * text. A row whose title is "separator" shows only a separator view. The first row swaps its
 * content text for a head image, loaded from a URL or from a local file path.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.ui.entity.UserDetails;

import java.io.File;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UserInfoListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Backing list read by position; getCount and getView index into it directly, so it must not
     * be null.
     */
    private List<UserDetails> mData;

    public UserInfoListAdapter(Context context, List<UserDetails> data) {
        mContext = context;
        mData = data;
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
        // The position doubles as the id, so ids stay stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so the visibility
        // changes made for separators or the first row always start from the layout defaults.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_user_info, parent, false);
        ViewHolder holder = new ViewHolder(view);
        UserDetails data = mData.get(position);
        if (data.getTitle().equals("separator")) {
            holder.tbItem.setVisibility(View.GONE);
            holder.tvSeparator.setVisibility(View.VISIBLE);
        }
        // Position 0 is the head image row whatever its title is; its content holds the image
        // location rather than display text.
        if (position == 0) {
            holder.tvContent.setVisibility(View.GONE);
            holder.ivHeadImage.setVisibility(View.VISIBLE);

            if (data.getContent() != null) {
                // Any content containing "http" anywhere is loaded remotely through xUtils;
                // anything else is read as a local file path and shown through a file Uri.
                if (data.getContent().contains("http")) {
                    x.image ().bind(holder.ivHeadImage, data.getContent());
                } else {
                    holder.ivHeadImage.setImageURI(Uri.fromFile(new File(data.getContent())));
                }
            }
        }

        holder.itvIcon.setText(data.getIcon());
        holder.tvTitle.setText(data.getTitle());
        // The content text is still set on the first row, although it is hidden there.
        holder.tvContent.setText(data.getContent());
        return view;
    }

    static class ViewHolder {
        @ViewInject(R.id.itv_icon)
        private IconTextView itvIcon;
        @ViewInject(R.id.tv_title)
        private TextView tvTitle;
        @ViewInject(R.id.tv_content)
        private TextView tvContent;
        @ViewInject(R.id.iv_head_image)
        private ImageView ivHeadImage;
        @ViewInject(R.id.tb_item)
        private TableRow tbItem;
        @ViewInject(R.id.tv_separator)
        private TextView tvSeparator;

        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
