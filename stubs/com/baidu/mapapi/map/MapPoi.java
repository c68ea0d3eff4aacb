// Stand-in for the Baidu Map SDK's MapPoi (a point of interest tapped on the map). The stand-in map
// draws no points of interest, so none is ever reported.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapPoi {
    private String name;
    private LatLng position;

    public String getName() {
        return name;
    }

    public LatLng getPosition() {
        return position;
    }
}
