/*
 * Drives an ImageView in MATRIX scale type from two matrices: mBaseMatrix fits the drawable
 * centred in the view, and mSuppMatrix adds the user's zoom and pan on top. A pinch, when
 * zoomable, scales mSuppMatrix between 1x and 3x around the fingers, a one-finger scroll
 * translates it, and every change passes through applyMatrix, which clamps the image against the
 * view edges and sets base followed by supp on the view. update rebuilds the fit and clears the
 * zoom; it runs at construction, on size changes and when zoomable is toggled. Parent interception
 * is blocked at touch-down when zoomed and released when a drag reaches an edge.
 */
package com.xy.ui.image.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 给ImageView加上缩放/拖动/单击: 图片先按控件大小居中完整显示, 双指缩放(1到3倍),
 * 放大后单指拖动(拖到左右边缘时交还给外层ViewPager翻页), 单击回调OnPhotoTapListener
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    public interface OnPhotoTapListener {
        /** x, y: 点击处相对图片左上角的位置, 占图片宽/高的比例(点在图片内时为0到1) */
        void onPhotoTap(View view, float x, float y);
    }

    private static final float MAX_SCALE = 3f;

    private final ImageView mImageView;
    /**
     * Drawable-to-view fit, rebuilt only by update.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * User zoom and pan; its X scale is the zoom factor that getScale reads.
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Scratch matrix reused to combine base and supp.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    /**
     * Reused buffer for getValues so getScale allocates nothing.
     */
    private final float[] mValues = new float[9];
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private OnPhotoTapListener mTapListener;
    private boolean mZoomable = true;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        // Takes over the view's touch listener, replacing any set before.
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        if (mImageView.getDrawable() == null) {
                            return false;
                        }
                        float scale = getScale();
                        // Clamps the result to 1..3, e.g. current 2.5 times a factor of 1.5 would
                        // be 3.75, so target is 3; postScale by 3 / 2.5 = 1.2 lands the scale
                        // exactly on 3.
                        float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                        // Scaling about the focus point keeps the spot between the fingers in
                        // place; applyMatrix then pulls the image back within the view.
                        mSuppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                        applyMatrix();
                        return true;
                    }
                });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll events are ignored while a pinch runs, so two-finger movement does not
                // also pan.
                if (!mZoomable || mScaleDetector.isInProgress()) {
                    return false;
                }
                // distanceX/Y are the previous minus the current position, so negating them moves
                // the image with the finger.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                // 图片已到左/右边缘(或未放大)时允许外层控件(ViewPager)接管拖动
                RectF rect = getDisplayRect();
                // distanceX < 0 is the finger moving right; if the left edge is already at or
                // inside 0 there is nothing more to reveal, and likewise for the right edge. At 1x
                // the fitted image is no wider than the view, so both tests pass.
                boolean atEdge = rect == null || (distanceX < 0 && rect.left >= 0)
                        || (distanceX > 0 && rect.right <= mImageView.getWidth());
                ViewParent parent = mImageView.getParent();
                if (parent != null && atEdge) {
                    // Only ever releases interception here; blocking it happens at touch-down in
                    // onTouch.
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mTapListener != null) {
                    RectF rect = getDisplayRect();
                    // Without a drawable the fractions are taken against the whole view.
                    if (rect == null || rect.isEmpty()) {
                        rect = new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight());
                    }
                    // Fractions of the shown image, e.g. image left 100 and width 800 with a tap
                    // at x 500 gives 0.5; taps outside the image give values below 0 or above 1.
                    mTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                }
                return true;
            }
        });
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mTapListener = listener;
    }

    /** 是否允许缩放/拖动; 关闭时图片回到完整显示 */
    public void setZoomable(boolean zoomable) {
        mZoomable = zoomable;
        update();
    }

    /** 图片或控件大小变化后调用: 重新按控件大小居中完整显示 */
    public void update() {
        // MATRIX scale type is required for setImageMatrix to take effect.
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        Drawable d = mImageView.getDrawable();
        int w = mImageView.getWidth(), h = mImageView.getHeight();
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        // An unmeasured view or a drawable without intrinsic size leaves the base matrix as
        // identity.
        if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
            // At touch-down, when zoomed the parent is told not to intercept so the drag pans the
            // image; at 1x the parent may take the gesture.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        }
        if (mZoomable) {
            // When not zoomable the pinch detector is not fed and onScroll returns early, but
            // single taps still reach the listener.
            mScaleDetector.onTouchEvent(event);
        }
        mGestureDetector.onTouchEvent(event);
        // Consuming every event, including ACTION_DOWN, keeps the rest of the gesture coming to
        // this listener.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change in width or height resets the fit and zoom; a move with the same size
        // keeps them.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    private float getScale() {
        mSuppMatrix.getValues(mValues);
        // Only uniform scaling is ever applied, so the X scale stands for the whole zoom.
        return mValues[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        // Maps the drawable's bounds through base then supp to get where the image sits in the
        // view; the same RectF is refilled on each call.
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mDrawMatrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /** 限制图片不拖出控件(比控件小的方向居中), 然后设置给ImageView */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        int w = mImageView.getWidth(), h = mImageView.getHeight();
        if (rect != null && w > 0 && h > 0) {
            float dx = 0, dy = 0;
            // An axis smaller than the view is centred, e.g. view 1000, image width 600 at left
            // 150 gives dx = 200 - 150 = 50; a larger axis is shifted only to close a gap at one
            // edge.
            if (rect.width() <= w) {
                dx = (w - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < w) {
                dx = w - rect.right;
            }
            if (rect.height() <= h) {
                dy = (h - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < h) {
                dy = h - rect.bottom;
            }
            // The correction is stored in the supp matrix, so later gestures start from the
            // clamped position.
            mSuppMatrix.postTranslate(dx, dy);
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mImageView.setImageMatrix(mDrawMatrix);
    }
}
