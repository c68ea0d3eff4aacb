/*
 * Shows a Baidu map centred on the device's location, overlays clan store markers fetched from a
 * server, and lets the user start a store search from their own position or from a chosen city.
 * initMapView wires up the location client, geocoder and map listeners, and MyLocationListener
 * records the first fix in currentLatlng, which toSearch and toCurrentLocation require. initData
 * reads coordinates saved through SpUtils, requests the store list, and addStoreToMap draws one
 * marker per store with the store id in its zIndex so the marker click listener can open
 * StoreDetailsActivity. EventBus events are received only between onStart and onStop. showBars
 * geocodes a chosen city into selectCityLatLng, which toSearchByCity uses.
 */
package com.xc.app.one_seven_two.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.event.GetLocation;
import com.xc.app.one_seven_two.event.SelectCity;
import com.xc.app.one_seven_two.event.UploadStoreInfoSuccess;
import com.xc.app.one_seven_two.http.param.XingshiStoreParams;
import com.xc.app.one_seven_two.http.response.StoreInfoResponse;
import com.xc.app.one_seven_two.ui.activity.SelectStoreTypeActivity;
import com.xc.app.one_seven_two.ui.activity.StoreDetailsActivity;
import com.xc.app.one_seven_two.ui.base.BaseFragment;
import com.xc.app.one_seven_two.ui.entity.StoreInfo;
import com.xc.app.one_seven_two.util.SpUtils;
import com.xc.app.one_seven_two.util.overlayutil.PoiOverlay;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_family_name_map)
public class FamilyNameMapFragment extends BaseFragment {

    private static final String TAG = "FamilyNameMap";
    /**
     * Intent extra keys under which toSearch and toSearchByCity pass the latitude and longitude to
     * SelectStoreTypeActivity.
     */
    public static final String CLAT = "currentLatitude";
    public static final String CLNG = "currentLongitude";
    public static final String STORE_ID = "StoreId";

