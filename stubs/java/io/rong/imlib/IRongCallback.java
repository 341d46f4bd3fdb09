// Stand-in for the chat SDK's io.rong.imlib.IRongCallback: the media-message callback whose caller
// uploads the media itself (MyVideoPlugin).
package io.rong.imlib;

import android.net.Uri;

import io.rong.imlib.model.Message;

public interface IRongCallback {

    interface ISendMediaMessageCallbackWithUploader {
        /** The message is stored as sending; the caller now uploads and reports through uploader. */
        void onAttached(Message message, MediaMessageUploader uploader);

        void onCanceled(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);

        void onSuccess(Message message);

        void onProgress(Message message, int progress);
    }

    interface MediaMessageUploader {
        void update(int progress);

        /** The media is stored at uri: the message is sent. */
        void success(Uri uri);

        void error();
    }
}
