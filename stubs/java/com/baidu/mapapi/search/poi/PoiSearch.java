// Stand-in for the Baidu search SDK's POI search (com.baidu.mapapi.search.poi.PoiSearch). There is no
// search service here: searchNearby answers from a JSON list of places, the file named by the Java
// system property "xy.poi.data" (default stubs/data/baidu-poi.json, relative to the working folder).
// It keeps the places within the radius whose name or tag holds the keyword, nearest first, one page
// of them, and reports RESULT_NOT_FOUND when the page is empty. The answer comes on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class PoiSearch {
    private static final String DEFAULT_DATA = "stubs/data/baidu-poi.json";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        final PoiResult result = new PoiResult(find(option));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static List<PoiInfo> find(PoiNearbySearchOption option) {
        final LatLng centre = option.location;
        String keyword = option.keyword == null ? "" : option.keyword;
        List<PoiInfo> found = new ArrayList<>();
        JSONArray places = load();
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.optJSONObject(i);
            PoiInfo poi = new PoiInfo();
            poi.name = place.optString("name");
            poi.address = place.optString("address");
            poi.city = place.optString("city");
            poi.location = new LatLng(place.optDouble("lat"), place.optDouble("lng"));
            boolean matches = poi.name.contains(keyword) || place.optString("tag").contains(keyword);
            if (matches && distance(centre, poi.location) <= option.radius) {
                found.add(poi);
            }
        }
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(distance(centre, a.location), distance(centre, b.location));
            }
        });
        int from = Math.min(option.pageNum * option.pageCapacity, found.size());
        int to = Math.min(from + option.pageCapacity, found.size());
        return new ArrayList<>(found.subList(from, to));
    }

    private static JSONArray load() {
        File file = new File(System.getProperty("xy.poi.data", DEFAULT_DATA));
        try (Scanner scanner = new Scanner(file, "UTF-8")) {
            return new JSONArray(scanner.useDelimiter("\\A").next());
        } catch (IOException | JSONException | NoSuchElementException e) {
            Log.w("PoiSearch", "no POI data in " + file.getAbsolutePath(), e);
            return new JSONArray();
        }
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
