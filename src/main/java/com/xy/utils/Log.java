/*
 * Wraps android.util.Log; String.valueOf lets a null message print as "null", and only errors also
 * reach FileLog.
 */
package com.xy.utils;

/**
 * 日志: 写到 android 日志, 错误也写到日志文件 (FileLog).
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
        FileLog.write(tag, msg);
    }
}
