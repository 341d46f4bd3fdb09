// Stand-in for the Baidu search SDK's place detail answer (com.baidu.mapapi.search.poi.PoiDetailResult).
// The app makes no detail search, so the stand-in never sends one; the type is in the listener.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
