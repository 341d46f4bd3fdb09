/*
 * Adds up the bytes under the app cache directory, the temp and image directories from PathUtils,
 * and the image loader's disk cache, walking each tree recursively. Missing or unreadable
 * locations count as 0.
 */
package com.xy.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 缓存大小: 设置页 "清除缓存" 会删除的那些目录.
 */
public class CheckSDSize {

    /** 应用缓存目录、临时目录、图片目录和图片加载器磁盘缓存的总字节数 */
    public static double getCacheFileSize(Context context) {
        double size = folderSize(context.getCacheDir());
        PathUtils paths = PathUtils.getInstance();
        // Only the temp path is checked for null; the image path is added under the same check.
        if (paths.getXYTempPath() != null) {
            size += folderSize(new File(paths.getXYTempPath()));
            size += folderSize(new File(paths.getXYImagePath()));
        }
        // The disk cache is only touched once the loader has been initialized.
        if (ImageLoader.getInstance().isInited()) {
            size += folderSize(ImageLoader.getInstance().getDiskCache().getDirectory());
        }
        return size;
    }

    /**
     * A file counts its length and a directory the sum of its children; missing paths and
     * directories that cannot be listed add 0.
     */
    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }
}
