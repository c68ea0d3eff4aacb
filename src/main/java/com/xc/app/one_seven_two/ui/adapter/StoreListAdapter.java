/*
 * Lists nearby stores with picture, name, type, address, activity text and distance from the user.
 * The store picture is fetched through the xUtils image loader from a fixed image endpoint, using
 * the store's own image path or its default one. Distance is measured from the latitude and
 * longitude saved in SpUtils at bind time, converted to kilometres and rounded to two decimals.
 * Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.ui.entity.StoreInfo;
import com.xc.app.one_seven_two.util.SpUtils;

import java.math.BigDecimal;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class StoreListAdapter extends BaseAdapter {


    private Context mContext;
    private List<StoreInfo> mData;
    private double clat;
    private double clng;

    public StoreListAdapter(Context mContext, List<StoreInfo> mData, double clat, double clng) {
        this.mContext = mContext;
        this.mData = mData;
        this.clat = clat;
        this.clng = clng;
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

        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_map_store_list,viewGroup,false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        StoreInfo data = (StoreInfo) getItem(i);

        // x 加载网络图片并进行缓存
        ImageOptions imageOptions = new ImageOptions.Builder()
            .setSize(0, 0)
            .setLoadingDrawableId(R.drawable.ic_loading)
            .build();

        // A null or empty image path falls back to the store's default image, appended to the same
        // endpoint.
        if (data.getImg() != null && !data.getImg().equals("")) {
            x.image().bind(viewHolder.store_picture, "http://store-images.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=" + data.getImg(), imageOptions);

        } else {
            x.image().bind(viewHolder.store_picture, "http://store-images.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=" + data.getDefaultImg(), imageOptions);

        }

        viewHolder.store_name.setText(data.getStore_name());
        viewHolder.store_sort.setText(data.getTypeName());
        viewHolder.store_address.setText(data.getAddress());
        viewHolder.store_activity.setText(data.getActivity());

        LatLng storeLatLng = new LatLng(data.getLat(), data.getLng());
        // Both preference strings must parse as numbers; Double.parseDouble throws on null or
        // non-numeric text.
        LatLng currentLatLng = new LatLng(Double.parseDouble(SpUtils.getInstance(mContext).readStringFromSp("latitude")), Double.parseDouble(SpUtils.getInstance(mContext).readStringFromSp("longitude")));

        // DistanceUtil returns metres, so dividing by 1000 gives kilometres.
        double distance = DistanceUtil.getDistance(storeLatLng, currentLatLng) / 1000;

        // Rounds half up to two places: 1567 m gives 1.567 km, kept as 1.57.
        BigDecimal bigDecimal = new BigDecimal(distance);
        BigDecimal result = bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP);
        Double roundedDistance = result.doubleValue();

        // Going back through a double drops trailing zeros, so 2000 m shows as "2.0Km" and 1500 m
        // as "1.5Km".
        String dis = String.valueOf(roundedDistance);
        viewHolder.store_distance.setText(dis + "Km");

        return view;
    }

    /**
     * Fields are filled by xUtils injection from the annotated ids of the store row layout.
     */
    static class ViewHolder {
        @ViewInject(R.id.item_map_store_list_picture_iv)
        ImageView store_picture;
        @ViewInject(R.id.item_map_store_list_name_tv)
        TextView store_name;
        @ViewInject(R.id.item_map_store_list_distance_tv)
        TextView store_distance;
        @ViewInject(R.id.item_map_store_list_sort_tv)
        TextView store_sort;
        @ViewInject(R.id.item_map_store_list_position_tv)
        TextView store_address;
        @ViewInject(R.id.item_map_store_list_sale_tv)
        TextView store_activity;

        public ViewHolder(View view) {
            x.view().inject(this ,view);
        }
    }
}