    private Context mContext;
    @ViewInject(R.id.bmapView)
    private MapView mMapView;
    @ViewInject(R.id.all_bars)
    private AutoLinearLayout allBars;
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;
    /**
     * 当前固定位置
     */
    private LatLng currentLatlng;
    private PoiSearch mPoiSearch;
    public MyLocationListener myListener = new MyLocationListener();
    /**
     * True until the first location fix arrives; only that fix recentres the map and sets
     * currentLatlng, and later fixes just move the location dot.
     */
    boolean isFirstLoc = true;
    private boolean uploadAuto = false;
    /**
     * Emptied and refilled on every successful initData response; addStoreToMap draws markers from
     * it.
     */
    private List<StoreInfo> hotStoreList = new ArrayList<>();
    private String address;
    private GeoCoder mGeoCoder;
    private BDLocation bdLocation;
    /**
     * Stays null until a city geocode succeeds, and toSearchByCity refuses to search while it is
     * null.
     */
    private LatLng selectCityLatLng;
    /**
     * Overwritten on every location fix, unlike currentLatlng, which is set only once.
     */
    private LatLng latLng;
    private String city;
    @ViewInject(R.id.tv_city)
    private TextView tvCity;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initMapView runs before initData so that mBaiduMap is already assigned when the
        // asynchronous store response reaches addStoreToMap.
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        initMapView();
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so the @Subscribe methods only
        // fire while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // Teardown stops location updates, turns off the location layer, destroys the map view and
        // the geocoder; nulling mMapView makes MyLocationListener ignore any fix that arrives
        // afterwards.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        if (mBaiduMap != null) {
            // 关闭定位图层
            mBaiduMap.setMyLocationEnabled(false);
        }
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        if (mGeoCoder != null) {
            mGeoCoder.destroy();
        }
        super.onDestroy();
    }

    /**
     * The store id is stored in the marker's zIndex. markerClickListener reads it back with
     * getZIndex() and passes it to StoreDetailsActivity as "data".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showMarker(UploadStoreInfoSuccess result) { // 显示上传id的店铺
        Log.i(TAG, "showMarker: 标记地图");
        // Turns off the my-location layer before the uploaded store's marker is added.
        mBaiduMap.setMyLocationEnabled(false);
        LatLng point = new LatLng(result.latitude, result.longitude);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_marka);
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .title("我的店铺")
                .zIndex(result.storeId)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
    }

    /**
     * 搜索按钮
     *
     * @param view
     */
    @Event(R.id.btn_search)
    private void toSearch(View view) {
        // currentLatlng is only set by the first location fix, so searching before that shows a
        // toast instead.
        if (currentLatlng != null) {
            Intent intent = new Intent(getActivity(), SelectStoreTypeActivity.class);
            intent.putExtra(CLAT, currentLatlng.latitude);
            intent.putExtra(CLNG, currentLatlng.longitude);
            startActivity(intent);
        } else {
            showToast("请选择位置后再进行搜索");
        }
    }

    /**
     * 回到当前位置
     *
     * @param view
     */
    @Event(R.id.ib_current_location)
    private void toCurrentLocation(View view) {
        Log.i(TAG, "toCurrentLocation: 回到当前位置");
        // 尚未定位成功
        if (currentLatlng == null) {
            // No fix yet, so there is no position to return to.
            return;
        }
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(0)
                .direction(100)
                .latitude(currentLatlng.latitude)
                .longitude(currentLatlng.longitude)
                .build();
        mBaiduMap.setMyLocationData(locData);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(currentLatlng));
        showToast("回到当前位置");
        // Hides the city search bars that showBars made visible and reloads the nearby stores for
        // the saved coordinates.
        allBars.setVisibility(View.GONE);
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showCity(GetLocation result) {
        this.city = result.city;
        // Strips the city suffix, e.g. "北京市" becomes "北京"; replace removes every occurrence of the
        // character, not just a trailing one.
        if (city.contains("市")){
            city = city.replace("市","");
        }
    }

    @Event(R.id.tv_select_city)
    private void toSelectCity(View view) {
        // Posts whatever city the last GetLocation event supplied, which is null if none has
        // arrived yet.
        EventBus.getDefault().post(new SelectCity(city));// 选择当前城市
    }

    /**
     * 地图初始化
     */
    private void initMapView() {
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(getActivity());
        // The listener is registered before start() so that no fix delivered by the client is
        // missed.
        mLocClient.registerLocationListener(myListener);
        mBaiduMap.setOnMapClickListener(mapClickListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(0);
        mLocClient.setLocOption(option);
        mLocClient.start();
        mBaiduMap.setOnMarkerClickListener(markerClickListener);
        // Starts at zoom level 16 without moving the centre; the first location fix pans the map
        // later.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder()
                        .zoom(16f)
                        .build()));

        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(geoCoderResultListener);
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Once the map has loaded, 200 px of bottom padding is reserved so centring calls
                // place points above that strip.
                mBaiduMap.setPadding(0,0,0,200);
            }
        });
    }

    /**
     * 周边数据
     */
    private void initData() {
        // Both values must already be saved as numeric strings, because they are parsed with
        // Double.parseDouble below.
        String lng = SpUtils.getInstance(mContext).readStringFromSp("longitude");
        String lat = SpUtils.getInstance(mContext).readStringFromSp("latitude");
        XingshiStoreParams params;
        params = new XingshiStoreParams(Settings.URL(3, "clanMap/findClanMap.do"), getString(R.string.clan_id), "10.0", Double.parseDouble(lng), Double.parseDouble(lat));
        x.http().get(params, new Callback.CommonCallback<StoreInfoResponse>() {
            @Override
            public void onSuccess(StoreInfoResponse result) {
                // When state is false, the previous list and markers are kept and only a toast is
                // shown.
                if (result.isState()) {
                    hotStoreList.clear();
                    hotStoreList.addAll(result.getResult());
                    addStoreToMap();
                } else {
                    showToast("没有搜索到店铺");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // Network or parse errors are only printed; the map is left as it was.
                throwable.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cancelledException) {
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 添加周边店铺
     */
    private void addStoreToMap() {
        // One bitmap is shared by every store marker, and each marker's zIndex holds the store id;
        // for a store with id 42, a click opens StoreDetailsActivity with "data" set to 42.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.zhoubianziyuan_shop);
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        for (StoreInfo storeInfo : hotStoreList) {
            //定义Maker坐标点
            LatLng point = new LatLng(storeInfo.getLat(), storeInfo.getLng());
            //构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions()
                    .position(point)
                    .zIndex(storeInfo.getId())
                    .title(storeInfo.getAddress())
                    .icon(bitmap);
            options.add(option);
        }
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlays(options);
    }

    /**
     * 进入地图是显示搜索框
     */
    public void showBars(String city) {
        // Geocodes the city hall address inside the city, e.g. "杭州" is sent as "杭州市政府"; the result
        // arrives asynchronously in onGetGeoCodeResult, which recentres the map and sets
        // selectCityLatLng.
        allBars.setVisibility(View.VISIBLE);
        tvCity.setText(city);
        mGeoCoder.geocode(new GeoCodeOption().city(city).address(city + "市政府"));
        showToast("当前地图为" + city);
    }

    /**
     * 选定城市后，搜索按钮
     *
     * @param view
     */
    @Event(R.id.btn_search_by_city)
    private void toSearchByCity(View view) {
        // Searches around the geocoded city point rather than the device location.
        if (selectCityLatLng != null) {
            Intent intent = new Intent(getActivity(), SelectStoreTypeActivity.class);
            intent.putExtra(CLAT, selectCityLatLng.latitude);
            intent.putExtra(CLNG, selectCityLatLng.longitude);
            startActivity(intent);
        } else {
            showToast("请选择位置后再进行搜索");
        }
    }

    /**
     * 百度点击监听事件
     */
    BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            Log.i(TAG, "onMapClick: " + latLng.toString());
            // Remembers the tapped point and asks for its address, which onGetReverseGeoCodeResult
            // stores in address.
            pointUser = latLng;
            mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        }

        @Override
        public boolean onMapPoiClick(MapPoi mapPoi) {
            Log.i(TAG, "onMapPoiClick: name=" + mapPoi.getName() + ", lat=" + mapPoi.getPosition().toString());
            // Returning true consumes the POI click so the map does no further handling of it.
            pointUser = mapPoi.getPosition();
            mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
            return true;
        }
    };
    private LatLng pointUser;

    /**
     * 地理编码检索结果监听器
     */
    OnGetGeoCoderResultListener geoCoderResultListener = new OnGetGeoCoderResultListener() {
        /**
         * 地理编码有关结果回调
         */
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            // On failure only a log entry is written, and selectCityLatLng keeps any earlier
            // value.
            if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                Log.e(TAG, "onGetGeoCodeResult: 没有检索到地理编码");
            } else {
                selectCityLatLng = geoCodeResult.getLocation();
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(selectCityLatLng));
            }
        }

        /**
         * 反地理编码有关结果回调
         */
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                //没找到检索结果
            }
            Log.i(TAG, "onGetReverseGeoCodeResult: address=" + reverseGeoCodeResult.getAddress());
            // Each reverse-geocode result overwrites address; only the most recent one is kept.
            address = reverseGeoCodeResult.getAddress();

        }
    };
    /**
     * 点击标识
     */
    BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(Marker marker) {
            // Every marker click opens the details screen, and returning true stops the map's own
            // marker handling.
            Intent intent = new Intent(getActivity(), StoreDetailsActivity.class);
            intent.putExtra("data", marker.getZIndex());
            startActivity(intent);
            return true;
        }
    };

    /**
     * 标志用户点击位置
     *
     * @param point
     */
    private void addMark(LatLng point, String address) {
        // Clears all overlays, store markers included, then draws one marker and an address bubble
        // shown 47 px above the point.
        mBaiduMap.clear();
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.ic_marka);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);

        //infoWindow文本
        TextView textView = new TextView(x.app().getApplicationContext());
        textView.setText(address);
        textView.setPadding(0, 0, 0, 10);
        // 设置背景颜色
        textView.setBackgroundColor(getResources().getColor(R.color.text_black));
        /**
         * 创建InfoWindow，传入 view， 地理坐标， y 轴偏移量
         */
        InfoWindow infoWindow = new InfoWindow(textView, point, -47);
        //显示此infoWindow
        mBaiduMap.showInfoWindow(infoWindow);
    }

    private void searchNearby(double latitude, double longitude, String type, int pageNumber) {
        // 添加附近智能搜索功能
        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
        //中心点
        nearbySearchOption.location(new LatLng(latitude, longitude));
        //关键字
        nearbySearchOption.keyword(type);
        //半径
        nearbySearchOption.radius(1000);
        // 分页编号
        nearbySearchOption.pageNum(pageNumber);
        mPoiSearch.searchNearby(nearbySearchOption);
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
    }

    /**
     * 附近智能检索事件
     */
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        public void onGetPoiResult(PoiResult result) {
            //获取POI检索结果
            Log.e(TAG, "检索结果：" + result);
            if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                showToast("未搜索到结果");
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                // A successful result replaces all overlays. The marker-click handler is switched
                // to the POI overlay, so store-marker clicks no longer open StoreDetailsActivity.
                mBaiduMap.clear();
                PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
                overlay.setData(result);//设置POI数据
                mBaiduMap.setOnMarkerClickListener(overlay);
                overlay.addToMap();//将所有的overlay添加到地图上
                overlay.zoomToSpan();
                // The page and POI totals are only logged; no further pages are requested.
                int totalPage = result.getTotalPageNum();
                List<PoiInfo> poiInfos = result.getAllPoi();
                Log.i(TAG, "总共查到" + result.getTotalPoiNum() +
                        "个兴趣点,分为" + totalPage + "页");
                for (PoiInfo data : poiInfos) {
                    Log.e(TAG, "name:" + data.name + "   address:" + data.address + "   city:" + data.city);
                }
            }

        }

        public void onGetPoiDetailResult(PoiDetailResult result) {
            //获取Place详情页检索结果
            if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                Log.e(TAG, "详情检索失败！");
                showToast("检索详情失败");
            } else {
                Log.i(TAG, "检索成功！");
            }
        }
    };

    /**
     * Overlay whose POI clicks look up the tapped PoiInfo by index in the current result and
     * request its details, which arrive in poiListener.onGetPoiDetailResult.
     */
    private class MyPoiOverlay extends PoiOverlay {

        public MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiClick(int index) {
            super.onPoiClick(index);
            PoiInfo poi = getPoiResult().getAllPoi().get(index);
            mPoiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUid(poi.uid));
            return true;
        }
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Ignores empty fixes and fixes delivered after onDestroy has released the map view.
            if (location == null || mMapView == null)
                return;
            // Every fix updates bdLocation, latLng and the location dot, while the block below
            // runs only for the first one.
            bdLocation = location;
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(0)
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(mapStatusUpdate);
                currentLatlng = ll;
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

}
