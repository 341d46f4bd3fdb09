/*
 * An ImageResizer whose cacheOnDisk returns true, so after addImageCache has been called, loaded
 * images are also written to the loader's disk cache.
 */
package com.xy.cache;

import android.content.Context;

/**
 * 按 URL 加载网络图片, 使用内存缓存和磁盘缓存.
 */
public class HttpImageFetcher extends ImageResizer {

    public HttpImageFetcher(Context context, int imageWidth, int imageHeight) {
        super(context, imageWidth, imageHeight);
    }

    @Override
    protected boolean cacheOnDisk() {
        return true;
    }
}
