/*
 * Lists plain school-name strings inside a district row of TeachingCourseAdpater, which creates
 * one instance per bind and fills it with clearItem followed by addAllItem. Each row reuses a
 * shared item layout but hides its icon and strips the name's padding, so only the bare name
 * shows.
 */
package com.xy.gl.adapter.home.school;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.view.TextImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 校务中心--教学课程校区学校列表适配器
 * */

public class TeachingCourseListAdpater extends BaseAdapter {

    private List<String> m_list;
    private Context m_context;

    public TeachingCourseListAdpater(Context context) {
        m_list = new ArrayList<>();
        m_context = context;
    }

    /**
     * Appends the names in order; null or empty input leaves the adapter unchanged and sends no
     * notification.
     */
    public void addAllItem(List<String> list) {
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
        return m_list == null ? 0 : m_list.size();
    }

    @Override
    public String getItem(int position) {
        // Returns null only when the list is null; an out-of-range position still throws from the
        // list's get.
        return m_list == null ? null : m_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String model = m_list.get(position);
        ViewSchoolDistrictHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(m_context).inflate(R.layout.
                    school_district_child_item, parent, false);
            holder = new ViewSchoolDistrictHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewSchoolDistrictHolder) convertView.getTag();
        }
        // Applied on every bind, not only at inflation: GONE frees the icon's space, and zero
        // padding removes any inset the layout gives the name.
        holder.m_icon.setVisibility(View.GONE);
        holder.m_schoolName.setPadding(0, 0, 0, 0);
        holder.m_schoolName.setText(model);
        return convertView;
    }

    class ViewSchoolDistrictHolder {
        public TextImageView m_icon;
        public TextView m_schoolName;

        public ViewSchoolDistrictHolder(View v) {
            m_icon = (TextImageView) v.findViewById(R.id.tiv_school_district_child_icon);
            m_schoolName = (TextView) v.findViewById(R.id.tiv_school_district_child_school_name);
        }
    }
}
