// Stand-in for the Alibaba cloud SDK's media service (com.alibaba.sdk.android.media.MediaService):
// there is no cloud DNS here, so enabling HTTP DNS does nothing.
package com.alibaba.sdk.android.media;

public class MediaService {

    public static void enableHttpDNS() {
    }
}
