// Stand-in for a Baidu location fix: position, address and how it was found.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final double latitude;
    private final double longitude;
    private final String addrStr;

    /**
     * This constructor is package-private, so only this stub's LocationClient creates fixes; the
     * SDK's BDLocation has a public constructor.
     */
    BDLocation(double latitude, double longitude, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    /**
     * Always TypeNetWorkLocation.
     */
    public int getLocType() {
        return TypeNetWorkLocation;
    }

    @Override
    public String toString() {
        return "BDLocation[" + latitude + ", " + longitude + ", " + addrStr + "]";
    }
}
