/*
 * A Button subclass whose two constructors only forward to Button, adding no behaviour.
 */
package com.xy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 按钮(布局中按类名使用)
 */
public class ExtButton extends Button {

    public ExtButton(Context context) {
        super(context);
    }

    public ExtButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
