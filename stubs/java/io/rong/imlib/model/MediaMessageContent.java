// Stand-in for the chat SDK's io.rong.imlib.model.MediaMessageContent: the content of a media
// message (the app's VideoMessage), which keeps the address of its uploaded medium; the stand-in's
// uploader (RongIM.sendMediaMessage) sets it when the upload succeeds.
package io.rong.imlib.model;

import android.net.Uri;

public abstract class MediaMessageContent extends MessageContent {
    private Uri mediaUrl;

    public Uri getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(Uri mediaUrl) {
        this.mediaUrl = mediaUrl;
    }
}
