/*
 * Shows a bitmap scaled to fit and centred in the view, with a fixed-size crop frame at the output
 * aspect ratio that can be dragged, shading everything outside it. setCropImageFile decodes the
 * file downsampled and rotated; layoutImage recomputes the image and frame rectangles whenever the
 * bitmap, output size or view size changes, recentring the frame. getCropImage maps the frame back
 * to bitmap pixels through mScale, and saveCropImage writes that result as JPEG.
 */
package com.xy.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片裁剪控件: 图片居中完整显示, 上面一个按输出宽高比的裁剪框(可拖动),
 * 框外变暗。getCropImage取框内图片(缩放到输出宽高), saveCropImage存成JPEG
 */
public class CropImageView extends View {
    private Bitmap mBitmap;
    private int mOutWidth, mOutHeight;
    /**
     * Screen pixels per bitmap pixel, set by layoutImage; it stays 0 until a bitmap is laid out in
     * a sized view, and getCropImage returns null then.
     */
    private float mScale;
    private final RectF mImageRect = new RectF();
    /**
     * Both rectangles use view coordinates; the drag clamp keeps mCropRect inside mImageRect.
     */
    private final RectF mCropRect = new RectF();
    private final Paint mShadePaint = new Paint();
    private final Paint mFramePaint = new Paint();
    private float mLastX, mLastY;
    private boolean mDragging;

    public CropImageView(Context context) {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mShadePaint.setColor(Color.argb(150, 0, 0, 0));
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * 载入要裁剪的图片文件, 并旋转rotate度(摆正)
     */
    public void setCropImageFile(String path, int rotate) {
        // The old bitmap is recycled before the new file is decoded.
        recycle();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeFile(path, opts);
        // 按控件大小(至少1024)的两倍以内采样, 免得大图占太多内存
        int limit = Math.max(1024, 2 * Math.max(getWidth(), getHeight()));
        int sample = 1;
        // Example: a 4000x3000 photo in a 1080x1920 view gives limit 3840, so sample becomes 2 and
        // the decode is 2000x1500; before layout the view size is 0 and limit is 1024.
        while (opts.outWidth / sample > limit || opts.outHeight / sample > limit) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        mBitmap = BitmapFactory.decodeFile(path, opts);
        // A file that cannot be decoded leaves mBitmap null and layoutImage only redraws an empty
        // view; any multiple of 360, including 0, skips rotation.
        if (mBitmap != null && rotate % 360 != 0) {
            rotateBitmap(rotate);
        }
        layoutImage();
    }

    /**
     * 设置输出图片的宽高(裁剪框按此比例); 不大于0时裁剪框为正方形, 按原尺寸输出
     */
    public void setCropWidthHeight(int width, int height) {
        mOutWidth = width;
        mOutHeight = height;
        layoutImage();
    }

    /**
     * 变换图片: 顺时针旋转90度(旋转按钮, type为0)
     */
    public void doChange(int type) {
        if (mBitmap != null) {
            rotateBitmap(90);
            layoutImage();
        }
    }

    /**
     * 取裁剪框内的图片, 设置了输出宽高时缩放到该大小; 没有图片时返回null
     */
    public Bitmap getCropImage() {
        if (mBitmap == null || mScale <= 0) {
            return null;
        }
        // Example: view 1000x1000 and bitmap 2000x1000 give mScale 0.5, image top 250 and a 400 px
        // frame at (300,300), which maps to x 600, y 100, w 800, h 800.
        int x = Math.max(0, Math.round((mCropRect.left - mImageRect.left) / mScale));
        int y = Math.max(0, Math.round((mCropRect.top - mImageRect.top) / mScale));
        // Clamping to the bitmap edge and to at least 1 keeps rounding from asking createBitmap
        // for a region outside the bitmap or of zero size.
        int w = Math.max(1, Math.min(mBitmap.getWidth() - x, Math.round(mCropRect.width() / mScale)));
        int h = Math.max(1, Math.min(mBitmap.getHeight() - y, Math.round(mCropRect.height() / mScale)));
        Bitmap crop = Bitmap.createBitmap(mBitmap, x, y, w, h);
        if (mOutWidth > 0 && mOutHeight > 0) {
            // The frame already has the output aspect ratio, so this scaling changes only
            // resolution.
            crop = Bitmap.createScaledBitmap(crop, mOutWidth, mOutHeight, true);
        }
        return crop;
    }

    /**
     * 把裁剪结果按quality(0-100)存成JPEG文件, 成功返回true
     */
    public boolean saveCropImage(String path, int quality) {
        Bitmap crop = getCropImage();
        if (crop == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return crop.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 释放图片
     */
    public void recycle() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        invalidate();
    }

    private void rotateBitmap(int degrees) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        // createBitmap can return the source itself, so the old bitmap is recycled only when a new
        // one was made.
        Bitmap rotated = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);
        if (rotated != mBitmap) {
            mBitmap.recycle();
            mBitmap = rotated;
        }
    }

