/*
 * Decodes image files into bitmaps that fit a requested box, optionally turned upright by EXIF
 * orientation, and writes bitmaps out as JPEG. Loading reads the bounds first, picks a
 * power-of-two subsample, then scales the remainder exactly; a bitmap replaced by its scaled or
 * rotated copy is recycled.
 */
package com.xy.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /** 读取图片, 缩小到不超过 width x height (保持比例); 读不了返回 null */
    public static Bitmap getbigImage(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Dimensions of 0 or less mean the file could not be decoded as an image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Largest power of two that still keeps both sides at or above the box, e.g. 4000x3000
        // into 1000x1000: 2 gives 2000x1500, 4 would give 750 high, so sample stays 2.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Continuing the example, min(1000/2000, 1000/1500) = 0.5 gives 1000x750, keeping the
        // aspect ratio.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Images already inside the box are returned as decoded, never enlarged.
        if (scale >= 1) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        // createScaledBitmap can hand back the same bitmap, which must then not be recycled.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /** 同 getbigImage, 并按照片的 EXIF 方向转正 */
    public static Bitmap rotationLoadBitmap(String path, int width, int height) {
        int degree = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) degree = 90;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) degree = 180;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) degree = 270;
        } catch (IOException e) {
            // 没有 EXIF 时不旋转
        }
        // For 90 and 270 degrees the stored image is sideways, so the box is swapped before
        // loading and the rotated result fits the caller's box.
        boolean swap = degree == 90 || degree == 270;
        Bitmap bitmap = getbigImage(path, swap ? height : width, swap ? width : height);
        if (bitmap == null) {
            return null;
        }
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /** 以 JPEG (quality 0-100) 写到文件; bitmap 为 null 时不写 */
    public static boolean saveBitmapToFile(Bitmap bitmap, String path, int quality) {
        if (bitmap == null) {
            return false;
        }
        // try-with-resources closes the stream; failing to open or write the file returns false.
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
