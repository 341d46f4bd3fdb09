/*
 * Appends timestamped lines to log.txt in a directory given once through setLogPath. Nothing is
 * written until a path is set, and write is synchronized so lines from several threads don't
 * interleave.
 */
package com.xy.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志文件: Utils.initialize 设置目录后, Log.e 的内容追加到该目录的 log.txt.
 */
public class FileLog {
    private static String sLogPath;

    public static void setLogPath(String path) {
        sLogPath = path;
    }

    static synchronized void write(String tag, String msg) {
        if (sLogPath == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        // The file is opened in append mode and closed after each line, so earlier lines are kept
        // and every call adds exactly one.
        try (FileWriter writer = new FileWriter(new File(sLogPath, "log.txt"), true)) {
            writer.write(time + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // 写不了日志时只保留 android 日志
        }
    }
}
