// Stand-in for the chat SDK's io.rong.imlib.RongIMClient (no chat server can be had here): only the
// callback types and error codes that the app and the stand-in's RongIM use.
package io.rong.imlib;

public class RongIMClient {

    /** Result of RongIM.connect, called back on the main thread. */
    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    /** Result of a local operation, called back on the main thread. */
    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public enum ErrorCode {
        /** RongIM.init has not run. */
        NOT_INIT(1),
        /** No user is connected. */
        NOT_CONNECTED(2),
        /** The sender's uploader reported an error. */
        UPLOAD_FAILED(3);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
