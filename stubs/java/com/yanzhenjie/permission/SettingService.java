// Stand-in for AndPermission's SettingService (com.yanzhenjie.permission.SettingService): opens the
// app's settings screen for the request code.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingService {
    private final Activity activity;
    private final int requestCode;

    SettingService(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void execute() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }

    /** The caller goes on by itself. */
    public void cancel() {
    }
}
