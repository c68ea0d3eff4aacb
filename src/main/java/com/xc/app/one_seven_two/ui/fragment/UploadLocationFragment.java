/*
 * Collects a store's name, type, description, contact, up to three images and an address, then
 * posts them to the clan map service. The address comes either from a location picked through
 * SelectLocationActivity or event-driven positioning (map mode) or from typed text (manual mode),
 * which is first geocoded with GeoCoder. EventBus links the parts: StartLocation starts a
 * LocationClient, GetLocationSuccess fills the address and coordinates, selectImage posts
 * SelectImage with a free slot, and a successful upload posts UploadStoreInfoSuccess.
 * Subscriptions are active only between onStart and onStop. For a manual address, submitStoreInfo
 * runs twice: once to start geocoding and once from the geocoder callback with the coordinates
 * set.
 */
package com.xc.app.one_seven_two.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.event.GetLocationSuccess;
import com.xc.app.one_seven_two.event.SelectImage;
import com.xc.app.one_seven_two.event.StartLocation;
import com.xc.app.one_seven_two.event.UploadStoreInfoSuccess;
import com.xc.app.one_seven_two.http.param.FamilyNameStoreInfoParams;
import com.xc.app.one_seven_two.http.response.SaveXingshiStoreResponse;
import com.xc.app.one_seven_two.http.response.StoreTypeResponse;
import com.xc.app.one_seven_two.listener.MyLocationListener;
import com.xc.app.one_seven_two.ui.activity.SelectLocationActivity;
import com.xc.app.one_seven_two.ui.adapter.StoreTypeAdapter;
import com.xc.app.one_seven_two.ui.base.BaseFragment;
import com.xc.app.one_seven_two.ui.entity.StoreType;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.FileUtils;
import com.zhy.autolayout.AutoLinearLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_upload_location)
public class UploadLocationFragment extends BaseFragment {

    private static final String TAG = "UploadLocationFragment";
    @ViewInject(R.id.rb_from_user)
    private RadioButton rbUser;
    @ViewInject(R.id.rb_from_map)
    private RadioButton rbMap;
    @ViewInject(R.id.all_from_user)
    private AutoLinearLayout allUser;
    @ViewInject(R.id.all_from_map)
    private AutoLinearLayout allMap;
    @ViewInject(R.id.et_name)
    private EditText etName;
    @ViewInject(R.id.et_address)
    private EditText etAddress;
    @ViewInject(R.id.tv_address)
    private TextView tvAddress;
    @ViewInject(R.id.et_description)
    private EditText etDescription;
    @ViewInject(R.id.iv_select)
    private ImageView ivSelectImage;
    @ViewInject(R.id.iv_pic_1)
    private ImageView ivPic1;
    @ViewInject(R.id.iv_pic_2)
    private ImageView ivPic2;
    @ViewInject(R.id.iv_pic_3)
    private ImageView ivPic3;
    @ViewInject(R.id.et_person_name)
    private EditText etPersonName;
    @ViewInject(R.id.et_phone)
    private EditText etPhone;
    @ViewInject(R.id.sp_type)
    private Spinner spinner;

    /**
     * The same listener object is registered on each new LocationClient that toCurrentLocation
     * creates.
     */
    private BDLocationListener myListener = new MyLocationListener();


    private LocationClient mLocationClient = null; // 通过LocationClient发起定位
    /**
     * Set by the GetLocationSuccess handler, by the public showLocation overload, or by the
     * geocoder callback; they stay 0.0 until one of these runs, and the upload sends whatever they
     * hold.
     */
    public double longitude;
    public double latitude;

    /**
     * An empty string marks a free image slot; showSelectImage fills a slot, and uploadInfo
     * encodes only the slots that are filled.
     */
    private String imgPath1 = "";
    private String imgPath2 = "";
    private String imgPath3 = "";
    private int count = 1;