    /** 计算图片显示区域, 裁剪框按比例取图片区域内最大的80%并居中 */
    private void layoutImage() {
        int vw = getWidth(), vh = getHeight();
        if (mBitmap == null || vw <= 0 || vh <= 0) {
            invalidate();
            return;
        }
        int bw = mBitmap.getWidth(), bh = mBitmap.getHeight();
        // Fit-inside scale: a 2000x1000 bitmap in a 1000x1000 view gets min(0.5, 1) = 0.5, a
        // 1000x500 image rect centred at top 250.
        mScale = Math.min((float) vw / bw, (float) vh / bh);
        float iw = bw * mScale, ih = bh * mScale;
        mImageRect.set((vw - iw) / 2, (vh - ih) / 2, (vw + iw) / 2, (vh + ih) / 2);
        float ratio = mOutWidth > 0 && mOutHeight > 0 ? (float) mOutWidth / mOutHeight : 1f;
        // Frame width is capped by the image width and by what the image height allows at this
        // ratio, then shrunk to 80%: in the example min(1000, 500) x 0.8 = 400.
        float cw = Math.min(iw, ih * ratio) * 0.8f;
        float ch = cw / ratio;
        mCropRect.set(mImageRect.centerX() - cw / 2, mImageRect.centerY() - ch / 2,
                mImageRect.centerX() + cw / 2, mImageRect.centerY() + ch / 2);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Layout needs the view size, so an image set before the first layout is placed here.
        layoutImage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, null, mImageRect, null);
        int w = getWidth(), h = getHeight();
        // Four bands cover the view around the frame: full width above and below, and left and
        // right pieces only as tall as the frame.
        canvas.drawRect(0, 0, w, mCropRect.top, mShadePaint);
        canvas.drawRect(0, mCropRect.bottom, w, h, mShadePaint);
        canvas.drawRect(0, mCropRect.top, mCropRect.left, mCropRect.bottom, mShadePaint);
        canvas.drawRect(mCropRect.right, mCropRect.top, w, mCropRect.bottom, mShadePaint);
        canvas.drawRect(mCropRect, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Dragging starts only when the finger goes down inside the frame.
                mDragging = mCropRect.contains(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    // 裁剪框只在图片范围内移动
                    float dx = Math.max(mImageRect.left - mCropRect.left,
                            Math.min(mImageRect.right - mCropRect.right, event.getX() - mLastX));
                    float dy = Math.max(mImageRect.top - mCropRect.top,
                            Math.min(mImageRect.bottom - mCropRect.bottom, event.getY() - mLastY));
                    mCropRect.offset(dx, dy);
                    invalidate();
                }
                break;
            default:
                mDragging = false;
                break;
        }
        // The position is stored for every event, so each move delta is measured from the previous
        // event.
        mLastX = event.getX();
        mLastY = event.getY();
        return true;
    }
}
