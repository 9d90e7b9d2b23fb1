// Stand-in for the Baidu coordinate converter: there is no map coordinate system here, so
// convert() returns the given point unchanged.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

    public enum CoordType {
        GPS, COMMON
    }

    private LatLng point;

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng point) {
        this.point = point;
        return this;
    }

    /**
     * The point given to coord, unchanged.
     */
    public LatLng convert() {
        return point;
    }
}
