// Stand-in for the push SDK's com.tencent.android.tpush.XGPushBaseReceiver: the app's receiver
// extends it and gets each pushed text message. Its manifest entry needs an intent-filter with the
// action XGPushManager.ACTION_PUSH_MESSAGE ("com.tencent.android.tpush.action.PUSH_MESSAGE").
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (XGPushManager.ACTION_PUSH_MESSAGE.equals(intent.getAction()) && XGPushManager.accepts(intent)) {
            onTextMessage(context, new XGPushTextMessage(intent));
        }
    }

    public abstract void onTextMessage(Context context, XGPushTextMessage message);
}
