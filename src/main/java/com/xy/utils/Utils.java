package com.xy.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.text.TextPaint;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.List;

public class Utils {
    private static boolean m_sbDebuggable;

    public static boolean hasIceCreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * PathUtils is initialized only when it has no database path yet, and that must happen before
     * FileLog reads the log path from it.
     */
    public static void initialize(Context context, String executableName) {
        // Bit 2 is ApplicationInfo.FLAG_DEBUGGABLE.
        m_sbDebuggable = (0 != (context.getApplicationInfo().flags & 2));

        // check app path
        if (PathUtils.getInstance().getXYDatabasePath() == null)
            PathUtils.getInstance().initialize(context, executableName);

        // log
        FileLog.setLogPath(PathUtils.getInstance().getXYLogPath());

        // clear cache folder
        long nowtime = System.currentTimeMillis();
        // Passing the current time means any cache entry last modified before this call is
        // deleted.
        clearCacheFolder(context.getCacheDir(), nowtime);
    }

    public static boolean getDebuggable() {
        return m_sbDebuggable;
    }

    /**
     * 判断表是否存在
     */
    public static boolean tableIsExist(SQLiteDatabase db, String table) {
        // Any exception from the query is swallowed and reported as false.
        boolean result = false;
        if (table == null) {
            return false;
        }

        try {
            Cursor c = null;
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
            c = db.rawQuery(sql, new String[] { table.trim() });
            if (c != null && c.moveToNext()) {
                int count = c.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            // do nothing
        }

        return result;
    }

    /**
     * Returns "" rather than null when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /*
     * 检测是wifi网还是移动流量
     */
    public static int checkNetworkInfo(Context context) {
        // Codes: 0 no usable active network, 2 Wi-Fi connected, 1 mobile connected, 3 an active
        // network but neither type CONNECTED. Wi-Fi is checked first, so it wins when both are
        // connected.
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMan.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            State mobile = State.UNKNOWN;
            State wifi = State.UNKNOWN;

            // 得到移动流量网 的网络连接状态
            NetworkInfo mobileNetworkInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (mobileNetworkInfo != null) {
                mobile = mobileNetworkInfo.getState();
            }

            // 得到WIFI网的网络连接状态
            NetworkInfo wifiNetworkInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (wifiNetworkInfo != null) {
                wifi = wifiNetworkInfo.getState();
            }

            if (wifi.equals(State.CONNECTED)) {
                return 2;
            } else if (mobile.equals(State.CONNECTED)) {
                return 1;
            } else {
                return 3;
            }
        } else {
            return 0;
        }
    }

    /**
     * Codes 1 to 126 count half, all others (including 0 and 127) count one, and the total is
     * rounded half up: "ab中" gives 0.5+0.5+1 = 2, "abc" gives 1.5, rounded to 2.
     */
    public static long calculateWeiboLength(CharSequence c) {
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = (int) c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    /**
     * Removes characters before the cursor, or from the end when the cursor is at the start, until
     * the weighted length (of the trimmed text when trim is set) is at most max, then sets the text
     * once with the cursor where the removal stopped.
     */
    public static void cutToWeiboLength(EditText editText, int max, boolean trim) {
        StringBuilder sb = new StringBuilder(editText.getText());
        int pos = editText.getSelectionStart() > 0 ? editText.getSelectionStart() : sb.length();
        // The loop also stops when pos reaches 0, so with the cursor early in the text the result
        // can stay over max.
        while (pos > 0 && calculateWeiboLength(trim ? sb.toString().trim() : sb) > max) {
            sb.deleteCharAt(--pos);
        }
        editText.setText(sb);
        editText.setSelection(Math.min(pos, editText.getText().length()));
    }

    public static String string2Unicode(String string) {
        StringBuffer unicode = new StringBuffer();
        for (int i = 0; i < string.length(); i++) {
            // 取出每一个字符
            char c = string.charAt(i);
            // 转换为unicode
            unicode.append(String.format("\\u%04x", (int) c));
        }
        return unicode.toString();
    }

    /**
     * Scans at most 100 tasks in the order ActivityManager lists them. The first task touching the
     * package decides: 1 when its top activity is from the package, 2 when only its base activity
     * is. -1 when no listed task involves it.
     */
    public static int getAppRunningState(Context mContext, String packageName) {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(packageName) || info.baseActivity.getPackageName().equals(packageName)) {
                if (info.topActivity.getPackageName().equals(packageName)) {
                    return 1;
                } else if (info.baseActivity.getPackageName().equals(packageName)) {
                    return 2;
                }

                return 0;
            }
        }

        return -1;
    }

    /**
     * Depth-first: a subdirectory's contents go before the subdirectory itself, since File.delete
     * only removes empty directories. The count covers every entry deleted at any depth. An
     * exception ends that directory's scan but keeps the count so far.
     */
    public static int clearCacheFolder(File dir, long nowtime) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, nowtime);
                    }
                    if (child.lastModified() < nowtime && child.delete()) {
                        deletedFiles++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    /**
     * Assumes text fills every line edge to edge and ignores line breaks: 250px of text in a 100px
     * content width gives 2 full lines plus 1 for the remainder, 3. It needs a laid-out view with
     * positive content width.
     */
    public static boolean isExceedMaxLines(TextView textView, int maxLines) {
        TextPaint paint = textView.getPaint();
        float textLength = paint.measureText(textView.getText().toString());

        float viewWidth = textView.getWidth() - textView.getPaddingRight() - textView.getPaddingLeft();
        int lines = (int) (textLength / viewWidth);
        if (textLength % viewWidth != 0) {
            lines++;
        }

        if (lines > maxLines)
            return true;
        return false;
    }
}
