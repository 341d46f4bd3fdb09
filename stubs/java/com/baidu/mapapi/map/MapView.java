// Stand-in for the Baidu map SDK's map view (com.baidu.mapapi.map.MapView): a plain View in one
// colour, with no tiles, whose BaiduMap keeps what the app gives it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE3EAD8);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onDestroy() {
    }
}
