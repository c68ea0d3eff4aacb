package com.xc.app.one_seven_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.util.SpUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择位置：点击地图选点（地址由反地理编码填入）或手动输入地址，
 * 确定后返回 address、longitude、latitude
 */
@ContentView(R.layout.activity_select_location)
public class SelectLocationActivity extends BaseActivity {
    @ViewInject(R.id.select_location_map)
    private MapView mapView;
    @ViewInject(R.id.select_location_address_et)
    private EditText addressEt;

    private BaiduMap baiduMap;
    private GeoCoder geoCoder;
    private Overlay marker;
    private LatLng selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("选择位置", true);
        baiduMap = mapView.getMap();
        //默认选中当前定位
        SpUtils sp = SpUtils.getInstance(this);
        if (sp.readStringFromSp("latitude") != null && sp.readStringFromSp("longitude") != null) {
            select(new LatLng(Double.parseDouble(sp.readStringFromSp("latitude")),
                    Double.parseDouble(sp.readStringFromSp("longitude"))));
            addressEt.setText(sp.readStringFromSp("location"));
        } else {
            select(baiduMap.getMapStatus().target);
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(selected));

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    addressEt.setText(result.getAddress());
                }
            }
        });
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                select(latLng);
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                select(mapPoi.getPosition());
                addressEt.setText(mapPoi.getName());
                return true;
            }
        });
    }

    private void select(LatLng latLng) {
        selected = latLng;
        if (marker != null) {
            marker.remove();
        }
        marker = baiduMap.addOverlay(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marka)));
    }

    @Event(R.id.select_location_confirm_btn)
    private void confirm(View view) {
        String address = addressEt.getText().toString().trim();
        if (address.isEmpty()) {
            showToast("请选择或输入地址");
            return;
        }
        Intent data = new Intent();
        data.putExtra("address", address);
        data.putExtra("longitude", selected.longitude);
        data.putExtra("latitude", selected.latitude);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        geoCoder.destroy();
        mapView.onDestroy();
        super.onDestroy();
    }
}
