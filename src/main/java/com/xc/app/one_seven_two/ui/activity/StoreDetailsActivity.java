/*
 * Shows one store's details, fetched by id, with a paged image carousel, a dial button and a
 * hand-off to Baidu Map navigation. init reads the store id and the caller's coordinates from the
 * intent, starts the detail request, then creates the geocoder and attaches its listener. A cached
 * or successful detail response fills the text views and the image list and is kept in details.
 * toNavigation later reads details for the destination, so navigation needs a response to have
 * arrived first. Geocoding an address resolves coordinates and then posts them, with the store id,
 * to the server's update call.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.http.param.ChangeStoreAddParams;
import com.xc.app.one_seven_two.http.response.StateResponse;
import com.xc.app.one_seven_two.http.response.StoreDetailsResponse;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.ImageInfo;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_store_details)
public class StoreDetailsActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Log tag used by the geocoder result callbacks.
     */
    private static final String TAG = "StoreDetailsActivity";

    @ViewInject(R.id.carouselView)
    private CarouselView carouselView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private int storeId;
    private double clat;
    private double clng;
    /**
     * Missing intent extras fall back to 0, so an absent id requests store 0 and absent
     * coordinates make the navigation start point (0, 0).
     */
    private void init(){
        storeId = getIntent().getIntExtra("data",0);
        clat = getIntent().getDoubleExtra("currentLatitude",0.00);
        clng = getIntent().getDoubleExtra("currentLongitude",0.00);
        initActionBar("店铺详情",true);

        showStoreDetails();
        // The geocoder and its listener are set up here, and updateAddress relies on both being in
        // place before it is called.
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(geoCoderResultListener);
    }
    @ViewInject(R.id.tv_store_name)
    private TextView tvName;
    @ViewInject(R.id.tv_details)
    private TextView tvDetails;
    @ViewInject(R.id.tv_person_name)
    private TextView tvPersonName;
    @ViewInject(R.id.tv_phone)
    private TextView tvPhone;
    @ViewInject(R.id.tv_address)
    private TextView tvAddress;
    private String imgPath1,imgPath2,imgPath3;
    private List<ImageInfo> imgs;
    /**
     * Dials whatever text tvPhone holds at tap time, so the number comes from the view rather than
     * from the stored response.
     */
    @Event(R.id.iv_call)
    private void toCall(View view){
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri uri = Uri.parse("tel:" + tvPhone.getText().toString());
        intent.setData(uri);
        startActivity(intent);
    }
    private double longitude;
    private double latitude;
    private StoreDetailsResponse details;
    @Event(R.id.iv_navigation)
    private void toNavigation(View view){
        if (details == null) {//店铺详情还没有取到
            showToast("获取店铺详细信息失败");
            return;
        }
        showToast("若没有调起百度地图导航，请在手机设置中允许" +
                "自启动(后台运行）权限，或手动下载百度地图并打开！");
        LatLng sNode,eNode;
        sNode = new LatLng(clat,clng);
        eNode = new LatLng(details.getLatitude(),details.getLongitude());
        NaviParaOption para = new NaviParaOption().startPoint(sNode).endPoint(eNode).startName("当前位置").endName(details.getAddress());
        try {
            BaiduMapNavigation.openBaiduMapNavi(para,this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            Toast.makeText(x.app(),"百度地图版本太低，请升级",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Takes the city as the text between the last 省 and the last 市, e.g. "广东省广州市天河区" gives "广州".
     * Without 省, lastIndexOf gives -1 and the start becomes 0, so "北京市朝阳区" gives "北京". Without 市,
     * substring throws and the catch shows the error dialog instead of geocoding.
     */
    private void updateAddress(String address) {
        this.address = address;
        try {
            String city = address.substring(address.lastIndexOf("省") + 1, address.lastIndexOf("市"));
            mGeoCoder.geocode(new GeoCodeOption().city(city).address(address));
        } catch (Exception e) {
            showDialog("请输入正确的地址");
            e.printStackTrace();
        }
    }
    /* 修改地址：输入新地址后解析并提交 */
    @Event(R.id.tv_address)
    private void toChangeAddress(View view) {
        final EditText editText = new EditText(this);
        editText.setHint("新地址");
        editText.setText(tvAddress.getText());
        new AlertDialog.Builder(this)
                .setTitle("修改地址")
                .setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateAddress(editText.getText().toString().trim());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
    private GeoCoder mGeoCoder;
    private String address;
    //百度地图地址解析
    OnGetGeoCoderResultListener geoCoderResultListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            if (geoCodeResult != null && geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                showDialog("请输入正确的地址");
                return;
            }
            // The resolved longitude and latitude are stored in fields and then sent, together
            // with storeId and the address field, to the update endpoint.
            Log.i(TAG, "onGetGeoCodeResult: lnglat=" + geoCodeResult.getLocation().toString());
            longitude = geoCodeResult.getLocation().longitude;
            latitude = geoCodeResult.getLocation().latitude;
            ChangeStoreAddParams params = new ChangeStoreAddParams(Settings.URL(3, "clanMap/updateClanMapByID.do"),
                    storeId, address,
                    latitude,
                    longitude);
            // The response's state flag picks the dialog: true reports that the change was
            // submitted and awaits review, false reports failure. A network error shows a toast
            // with the exception message appended.
            x.http().get(params, new Callback.CommonCallback<StateResponse>() {
                @Override
                public void onSuccess(StateResponse result) {
                    if (result.isState()) {
                        showDialog("提交成功，请等待审核通过后查看");
                    }else {
                        showDialog("修改失败，请稍后再试");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    showToast(getString(R.string.error_network) + ex.getMessage());
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                }
            });

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            if (reverseGeoCodeResult != null && reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            }
            Log.i(TAG, "onGetReverseGeoCodeResult: address=" + reverseGeoCodeResult.getAddress());
        }
    };
    /**
     * Loads the store by id with a cache lifetime of 1000*60*60*3 = 10,800,000 ms, i.e. three
     * hours. Views can be filled either from a cached copy via onCache or from the network via
     * onSuccess.
     */
    private void showStoreDetails(){
        RequestParams params = new RequestParams(Settings.URL(3,"clanMap/findClanMapID.do"));
        params.addParameter("id",storeId);
        params.setCacheMaxAge(1000 * 60 * 60 * 3);

        x.http().get(params, new Callback.CacheCallback<StoreDetailsResponse>() {
            @Override
            public void onSuccess(StoreDetailsResponse result) {
                // A null result is ignored. A false state shows a toast and leaves the views and
                // details unchanged.
                if (result != null && result.isState()) {
                    tvName.setText(result.getStore_name());
                    tvDetails.setText(result.getDescribes());
                    tvPersonName.setText(result.getContacts());
                    tvPhone.setText(result.getContact_phone());
                    tvAddress.setText(result.getAddress());
                    imgs = result.getImageList();
                    // The listener is attached before the page count is set, and imgs is assigned
                    // just above, so the carousel reads the new list when it builds its pages.
                    carouselView.setImageListener(imageListener);
                    carouselView.setPageCount(imgs == null ? 0 : imgs.size());
                    details = result;
                }else if(result != null && !result.isState()){
                    showToast("获取店铺详细信息失败");

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.error_network) + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }

            // Fills the views exactly as onSuccess does. A missing or failed cached copy is refused
            // (false), so the request goes on to the network; otherwise it returns true to accept it.
            @Override
            public boolean onCache(StoreDetailsResponse result) {
                if (result == null || !result.isState()) {
                    return false;
                }
                tvName.setText(result.getStore_name());
                tvDetails.setText(result.getDescribes());
                tvPersonName.setText(result.getContacts());
                tvPhone.setText(result.getContact_phone());
                tvAddress.setText(result.getAddress());
                imgs = result.getImageList();
                carouselView.setImageListener(imageListener);
                carouselView.setPageCount(imgs == null ? 0 : imgs.size());
                details = result;
                return true;
            }
        });
    }
    /**
     * Builds each page's image URL by appending the entry's img value as the imagePath query
     * parameter. The image is bound with a loading placeholder, and tapping it opens
     * ZoomImageActivity with that same URL under "data".
     */
    ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(int position, ImageView imageView) {
            String imgUrl = "http://www.store-images.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=" +
                    imgs.get(position).getImg();
            ImageOptions options = new ImageOptions.Builder().setSize(0,0).setLoadingDrawableId(R.drawable.ic_loading_big).build();
            x.image().bind(imageView,imgUrl,options);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(StoreDetailsActivity.this,ZoomImageActivity.class);
                    intent.putExtra("data",imgUrl);
                    startActivity(intent);
                }
            });
        }
    };
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, ZoomImageActivity.class);
        switch (v.getId()) {
            case R.id.iv_pic_1:
                intent.putExtra("data", imgPath1);
                break;
            case R.id.iv_pic_2:
                intent.putExtra("data", imgPath2);
                break;
            case R.id.iv_pic_3:
                intent.putExtra("data", imgPath3);
                break;
        }
        startActivity(intent);
    }
}
