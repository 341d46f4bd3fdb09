/*
 * Feeds a list view one centred text row per string, in the order addAllItem appended them. Rows
 * are built in code rather than inflated, and a recycled row keeps its styling and only gets new
 * text.
 */
package com.xy.gl.adapter.home.signIn;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下属外勤签到的月份选择列表，每行一个"yyyy年MM月"。
 */
public class SubordinateSignCalendarlAdpater extends BaseAdapter {
    private Context context;
    private List<String> list = new ArrayList<>();

    public SubordinateSignCalendarlAdpater(Context context) {
        this.context = context;
    }

    /**
     * Appends rather than replaces, so a second call keeps the first batch; a null list changes
     * nothing and skips the redraw.
     */
    public void addAllItem(List<String> list) {
        if (list != null) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because each row this adapter makes is a TextView.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(context);
            // 45 dp in pixels for this screen's density, e.g. 90 px at density 2.0.
            int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
                    context.getResources().getDisplayMetrics());
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setTextColor(0xFF333333);
        }
        tv.setText(list.get(position));
        return tv;
    }
}
