/*
 * Pull-to-refresh container around a HeaderGridView, built on the library's adapter-view base
 * class. It fixes the pull direction to vertical and creates the inner grid.
 */
package com.xy.gridview;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.R;

/**
 * 下拉刷新/上拉加载的HeaderGridView(基于com.handmark.pulltorefresh.library)
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<HeaderGridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        // Declared final, so subclasses cannot change the scroll axis or the inner view.
        return Orientation.VERTICAL;
    }

    @Override
    protected final HeaderGridView createRefreshableView(Context context, AttributeSet attrs) {
        // 布局里的numColumns等属性作用在内部GridView上; 换成库的id, 免得与外层id相同
        HeaderGridView gridView = new HeaderGridView(context, attrs);
        gridView.setId(R.id.gridview);
        return gridView;
    }
}
