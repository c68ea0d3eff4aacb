/*
 * Shows a pull-to-refresh list of stores, requested with the clan id and the longitude and
 * latitude saved in SpUtils; each row shows a store's picture, name, type, activity text and its
 * distance from that saved position. onViewCreated sets the refresh colour, then initData sends
 * the request and initListener wires row clicks and pull-to-refresh. Each successful response
 * replaces the contents of hotStoreList and builds a new adapter over that same list. The click
 * handler reads the list by row position, so rows and entries stay aligned. A refresh just reruns
 * initData.
 */
package com.xc.app.one_seven_two.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.http.param.XingshiStoreParams;
import com.xc.app.one_seven_two.http.response.StoreInfoResponse;
import com.xc.app.one_seven_two.ui.activity.StoreDetailsActivity;
import com.xc.app.one_seven_two.ui.adapter.CommonBaseAdapter;
import com.xc.app.one_seven_two.ui.adapter.ViewHolder;
import com.xc.app.one_seven_two.ui.base.BaseFragment;
import com.xc.app.one_seven_two.ui.entity.StoreInfo;
import com.xc.app.one_seven_two.util.SpUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_store_hot)
public class StoreHotFragment extends BaseFragment {

    @ViewInject(R.id.fragment_store_hot_lv)
    private ListView mListView;

    @ViewInject(R.id.fragment_store_hot_swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Set from getActivity in onViewCreated; SpUtils, the adapter and the detail Intent all rely
     * on it, so nothing here may run before onViewCreated.
     */
    private Context mContext;
    /**
     * One list instance lives for the whole fragment; it is cleared and refilled in place rather
     * than replaced, and row positions index straight into it.
     */
    private List<StoreInfo> hotStoreList = new ArrayList<>();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.baseBlue));
        initData();
        initListener();
    }

    /**
     * Both stored strings must parse as numbers, because Double.parseDouble throws on text that
     * does not parse.
     */
    private void initData() {
        String lng = SpUtils.getInstance(mContext).readStringFromSp("longitude");
        String lat = SpUtils.getInstance(mContext).readStringFromSp("latitude");
        XingshiStoreParams params = new XingshiStoreParams(Settings.URL(3, "clanMap/findClanMap.do"),
                getString(R.string.clan_id), "2.0", Double.parseDouble(lng), Double.parseDouble(lat));
        x.http().get(params, new Callback.CommonCallback<StoreInfoResponse>() {
            @Override
            public void onSuccess(StoreInfoResponse result) {
                // A false state hides the list but leaves hotStoreList as it was; only a
                // successful response replaces its contents and shows the list again.
                if (result.isState()) {
                    hotStoreList.clear();
                    hotStoreList.addAll(result.getResult());
                    // A new adapter is built on every successful response; it wraps the same
                    // hotStoreList that was just refilled.
                    initAdapter();
                    mListView.setVisibility(View.VISIBLE);
                } else {
                    showToast("没有搜索到相关店铺信息");
                    mListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                throwable.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initAdapter() {
        CommonBaseAdapter<StoreInfo> adapter = new CommonBaseAdapter<StoreInfo>(mContext, R.layout.item_map_store_hot, hotStoreList) {
            @Override
            public void convert(ViewHolder holder, StoreInfo bean, int position) {
                ImageView store_picture = holder.getView(R.id.item_map_store_hot_picture);
                x.image().bind(store_picture, "http://images.clan-server.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=" + bean.getImg());
                TextView store_name = holder.getView(R.id.item_map_store_hot_name);
                store_name.setText(bean.getStore_name());
                TextView store_sort = holder.getView(R.id.item_map_store_hot_sort);
                store_sort.setText(bean.getTypeName());
                LatLng storeLatLng = new LatLng(bean.getLat(), bean.getLng());
                // The current position is read again from SpUtils for every row; LatLng takes
                // latitude first, so the stored latitude goes in the first argument.
                LatLng currentLatLng = new LatLng(Double.parseDouble(SpUtils.getInstance(mContext).readStringFromSp("latitude")),
                        Double.parseDouble(SpUtils.getInstance(mContext).readStringFromSp("longitude")));
                // 米换算为千米
                double distance = DistanceUtil.getDistance(storeLatLng, currentLatLng) / 1000;
                // Worked example: 1234.567 m becomes 1.234567 km and rounds half-up to 1.23, shown
                // as "1.23Km"; 2500 m gives 2.5, and String.valueOf prints "2.5Km" without a
                // trailing zero.
                BigDecimal bigDecimal = new BigDecimal(distance);
                // 保留两位小数
                double roundedDistance = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
                        .doubleValue();
                // 转换为字符串
                String dis = String.valueOf(roundedDistance);
                TextView store_distance = holder.getView(R.id.item_map_store_hot_distance);
                store_distance.setText(dis + "Km");
                TextView store_activity = holder.getView(R.id.item_map_store_hot_sale);
                store_activity.setText(bean.getActivity());
            }
        };
        mListView.setAdapter(adapter);
    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(mContext, StoreDetailsActivity.class);
                // The extras carry the tapped store's id and the store's own latitude and
                // longitude, taken from the list entry at the clicked position.
                intent.putExtra("data", hotStoreList.get(position).getId());
                intent.putExtra("currentLatitude", hotStoreList.get(position).getLat());
                intent.putExtra("currentLongitude", hotStoreList.get(position).getLng());
                startActivity(intent);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request is asynchronous, so the refresh spinner is turned off at once,
                // before the new data arrives.
                initData();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
