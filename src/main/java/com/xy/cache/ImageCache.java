/*
 * Holds the cache settings that ImageResizer reads when it builds its display options.
 */
package com.xy.cache;

import android.content.Context;

/**
 * 图片缓存的设置. 缓存本身由 universal-image-loader 的内存缓存和磁盘缓存承担.
 */
public class ImageCache {

    public static class ImageCacheParams {
        final String diskCacheDir;
        /**
         * Defaults to 0.1. ImageResizer turns memory caching on only when this value is above
         * zero.
         */
        float memCacheSizePercent = 0.1f;

        public ImageCacheParams(Context context, String diskCacheDirectoryName) {
            this.diskCacheDir = diskCacheDirectoryName;
        }

        /** 内存缓存占可用内存的比例; 0 表示不用内存缓存 */
        public void setMemCacheSizePercent(float percent) {
            this.memCacheSizePercent = percent;
        }
    }
}