    private GeoCoder mGeoCoder;
    /**
     * 手动输入的地址已解析出经纬度，此时提交才上传
     */
    private boolean geocoded;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        getStoreType();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means StartLocation and
        // GetLocationSuccess events are received only while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        // Only rbMap has a listener: when it is checked the map panel shows, and when it is
        // unchecked the manual-entry panel shows instead.
        rbMap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    allMap.setVisibility(View.VISIBLE);
                    allUser.setVisibility(View.GONE);
                } else {
                    allMap.setVisibility(View.GONE);
                    allUser.setVisibility(View.VISIBLE);
                }
            }
        });
        // Created once, with its listener attached before any geocode call can be made; onDestroy
        // releases it.
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(geoCoderResultListener);
    }

    /**
     * Fills the type spinner from the server; until the response arrives, the spinner has no items
     * and a submit fails the empty-field check.
     */
    private void getStoreType() {
        RequestParams params = new RequestParams(Settings.URL(3, "clanMap/findByAll.do"));
        params.addParameter("clanId", getString(R.string.clan_id));
        x.http().get(params, new Callback.CommonCallback<StoreTypeResponse>() {
            @Override
            public void onSuccess(StoreTypeResponse result) {
                if (result.isState()) {
                    StoreTypeAdapter adapter = new StoreTypeAdapter(getActivity(), result);
                    spinner.setAdapter(adapter);
                } else {
                    showToast(R.string.ex_data_get_fail);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("2131296750" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Event(R.id.tv_get_location)
    private void getLocation(View view) {
        Intent intent = new Intent(getActivity(), SelectLocationActivity.class);
        // Request code 110 is what any handler of this activity's result must match.
        startActivityForResult(intent, 110);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toCurrentLocation(StartLocation result) {
        showToast("正在定位...");
        // Each StartLocation event stops the previous LocationClient, then creates and starts a
        // new one in its field; onDestroy stops the last.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mLocationClient = new LocationClient(getActivity());
        mLocationClient.registerLocationListener(myListener);
        initLocation();
        mLocationClient.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showLocation(GetLocationSuccess result) {
        // Fills the map-mode address and the coordinates that a later submit will upload.
        tvAddress.setText(result.location);
        longitude = result.longitude;
        latitude = result.latitude;
    }

    /**
     * Public entry point that sets the same address and coordinates as the event handler.
     */
    public void showLocation(double lng, double lat, String address) {
        tvAddress.setText(address);
        longitude = lng;
        latitude = lat;
    }

    @Event(R.id.btn_submit)
    private void submitStoreInfo(View view) {
        String address;
        if (rbMap.isChecked()) {
            address = tvAddress.getText().toString();
        } else {
            address = etAddress.getText().toString();
            // Manual addresses are geocoded only when they contain 省 or 市; otherwise a toast is
            // shown and nothing is uploaded.
            if (address.contains("省") || address.contains("市")) {
                // Geocoding is asynchronous, so the submit stops here; the geocoder's answer sets
                // the longitude and latitude and submits again with geocoded set.
                if (!geocoded) {
                    // The city is the text between the last 省 and the last 市; with no 省, the
                    // start index is 0, and with no 市 after it no city is given.
                    int from = address.lastIndexOf("省") + 1, to = address.lastIndexOf("市");
                    String city = to >= from ? address.substring(from, to) : "";
                    // Worked example: for "广东省深圳市南山区", from is 2+1=3 and to is 5, so the city is
                    // "深圳"; for "深圳市南山区", from is 0 and to is 2, also giving "深圳".
                    mGeoCoder.geocode(new GeoCodeOption().city(city).address(address));
                    return;
                }
            } else {
                showToast("请输入正确的地址");
                return;
            }
        }
        String name = etName.getText().toString();
        // Until getStoreType has filled the spinner, getSelectedItem returns null and the type
        // counts as empty.
        StoreType storeType = (StoreType) spinner.getSelectedItem();
        String type = storeType == null ? null : storeType.getName();
        String personName = etPersonName.getText().toString();
        String phone = etPhone.getText().toString();
        int typeId = storeType == null ? 0 : storeType.getId();
        String describe = etDescription.getText().toString();
        // All six values are required; a null type from an unfilled spinner counts as empty.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(type) || TextUtils.isEmpty(describe) ||
                TextUtils.isEmpty(address) || TextUtils.isEmpty(personName) || TextUtils.isEmpty(phone)) {
            showToast(R.string.toast_content_cannot_null);
        } else {
            // In map mode the coordinates are 0.0 until a location event or showLocation has set
            // them; a manual address has its own from the geocoder.
            uploadInfo(address, name, describe, typeId, longitude, latitude, personName, phone);
        }
    }

    @Event(R.id.iv_select)
    private void selectImage(View view) {
        // Picks the first free slot in order 1, 2, 3; for example, with only imgPath1 set,
        // position becomes 2. When all three are set, a toast is shown and no event is posted.
        int position = 0;
        if (!imgPath1.equals("")) {
            if (!imgPath2.equals("")) {
                if (!imgPath3.equals("")) {
                    showToast("最多只能上传3张图片");
                    return;
                } else {
                    position = 3;
                }
            } else {
                position = 2;
            }
        } else {
            position = 1;
        }
        // The posted position uses the same slot numbers 1 to 3 that showSelectImage accepts.
        EventBus.getDefault().post(new SelectImage(position));
    }

    private void uploadInfo(String address, String name, String describe, int typeId, double lon, double lat,
                            String personName, String phone) {
        int userId = DBUtils.getInstance().getUserId();
        // The clan id string resource must hold an integer, or Integer.parseInt throws.
        int clanId = Integer.parseInt(getString(R.string.clan_id));
        String pic1, pic2, pic3;
        // Each filled slot is sent as Base64 text from FileUtils, and each empty slot is sent as
        // an empty string, so the request always carries three picture fields.
        if (!imgPath1.equals("")) {
            pic1 = FileUtils.imageToBase64Binary(imgPath1);
        } else {
            pic1 = "";
        }
        if (!imgPath2.equals("")) {
            pic2 = FileUtils.imageToBase64Binary(imgPath2);
        } else {
            pic2 = "";
        }
        if (!imgPath3.equals("")) {
            pic3 = FileUtils.imageToBase64Binary(imgPath3);
        } else {
            pic3 = "";
        }
        FamilyNameStoreInfoParams params = new FamilyNameStoreInfoParams(Settings.URL(3, "clanMap/saveClanMap.do"),
                userId, clanId, address, name, describe, typeId, lon, lat, pic1, pic2, pic3, personName, phone);
        x.http().post(params, new Callback.CommonCallback<SaveXingshiStoreResponse>() {
            @Override
            public void onSuccess(SaveXingshiStoreResponse result) {
                if (result.isState()) {
                    showToast("上传店铺信息成功");
                    // The event reads the longitude and latitude fields as they are when the
                    // response arrives, not the lon and lat arguments passed to this method.
                    EventBus.getDefault().post(new UploadStoreInfoSuccess(longitude,
                            latitude, result.getResult()));
                    // Runs only after a successful state, so failed uploads keep what the user
                    // typed.
                    clearAll();
                } else {
                    showToast("上传店铺信息失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("2131296750" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Clears the text inputs and the map address, while etAddress, the image paths and the
     * coordinates keep their values.
     */
    private void clearAll() {
        etName.setText("");
        etPersonName.setText("");
        etPhone.setText("");
        tvAddress.setText("");
        etDescription.setText("");
    }

    /**
     * Positions other than 1, 2 and 3 match no case and change nothing.
     */
    public void showSelectImage(int position, String imagePath) {
        switch (position) {
            case 1:
                count++;
                imgPath1 = imagePath;
                x.image().bind(ivPic1, imagePath);
                break;
            case 2:
                count++;
                imgPath2 = imagePath;
                x.image().bind(ivPic2, imagePath);
                break;
            case 3:
                count++;
                imgPath3 = imagePath;
                x.image().bind(ivPic3, imagePath);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the last LocationClient created by toCurrentLocation, if any was created.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        if (mGeoCoder != null) {
            mGeoCoder.destroy();
        }
    }

    /**
     * Configures a single high-accuracy fix (scan span 0) in bd09ll coordinates with an address;
     * it must run after mLocationClient has been assigned.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        /*
        设置定位模式：
        LocationMode.Hight_Accuracy：高精度；
        LocationMode. Battery_Saving：低功耗；
        LocationMode. Device_Sensors：仅使用设备；
        */
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        //设置返回经纬度坐标类型
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        option.setCoorType("bd09ll");

        //设置发起定位请求的间隔，int类型，单位ms
        //设置为0代表单次定位，即仅定位一次
        option.setScanSpan(0);

        //设置是否使用gps
        option.setOpenGps(true);

        //设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setLocationNotify(true);

        //设置是否在stop的时候杀死定位进程
        option.setIgnoreKillProcess(false);

        //设置是否收集Crash信息，参数为false即收集
        option.SetIgnoreCacheException(false);

        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到

        option.setIsNeedLocationPoiList(false); //设置是否需要POI结果，可以在BDLocation.getPoiList里得到

        option.setIsNeedAddress(true);

        option.setEnableSimulateGps(false);

        mLocationClient.setLocOption(option);
    }

    /**
     * Receives the answer to the geocode request made in submitStoreInfo.
     */
    OnGetGeoCoderResultListener geoCoderResultListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            // 未能解析出坐标时保留原有经纬度，不上传
            if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR
                    || geoCodeResult.getLocation() == null) {
                showToast("请输入正确的地址");
                return;
            }
            Log.i(TAG, "onGetGeoCodeResult: lnglat=" + geoCodeResult.getLocation().toString());
            // These coordinates overwrite any that an earlier map-mode location set.
            longitude = geoCodeResult.getLocation().longitude;
            latitude = geoCodeResult.getLocation().latitude;
            // Setting geocoded before the synchronous submitStoreInfo call makes that call skip
            // the geocode branch and go on to validation and upload; resetting it afterwards makes
            // the next manual submit geocode again.
            geocoded = true;
            submitStoreInfo(null);
            geocoded = false;
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

            if (reverseGeoCodeResult != null
                    && reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            }
            Log.i(TAG, "onGetReverseGeoCodeResult: address=" + reverseGeoCodeResult.getAddress());
        }
    };
}
