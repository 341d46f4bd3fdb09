/*
 * A single shared instance holds the root set by initialize, and every getter builds its folder
 * from that root. Calling initialize again with another executableName moves all folders together.
 * copyfile does not depend on the root: it copies any file and then registers the copy with the
 * media scanner so galleries can list it.
 */
package com.xy.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 应用的目录 (下载、临时、图片、照片、数据库、日志), 都在应用的外部文件目录 (没有时用内部文件目录) 下.
 * initialize 之前各目录为 null. 返回的路径以分隔符结尾, 目录已创建.
 */
public class PathUtils {
    private static final PathUtils sInstance = new PathUtils();
    private String mRoot;

    public static PathUtils getInstance() {
        return sInstance;
    }

    public void initialize(Context context, String executableName) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        // An empty or null executableName keeps the storage directory itself as the root.
        if (!TextUtils.isEmpty(executableName)) {
            base = new File(base, executableName);
        }
        mRoot = base.getAbsolutePath();
    }

    private String dir(String name) {
        if (mRoot == null) {
            return null;
        }
        File file = new File(mRoot, name);
        // Runs on every getter call; when the folder already exists mkdirs does nothing, so
        // repeated calls are harmless.
        file.mkdirs();
        // With root /x/files and name temp this gives "/x/files/temp/", ready for a file name to
        // be appended.
        return file.getAbsolutePath() + File.separator;
    }

    public String getXYDownloadPath() {
        return dir("download");
    }

    public String getXYTempPath() {
        return dir("temp");
    }

    public String getXYImagePath() {
        return dir("image");
    }

    public String getPhotoDir() {
        return dir("photo");
    }

    public String getXYDatabasePath() {
        return dir("database");
    }

    public String getXYLogPath() {
        return dir("log");
    }

    /**
     * 复制文件 (保存图片), 返回给用户看的结果. rewrite 为 false 时不覆盖已有文件.
     */
    public String copyfile(Context context, File fromFile, File toFile, boolean rewrite) {
        if (fromFile == null || !fromFile.isFile()) {
            return "图片不存在，保存失败";
        }
        // An existing target without rewrite counts as already saved and reports the same message
        // as a finished copy.
        if (toFile.exists() && !rewrite) {
            return "图片已保存到" + toFile.getParent();
        }
        // Parent folders are created so that a target in a new folder can be opened for writing.
        toFile.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(fromFile); OutputStream out = new FileOutputStream(toFile)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            return "保存失败";
        }
        // Runs only after both streams are closed, so the scanner sees the whole file.
        MediaScannerConnection.scanFile(context, new String[]{toFile.getAbsolutePath()}, null, null);
        return "图片已保存到" + toFile.getParent();
    }
}
