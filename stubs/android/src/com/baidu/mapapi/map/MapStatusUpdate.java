// Stand-in for a Baidu map status change: a whole new status, or only a new centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    private final MapStatus status;
    private final LatLng center;

    MapStatusUpdate(MapStatus status, LatLng center) {
        this.status = status;
        this.center = center;
    }

    MapStatus applyTo(MapStatus old) {
        return status != null ? status : new MapStatus(center, old.zoom);
    }
}
