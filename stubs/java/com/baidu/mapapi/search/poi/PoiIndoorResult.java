// Stand-in for the Baidu search SDK's indoor answer (com.baidu.mapapi.search.poi.PoiIndoorResult): a
// type in the listener only; the stand-in never sends one.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
