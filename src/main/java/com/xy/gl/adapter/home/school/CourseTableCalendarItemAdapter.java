/*
 * Binds WorkPlantListModel day cells of a month calendar grid, one course_table_calendar cell per
 * day. Data is appended with addAllItem or reset with clearAllItem. setSeclection records the
 * tapped position, which getView turns into the selected state on the next redraw. A cell's look
 * depends on four things: whether the day belongs to the shown month, whether it is today, whether
 * its isHttp flag is set, and whether it has a plan.
 */
package com.xy.gl.adapter.home.school;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.model.work.plan.WorkPlantListModel;
import com.xy.gl.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseTableCalendarItemAdapter extends BaseAdapter {
    private Context context;
    private List<WorkPlantListModel> mListData;
    /**
     * Selected cell position; -1 means none, since no adapter position equals it.
     */
    private int clickTemp = -1;

    public CourseTableCalendarItemAdapter(Context context) {
        this.context = context;
        this.mListData = new ArrayList<>();
    }

    public void addAllItem(List<WorkPlantListModel> list) {
        if (list != null && list.size() > 0) {
            mListData.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clearAllItem() {
        if (mListData != null || mListData.size() > 0) {
            mListData.clear();
            mListData = null;
        }
        mListData = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it affect what is shown.
     */
    public List<WorkPlantListModel> getListData() {
        if (mListData == null && mListData.size() <= 0) {
            return null;
        }
        return mListData;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public WorkPlantListModel getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WorkPlantListModel model = mListData.get(position);
        ViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.course_table_calendar, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_day.setText((model.getDay()) + "");

        // Days of the shown month get selection, a ring for today and a normal colour. Days
        // outside it are always unselected and grey.
        if (model.isMonth()) {
            viewHolder.tv_day.setSelected(clickTemp == position);
            if (model.getDay() == DateUtils.getDay()
                    && model.getMonth() == DateUtils.getMonth()
                    && model.getYear() == DateUtils.getYear()) {
                viewHolder.ll_childView.setBackgroundResource(R.drawable.calendar_ring_bg);
            } else {
                viewHolder.ll_childView.setBackgroundResource(R.drawable.selector_active_calendar_grid_item);
            }
            // Days whose isHttp flag is false are greyed like out-of-month days. The rest get the
            // colour list captured from the layout, so its state-dependent colours still apply.
            if (!model.isHttp()) {
                viewHolder.tv_day.setTextColor(Color.parseColor("#D7D7D7"));
            } else {
                viewHolder.tv_day.setTextColor(viewHolder.defaultDayColors);
            }
        } else {
            viewHolder.tv_day.setSelected(false);
            // Restores the background captured when the cell was inflated, undoing the ring or
            // selector that a recycled in-month cell may carry.
            viewHolder.ll_childView.setBackgroundDrawable(viewHolder.childBackground);
            viewHolder.tv_day.setTextColor(Color.parseColor("#D7D7D7"));
        }
        // INVISIBLE rather than GONE keeps the marker's space, so cells stay the same size whether
        // or not getIsHavePlan() is 0.
        viewHolder.tv_lunar_day.setVisibility(model.getIsHavePlan() == 0 ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    /**
     * Only stores the position; nothing is redrawn until the caller triggers a refresh such as
     * notifyDataSetChanged.
     */
    public void setSeclection(int position) {
        clickTemp = position;
    }


    public static class ViewHolder {
        private RelativeLayout ll_childView;

        private TextView tv_day;
        private ImageView tv_lunar_day;
        /**
         * Default text colours and background are read from the freshly inflated cell and kept so
         * later binds can restore them after changing the view.
         */
        private ColorStateList defaultDayColors;
        private Drawable childBackground;

        public ViewHolder(View v) {

            tv_day = (TextView) v.findViewById(R.id.tv_day);
            defaultDayColors = tv_day.getTextColors();
            tv_lunar_day = (ImageView) v.findViewById(R.id.iv_day);
            ll_childView = (RelativeLayout) v.findViewById(R.id.ll_item_calendar);
            childBackground = ll_childView.getBackground();

        }
    }
}
