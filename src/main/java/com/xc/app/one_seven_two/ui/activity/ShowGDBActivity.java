/*
 * Runs a keep-awake display that loads ranking lists for each id taken from the rule in the intent
 * and scrolls them continuously. initData requests the first id; getData and getNearbyData post to
 * the server and, on a usable response, rebuild the views through initScrollList, initAdapter and
 * initNearbyAdapter. initScrollList starts four timers once, and each posts a message code to
 * mHandler. Code 288 advances every scroll offset by one pixel, 289 rewinds views that reached
 * their end, 290 refreshes the nearby row, and 291 steps through the address groups and then to
 * the next id. The flags canGetNextGdb and canGetNear allow one request of each kind at a time,
 * and onDestroy cancels the timers.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.ui.adapter.CommonBaseAdapter;
import com.xc.app.one_seven_two.ui.adapter.ViewHolder;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.GDBShowList;
import com.xc.app.one_seven_two.ui.entity.NearbyGDB;
import com.xc.app.one_seven_two.ui.entity.RuleOfShowGDB;
import com.xc.app.one_seven_two.util.DBUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description：滚动展示
 */
@ContentView(R.layout.activity_show_gdb)
public class ShowGDBActivity extends BaseActivity {
    private static final String TAG = "ShowGDBActivity";
    /**
     * Read from the "rule" intent extra; its getGdxList supplies the ids, in order, that the
     * display cycles through.
     */
    private RuleOfShowGDB rule;
    /**
     * Holds whatever the last getData parse returned, even null or a state "-1" object, because it
     * is assigned before those checks; the 291 branch treats null as a reason to request again.
     */
    private GDBShowList gdbListData;
    @ViewInject(R.id.activity_show_gdb_top_sv)
    private ScrollView topScrollView;        //上部分ScrollView
    @ViewInject(R.id.activity_show_gdb_address_sv)
    private ScrollView addressScrollView;    //地址ScrollView
    @ViewInject(R.id.activity_show_gdb_latest_sv)
    private ScrollView latestScrollView;     //最新列表ScrollView
    @ViewInject(R.id.activity_show_gdb_info_sv)
    private ScrollView gdbInfoScrollView;    //功德榜信息 ScrollView
    @ViewInject(R.id.activity_show_gdb_top_count_tv)
    private TextView top_count_tv;
    @ViewInject(R.id.activity_show_gdb_address_tv)
    private TextView address_tv;
    @ViewInject(R.id.activity_show_gdb_top_lv)
    private ListView topListView;
    @ViewInject(R.id.activity_show_gdb_address_lv)
    private ListView addressListView;
    @ViewInject(R.id.activity_show_gdb_latest_lv)
    private ListView latestListView;
    @ViewInject(R.id.activity_show_gdb_ad_ll)
    private LinearLayout gdb_ad_ll;
    @ViewInject(R.id.activity_show_gdb_list_rl)
    private RelativeLayout gdb_list_rl;
    @ViewInject(R.id.activity_show_gdb_info_picture_iv)
    private ImageView gdb_picture_iv;
    @ViewInject(R.id.activity_show_gdb_info_introduce_tv)
    private TextView gdb_introduce_tv;
    @ViewInject(R.id.activity_show_gdb_info_name_tv)
    private TextView gdb_name_tv;
    private Context mContext;
    /**
     * Shown only in the count label, for example "10" gives "前10名".
     */
    private String topNum;
    /**
     * Defaults to 0 when the extra is absent and is sent with every request.
     */
    private int carouselId;
    private int gdbSize;
    /**
     * Grows by one each time all address groups of the current id have been shown; it is read only
     * through "% gdbSize", so it picks slots in a repeating cycle.
     */
    private int gdbIndex = 0;
    private int[] gdbIdList;
    /**
     * Created once by initScrollList and cancelled in onDestroy.
     */
    private Timer scrollTimer;
    /**
     * Same lifecycle as scrollTimer: created once when first null, cancelled in onDestroy.
     */
    private Timer rewindTimer, nearbyTimer, addressTimer;
    /**
     * Current scroll offsets in pixels. Message 288 adds one to each, and message 289 or a data
     * reload sets them back to 0.
     */
    private int top_px = 0;
    private int address_px = 0;
    private int latest_px = 0;
    private int gdb_info_px = 0;
    private int nearby_px = 0;
    /**
     * Index into the city list of gdbListData; it wraps to 0 after the last group.
     */
    private int addressIndex = 0;
    /**
     * True when no list request is running; set by getData's onFinished and by initScrollList.
     */
    private boolean canGetNextGdb = false;
    /**
     * True when no nearby request is running; it stays false when ifShowNearby is false.
     */
    private boolean canGetNear = false;
    private boolean ifShowNearby = false;
    @ViewInject(R.id.activity_show_gdb_nearby_ll)
    private LinearLayout nearby_ll;
    @ViewInject(R.id.activity_show_gdb_nearby_sv)
    private HorizontalScrollView nearbyScrollView;    //附近的人ScrollView
    @ViewInject(R.id.activity_show_gdb_nearby_list_rv)
    private GridView nearbyGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while this activity is in front, so the scrolling display does not
        // dim or lock.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mContext = this;
        // The cast requires a serializable "rule" extra of type RuleOfShowGDB.
        rule = (RuleOfShowGDB) getIntent().getExtras().getSerializable("rule");
        topNum = getIntent().getStringExtra("topNum");
        carouselId = getIntent().getIntExtra("carouselId", 0);
        ifShowNearby = getIntent().getBooleanExtra("ifShowNearby", false);
        initData();
    }

    private void initData() {
        loadProgress("请求数据中...");
        top_count_tv.setText("前" + topNum + "名");
        // Copies the ids in list order; gdbSize is their count.
        gdbSize = rule.getGdxList().size();
        gdbIdList = new int[gdbSize];
        for (int i = 0; i < gdbSize; i++) {
            gdbIdList[i] = rule.getGdxList().get(i).getId();
        }
        // The first list is requested with gdbIndex 0. gdbIdList holds one slot per id, and every
        // lookup goes through "% gdbSize" to stay within them.
        getData(gdbIdList[gdbIndex % gdbSize]);
        if (ifShowNearby){
            nearby_ll.setVisibility(View.VISIBLE);
            // The nearby row is requested for the same id as the main lists.
            getNearbyData(gdbIdList[gdbIndex % gdbSize]);
        }else {
            nearby_ll.setVisibility(View.GONE);
            // With canGetNear false, neither message 290 nor the id change in 291 starts a nearby
            // request.
            canGetNear = false;
        }

    }
    /**
     * Loads the lists for one id. The result replaces gdbListData and, on success, rebuilds the
     * lists through initScrollList. A null body, an unparsable body or state "-1" leaves the
     * previous lists as they were. Whatever the outcome, canGetNextGdb is set again at the end.
     */
    private void getData(int gdbId) {
        // Posts the token, the user id, the id and carouselId as form parameters.
        RequestParams params = new RequestParams(Settings.URL(3, "gdx/find/GdxData.do"));
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("customerId", DBUtils.getInstance().getUserId());
        params.addParameter("gdxId", gdbId);
        params.addParameter("carouselId", carouselId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (s != null && !s.isEmpty()) {
                    // The assignment happens before the null and state checks, so a failed parse
                    // still overwrites the previous data.
                    gdbListData = JSON.parseObject(s, GDBShowList.class);
                    if (gdbListData == null) {
                        showToast("获取功德榜JSON数据错误，服务器错误！");
                    } else if (gdbListData.getState().equals("-1")) {
                        showToast("获取功德榜展示数据错误，服务器错误！");
                        Log.e(TAG, "onSuccess: 获取功德榜展示数据错误，服务器错误！state = -1");
                    } else {
                        // Only this branch rebuilds the views and starts the timers.
                        initScrollList();
                    }
                } else {
                    Log.e(TAG, "onSuccess: 获取功德榜展示数据错误！result is null or empty");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                Log.e(TAG, "onError: 获取功德榜展示数据错误，服务器错误！数据解析错误！");
                // Errors are only logged; onFinished still runs, so the flag and the dialog are
                // reset.
                throwable.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // The progress dialog from initData is dismissed here, whether the request
                // succeeded, failed or was cancelled, and the next list may be requested again.
                dismissProgress();
                canGetNextGdb = true;
            }
        });
    }

    /**
     * 获取附近的人的信息
     */
    private void getNearbyData(int gdbId) {
        // Follows the same request pattern as getData but sends no customerId and shows no
        // progress dialog; a usable response goes to initNearbyAdapter.
        RequestParams param = new RequestParams(Settings.URL(3, "gdx/find/Position.do"));
        param.addParameter("token", DBUtils.getInstance().getToken());
        param.addParameter("carouselId", carouselId);
        param.addParameter("gdxId", gdbId);
        x.http().post(param, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (s != null && !s.isEmpty()) {
                    NearbyGDB nearbyData = JSON.parseObject(s, NearbyGDB.class);
                    if (nearbyData == null) {
                        showToast("获取附近的人JSON数据错误，服务器错误！");
                    } else if (nearbyData.getState().equals("-1")) {
                        showToast("获取附近的人数据错误，服务器错误！");
                        Log.e(TAG, "onSuccess: 获取附近的人数据错误，服务器错误！state = -1");
                    } else {
                        // Rebuilds the horizontal nearby row from the new list.
                        initNearbyAdapter(nearbyData);
                    }
                } else {
                    Log.e(TAG, "onSuccess: 获取附近的人数据错误！result is null or empty");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // Failures are only printed, and the row keeps its previous content.
                throwable.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // The next nearby refresh may start, whether this one succeeded or not.
                canGetNear = true;
            }
        });
    }


    /**
     * Shows the info panel in place of the lists, then after 10 000 ms restores and rebuilds the
     * lists through initScrollList on the UI thread.
     */
    private void showGDBInfo() {
        gdb_ad_ll.setVisibility(View.VISIBLE);
        gdb_list_rl.setVisibility(View.GONE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initScrollList();
                    }
                });
            }
        }, 10 * 1000);
    }

    /**
     * Hides the info panel, shows the lists and rebuilds their adapters. Each timer is created
     * only when its field is null, so a later data load reuses the running timers instead of
     * adding more.
     */
    private void initScrollList() {
        gdb_ad_ll.setVisibility(View.GONE);
        gdb_list_rl.setVisibility(View.VISIBLE);
        initAdapter();
        canGetNextGdb = true;
        if (scrollTimer == null) {
            scrollTimer = new Timer();
            scrollTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer task runs on the timer's own thread, so it only posts a message
                    // code, and handleMessage changes the views.
                    mHandler.sendEmptyMessage(288);
                }
            }, 0, 30);
        }

        if (rewindTimer == null) {
            rewindTimer = new Timer();
            rewindTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(289);
                }
            }, 0, 2000);
        }
        if (nearbyTimer == null) {
            nearbyTimer = new Timer();
            nearbyTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(290);
                }
            }, 0, 1000 * 30);
        }
        if (addressTimer == null) {
            addressTimer = new Timer();
            addressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(291);
                }
            }, 0, 1000 * 10);
        }
    }

    /**
     * Fills the first address group, the info panel, the top list and the latest list from
     * gdbListData, then restarts three offsets at 0 so the new content scrolls from its top.
     */
    private void initAdapter() {
        initAddressAdapter(0);

        // The image is loaded only for a non-empty path; otherwise the image view keeps its
        // previous picture.
        if (gdbListData.getGdxInfoMap().getImage() != null && !gdbListData.getGdxInfoMap().getImage().isEmpty()) {
            ImageLoader.getInstance().displayImage("http://images.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=" + gdbListData.getGdxInfoMap().getImage(), gdb_picture_iv);
        }
        gdb_name_tv.setText(gdbListData.getGdxInfoMap().getPropertyName());
        gdb_introduce_tv.setText(gdbListData.getGdxInfoMap().getRemarks());

        //top list
        CommonBaseAdapter<GDBShowList.TopListBean> topAdapter = new CommonBaseAdapter<GDBShowList.TopListBean>(mContext, R.layout.item_show_gdb_top, gdbListData.getTopList()) {
            @Override
            public void convert(ViewHolder holder, GDBShowList.TopListBean bean, int position) {
                ImageView photo = holder.getView(R.id.item_show_gdb_top_photo_iv);
                ImageLoader.getInstance().displayImage("http://images.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=" + bean.getPhotoPath(), photo);
                TextView name = holder.getView(R.id.item_show_gdb_top_name_tv);
                name.setText(bean.getDonateName());
                TextView money = holder.getView(R.id.item_show_gdb_top_money_tv);
                money.setText(bean.getTotalAmount() + "元");
            }
        };

        topListView.setAdapter(topAdapter);
        // The list is made tall enough to show every row, so the enclosing ScrollView, not the
        // ListView, does the scrolling.
        setListViewHeightBasedOnChildren(topListView);

        //latest list
        CommonBaseAdapter<GDBShowList.LatelyListBean> latestAdapter = new CommonBaseAdapter<GDBShowList.LatelyListBean>(mContext, R.layout.item_show_gdb_nearby, gdbListData.getLatelyList()) {
            @Override
            public void convert(ViewHolder holder, GDBShowList.LatelyListBean bean, int position) {
                ImageView photo = holder.getView(R.id.item_show_gdb_nearby_photo_iv);
                ImageLoader.getInstance().displayImage("http://images.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=" + bean.getPhotoPath(), photo);
                TextView name = holder.getView(R.id.item_show_gdb_nearby_name_tv);
                name.setText(bean.getDonateName());
                TextView money = holder.getView(R.id.item_show_gdb_nearby_money_tv);
                money.setText(bean.getTotalAmount() + "元");
            }
        };

        latestListView.setAdapter(latestAdapter);
        setListViewHeightBasedOnChildren(latestListView);

        // latest_px is not reset here; initAddressAdapter resets it, and only when the response
        // has a city list.
        top_px = 0;
        address_px = 0;
        gdb_info_px = 0;
    }

    /**
     * Shows the address of group index and that group's donors. Callers pass 0 or an index already
     * checked against the list size.
     */
    private void initAddressAdapter(int index) {
        if (gdbListData.getCityList() != null) {
            //address
            address_tv.setText(gdbListData.getCityList().get(index).getAddress());
            // Rows come from the selected group's value list and show photo, name and amount as in
            // the other lists.
            CommonBaseAdapter<GDBShowList.CityListBean.ValueBean> addressAdapter = new CommonBaseAdapter<GDBShowList.CityListBean.ValueBean>(mContext, R.layout.item_show_gdb_nearby, gdbListData.getCityList().get(index).getValue()) {
                @Override
                public void convert(ViewHolder holder, GDBShowList.CityListBean.ValueBean bean, int position) {
                    ImageView photo = holder.getView(R.id.item_show_gdb_nearby_photo_iv);
                    ImageLoader.getInstance().displayImage("http://images.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=" + bean.getPhotoPath(), photo);
                    TextView name = holder.getView(R.id.item_show_gdb_nearby_name_tv);
                    name.setText(bean.getDonateName());
                    TextView money = holder.getView(R.id.item_show_gdb_nearby_money_tv);
                    money.setText(bean.getTotalAmount() + "元");
                }
            };
            addressListView.setAdapter(addressAdapter);
            setListViewHeightBasedOnChildren(addressListView);

            // When cityList is null, nothing in this method changes, so the previous address list
            // and latest_px stay as they were.
            latest_px = 0;
        }

    }

    /**
     * Lays the nearby donors out as a single row: one column per item inside a horizontal
     * scroller.
     */
    private void initNearbyAdapter(NearbyGDB nearbyData) {
        if (nearbyData.getNearbyList() != null){
            CommonBaseAdapter<NearbyGDB.NearbyListBean> nearbyAdapter = new CommonBaseAdapter<NearbyGDB.NearbyListBean>(mContext, R.layout.item_show_gdb_nearby, nearbyData.getNearbyList()) {
                @Override
                public void convert(ViewHolder holder, NearbyGDB.NearbyListBean bean, int position) {
                    ImageView photo = holder.getView(R.id.item_show_gdb_nearby_photo_iv);
                    ImageLoader.getInstance().displayImage("http://images.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=" + bean.getPhotoPath(), photo);
                    TextView name = holder.getView(R.id.item_show_gdb_nearby_name_tv);
                    name.setText(bean.getDonateName());
                    TextView money = holder.getView(R.id.item_show_gdb_nearby_money_tv);
                    money.setText(bean.getTotalAmount() + "元");
                }
            };
            int size = nearbyData.getNearbyList().size();
            int length = 180;

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density = dm.density;
            // The width reserves 180 dp plus 4 dp per item, converted to pixels. For example, 5
            // items at density 2.0 give 5 × 184 × 2 = 1840 px, and each column is 360 px.
            int gridViewWidth = (int) (size * (length + 4) * density);
            int itemWidth = (int) (length*density);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridViewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            nearbyGridView.setLayoutParams(params);
            nearbyGridView.setColumnWidth(itemWidth); // 设置列表项宽
            // The spacing is 10 raw pixels, not density-scaled.
            nearbyGridView.setHorizontalSpacing(10); // 设置列表项水平间距
            nearbyGridView.setStretchMode(GridView.NO_STRETCH);
            // The column count equals the item count, so everything stays on one line, and the
            // HorizontalScrollView scrolls across it.
            nearbyGridView.setNumColumns(size); // 设置列数量=列表集合数
            nearbyGridView.setAdapter(nearbyAdapter);

            // The row restarts from its left edge, and a nearby refresh is allowed again.
            nearby_px = 0;
            canGetNear = true;
        }
    }

    /**
     * Measures every row with an unspecified size, sums their heights, adds one divider height per
     * row and a fixed 30 px, and sets that as the ListView height. Example: three 100 px rows with
     * 2 px dividers give 300 + 6 + 30 = 336 px. Without an adapter nothing changes.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            // Each row is built fresh with no recycled view, only to be measured.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount())) + 30;
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Created during activity construction without a looper argument, so it handles messages on
     * the main thread, where the views may be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The periodic nearby refresh runs only when the last nearby request has ended. When
            // ifShowNearby is false, canGetNear stays false, so this does nothing.
            if (msg.what == 290) {
                if (canGetNear) {
                    canGetNear = false;
                    getNearbyData(gdbIdList[gdbIndex % gdbSize]);
                }
            } else if (msg.what == 291) {
                // The address view is at its end when the content height is at most scrollY plus
                // the view height. For example, 800 px of content in a 600 px view ends at scrollY
                // 200; before that, the tick does nothing.
                View childView = addressScrollView.getChildAt(0);
                if (childView.getMeasuredHeight() <= addressScrollView.getScrollY() + addressScrollView.getHeight()) {
                    address_px = 0;
                    addressIndex += 1;
                    // With no data or no city list, the same id is requested again directly,
                    // without checking canGetNextGdb.
                    if (gdbListData == null || gdbListData.getCityList() == null) {
                        Log.e(TAG, "handleMessage 籍贯: gdbListData == null");
                        getData(gdbIdList[gdbIndex % gdbSize]);
                    } else if (addressIndex < gdbListData.getCityList().size()) {
                        initAddressAdapter(addressIndex);
                    } else {
                        // After the last group, display wraps to group 0 of the next id. With 3
                        // ids, gdbIndex 0, 1, 2, 3 picks slots 0, 1, 2, 0.
                        addressIndex = 0;
                        gdbIndex += 1;
                        // Restarting at 1 keeps the counter from overflowing while the modulo
                        // cycle goes on.
                        if (gdbIndex == Integer.MAX_VALUE - 1) {
                            gdbIndex = 1;
                        }
                        // canGetNextGdb is cleared before the request and set again when it ends.
                        // This keeps a second request from starting while one is still in flight.
                        if (canGetNextGdb) {
                            canGetNextGdb = false;
                            getData(gdbIdList[gdbIndex % gdbSize]);
                        }
                        // canGetNear works the same way for the nearby request.
                        if (canGetNear) {
                            canGetNear = false;
                            getNearbyData(gdbIdList[gdbIndex % gdbSize]);
                        }
                    }
                }
            } else if (msg.what == 289) {
                //top
                View childView = topScrollView.getChildAt(0);
                if (childView.getMeasuredHeight() <= topScrollView.getScrollY() + topScrollView.getHeight()) {
                    top_px = 0;
                }
                //latest
                View childLatest = latestScrollView.getChildAt(0);
                if (childLatest.getMeasuredHeight() <= latestScrollView.getScrollY() + latestScrollView.getHeight()) {
                    latest_px = 0;
                }

                //ad
                View childAd = gdbInfoScrollView.getChildAt(0);
                if (childAd.getMeasuredHeight() <= gdbInfoScrollView.getScrollY() + gdbInfoScrollView.getHeight()) {
                    gdb_info_px = 0;
                }

                //nearby
                View childNearby = nearbyScrollView.getChildAt(0);
                // The nearby scroller is horizontal, so its width and scrollX are compared instead
                // of height and scrollY.
                if (childNearby.getMeasuredWidth() <= nearbyScrollView.getScrollX() + nearbyScrollView.getWidth()) {
                    nearby_px = 0;
                }
            } else if (msg.what == 288) {
                // All five offsets move together one pixel per tick, vertically for the four
                // ScrollViews and horizontally for the nearby row.
                top_px += 1;
                address_px += 1;
                latest_px += 1;
                gdb_info_px += 1;
                nearby_px += 1;

                topScrollView.scrollTo(0, top_px);
                addressScrollView.scrollTo(0, address_px);
                latestScrollView.scrollTo(0, latest_px);
                gdbInfoScrollView.scrollTo(0, gdb_info_px);
                nearbyScrollView.scrollTo(nearby_px, 0);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scrollTimer != null) {
            scrollTimer.cancel();
        }
        if (rewindTimer != null) {
            rewindTimer.cancel();
        }
        if (nearbyTimer != null) {
            nearbyTimer.cancel();
        }
        if (addressTimer != null) {
            addressTimer.cancel();
        }
    }
}
