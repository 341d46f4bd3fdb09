/*
 * Loads an image, given as a URL or a local path, into an ImageView through the shared
 * universal-image-loader singleton. It decodes to the view's size, or to the width and height
 * given here. loadImage initialises the loader on first use, records the view in mPending and
 * starts the display; the listener removes that entry once the same uri finishes or fails.
 * setExitTasksEarly and cleanUpCache walk mPending to cancel or restart those loads. Every setter
 * that changes the loading image, the cache params or the fade resets mOptions, so options()
 * rebuilds it on the next display.
 */
package com.xy.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 把图片 (URL 或本地路径) 在后台解码成约 width x height 的大小后放进 ImageView, 加载期间显示 loading 图片.
 * 工作交给 universal-image-loader; addImageCache 之后使用内存缓存.
 */
public class ImageResizer {
    protected final Context mContext;
    protected final int mImageWidth;
    protected final int mImageHeight;
    private int mLoadingImage;
    private boolean mFadeIn = true;
    private ImageCache.ImageCacheParams mCacheParams;
    private boolean mExitTasksEarly;
    /**
     * Built lazily by options() and cleared by each setter that affects it, so a change applies
     * only to displays started afterwards.
     */
    private DisplayImageOptions mOptions;
    // 还没加载完的视图和它要显示的图片
    private final Map<ImageView, String> mPending = new WeakHashMap<ImageView, String>();

    public ImageResizer(Context context, int imageWidth, int imageHeight) {
        // Only the application context is kept, so this object does not hold an Activity; it is
        // also what createDefault receives.
        mContext = context.getApplicationContext();
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    public void setLoadingImage(int resId) {
        mLoadingImage = resId;
        mOptions = null;
    }

    public void addImageCache(Context context, ImageCache.ImageCacheParams cacheParams) {
        mCacheParams = cacheParams;
        mOptions = null;
    }

    public void setImageFadeIn(boolean fadeIn) {
        mFadeIn = fadeIn;
        mOptions = null;
    }

    /** true 时取消本对象未完成的加载 (界面暂停), false 时重新加载这些图片 */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
        if (!ImageLoader.getInstance().isInited()) {
            return;
        }
        // Iterates over a copy because the listener can remove entries from mPending while the
        // loop runs. The weak keys also let collected views drop out at any time.
        for (Map.Entry<ImageView, String> entry : new ArrayList<Map.Entry<ImageView, String>>(mPending.entrySet())) {
            if (exitTasksEarly) {
                ImageLoader.getInstance().cancelDisplayTask(entry.getKey());
            } else {
                // Restarts each pending load with the uri last recorded for that view.
                display(entry.getValue(), entry.getKey());
            }
        }
    }

    /** 滑动时暂停加载 */
    public void setPauseWork(boolean pauseWork) {
        // Before the first loadImage the loader is not initialised, so the call is ignored.
        // Pausing acts on the shared ImageLoader, not just on this object.
        if (!ImageLoader.getInstance().isInited()) {
            return;
        }
        if (pauseWork) {
            ImageLoader.getInstance().pause();
        } else {
            ImageLoader.getInstance().resume();
        }
    }

    /** 磁盘缓存在每张图片下载后就已写好, 这里无需再写 */
    public void flushCache() {
    }

    /** 界面关闭: 取消本对象未完成的加载 */
    public void cleanUpCache() {
        if (ImageLoader.getInstance().isInited()) {
            for (ImageView view : new ArrayList<ImageView>(mPending.keySet())) {
                ImageLoader.getInstance().cancelDisplayTask(view);
            }
        }
        // Cleared even when the loader was never initialised, so a later setExitTasksEarly(false)
        // restarts nothing.
        mPending.clear();
    }

    public void loadImage(String data, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            // createDefault is used only when nothing has configured the shared loader first.
            loader.init(ImageLoaderConfiguration.createDefault(mContext));
        }
        String uri = toUri(data);
        // Recorded before the early return, so views that show the placeholder while exit-early is
        // set get restarted by setExitTasksEarly(false). A recycled view overwrites its earlier
        // uri.
        mPending.put(imageView, uri);
        if (mExitTasksEarly) {
            // Drops any earlier load still bound to this view before the placeholder is shown.
            loader.cancelDisplayTask(imageView);
            imageView.setImageResource(mLoadingImage);
            return;
        }
        display(uri, imageView);
    }

    private void display(final String uri, final ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, new SizedImageAware(imageView), options(),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Success and failure both clear the pending entry.
                        done(uri, imageView);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason reason) {
                        done(uri, imageView);
                    }
                });
    }

    private void done(String uri, ImageView imageView) {
        String pending = mPending.get(imageView);
        // Removes the entry only if the view still waits for this uri, so a newer request on a
        // recycled view stays pending. The comparison handles null because toUri returns null for
        // blank data.
        if (pending == null ? uri == null : pending.equals(uri)) {
            mPending.remove(imageView);
        }
    }

    /** 有 scheme 的当作 URL, 否则当作本地文件路径 */
    protected String toUri(String data) {
        if (data == null || data.trim().isEmpty()) {
            return null;
        }
        return data.contains("://") ? data : "file://" + data;
    }

    /** 是否存入磁盘缓存 */
    protected boolean cacheOnDisk() {
        return false;
    }

    private DisplayImageOptions options() {
        if (mOptions == null) {
            // Memory caching needs addImageCache with a percent above zero. Disk caching needs
            // addImageCache plus a subclass whose cacheOnDisk returns true.
            boolean memory = mCacheParams != null && mCacheParams.memCacheSizePercent > 0;
            // The loading image also stands in for empty uris and failures, EXIF orientation is
            // applied, and the fade-in lasts 200 ms.
            mOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(mLoadingImage)
                    .showImageForEmptyUri(mLoadingImage)
                    .showImageOnFail(mLoadingImage)
                    .cacheInMemory(memory)
                    .cacheOnDisk(mCacheParams != null && cacheOnDisk())
                    .considerExifParams(true)
                    .displayer(mFadeIn ? new FadeInBitmapDisplayer(200) : new SimpleBitmapDisplayer())
                    .build();
        }
        return mOptions;
    }

    /** 视图还没有大小时按本对象的宽高解码 */
    private class SizedImageAware extends ImageViewAware {
        SizedImageAware(ImageView imageView) {
            super(imageView);
        }

        @Override
        public int getWidth() {
            int width = super.getWidth();
            // Falls back to the constructor width when the view reports no size yet, so decoding
            // still targets roughly imageWidth rather than a full-size bitmap.
            return width > 0 ? width : mImageWidth;
        }

        @Override
        public int getHeight() {
            int height = super.getHeight();
            // Same fallback for height, using imageHeight.
            return height > 0 ? height : mImageHeight;
        }
    }
}
