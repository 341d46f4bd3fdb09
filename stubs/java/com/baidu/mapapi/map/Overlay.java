// Stand-in for the Baidu map SDK's added overlay (com.baidu.mapapi.map.Overlay); the app ignores it.
package com.baidu.mapapi.map;

public class Overlay {

    Overlay() {
    }
}
