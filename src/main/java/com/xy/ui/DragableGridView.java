/*
 * A non-scrolling grid whose items can be reordered by long press and drag when the adapter
 * implements DragGridBaseAdapter. dispatchTouchEvent records every finger position; the long-click
 * listener snapshots the pressed cell into a bitmap and hides that item in the adapter;
 * onTouchEvent then moves the item one swap at a time as the finger crosses cells, and
 * dispatchDraw paints the snapshot under the finger.
 */
package com.xy.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 可拖动排序的GridView(不滚动, 高度撑满内容): 长按一项后拖动, 经过其它项时移到该项的位置,
 * 松手结束。setLastInsertAdd(true)表示最后一项是"添加"格, 它不能拖动, 也不能被换位
 */
public class DragableGridView extends MyGridView {

    /** 适配器实现此接口才能拖动排序 */
    public interface DragGridBaseAdapter {
        /** 把oldPosition的项移到newPosition */
        void reorderItems(int oldPosition, int newPosition);

        /** 隐藏该位置的项(拖动中的项由手指下的影像代替), -1为不隐藏 */
        void setHideItem(int hidePosition);
    }

    private boolean mLastInsertAdd;
    /**
     * Current adapter position of the dragged item; INVALID_POSITION means no drag, so touches get
     * normal GridView handling.
     */
    private int mDragPosition = INVALID_POSITION;
    private Bitmap mDragBitmap;
    private float mDragX, mDragY;
    /**
     * Finger offset inside the grabbed cell, so the snapshot keeps the pressed spot under the
     * finger.
     */
    private float mOffsetX, mOffsetY;

    public DragableGridView(Context context) {
        super(context);
        init();
    }

    public DragableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setLastInsertAdd(boolean lastInsertAdd) {
        mLastInsertAdd = lastInsertAdd;
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // No drag starts unless the adapter can reorder and the cell may move; returning
                // false leaves the long press unhandled.
                if (!(getAdapter() instanceof DragGridBaseAdapter) || !isMovable(position)) {
                    return false;
                }
                mDragPosition = position;
                mDragBitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                        Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(mDragBitmap));
                // mDragX and mDragY hold the last touch dispatched before the long press fired,
                // which is where the finger rests.
                mOffsetX = mDragX - view.getLeft();
                mOffsetY = mDragY - view.getTop();
                ((DragGridBaseAdapter) getAdapter()).setHideItem(position);
                // 拖动期间不让外层ScrollView抢走触摸
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
    }

    private boolean isMovable(int position) {
        // When the last cell is the add cell, it is excluded both as a drag source and as a
        // target.
        return position != INVALID_POSITION && !(mLastInsertAdd && position == getCount() - 1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mDragX = ev.getX();
        mDragY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        DragGridBaseAdapter adapter = (DragGridBaseAdapter) getAdapter();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                // Example: dragging item 1 over cell 3 calls reorderItems(1, 3) and hides 3, since
                // the dragged item now sits there; empty space and the add cell are skipped.
                if (position != mDragPosition && isMovable(position)) {
                    adapter.reorderItems(mDragPosition, position);
                    adapter.setHideItem(position);
                    mDragPosition = position;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel drops the snapshot and unhides every item.
                mDragPosition = INVALID_POSITION;
                mDragBitmap = null;
                adapter.setHideItem(-1);
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragBitmap != null) {
            canvas.drawBitmap(mDragBitmap, mDragX - mOffsetX, mDragY - mOffsetY, null);
        }
    }
}
