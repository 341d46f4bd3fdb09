/*
 * Shows one row per district, each holding the district name and a nested list of its school
 * names. Data arrives through addAllItem, which appends, or clearItem, which swaps in an empty
 * list; both trigger a redraw. For each bound row, getView builds a fresh
 * TeachingCourseListAdpater from the model's school list and installs it on the row's embedded
 * list view, so the nested list is rebuilt on every bind instead of being cached in the holder.
 */
package com.xy.gl.adapter.home.school;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.model.work.school.SchoolDistrictModel;
import com.xy.ui.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 校务中心--教学课程适配器
 * */

public class TeachingCourseAdpater extends BaseAdapter {

    private List<SchoolDistrictModel> m_list;
    private Context m_context;

    public TeachingCourseAdpater(Context context) {
        m_list = new ArrayList<>();
        m_context = context;
    }

    /**
     * Appends districts after those already shown; null or empty input returns without a redraw.
     */
    public void addAllItem(List<SchoolDistrictModel> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        m_list.addAll(list);
        notifyDataSetChanged();
    }

    public void clearItem() {
        if (m_list != null || m_list.size() >= 0) {
            m_list.clear();
            m_list = null;
        }
        m_list = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports zero instead of throwing when the list is null.
        return m_list == null ? 0 : m_list.size();
    }

    @Override
    public SchoolDistrictModel getItem(int position) {
        return m_list == null ? null : m_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SchoolDistrictModel model = m_list.get(position);
        ViewSchoolDistrictHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(m_context).inflate(R.layout.
                    school_district_item, parent, false);
            holder = new ViewSchoolDistrictHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewSchoolDistrictHolder) convertView.getTag();
        }
        holder.m_district.setText(model.getM_district());
        // A new inner adapter per bind keeps a recycled row from showing the schools of the
        // district it displayed before; a null or empty school list leaves the inner list empty,
        // because addAllItem returns early.
        TeachingCourseListAdpater adpater = new TeachingCourseListAdpater(m_context);
        adpater.clearItem();
        adpater.addAllItem(model.getM_schoolList());
        holder.m_listView.setAdapter(adpater);
        return convertView;
    }

    class ViewSchoolDistrictHolder {
        public TextView m_district;
        public MyListView m_listView;

        public ViewSchoolDistrictHolder(View v) {
            m_district = (TextView) v.findViewById(R.id.tv_school_district);
            m_listView = (MyListView) v.findViewById(R.id.lv_school_district_item);
        }
    }
}
