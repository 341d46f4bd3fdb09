/*
 * Hosts at most one page of a PagerAdapter at a time. populate destroys the page it holds when the
 * current index has moved or the adapter reports the page gone, then instantiates the page at
 * mCurItem. setAdapter and data-set changes only request a layout, so page creation happens in
 * onMeasure; setCurrentItem populates at once. Every child is sized to the padded area. Horizontal
 * drags are taken from children in onInterceptTouchEvent, and on release a swipe wider than a
 * quarter of the width steps to the next or previous index.
 */
package com.xy.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 不预加载的分页控件: 与ViewPager用同样的PagerAdapter, 但只创建当前页(不创建左右相邻页),
 * 翻页时销毁旧页再创建新页。左右滑动超过控件宽度的1/4翻到上一页/下一页
 */
public class NoPreloadViewPager extends ViewGroup {
    private PagerAdapter mAdapter;
    private int mCurItem;
    /**
     * Key object the adapter returned for the live page, paired with mCurObjectPosition, the index
     * it was created at; destroyItem must receive this same pair even after mCurItem has moved on.
     */
    private Object mCurObject;
    private int mCurObjectPosition;
    /**
     * A horizontal move must exceed this many pixels before the drag is taken from the children.
     */
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private boolean mBeingDragged;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // 页面创建时适配器可能又通知变化, 不能在此重入创建, 留到下次measure
            requestLayout();
        }
    };

    public NoPreloadViewPager(Context context) {
        this(context, null);
    }

    public NoPreloadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
            // Runs before mAdapter is replaced, because the old page has to be destroyed through
            // the adapter that created it.
            destroyCurrent();
        }
        mAdapter = adapter;
        // Each new adapter starts at its first page; the page itself is created on the next
        // measure pass.
        mCurItem = 0;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        requestLayout();
    }

    public void setCurrentItem(int item) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        // Clamps to the adapter's range, e.g. with 5 pages, 7 becomes 4 and -1 becomes 0, so a
        // swipe past either end stays put.
        mCurItem = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        populate();
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    private void destroyCurrent() {
        if (mCurObject != null) {
            mAdapter.startUpdate(this);
            mAdapter.destroyItem(this, mCurObjectPosition, mCurObject);
            mAdapter.finishUpdate(this);
            mCurObject = null;
        }
    }

    /** 只保留当前页: 页码变了或适配器里已没有旧页时销毁旧页, 再创建当前页 */
    private void populate() {
        // 与ViewPager一样, 贴到窗口之前不创建页面(首次measure时再建)
        if (mAdapter == null || getWindowToken() == null) {
            return;
        }
        int count = mAdapter.getCount();
        // With an empty adapter count - 1 is -1 and max turns it into 0; the mCurItem < count test
        // below then skips creation.
        mCurItem = Math.max(0, Math.min(mCurItem, count - 1));
        mAdapter.startUpdate(this);
        // The held page is dropped for any of three reasons: the current index changed, its index
        // is now past the end, or the adapter answers POSITION_NONE for it.
        if (mCurObject != null && (mCurObjectPosition != mCurItem || mCurObjectPosition >= count
                || mAdapter.getItemPosition(mCurObject) == PagerAdapter.POSITION_NONE)) {
            mAdapter.destroyItem(this, mCurObjectPosition, mCurObject);
            mCurObject = null;
        }
        if (mCurObject == null && mCurItem < count) {
            mCurObject = mAdapter.instantiateItem(this, mCurItem);
            mCurObjectPosition = mCurItem;
        }
        // setPrimaryItem is only called when a page exists, so an empty adapter gets startUpdate
        // and finishUpdate with nothing between.
        if (mCurObject != null) {
            mAdapter.setPrimaryItem(this, mCurItem, mCurObject);
        }
        mAdapter.finishUpdate(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Populating first means a page added here is measured in this same pass.
        populate();
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // Children get exactly the area inside the padding, e.g. width 400 with 16 px padding on
        // each side gives 368.
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(getPaddingLeft(), getPaddingTop(),
                    r - l - getPaddingRight(), b - t - getPaddingBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                // Claims the gesture only when horizontal travel passes the slop and exceeds
                // vertical travel, so vertical scrolling stays with the children.
                if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mBeingDragged = true;
                }
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // When no child consumed the down event it arrives here directly, so the start
                // point is recorded here as well.
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - mDownX;
                // dx < 0 means the finger moved left, giving the next page, e.g. width 400 needs
                // more than 100 px; setCurrentItem clamps at either end.
                if (Math.abs(dx) > getWidth() / 4f) {
                    setCurrentItem(dx < 0 ? mCurItem + 1 : mCurItem - 1);
                }
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
            default:
                break;
        }
        // Always consumes, so the rest of the gesture keeps arriving here.
        return true;
    }
}
