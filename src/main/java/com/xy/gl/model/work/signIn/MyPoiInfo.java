package com.xy.gl.model.work.signIn;

import android.os.Parcel;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

/**
 * A place offered for a sign-in: the current fix or a nearby place of the map search. It travels
 * back to the sign-in screen in an intent.
 */
public class MyPoiInfo extends PoiInfo {

    public MyPoiInfo(String address, String name, String city, LatLng location) {
        this.address = address;
        this.name = name;
        this.city = city;
        this.location = location;
    }

    protected MyPoiInfo(Parcel in) {
        super(in);
    }

    public static final Creator<MyPoiInfo> CREATOR = new Creator<MyPoiInfo>() {
        @Override
        public MyPoiInfo createFromParcel(Parcel in) {
            return new MyPoiInfo(in);
        }

        @Override
        public MyPoiInfo[] newArray(int size) {
            return new MyPoiInfo[size];
        }
    };
}
