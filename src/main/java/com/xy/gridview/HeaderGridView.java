/*
 * Plain GridView subclass with two platform constructors; it is the view type that the
 * pull-to-refresh wrapper creates.
 */
package com.xy.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * PullToRefreshGridView里的GridView
 */
public class HeaderGridView extends GridView {

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
