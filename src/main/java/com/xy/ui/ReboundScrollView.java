/*
 * A ScrollView that lets a finger drag pull the content past its top or bottom by up to 80dp;
 * movement not from touch keeps ScrollView's own overscroll limit, and ScrollView returns the
 * content to the edge after release.
 */
package com.xy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 回弹ScrollView: 滚到顶部/底部后还能再拖出一段(最多80dp), 松手后弹回
 */
public class ReboundScrollView extends ScrollView {
    private int mMaxOverScroll;

    public ReboundScrollView(Context context) {
        super(context);
        init();
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 80dp in pixels, e.g. 240 at density 3.
        mMaxOverScroll = (int) (80 * getResources().getDisplayMetrics().density);
        // ALWAYS keeps overscroll on even when the content is short enough not to scroll.
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // 拖动时放宽越界距离, 松手后ScrollView自己回弹到边界
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, isTouchEvent ? mMaxOverScroll : maxOverScrollY, isTouchEvent);
    }
}
