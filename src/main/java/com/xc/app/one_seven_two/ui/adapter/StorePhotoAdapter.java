/*
 * RecyclerView adapter for store photos. Positions below the data size are photo rows, and one
 * extra footer row follows once addFooterView has supplied a view. Photo rows inflate the given
 * layout, and PhotoHolder adds a 96dp image and a delete label to it in code. Tapping delete
 * passes the row's current adapter position to the DeletePhotoItemListener; the adapter itself
 * never removes the item.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xc.app.one_seven_two.listener.DeletePhotoItemListener;
import com.xc.app.one_seven_two.ui.entity.StorePhoto;

import org.xutils.x;

import java.util.List;

/**
 * 店铺图片列表（RecyclerView），每张图片可删除；footer 排在所有图片之后，作为添加按钮
 */
public class StorePhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_PHOTO = 0;
    private static final int TYPE_FOOTER = 1;
    private Context mContext;
    private int mLayoutId;
    private List<StorePhoto> mData;
    private DeletePhotoItemListener mListener;
    private View mFooterView;

    public StorePhotoAdapter(Context context, int layoutId, List<StorePhoto> data, DeletePhotoItemListener listener) {
        mContext = context;
        mLayoutId = layoutId;
        mData = data;
        mListener = listener;
    }

    /**
     * Replaces any earlier footer. Until this is called, getItemCount equals the photo count and
     * the footer type never appears.
     */
    public void addFooterView(View footerView) {
        mFooterView = footerView;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With three photos and a footer, positions 0 to 2 are photos and position 3 is the
        // footer.
        return position < mData.size() ? TYPE_PHOTO : TYPE_FOOTER;
    }

    @Override
    public int getItemCount() {
        return mData.size() + (mFooterView == null ? 0 : 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The footer view is wrapped as it is, so the single footer row always uses this same
            // view instance.
            return new RecyclerView.ViewHolder(mFooterView) {
            };
        }
        return new PhotoHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows need no binding.
        if (!(holder instanceof PhotoHolder)) return;
        final PhotoHolder photoHolder = (PhotoHolder) holder;
        // 已有图片为服务器地址，新选的图片为本地路径
        x.image().bind(photoHolder.ivPhoto, mData.get(position).getAddress());
        photoHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read when the tap happens, not the position bound earlier,
                // so the index stays correct after earlier items are removed or inserted.
                mListener.delItem(photoHolder.getAdapterPosition());
            }
        });
    }

    /**
     * 行布局只有一个容器，图片和删除按钮在这里加入
     */
    private class PhotoHolder extends RecyclerView.ViewHolder {
        ImageView ivPhoto;
        TextView tvDelete;

        PhotoHolder(View itemView) {
            super(itemView);
            // The root of the row layout must be a ViewGroup, or this cast fails.
            ViewGroup root = (ViewGroup) itemView;
            // 96dp converted to pixels: 288 px at density 3.0.
            int size = (int) (96 * mContext.getResources().getDisplayMetrics().density);
            ivPhoto = new ImageView(mContext);
            ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // LinearLayout params are used for a fixed square size, so the image is sized
            // correctly when the row root is a LinearLayout.
            root.addView(ivPhoto, new LinearLayout.LayoutParams(size, size));
            tvDelete = new TextView(mContext);
            tvDelete.setText("删除");
            root.addView(tvDelete);
        }
    }
}
