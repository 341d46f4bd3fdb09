/*
 * Drives a RecyclerView of text labels that appears to loop without end: the item count is
 * Integer.MAX_VALUE and each position shows list entry position % size. Each item is one
 * ITEM_NUM-th of the screen width, so ITEM_NUM cells fill it. highlightItem marks one position,
 * which is drawn in larger text than the rest.
 */
package com.xy.gl.adapter.home.school;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xy.gl.R;

import java.util.List;

public class CurriclumSlideMonthAdpater extends RecyclerView.Adapter<CurriclumSlideMonthAdpater.AgeItemViewHolder> {
    private List<String> list;
    private Context mContext;
    private int mHighlight=-1;
    public int ITEM_NUM = 7;



    public CurriclumSlideMonthAdpater(List<String> list, Context context) {
        this.list = list;
        mContext = context;
    }


    @Override
    public AgeItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.curriclum_slide_month_item, parent, false);
        // Fixes the width at creation so ITEM_NUM items span the screen width.
        view.getLayoutParams().width = (int) getItemWidth();
        AgeItemViewHolder holder = new AgeItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(AgeItemViewHolder holder, int position) {

        // Wraps positions around the list: with 12 entries, position 25 shows entry 1. The list
        // must not be empty, or the modulo divides by zero.
        holder.mTextView.setText(list.get(position % list.size()));
        //大小字体控制 缩放效果
        if (isSelect(position)) {
            holder.mTextView.setTextSize(20);
            holder.mTextView.setGravity(Gravity.CENTER_VERTICAL);

        } else {
            holder.mTextView.setTextSize(16);
            holder.mTextView.setGravity(Gravity.CENTER_VERTICAL);
        }
    }

    @Override
    public int getItemCount() {
        // Effectively unbounded, so scrolling never reaches an end of the list.
        return Integer.MAX_VALUE;
    }


    /**
     * 这个函数用来指定中间是哪个
     */
    public void highlightItem(int highlight) {
        mHighlight= highlight;
        // Repaints ITEM_NUM / 2 positions on each side of the highlight. For example, highlight
        // 100 with ITEM_NUM 7 redraws 97 to 103, so nearby cells that still show large text are
        // rebound at normal size.
        int previous = highlight - ITEM_NUM / 2;
        int next = highlight + ITEM_NUM / 2;
        for (int i = previous; i <= next; i++) {
            notifyItemChanged(i);
        }

    }

    private boolean isSelect(int position) {
        if (mHighlight == position) {
            return true;
        }
        else {
            return false;
        }

    }
    public float getItemWidth() {
        // Uses integer division before widening to float: a 1080-pixel screen gives 1080 / 7 =
        // 154, leaving a few pixels unused.
        return mContext.getResources().getDisplayMetrics().widthPixels / ITEM_NUM;
    }
    public class AgeItemViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextView;

        public AgeItemViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.tv_day_item_text);
            mTextView.setTag(this);
        }
    }
}
