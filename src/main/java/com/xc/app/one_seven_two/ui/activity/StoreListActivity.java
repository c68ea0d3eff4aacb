/*
 * Lists stores using one of three server queries, chosen by the "where" intent extra. "scan" hides
 * the filter spinners, reads the position from shared preferences and queries by customer id and
 * clan id. Any other value queries by the "data" type around the passed-in position using the
 * current range and sort; "search" switches to the by-name endpoint, and each spinner change
 * repeats the query. Every response clears and refills the infos list the adapter was built on,
 * then notifies the adapter. Tapping a row opens StoreDetailsActivity with that store's id and
 * coordinates.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.http.param.XingshiStoreParams;
import com.xc.app.one_seven_two.http.response.StoreInfoResponse;
import com.xc.app.one_seven_two.ui.adapter.StoreListAdapter;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.StoreInfo;
import com.xc.app.one_seven_two.util.SpUtils;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_store_list)
public class StoreListActivity extends BaseActivity {
    public static final String TAG = "StoreListActivity";
    @ViewInject(R.id.sp_type)
    Spinner spType;
    @ViewInject(R.id.sp_distance)
    Spinner spDistance;
    @ViewInject(R.id.listView)
    ListView listView;
    @ViewInject(R.id.store_list_top_spinner_all)
    AutoLinearLayout top_spinner_all;//上面两个spinner的布局，用于显示或者隐藏
    @ViewInject(R.id.store_list_empty_view_tv)
    TextView empty_view;
    private StoreListAdapter adapter;
    /**
     * The adapter is given this same list instance, so requests refill it in place rather than
     * replacing it, and the adapter picks up the change when notified.
     */
    private List<StoreInfo> infos = new ArrayList<>();
    /**
     * 1 is sent for the default ordering and 2 for distance-first; the type spinner sets it.
     */
    private int sort = 1;//在排序中，默认以智能排序
    /**
     * Sent as text in kilometres; the distance spinner rebuilds it as, e.g., 5.0 + "" = "5.0".
     */
    private String range = "2.0";//表示默认的距离为2千米
    private String where = null;//在判断是哪个input启动的activity

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initListener();
    }

    private void init() {
        initActionBar("店铺列表");
        where = getIntent().getStringExtra("where");
        // Calls equals on the extra, so every caller must supply "where"; without it this line
        // throws.
        if (where.equals("scan")) {
            //表示该intent是来自于扫一扫，扫一扫得到的是customer_id  clan_id   从SharedPreferences里面拿到lng和lat
            top_spinner_all.setVisibility(View.GONE);
            // Both stored values go through Double.parseDouble below, so they must hold numeric
            // text or the activity throws during setup.
            String lng = SpUtils.getInstance(this).readStringFromSp("longitude");
            String lat = SpUtils.getInstance(this).readStringFromSp("latitude");
            int id = getIntent().getIntExtra("customerId", 0);
            String clanId = getIntent().getStringExtra("clan_id");
            getStore(id, clanId);
            adapter = new StoreListAdapter(StoreListActivity.this, infos, Double.parseDouble(lat), Double.parseDouble(lng));

        } else {
            final String type = getIntent().getStringExtra("data");
            final double lat = getIntent().getDoubleExtra("currentLatitude", 0.00);
            final double lng = getIntent().getDoubleExtra("currentLongitude", 0.00);
            // The first query uses the defaults above: range "2.0" and sort 1. The clan id comes
            // from a string resource.
            searchStore(type, getString(R.string.clan_id), lat, lng, range, sort);
            adapter = new StoreListAdapter(StoreListActivity.this, infos, lat, lng);

            spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The row id is mapped to a sort value: 0 gives 1 and 1 gives 2. Any other id
                    // keeps the previous sort but still re-queries.
                    switch (((int) id)) {
                        case 0://智能排序
                            sort = 1;
                            break;
                        case 1://距离优先
                            sort = 2;
                            break;
                    }
                    searchStore(type, getString(R.string.clan_id), lat, lng, range, sort);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            spDistance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Ids 0 to 4 map to 2, 3, 4, 5 and 10 km; for example id 3 sets range to
                    // "5.0". Other ids keep the old range and still re-query.
                    switch (((int) id)) {
                        case 0:
                            range = 2.0 + "";
                            break;
                        case 1:
                            range = 3.0 + "";
                            break;
                        case 2:
                            range = 4.0 + "";
                            break;
                        case 3:
                            range = 5.0 + "";
                            break;
                        case 4:
                            range = 10.0 + "";
                            break;

                    }
                    searchStore(type, getString(R.string.clan_id), lat, lng, range, sort);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


        }
        // One adapter is installed for both branches, each of which built it around its own
        // coordinates.
        listView.setAdapter(adapter);


    }

    /**
     * The query always starts with the general endpoint and is replaced with the by-name one only
     * when the activity was opened from search. In both cases type carries the "data" extra. Note
     * that the params constructor takes longitude before latitude.
     */
    private void searchStore(String type, String clanId, double lat, double lng, String distance, int desc) {
        XingshiStoreParams params = new XingshiStoreParams(Settings.URL(3, "clanMap/findClanMap.do"),
                clanId, distance, type, lng, lat, desc);
        if (where.equals("search")) {
            params = new XingshiStoreParams(Settings.URL(3, "clanMap/findClanMapByName.do"),
                    clanId, distance, type, lng, lat, desc);
        }
        x.http().get(params, new Callback.CommonCallback<StoreInfoResponse>() {
            @Override
            public void onSuccess(StoreInfoResponse result) {
                // On a false state the list is hidden and the empty-view text is shown; infos is
                // left as it was.
                if (result.isState()) {//如果有result的话
                    infos.clear();
                    infos.addAll(result.getResult());
                    listView.setVisibility(View.VISIBLE);
                    empty_view.setVisibility(View.GONE);
                } else {
                    showToast("没有搜索到相关店铺信息");
                    listView.setVisibility(View.GONE);
                    empty_view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.error_network) + ex.getMessage());
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancellation, so the adapter is refreshed whatever
                // the outcome.
                adapter.notifyDataSetChanged();
            }
        });
    }

    //用于店铺扫一扫自动弹出此列表
    private void getStore(int customerId, String clanId) {
        // Queries by the clan id and customer id that the scan delivered.
        RequestParams params = new RequestParams(Settings.URL(3, "clanMap/findClanMapById.do"));
        params.addParameter("clan_id", clanId);
        params.addParameter("customerId", customerId);

        x.http().get(params, new Callback.CommonCallback<StoreInfoResponse>() {
            @Override
            public void onSuccess(StoreInfoResponse result) {
                if (result.isState()) {
                    infos.clear();
                    infos.addAll(result.getResult());
                    adapter.notifyDataSetChanged();
                } else {
                    listView.setVisibility(View.GONE);
                    empty_view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                showToast(getString(R.string.error_network) + throwable.getMessage());
                throwable.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Passes the tapped store's own coordinates under the currentLatitude and currentLongitude
     * keys, with its id under "data".
     */
    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StoreListActivity.this, StoreDetailsActivity.class);
                intent.putExtra("data", infos.get(position).getId());
                intent.putExtra("currentLatitude", infos.get(position).getLat());
                intent.putExtra("currentLongitude", infos.get(position).getLng());
                startActivity(intent);
            }
        });
    }
}
