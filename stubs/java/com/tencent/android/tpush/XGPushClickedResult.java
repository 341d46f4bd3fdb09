// Stand-in for the push SDK's com.tencent.android.tpush.XGPushClickedResult: the push whose
// notification opened an activity (see XGPushManager.onActivityStarted).
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final String customContent;

    XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    /** The custom content JSON text, or null. */
    public String getCustomContent() {
        return customContent;
    }
}
