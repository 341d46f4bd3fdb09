/*
 * Empties directory trees recursively and formats byte counts as KB, MB or GB with two decimals.
 */
package com.xy.utils;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 清缓存: 删除目录内容, 格式化大小.
 */
public class DataCleanManager {

    /** 删除目录下的所有文件和子目录, 目录本身保留 */
    public static void deleteFolderFile(String filePath) {
        File dir = new File(filePath);
        File[] files = dir.listFiles();
        // listFiles returns null when the path is missing or is not a directory, so nothing is
        // deleted.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subdirectory contents go first, since delete fails on a non-empty directory.
                deleteFolderFile(file.getAbsolutePath());
            }
            file.delete();
        }
    }

    /** 字节数格式化: 不足 1KB 为 "0KB", 其余保留两位小数的 KB/MB/GB */
    public static String getFormatSize(double size) {
        // e.g. 1536 bytes give 1.5 KB, "1.50KB"; 3145728 bytes give 3072 KB, divided once more to
        // "3.00MB"; division stops at GB.
        double kb = size / 1024;
        if (kb < 1) {
            return "0KB";
        }
        String[] units = {"KB", "MB", "GB"};
        int i = 0;
        while (kb >= 1024 && i < units.length - 1) {
            kb /= 1024;
            i++;
        }
        return new BigDecimal(kb).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[i];
    }
}
