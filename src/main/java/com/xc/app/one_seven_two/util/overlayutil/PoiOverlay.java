package com.xc.app.one_seven_two.util.overlayutil;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 把POI检索结果显示为地图上的标注，点击标注回调 onPoiClick(index)
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {
    private BaiduMap mBaiduMap;
    private PoiResult mPoiResult;
    private List<Overlay> mOverlayList = new ArrayList<>();

    public PoiOverlay(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setData(PoiResult poiResult) {
        mPoiResult = poiResult;
    }

    public PoiResult getPoiResult() {
        return mPoiResult;
    }

    public void addToMap() {
        removeFromMap();
        if (mPoiResult == null || mPoiResult.getAllPoi() == null) return;
        List<PoiInfo> pois = mPoiResult.getAllPoi();
        for (int i = 0; i < pois.size(); i++) {
            if (pois.get(i).location == null) continue;
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            mOverlayList.add(mBaiduMap.addOverlay(new MarkerOptions()
                    .position(pois.get(i).location).title(pois.get(i).name).extraInfo(bundle)));
        }
    }

    public void removeFromMap() {
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        mOverlayList.clear();
    }

    /**
     * 把地图中心移到所有标注的中点
     */
    public void zoomToSpan() {
        if (mOverlayList.isEmpty()) return;
        double lat = 0, lng = 0;
        for (Overlay overlay : mOverlayList) {
            LatLng position = ((Marker) overlay).getPosition();
            lat += position.latitude;
            lng += position.longitude;
        }
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(
                new LatLng(lat / mOverlayList.size(), lng / mOverlayList.size())));
    }

    public boolean onPoiClick(int index) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (!mOverlayList.contains(marker) || marker.getExtraInfo() == null) return false;
        return onPoiClick(marker.getExtraInfo().getInt("index"));
    }
}
