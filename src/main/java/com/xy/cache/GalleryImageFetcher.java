/*
 * Decodes local picture files into thumbnails through the inherited ImageResizer. It never uses
 * the disk cache, because cacheOnDisk keeps its default of false.
 */
package com.xy.cache;

import android.content.Context;

/**
 * 加载本地图片文件 (相册、拍照) 的缩略图, 只用内存缓存.
 */
public class GalleryImageFetcher extends ImageResizer {

    public GalleryImageFetcher(Context context, int imageWidth, int imageHeight) {
        super(context, imageWidth, imageHeight);
    }
}
