/*
 * Fills a grid of students from SchoolDistrictStudentChildModel, with a head picture and a name
 * per cell. SchoolDisarictStuAdpater inflates the same layout but loads a URL. This class instead
 * sets the picture from a drawable resource id stored in the model. SchoolDistrictStudentAdpater
 * creates one per district row, passing that district's list by reference.
 */
package com.xy.gl.adapter.home.school;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.model.work.school.SchoolDistrictStudentChildModel;

import java.util.List;

public class SchoolDistrictStudentChildAdpater extends BaseAdapter {
    private Context m_context;
    /**
     * Null is allowed and yields zero cells.
     */
    private List<SchoolDistrictStudentChildModel> m_list;

    public SchoolDistrictStudentChildAdpater(List<SchoolDistrictStudentChildModel> list, Context context) {
        this.m_list = list;
        this.m_context = context;
    }

    @Override
    public int getCount() {
        return m_list == null ? 0 : m_list.size();
    }

    @Override
    public SchoolDistrictStudentChildModel getItem(int i) {
        return m_list == null ? null : m_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SchoolDistrictStudentChildModel model = m_list.get(i);
        ViewSchoolDistrictHolder holder;
        if(view==null) {
            view = LayoutInflater.from(m_context).inflate(R.layout.school_district_student_child_item,viewGroup,false);
            holder = new ViewSchoolDistrictHolder(view);
            view.setTag(holder);
        }else {
            holder = (ViewSchoolDistrictHolder) view.getTag();
        }
        // getM_studentHeadImg must return a valid drawable resource id. It is applied on every
        // bind, which replaces whatever picture the recycled cell held.
        holder.m_icon.setImageResource(model.getM_studentHeadImg());
        holder.m_schoolName.setText(model.getM_studentName());
        return view;
    }

    /**
     * Caches the picture and name views of one cell, found by the ids of the shared student
     * layout.
     */
    class ViewSchoolDistrictHolder {
        public ImageView m_icon;
        public TextView m_schoolName;

        public ViewSchoolDistrictHolder(View view) {
            m_icon = (ImageView) view.findViewById(R.id.iv_school_district_student_headImg);
            m_schoolName = (TextView) view.findViewById(R.id.tv_school_district_student_name);
        }
    }
}
