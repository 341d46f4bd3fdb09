// Stand-in for the chat SDK's vendor push registration (io.rong.push.RongPushClient): the vendor
// push services can't be had here, so registration does nothing.
package io.rong.push;

import android.content.Context;

public class RongPushClient {

    public static void registerHWPush(Context context) {
    }

    public static void registerMiPush(Context context, String appId, String appKey) {
    }
}
