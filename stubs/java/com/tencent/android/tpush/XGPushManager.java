// Stand-in for the push SDK's com.tencent.android.tpush.XGPushManager. The push service can't be
// had here: registration keeps the account and tags in memory. A push arrives as a broadcast with
// the action ACTION_PUSH_MESSAGE and the EXTRA_* strings below, which XGPushBaseReceiver hands on
// only while registered and, when the push names an account or a tag, only if they match. A push
// notification opens an activity with the same title/content/custom content extras, which
// onActivityStarted reads.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class XGPushManager {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String EXTRA_TITLE = "com.tencent.android.tpush.title";
    public static final String EXTRA_CONTENT = "com.tencent.android.tpush.content";
    /** The push's custom content, a JSON text such as {"ActionCode":"101"}. */
    public static final String EXTRA_CUSTOM_CONTENT = "com.tencent.android.tpush.custom_content";
    /** Optional target: only the device registered with this account gets the push. */
    public static final String EXTRA_ACCOUNT = "com.tencent.android.tpush.account";
    /** Optional target: only devices with this tag get the push. */
    public static final String EXTRA_TAG = "com.tencent.android.tpush.tag";

    private static boolean registered;
    private static String account;
    private static final Set<String> tags = new HashSet<>();

    public static void registerPush(Context context) {
        registerPush(context, null);
    }

    public static void registerPush(Context context, String account) {
        registered = true;
        XGPushManager.account = account;
    }

    public static void unregisterPush(Context context) {
        registered = false;
        account = null;
        tags.clear();
    }

    public static void setTag(Context context, String tag) {
        tags.add(tag);
    }

    public static void deleteTag(Context context, String tag) {
        tags.remove(tag);
    }

    /** The push that opened the activity, or null when its intent carries none. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !(intent.hasExtra(EXTRA_CONTENT) || intent.hasExtra(EXTRA_CUSTOM_CONTENT))) {
            return null;
        }
        return new XGPushClickedResult(intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
    }

    static boolean accepts(Intent push) {
        String toAccount = push.getStringExtra(EXTRA_ACCOUNT);
        String toTag = push.getStringExtra(EXTRA_TAG);
        return registered && (toAccount == null || toAccount.equals(account)) && (toTag == null || tags.contains(toTag));
    }
}
