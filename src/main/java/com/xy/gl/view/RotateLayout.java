/*
 * Relative layout used as a spinning refresh indicator. intoAnimation shows it and starts an
 * endless 800 ms linear turn about its centre, and leaves a turn that is already running in place.
 * exitAnimation drops the animation and hides the view.
 */
package com.xy.gl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

/**
 * 下拉刷新动画视图：intoAnimation 显示并不停旋转，exitAnimation 停止并隐藏。
 * Without children of its own it draws an open ring to turn.
 */
public class RotateLayout extends RelativeLayout {
    private RotateAnimation mRotate;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public RotateLayout(Context context) {
        this(context, null);
    }

    public RotateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Layouts skip onDraw by default; this turns drawing on so the ring can appear.
        setWillNotDraw(false);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setColor(0xFF3F8FD2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getChildCount() == 0) {
            float inset = mPaint.getStrokeWidth();
            // The ring fits the shorter side, inset by one stroke width on each side so the stroke
            // stays inside the bounds. Example: 100 × 60 px with a 3 px stroke gives a 54 px ring
            // at left 23 and top 3.
            float size = Math.min(getWidth(), getHeight()) - 2 * inset;
            float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
            mOval.set(left, top, left + size, top + size);
            canvas.drawArc(mOval, 0, 270, false, mPaint);
        }
    }

    public void intoAnimation() {
        setVisibility(View.VISIBLE);
        // Called again while it turns (each move of a pull), it keeps the running animation.
        if (mRotate != null && getAnimation() == mRotate) {
            return;
        }
        mRotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotate.setDuration(800);
        mRotate.setRepeatCount(Animation.INFINITE);
        mRotate.setInterpolator(new LinearInterpolator());
        startAnimation(mRotate);
    }

    public void exitAnimation() {
        clearAnimation();
        // Cleared so that the next intoAnimation builds and starts a fresh turn.
        mRotate = null;
        setVisibility(View.GONE);
    }
}
