/*
 * A ProgressBar subclass whose two constructors only forward to the superclass, so it shows
 * whatever style the layout or theme gives it.
 */
package com.xy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 圆形加载进度(不确定进度的转圈)
 */
public class CircleProgressBar extends ProgressBar {

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
