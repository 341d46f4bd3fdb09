/*
 * An EditText that hands key events to an optional listener before the input method sees them, and
 * can hide and restore its compound drawables.
 */
package com.xy.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 输入框: 可在输入法处理按键之前收到按键(如返回键), 可关闭布局中设置的四周图标
 */
public class ExtEditText extends EditText {

    /** 输入法处理按键之前的回调 */
    public interface OndispatchKeyEventPreIme {
        void dispatchKeyEventPreIme(KeyEvent event);
    }

    private OndispatchKeyEventPreIme mPreImeListener;
    private Drawable[] mDrawables;

    public ExtEditText(Context context) {
        super(context);
    }

    public ExtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDispatchKeyEventPreIme(OndispatchKeyEventPreIme listener) {
        mPreImeListener = listener;
    }

    /**
     * The listener only observes: the superclass result is still returned, so a listener cannot
     * consume the key.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (mPreImeListener != null) {
            mPreImeListener.dispatchKeyEventPreIme(event);
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * 是否显示四周的图标(drawableLeft等), false隐藏, true恢复
     */
    public void setDrawable(boolean show) {
        // The drawables are captured on the first call and never refreshed, so true restores that
        // snapshot even if the drawables changed later.
        if (mDrawables == null) {
            mDrawables = getCompoundDrawables();
        }
        if (show) {
            setCompoundDrawables(mDrawables[0], mDrawables[1], mDrawables[2], mDrawables[3]);
        } else {
            setCompoundDrawables(null, null, null, null);
        }
    }
}
