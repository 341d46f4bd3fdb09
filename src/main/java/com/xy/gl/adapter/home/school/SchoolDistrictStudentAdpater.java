/*
 * Builds a list of districts, each row showing a district name above a MyGridView of students. On
 * every bind it creates a new SchoolDistrictStudentChildAdpater over that district's student
 * models and attaches it to the grid, so the grid always matches the row being shown. The list is
 * taken by reference in the constructor.
 */
package com.xy.gl.adapter.home.school;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.model.work.school.SchoolDistrictStudentModel;
import com.xy.ui.MyGridView;

import java.util.List;

public class SchoolDistrictStudentAdpater extends BaseAdapter {

    private Context m_context;
    private List<SchoolDistrictStudentModel> m_list;

    /**
     * Leaves the list and context null. getCount then returns 0, so no rows are bound.
     */
    public SchoolDistrictStudentAdpater() {
    }

    public SchoolDistrictStudentAdpater(List<SchoolDistrictStudentModel> list, Context context) {
        this.m_list = list;
        this.m_context = context;
    }

    @Override
    public int getCount() {
        return m_list == null ? 0 : m_list.size();
    }

    @Override
    public SchoolDistrictStudentModel getItem(int i) {
        return m_list == null ? null : m_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SchoolDistrictStudentModel model = m_list.get(i);
        ViewSchoolDistrictHolder holder;
        if (view == null) {
            view = LayoutInflater.from(m_context).inflate(R.layout.school_district_student_item, viewGroup, false);
            holder = new ViewSchoolDistrictHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewSchoolDistrictHolder) view.getTag();
        }
        holder.m_district.setText(model.getM_district());
        // The child adapter receives the model's list directly rather than a copy, so it sees
        // later changes to that list.
        SchoolDistrictStudentChildAdpater adpater = new SchoolDistrictStudentChildAdpater(model.getM_schoolList(), m_context);
        holder.m_gridView.setAdapter(adpater);
        // A listener is set on each bind, replacing any left over from the row's previous use.
        holder.m_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
        return view;
    }

    class ViewSchoolDistrictHolder {
        public TextView m_district;
        public MyGridView m_gridView;

        public ViewSchoolDistrictHolder(View view) {
            m_district = view.findViewById(R.id.tv_school_district_student);
            m_gridView = view.findViewById(R.id.gv_school_district_student_item);
        }
    }
}
