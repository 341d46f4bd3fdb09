// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient). There is no
// positioning service here: start() reports one fix, read from the Java system property
// "xy.location" ("latitude,longitude,address", default DEFAULT_FIX), to the listeners on the main
// thread. A setting that does not parse gives a failed fix (TypeServerError).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String DEFAULT_FIX = "39.915,116.404,北京市东城区示例路1号";
    private static final float RADIUS = 30f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) return;
                BDLocation fix = locate();
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    public boolean isStarted() {
        return started;
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        String[] parts = System.getProperty("xy.location", DEFAULT_FIX).split(",", 3);
        try {
            double latitude = Double.parseDouble(parts[0].trim());
            double longitude = Double.parseDouble(parts[1].trim());
            String address = option.isNeedAddress && parts.length > 2 ? parts[2].trim() : null;
            return new BDLocation(BDLocation.TypeGpsLocation, latitude, longitude, RADIUS, address);
        } catch (RuntimeException e) {
            return new BDLocation(BDLocation.TypeServerError, 0, 0, 0f, null);
        }
    }
}
