/*
 * Shows schedule entries from SelectedStyleMonthModel, one row each with five text fields. Entries
 * are only ever appended through addAllItem, which redraws when given at least one item. Nothing
 * here removes rows. Each bind copies all five values, so a recycled row never keeps text from its
 * previous entry.
 */
package com.xy.gl.adapter.home.school;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.model.work.school.SelectedStyleMonthModel;

import java.util.ArrayList;
import java.util.List;

public class SelectedStyleMonthAdpater extends BaseAdapter {

    private Context m_context;
    /**
     * Initialized at declaration, so it is non-null before the constructor body runs and getCount
     * can call size() without a check.
     */
    private List<SelectedStyleMonthModel> m_list = new ArrayList<>();

    public SelectedStyleMonthAdpater(Context m_context) {
        this.m_context = m_context;
    }

    /**
     * A call with two entries after one earlier entry leaves three rows. Null or empty input
     * changes nothing.
     */
    public void addAllItem(List<SelectedStyleMonthModel> list) {
        if (list != null && list.size() > 0) {
            m_list.addAll(list);
            notifyDataSetChanged();
        } else {
            return;
        }
    }

    @Override
    public int getCount() {
        return m_list.size();
    }

    @Override
    public Object getItem(int i) {
        return m_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SelectedStyleMonthModel model = m_list.get(i);
        ViewMonthHolder holder;
        if (view == null) {
            view = LayoutInflater.from(m_context).inflate(R.layout.selected_style_month_item, viewGroup, false);
            holder = new ViewMonthHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewMonthHolder) view.getTag();
        }
        holder.m_data.setText(model.getM_data());
        holder.m_curriclum.setText(model.getM_curriculum());
        holder.m_week.setText(model.getM_week());
        holder.m_time.setText(model.getM_time());
        holder.m_address.setText(model.getM_address());
        return view;
    }

    class ViewMonthHolder {
        public TextView m_data, m_curriclum, m_week, m_time, m_address;

        /**
         * The lookup order differs from the field order, but each view is found by its own id, so
         * the order has no effect.
         */
        public ViewMonthHolder(View view) {
            m_data = view.findViewById(R.id.tv_selected_style_month_data);
            m_address = view.findViewById(R.id.tv_selected_style_month_address);
            m_curriclum = view.findViewById(R.id.tv_selected_style_month_curriclum);
            m_week = view.findViewById(R.id.tv_selected_style_month_week);
            m_time = view.findViewById(R.id.tv_selected_style_month_time);
        }
    }
}
