// Stand-in for the push SDK's com.tencent.android.tpush.XGPushTextMessage: a pushed text message,
// read from the broadcast's XGPushManager.EXTRA_* strings.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushTextMessage {
    private final String title;
    private final String content;
    private final String customContent;

    XGPushTextMessage(Intent push) {
        title = push.getStringExtra(XGPushManager.EXTRA_TITLE);
        content = push.getStringExtra(XGPushManager.EXTRA_CONTENT);
        customContent = push.getStringExtra(XGPushManager.EXTRA_CUSTOM_CONTENT);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /** The custom content JSON text, or null. */
    public String getCustomContent() {
        return customContent;
    }
}
