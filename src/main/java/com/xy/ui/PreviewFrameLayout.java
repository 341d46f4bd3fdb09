/*
 * Makes a FrameLayout's height follow its width and a width/height ratio, then hands exact specs
 * to FrameLayout so children lay out inside that box. With the parent limit on, a result taller
 * than the parent allows is capped and the width shrunk to keep the ratio. A ratio of 0 or less or
 * a zero width falls back to normal FrameLayout measuring.
 */
package com.xy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 按宽高比(宽/高)定高度的FrameLayout; 宽取父控件给的宽度, 高 = 宽 / 比例。
 * setParentLimit(true)时整体不超出父控件给的高度(按比例缩小宽度)
 */
public class PreviewFrameLayout extends FrameLayout {
    private double mAspectRatio;
    private boolean mParentLimit;

    public PreviewFrameLayout(Context context) {
        super(context);
    }

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(double ratio) {
        if (ratio != mAspectRatio) {
            mAspectRatio = ratio;
            requestLayout();
        }
    }

    public void setParentLimit(boolean limit) {
        if (limit != mParentLimit) {
            mParentLimit = limit;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (mAspectRatio <= 0 || width <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Rounded to nearest, e.g. width 1080 and ratio 0.75 give height 1440.
        int height = (int) (width / mAspectRatio + 0.5);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        // An UNSPECIFIED height carries no limit and is skipped; e.g. a parent height of 1200 with
        // the example above gives 1200 high and 900 wide.
        if (mParentLimit && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED
                && height > maxHeight) {
            height = maxHeight;
            width = (int) (height * mAspectRatio + 0.5);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
