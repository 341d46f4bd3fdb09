/*
 * A GridView that paints light grey lines over its visible cells after the children are drawn.
 */
package com.xy.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 带分隔线的GridView: 格子之间画细线
 */
public class LineGridView extends GridView {
    private final Paint mLinePaint = new Paint();

    public LineGridView(Context context) {
        super(context);
        mLinePaint.setColor(Color.LTGRAY);
    }

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setColor(Color.LTGRAY);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int columns = getNumColumns();
        if (columns <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // getChildAt indexes only visible cells, so the first visible position is added to get
            // the adapter position.
            int position = getFirstVisiblePosition() + i;
            // 每格画底线, 不是每行最后一格的再画右边线
            canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), mLinePaint);
            // With 3 columns, positions 2, 5 and 8 end a row and get no right line; a non-positive
            // column count returned earlier with no lines.
            if ((position + 1) % columns != 0) {
                canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), mLinePaint);
            }
        }
    }
}
