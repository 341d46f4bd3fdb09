/*
 * A two-state switch drawn as a rounded track with a white knob. A click flips the state through
 * setCheck, which only stores and redraws, and then notifies the listener with the new value;
 * calling setCheck directly notifies no one. Without exact sizes from the parent it measures
 * 50x30dp.
 */
package com.xy.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滑动开关: 点击切换开/关并回调OnChanged; setCheck只改状态不回调
 */
public class SlipButton extends View {

    public interface OnChangedListener {
        void OnChanged(boolean CheckState);
    }

    private boolean mChecked;
    private OnChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SlipButton(Context context) {
        super(context);
        init();
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped before the listener runs, so the callback receives the new
                // value.
                setCheck(!mChecked);
                if (mListener != null) {
                    mListener.OnChanged(mChecked);
                }
            }
        });
    }

    public void setCheck(boolean check) {
        mChecked = check;
        invalidate();
    }

    public boolean getCheck() {
        return mChecked;
    }

    public void setOnChangedListener(OnChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the 50x30dp default unless the parent demands an exact size or caps it
        // below the default.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is half the height, so the track ends are semicircles and the knob centre sits at r
        // from either end.
        float h = getHeight(), w = getWidth(), r = h / 2;
        // 底: 开为绿色, 关为灰色; 白色圆块在开时靠右, 关时靠左
        mPaint.setColor(mChecked ? Color.rgb(76, 217, 100) : Color.rgb(200, 200, 200));
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        // The knob radius is r - 2, leaving a 2 px ring of track colour around it.
        canvas.drawCircle(mChecked ? w - r : r, r, r - 2, mPaint);
    }
}
