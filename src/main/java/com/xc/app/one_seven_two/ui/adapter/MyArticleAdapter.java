/*
 * Binds the user's article list and picks a layout per item from its style: style 1 shows one
 * image or text only, style 2 a single image with an optional brief tag, and style 3 up to three
 * images. Each call inflates a fresh layout and injects a new holder with xUtils instead of using
 * the reused view, so the four layouts never mix. Images load through the Universal Image Loader
 * singleton with disk caching.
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
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.ui.entity.MyArticle;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyArticleAdapter extends BaseAdapter {
    private Context mContext;
    private List<MyArticle.ResultBean> mData;

    public MyArticleAdapter(Context context, List<MyArticle.ResultBean> data) {
        super();
        mContext = context;
        mData = data;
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
        // Starts as the reused view, so a style outside 1 to 3 returns it unchanged, or null when
        // none was passed in.
        View root = view;
        // Rebuilt for each row with disk caching on; SimpleBitmapDisplayer shows bitmaps as they
        // are.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();
        MyArticle.ResultBean data = mData.get(i);

        switch (data.getStyle()) {
            // Style 1 needs a non-empty image list, because get(0) is read first.
            case 1:
                //判断是否是无图或者有图的
                String url = data.getImgs().get(0);
                // Takes the text after the first '='; with no '=', indexOf gives -1 and the whole
                // url is kept. For example, "a?f=" gives an empty path and the text-only layout,
                // and "a?f=b.jpg" gives "b.jpg" and the image layout.
                String imagePath = url.substring(url.indexOf("=") + 1);
                if(!"".equals(imagePath) && data.getImgs() != null){
                    root = LayoutInflater.from(mContext).inflate(R.layout.item_article_type_1,viewGroup,false);
                    ViewHolder1 holder1= new ViewHolder1(root);
                    holder1.tvTitle1.setText(data.getSubject());
                    holder1.tvDate1.setText(data.getDate());
                    // The full url from the list is shown, not the extracted path.
                    ImageLoader.getInstance().displayImage(data.getImgs().get(0), holder1.iv1, options);
                } else{
                    root = LayoutInflater.from(mContext).inflate(R.layout.item_article_type_0,viewGroup,false);
                    ViewHolder0 holder0= new ViewHolder0(root);
                    holder0.tvTitle0.setText(data.getSubject());
                    holder0.tvDate0.setText(data.getDate());
                }
                break;
            case 2:
                root = LayoutInflater.from(mContext).inflate(R.layout.item_article_type_2,viewGroup,false);
                ViewHolder2 holder2= new ViewHolder2(root);
                holder2.tvTitle2.setText(data.getSubject());
                holder2.tvDate2.setText(data.getDate());
                ImageLoader.getInstance().displayImage(data.getImgs().get(0), holder2.iv2, options);
                // The tag shows only when the description is exactly "简报"; otherwise it is
                // INVISIBLE and still takes its space in the layout.
                if(data.getDescription().equals("简报")){
                    holder2.brief_tag.setVisibility(View.VISIBLE);
                } else{
                    holder2.brief_tag.setVisibility(View.INVISIBLE);
                }
                break;
            case 3:
                root = LayoutInflater.from(mContext).inflate(R.layout.item_article_type_3,viewGroup,false);
                ViewHolder3 holder3= new ViewHolder3(root);
                holder3.tvTitle3.setText(data.getSubject());
                holder3.tvDate3.setText(data.getDate());
                // Only the first size slots get an image; with more than three entries, or none,
                // no image is loaded.
                int size = data.getImgs().size();
                if(size == 1){
                    ImageLoader.getInstance().displayImage(data.getImgs().get(0), holder3.iv3, options);
                } else if(size == 2){
                    ImageLoader.getInstance().displayImage(data.getImgs().get(0), holder3.iv3, options);
                    ImageLoader.getInstance().displayImage(data.getImgs().get(1), holder3.iv4, options);
                } else if (size == 3){
                    ImageLoader.getInstance().displayImage(data.getImgs().get(0), holder3.iv3, options);
                    ImageLoader.getInstance().displayImage(data.getImgs().get(1), holder3.iv4, options);
                    ImageLoader.getInstance().displayImage(data.getImgs().get(2), holder3.iv5, options);
                }
                break;
        }
        return root;
    }

    /**
     * Holder for the three-image layout; xUtils fills the fields by injection in the constructor.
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

    static class ViewHolder2 {
        @ViewInject(R.id.tv_title_2)
        TextView tvTitle2;
        @ViewInject(R.id.tv_date_2)
        TextView tvDate2;
        @ViewInject(R.id.iv_2)
        ImageView iv2;

        /**
         * Marker shown only for brief articles.
         */
        @ViewInject(R.id.brief_tag_iv)
        ImageView brief_tag;

        ViewHolder2(View view) {
            x.view().inject(this, view);
        }
    }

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

    static class ViewHolder0 {
        @ViewInject(R.id.tv_title_0)
        TextView tvTitle0;
        @ViewInject(R.id.tv_date_0)
        TextView tvDate0;

        ViewHolder0(View view) {
            x.view().inject(this, view);
        }
    }
}
