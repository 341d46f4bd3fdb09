// Stand-in for the Baidu map SDK's my-location layer settings (com.baidu.mapapi.map.MyLocationConfiguration).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode { NORMAL }

    final LocationMode locationMode;
    final BitmapDescriptor customMarker;

    /** The stand-in draws no layer, so the flag and the two colours are not kept. */
    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker,
                                   int fillColor, int strokeColor) {
        this.locationMode = mode;
        this.customMarker = customMarker;
    }
}
