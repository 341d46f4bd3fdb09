/*
 * Receives the outcome of the chat connection started by ConversationActivity. On success it
 * reopens the conversation through LogoActivity with the same action and extras as the push path,
 * then finishes that activity. On a bad token or an error it only closes the loading dialog and
 * logs.
 */
package com.xy.gl.activity.RongIM;

import android.content.Intent;
import android.util.Log;

import com.xy.gl.activity.LogoActivity;
import com.xy.utils.SysAlertDialog;

import io.rong.imlib.RongIMClient;

/**
 * 融云连接回调，连接成功后跳转到启动页
 */
class ConversationConnectCallback extends RongIMClient.ConnectCallback {
    /**
     * Assigned by ConversationActivity before connecting; onSuccess reads its target id and title.
     */
    ConversationActivity activity;

    @Override
    public void onTokenIncorrect() {
        SysAlertDialog.cancelLoadingDialog();
        Log.e("ConversationActivity", "---onTokenIncorrect--");
    }

    @Override
    public void onSuccess(String userId) {
        Log.e("ConversationActivity", "---onSuccess--" + userId);
        SysAlertDialog.cancelLoadingDialog();
        Intent intent = new Intent(activity, LogoActivity.class);
        intent.setAction("IMPushNotificationReceiver");
        intent.putExtra("PushOpenType", 2);
        intent.putExtra("TargetId", activity.mTargetId);
        intent.putExtra("Title", activity.title);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
        SysAlertDialog.cancelLoadingDialog();
        Log.e("ConversationActivity", "---onError--" + errorCode);
    }
}
