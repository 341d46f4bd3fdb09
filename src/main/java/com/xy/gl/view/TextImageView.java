package com.xy.gl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.xy.gl.util.CRMUtils;

/**
 * A TextView that shows icon glyphs: its typeface is the app's icon font
 * (assets/fonts/CrmFonts.ttf) from the start, so a glyph string set in a layout or in code draws
 * as its icon. enableExtState(true) also shows the pressed state by dimming the glyph.
 */
public class TextImageView extends TextView {
    private boolean extState = false;

    public TextImageView(Context context) {
        this(context, null);
    }

    public TextImageView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(CRMUtils.getFontFace());
    }

    /**
     * 开启按下状态显示：按下时图标变淡
     */
    public void enableExtState(boolean enable) {
        extState = enable;
        refreshDrawableState();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (extState) {
            setAlpha(isPressed() ? 0.5f : 1f);
        }
    }
}
