/*
 * Lists the user's stores on the clan map, each with its distance from the device's last saved
 * position, and links each row to detail and edit screens. initData asks the server for the stores
 * that match the clan id and user id. On success it replaces myStoreList and builds a new adapter
 * over it; on a false state it hides the list behind an empty-state text. It runs from
 * onViewCreated, from every onResume and from a swipe refresh. A tap opens StoreDetailsActivity,
 * while a long press or the floating button opens UpLoadStoreResActivity, with a store id and
 * without one.
 */
package com.xc.app.one_seven_two.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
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
import com.xc.app.one_seven_two.http.response.StoreInfoResponse;
import com.xc.app.one_seven_two.ui.activity.StoreDetailsActivity;
import com.xc.app.one_seven_two.ui.activity.UpLoadStoreResActivity;
import com.xc.app.one_seven_two.ui.adapter.CommonBaseAdapter;
import com.xc.app.one_seven_two.ui.adapter.ViewHolder;
import com.xc.app.one_seven_two.ui.base.BaseFragment;
import com.xc.app.one_seven_two.ui.entity.StoreInfo;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.SpUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_my_store)
public class MyStoreFragment extends BaseFragment {

    @ViewInject(R.id.fragment_my_store_floating_action_btn)
    private FloatingActionButton floating_action_btn;

    @ViewInject(R.id.fragment_my_store_lv)
    private ListView mListView;

    @ViewInject(R.id.fragment_my_store_swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Package-private, unlike the other injected views; it is shown when the server reports a
     * false state.
     */
    @ViewInject(R.id.fragment_my_store_empty_view_tv)
    TextView empty_view;

    /**
     * Set to the hosting activity in onViewCreated and used for the adapter, the intents and the
     * SpUtils lookup; it is null before that.
     */
    private Context mContext;

    /**
     * Shared by the adapter and the click listeners: the position passed to a click is used
     * directly as an index into this list, so the list must match the rows the adapter shows.
     */
    private List<StoreInfo> myStoreList = new ArrayList<>();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.baseBlue));
        // onResume also calls initData after this on first display, so opening the screen sends
        // this request twice.
        initData();
        initListener();
    }

    private void initData() {
        RequestParams params = new RequestParams(Settings.URL(3, "clanMap/findClanMapById.do"));
        params.addParameter("clan_id", getString(R.string.clan_id));
        params.addParameter("customerId", DBUtils.getInstance().getUserId());
        // The callback is typed StoreInfoResponse, so onSuccess receives a parsed object rather
        // than a raw string.
        x.http().get(params, new Callback.CommonCallback<StoreInfoResponse>() {
            @Override
            public void onSuccess(StoreInfoResponse resultInfo) {
                if (resultInfo.isState()) {
                    mListView.setVisibility(View.VISIBLE);
                    empty_view.setVisibility(View.GONE);
                    // Clearing before adding makes each reload replace the stores instead of
                    // appending them a second time.
                    myStoreList.clear();
                    myStoreList.addAll(resultInfo.getResult());
                    // A new adapter is set on every successful load instead of notifying the
                    // existing one.
                    initAdapter();
                } else {
                    // myStoreList keeps its earlier items here; they are only hidden.
                    mListView.setVisibility(View.GONE);
                    empty_view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                showToast(getString(R.string.network_error) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initAdapter() {
        CommonBaseAdapter<StoreInfo> adapter = new CommonBaseAdapter<StoreInfo>(mContext, R.layout.item_map_store_list, myStoreList) {
            @Override
            public void convert(ViewHolder holder, StoreInfo bean, int position) {
                ImageView store_picture = holder.getView(R.id.item_map_store_list_picture_iv);
                // The picture comes from a fixed image endpoint, with the store's image path
                // passed as its imagePath query value.
                x.image().bind(store_picture, "http://images.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=" + bean.getImg());
                TextView store_name = holder.getView(R.id.item_map_store_list_name_tv);
                store_name.setText(bean.getStore_name());

                LatLng storeLatLng = new LatLng(bean.getLat(), bean.getLng());
                // The device position is read from the latitude and longitude strings saved in
                // SpUtils, and parseDouble throws if either is not a number.
                LatLng currentLatLng = new LatLng(Double.parseDouble(SpUtils.getInstance(mContext).readStringFromSp("latitude")), Double.parseDouble(SpUtils.getInstance(mContext).readStringFromSp("longitude")));

                // The distance comes back in metres. It is divided by 1000 and rounded half-up to
                // two decimals, so 1234.5 m becomes 1.2345 km and shows as "1.23Km".
                // String.valueOf drops trailing zeros, so 2500 m shows as "2.5Km".
                double distance = DistanceUtil.getDistance(storeLatLng, currentLatLng);
                double km = distance / 1000;
                BigDecimal bigDecimal = new BigDecimal(km);
                double roundedDistance = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                String dis = String.valueOf(roundedDistance);
                TextView store_distance = holder.getView(R.id.item_map_store_list_distance_tv);
                store_distance.setText(dis + "Km");
                TextView store_sort = holder.getView(R.id.item_map_store_list_sort_tv);
                store_sort.setText(bean.getTypeName());
                TextView store_address = holder.getView(R.id.item_map_store_list_position_tv);
                store_address.setText(bean.getAddress());
                TextView store_activity = holder.getView(R.id.item_map_store_list_sale_tv);
                store_activity.setText(bean.getActivity());
            }
        };
        mListView.setAdapter(adapter);
    }

    private void initListener() {

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, StoreDetailsActivity.class);
                // The detail screen gets the store id under the key data, and the store's own
                // coordinates under currentLatitude and currentLongitude.
                intent.putExtra("data", myStoreList.get(position).getId());
                intent.putExtra("currentLatitude", myStoreList.get(position).getLat());
                intent.putExtra("currentLongitude", myStoreList.get(position).getLng());
                startActivity(intent);
            }
        });

        // 长按编辑店铺
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, UpLoadStoreResActivity.class);
                intent.putExtra("storeId", myStoreList.get(position).getId());
                startActivity(intent);
                // Returning true consumes the long press, so onItemClick does not also fire.
                return true;
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden as soon as the request is sent, not when the answer
                // arrives.
                initData();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        floating_action_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the long-press path, no storeId extra is sent.
                Intent intent = new Intent(mContext, UpLoadStoreResActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, for example after returning from the upload
        // screen, so changes made there appear in the list.
        initData();
    }

}
