/*
 * Shows selected news as list rows whose layout depends on each item's style: style 1 shows title
 * and date with one image when one is present and without an image otherwise, style 2 shows one
 * image, and style 3 shows up to three. Every call inflates the layout chosen for that item and
 * builds a matching holder, so a recycled view is never reused; other style values return the view
 * passed in. Images go through Universal Image Loader with disk caching turned on.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.ui.entity.SelectedNews;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectedNewsAdapter extends BaseAdapter {


    private Context mContext;
    private List<SelectedNews.ResultBean> mData;

    public SelectedNewsAdapter(Context mContext, List<SelectedNews.ResultBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Rebuilt on each call and turns on only disk caching.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
        SelectedNews.ResultBean data = mData.get(i);

        switch (data.getStyle()) {
            case 1:
                String imagePath = "";
                if (data.getImgs() != null && !data.getImgs().isEmpty()) {
                    String firstImg = data.getImgs().get(0);
                    // Takes the text after the first '=', so "getImage?imagePath=a.jpg" gives
                    // "a.jpg"; without '=' indexOf returns -1 and the whole string is kept.
                    imagePath = firstImg.substring(firstImg.indexOf("=") + 1);
                }
                // The trimmed path only decides whether an image exists; the full first entry is
                // what gets loaded. An entry ending in '=' counts as no image.
                if (!"".equals(imagePath)) {
                    // 说明此时有图
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_article_type_1, viewGroup, false);
                    final ViewHolder1 holder1 = new ViewHolder1(view);
                    holder1.tvTitle1.setText(data.getSubject());
                    holder1.tvDate1.setText(data.getDate());
                    ImageLoader.getInstance().displayImage(data.getImgs().get(0), holder1.iv1, options);
                } else {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_article_type_0, viewGroup, false);
                    final ViewHolder0 holder0 = new ViewHolder0(view);
                    holder0.tvTitle0.setText(data.getSubject());
                    holder0.tvDate0.setText(data.getDate());
                }
                break;
            case 2:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_article_type_2, viewGroup, false);
                final ViewHolder2 holder2 = new ViewHolder2(view);
                holder2.tvTitle2.setText(data.getSubject());
                holder2.tvDate2.setText(data.getDate());

                // Style 2 reads the first image without a size check, so items of this style need
                // at least one entry.
                ImageLoader.getInstance().displayImage(data.getImgs().get(0), holder2.iv2, options);
                break;
            case 3:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_article_type_3, viewGroup, false);
                final ViewHolder3 holder3 = new ViewHolder3(view);
                holder3.tvTitle3.setText(data.getSubject());
                holder3.tvDate3.setText(data.getDate());
                // Only counts 1 to 3 load images, filling slots in list order; a count of 0 or
                // more than 3 leaves all three views as inflated.
                int imgCount = data.getImgs().size();
                if (imgCount == 1) {
                    ImageLoader.getInstance().displayImage(data.getImgs().get(0), holder3.iv3, options);
                } else if (imgCount == 2) {
                    ImageLoader.getInstance().displayImage(data.getImgs().get(0), holder3.iv3, options);
                    ImageLoader.getInstance().displayImage(data.getImgs().get(1), holder3.iv4, options);
                } else if (imgCount == 3) {
                    ImageLoader.getInstance().displayImage(data.getImgs().get(0), holder3.iv3, options);
                    ImageLoader.getInstance().displayImage(data.getImgs().get(1), holder3.iv4, options);
                    ImageLoader.getInstance().displayImage(data.getImgs().get(2), holder3.iv5, options);
                }
                break;
        }

        // For a style outside 1 to 3 no case runs and the incoming view is returned as is.
        return view;
    }

    /**
     * Holder for the style 1 row without an image: title and date only.
     */
    static class ViewHolder0 {
        @ViewInject(R.id.tv_title_0)
        TextView tvTitle0;
        @ViewInject(R.id.tv_date_0)
        TextView tvDate0;

        ViewHolder0(View view) {
            x.view().inject(this, view);
        }

    }
    /**
     * Holder for the style 1 row with an image; every holder fills its fields by xUtils injection.
     */
    static class ViewHolder1 {
        @ViewInject(R.id.tv_title_1)
        TextView tvTitle1;
        @ViewInject(R.id.tv_date_1)
        TextView tvDate1;
        @ViewInject(R.id.iv_1)
        ImageView iv1;

        ViewHolder1(View view) {
            x.view().inject(this, view);
        }

    }
    static class ViewHolder2 {
        @ViewInject(R.id.tv_title_2)
        TextView tvTitle2;
        @ViewInject(R.id.tv_date_2)
        TextView tvDate2;
        @ViewInject(R.id.iv_2)
        ImageView iv2;

        ViewHolder2(View view) {
            x.view().inject(this, view);
        }

    }
    /**
     * Holder for style 3, with three image slots filled in list order according to the image
     * count.
     */
    static class ViewHolder3 {
        @ViewInject(R.id.tv_title_3)
        TextView tvTitle3;
        @ViewInject(R.id.tv_date_3)
        TextView tvDate3;
        @ViewInject(R.id.iv_3)
        ImageView iv3;
        @ViewInject(R.id.iv_4)
        ImageView iv4;
        @ViewInject(R.id.iv_5)
        ImageView iv5;

        ViewHolder3(View view) {
            x.view().inject(this, view);
        }

    }
}
