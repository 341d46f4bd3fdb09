/*
 * Subclass of MyGridView that only forwards both constructors and adds no behaviour of its own.
 */
package com.xy.ui.calendar.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.xy.ui.MyGridView;

/**
 * 日历月视图的GridView: 不滚动, 高度撑满整月(页面据此设置ViewPager高度), 支持单选选中日期
 */
public class CustomGridView extends MyGridView {

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
