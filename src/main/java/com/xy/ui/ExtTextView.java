/*
 * A TextView subclass whose two constructors only forward to TextView, adding no behaviour.
 */
package com.xy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文本控件(布局中按类名使用)
 */
public class ExtTextView extends TextView {

    public ExtTextView(Context context) {
        super(context);
    }

    public ExtTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
