// Stand-in for the Baidu map controller: nothing is drawn; it keeps the last map status and
// "my location" data it is given.
package com.baidu.mapapi.map;

public class BaiduMap {
    private MapStatus mapStatus = new MapStatus.Builder().build();
    private MyLocationData locationData;

    BaiduMap() {
    }

    /**
     * No location layer is drawn, so this is ignored.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /**
     * No location layer is drawn, so this is ignored.
     */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.applyTo(mapStatus);
    }

    /**
     * Same as setMapStatus; there is nothing to animate.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }
}
