/*
 * A non-scrolling MyGridView that refuses touches starting on empty space.
 */
package com.xy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不滚动的GridView; 点在空白处(不在任何格子上)的触摸不消费, 交给父控件处理
 */
public class MyAddWhiteClickGridView extends MyGridView {

    public MyAddWhiteClickGridView(Context context) {
        super(context);
    }

    public MyAddWhiteClickGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
            // Refusing ACTION_DOWN means this view gets none of that gesture's later events, so
            // the parent handles them.
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
