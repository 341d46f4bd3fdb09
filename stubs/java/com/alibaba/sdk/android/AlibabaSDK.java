// Stand-in for the Alibaba cloud SDK's com.alibaba.sdk.android.AlibabaSDK: initialisation needs no
// server here, so it succeeds (on the main thread), and the one service the app asks for is the
// media service.
package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.media.MediaService;

public class AlibabaSDK {
    private static final MediaService MEDIA_SERVICE = new MediaService();

    public static void asyncInit(Context context, final InitResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onSuccess);
    }

    /** The MediaService; null for any other service. */
    public static <T> T getService(Class<T> type) {
        return type == MediaService.class ? type.cast(MEDIA_SERVICE) : null;
    }
}
