/*
 * Shows a business card fetched from the server by the card id in the intent. It fills the text
 * fields and a company list, and lets the user dial the number or navigate to the card's address.
 * getData requests the card, and setData fills the views and keeps the address in tadd. Navigation
 * takes three steps: toGuide starts a location lookup; getLnglat takes the GetLocationSuccess
 * event, stores the current position and asks the GeoCoder for the address's coordinates;
 * geoCoderResultListener then opens Baidu Map navigation from the current point to the target.
 * Events arrive only between onStart and onStop, while the activity is registered on the EventBus.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.event.GetLocationSuccess;
import com.xc.app.one_seven_two.http.response.BusinessDetailsResponse;
import com.xc.app.one_seven_two.ui.adapter.CompanyDetailAdapter;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.BusinessDetails;
import com.xc.app.one_seven_two.ui.entity.Company;
import com.xc.app.one_seven_two.util.BaiduMapLocation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_business_card_detail)
public class BusinessCardDetailActivity extends BaseActivity {
    /**
     * 名片详情
     */
    public static final String TAG = "BusinessDetailActivity";
    @ViewInject(R.id.iv_head_image)
    private ImageView ivHeadImg;//头像
    @ViewInject(R.id.tv_card_name)
    private TextView tv_card_name;//名字
    @ViewInject(R.id.tv_phone_number)
    private TextView tv_phone_number;//电话
    @ViewInject(R.id.tv_email)
    private TextView tv_email;//电子邮箱
    @ViewInject(R.id.tv_address)
    private TextView tv_address;//家庭住址
    @ViewInject(R.id.tv_qq)
    private TextView tvQQ;//qq号码
    @ViewInject(R.id.tv_user_code)
    private TextView tvUserCode;//通逊号码
    @ViewInject(R.id.tv_description)
    private TextView tv_description;//描述
    @ViewInject(R.id.lv_company_details)
    private ListView listView;//公司信息
    /**
     * Wraps the companies list; setData refills that same list object and then notifies the
     * adapter.
     */
    private CompanyDetailAdapter adapter;
    private List<Company> companies = new ArrayList<Company>();
    private String tadd;//目标地址
    private String cadd;//当前地址
    private double tlat, tlng;//目标经度/纬度
    private double clat, clng;//当前经度/纬度
    private GeoCoder mGeoCoder;//根据地址获取经纬度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * getData only starts the request; its callback later calls setData, which uses the adapter
     * created further down in this method.
     */
    private void init() {
        initActionBar("名片详细");
        listView.setFocusable(false);
        // A missing CardId extra falls back to 0, which is still sent as the cardId parameter.
        int cardId = getIntent().getIntExtra("CardId", 0);
        getData(cardId);
        adapter = new CompanyDetailAdapter(this, companies);
        listView.setAdapter(adapter);
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(geoCoderResultListener);
    }

    private void getData(int cardId) {
        RequestParams params = new RequestParams(Settings.URL(1, "company/get/cardInfo"));
        params.addParameter("cardId", cardId);
        x.http().get(params, new Callback.CommonCallback<com.xc.app.one_seven_two.http.response.BusinessDetailsResponse>() {
            @Override
            public void onSuccess(com.xc.app.one_seven_two.http.response.BusinessDetailsResponse result) {
                // State -2 and state 0 show error toasts, state 1 fills the views, and any other
                // state is ignored with no feedback.
                switch (result.getState()) {
                    case -2:
                        showToast(R.string.ex_connect_server);
                        break;
                    case 0:
                        showToast(R.string.ex_nothing_data);
                        break;

                    case 1:
                        setData(result.getResult());
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged, so the screen keeps its empty layout.
                Log.e(TAG, "onError: ", ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void setData(BusinessDetails info) {
        tv_card_name.setText(info.getRealName());
        tv_phone_number.setText(info.getContactNumber());
        tv_email.setText(info.getContactEmail());
        tv_address.setText(info.getAddress());
        tv_description.setText(info.getDescription());
        tvQQ.setText(info.getQqNumber());
        tvUserCode.setText(info.getUserCode());
        // Kept as the navigation target; until it is set, getLnglat returns without geocoding.
        tadd = info.getAddress();
        x.image().bind(ivHeadImg,"http://www.app-host.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=" +info.getThumbnailPhoto());
        // Cleared and refilled in place rather than reassigned, keeping the list object that was
        // handed to the adapter.
        companies.clear();
        companies.addAll(info.getCompanys());
        // Resizes the list to its full content height before the adapter is told the data changed.
        setListViewHeightBasedOnChildren(listView);
        adapter.notifyDataSetChanged();
    }

    @Event(R.id.ll_call)
    private void toMakeCall(View view) {
        // Reads the number back from the text view, so it dials whatever setData put there, or an
        // empty number before the data loads.
        String phoneNumber = tv_phone_number.getText().toString();
        // ACTION_DIAL opens the dialler with the number filled in and leaves the user to place the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        startActivity(intent);
    }

    @Event(R.id.ll_to_guide)
    private void toGuide(View view) {
        // Starts a location lookup; getLnglat handles the GetLocationSuccess events that reach
        // this activity through the bus.
        BaiduMapLocation location = new BaiduMapLocation(this);
        location.onCreate();//调用BaiduMapLocation类定位
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLnglat(GetLocationSuccess result) {
        clat = result.latitude;//获取当前纬度
        clng = result.longitude;//获取当前经度
        cadd = result.location;
        if (tadd == null) {//名片详情还没有加载
            return;
        }
        // Geocoding goes ahead unless both coordinates are 0 and the location text is null.
        if (clat != 0 || clng != 0 || cadd != null) {
            // The city is the text between the last 省 and the last 市. For 广东省深圳市南山区, from is 3 and
            // to is 5, giving 深圳. With no 省, from is 0, so 北京市朝阳区 gives 北京. With no 市, to is -1,
            // below from, and the city is empty.
            int from = tadd.lastIndexOf("省") + 1, to = tadd.lastIndexOf("市");//没有“市”时不限定城市
            String city = to >= from ? tadd.substring(from, to) : "";
            Log.i(TAG, "getLnglat: city=" + city + ", address=" + tadd);
            mGeoCoder.geocode(new GeoCodeOption().city(city).address(tadd));
        } else {
            showToast("获取当前位置失败，请打开GPS后再试");
        }
    }

    /**
     * Created with the activity; init attaches it to mGeoCoder, so geocode results come back here.
     */
    OnGetGeoCoderResultListener geoCoderResultListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            // A null or failed result ends with only a log line, so the user sees no navigation
            // and no toast.
            if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                Log.i(TAG, "onGetGeoCodeResult: 没有检索到结果");
                return;
            }
            Log.i(TAG, "onGetGeoCodeResult: lnglat=" + geoCodeResult.getLocation().toString());
            tlng = geoCodeResult.getLocation().longitude;
            tlat = geoCodeResult.getLocation().latitude;

            // Uses the position stored by the latest getLnglat call as the start point.
            LatLng curr = new LatLng(clat, clng);//当前位置经纬度
            LatLng target = new LatLng(tlat, tlng);//百度地图获取目标经纬度
            Log.i(TAG, "onGetGeoCodeResult: 当前经度=" + curr.longitude + "，当前纬度=" + curr.latitude);
            Log.i(TAG, "onGetGeoCodeResult: 目标经度=" + target.longitude + "，目标纬度=" + target.latitude);
            NaviParaOption para = new NaviParaOption().startPoint(curr).endPoint(target).startName("当前位置").endName(tadd);
            //跳转至百度地图
            try {
                // Hands the route to the Baidu Map app; if that app cannot navigate, a toast asks
                // the user to upgrade it.
                BaiduMapNavigation.openBaiduMapNavi(para, BusinessCardDetailActivity.this);
            } catch (BaiduMapAppNotSupportNaviException e) {
                e.printStackTrace();
                Toast.makeText(x.app(), "百度地图版本太低，请升级", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            }
            Log.i(TAG, "onGetReverseGeoCodeResult: address=" + reverseGeoCodeResult.getAddress());
        }
    };

    /**
     * Gives the ListView a fixed height equal to the sum of its rows, so every row is laid out at
     * once instead of scrolling inside the list.
     */
    public void setListViewHeightBasedOnChildren(ListView listview) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listview.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Each row is inflated fresh, with no recycled view, and measured with unspecified
            // width and height so it takes its natural size.
            View listItem = listAdapter.getView(i, null, listview);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 计算所有子项的高度和
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listview.getLayoutParams();
        // Adds one divider between each pair of rows: three rows of 100 px with a 2 px divider
        // give 300 + 2 × 2 = 304.
        params.height = totalHeight + (listview.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listview.setLayoutParams(params);
    }
}
