// Stand-in for the Baidu map SDK's gesture settings (com.baidu.mapapi.map.UiSettings).
package com.baidu.mapapi.map;

/**
 * Flags are only stored; nothing reads them.
 */
public class UiSettings {
    private boolean overlookingGesturesEnabled = true;
    private boolean rotateGesturesEnabled = true;

    UiSettings() {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }
}
