package com.xy.gl.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONObject;

/**
 * Receives the push messages. Their custom content carries the ActionCode (and, for some codes,
 * the ID it is about); both go to the running app as the local broadcast DYNAMIC_NEW_MESSAGE, which
 * MainActivity handles.
 */
public class XGPushReceiver extends XGPushBaseReceiver {

    private static final String TAG = "XGPushReceiver";

    /** The app's prefix of the push account and tags. */
    public static String pushTagPrefix = "gl";

    private static final String ACTION_DYNAMIC_NEW_MESSAGE = "com.xy.gl.activity.action.DYNAMIC_NEW_MESSAGE";

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String customContent = message.getCustomContent();
        if (TextUtils.isEmpty(customContent)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(customContent);
            if (obj.isNull("ActionCode")) {
                return;
            }
            Intent intent = new Intent(ACTION_DYNAMIC_NEW_MESSAGE);
            intent.setPackage(context.getPackageName());
            intent.putExtra("ActionCode", Integer.valueOf(obj.getString("ActionCode")));
            if (!obj.isNull("ID")) {
                intent.putExtra("ID", obj.getString("ID"));
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (Exception e) {
            Log.e(TAG, "push message not understood: " + customContent);
        }
    }
}
