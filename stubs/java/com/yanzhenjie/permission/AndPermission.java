// Stand-in for the AndPermission runtime-permission helper (com.yanzhenjie.permission), written from
// the app's callers: it asks the platform, requests through it and reports to a PermissionListener.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rationale.cancel on a Request does nothing in this stub, so a request the app drops after
 * showing its rationale never reaches the PermissionListener. In AndPermission, cancel instead
 * reads the current grants and reports them to onSucceed or onFailed, as a finished request would.
 */
public class AndPermission {

    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when one of the denied permissions may no longer be asked for ("don't ask again"). */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static SettingService defineSettingDialog(Activity activity, int requestCode) {
        return new SettingService(activity, requestCode);
    }

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    public static class Request implements Rationale {
        private final Activity activity;
        private int requestCode;
        private String[] permissions;
        private PermissionListener listener;
        private RationaleListener rationaleListener;

        Request(Activity activity) {
            this.activity = activity;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request callback(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Request rationale(RationaleListener rationaleListener) {
            this.rationaleListener = rationaleListener;
            return this;
        }

        /** Granted permissions succeed at once; a refused one first goes through the rationale. */
        public void start() {
            if (hasPermission(activity, permissions)) {
                listener.onSucceed(requestCode, Arrays.asList(permissions));
                return;
            }
            if (rationaleListener != null) {
                for (String permission : permissions) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        rationaleListener.showRequestPermissionRationale(requestCode, this);
                        return;
                    }
                }
            }
            resume();
        }

        /**
         * Asks the platform. The answer goes to the activity's onRequestPermissionsResult, which a
         * stand-in cannot hook, so the grants are read when the activity resumes after the system
         * dialog has paused it.
         */
        @Override
        public void resume() {
            activity.getApplication().registerActivityLifecycleCallbacks(new ResultWatcher());
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }

        /** The caller ends the request itself. */
        @Override
        public void cancel() {
        }

        private void report() {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                (hasPermission(activity, permission) ? granted : denied).add(permission);
            }
            if (denied.isEmpty()) {
                listener.onSucceed(requestCode, granted);
            } else {
                listener.onFailed(requestCode, denied);
            }
        }

        private class ResultWatcher implements Application.ActivityLifecycleCallbacks {
            private boolean paused;

            @Override
            public void onActivityPaused(Activity a) {
                if (a == activity) paused = true;
            }

            @Override
            public void onActivityResumed(Activity a) {
                if (a == activity && paused) {
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                    report();
                }
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) a.getApplication().unregisterActivityLifecycleCallbacks(this);
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        }
    }
}
