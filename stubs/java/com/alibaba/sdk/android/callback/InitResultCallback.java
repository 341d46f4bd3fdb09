// Stand-in for the Alibaba cloud SDK's com.alibaba.sdk.android.callback.InitResultCallback.
package com.alibaba.sdk.android.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
