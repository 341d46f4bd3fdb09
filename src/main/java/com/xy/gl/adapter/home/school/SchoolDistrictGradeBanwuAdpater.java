/*
 * Displays summary rows, each with a name, three counts from SchoolDistrictGradeBanwuModel, and
 * two TextImageView icons styled with the caller's Typeface. The list is taken by reference in the
 * constructor and not copied. The class has no methods to add or clear rows.
 */
package com.xy.gl.adapter.home.school;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.model.work.school.SchoolDistrictGradeBanwuModel;
import com.xy.gl.view.TextImageView;

import java.util.List;

public class SchoolDistrictGradeBanwuAdpater extends BaseAdapter {

    private Context m_context;
    /**
     * May be null. getCount then returns 0 and getItem returns null, so no row is bound.
     */
    private List<SchoolDistrictGradeBanwuModel> m_list;
    /**
     * Set on both icons at every bind. Their content is not set here.
     */
    private Typeface typeface;

    public SchoolDistrictGradeBanwuAdpater(List<SchoolDistrictGradeBanwuModel> list, Context context, Typeface typeface) {
        this.m_list = list;
        this.m_context = context;
        this.typeface = typeface;
    }

    @Override
    public int getCount() {
        return m_list == null ? 0 : m_list.size();
    }

    @Override
    public SchoolDistrictGradeBanwuModel getItem(int i) {
        return m_list == null ? null : m_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SchoolDistrictGradeBanwuModel model = m_list.get(i);
        ViewSchoolDistrictHolder holder;
        if(view==null) {
            view = LayoutInflater.from(m_context).inflate(R.layout.school_district_grade_banwu_item,viewGroup,false);
            holder = new ViewSchoolDistrictHolder(view);
            view.setTag(holder);
        }else {
            holder = (ViewSchoolDistrictHolder) view.getTag();
        }
        holder.m_leftIocn.setTypeface(typeface);
        holder.m_rightIcon.setTypeface(typeface);
        holder.m_name.setText(model.getM_Name());
        // Each count is shown after a fixed one-character label and a full-width colon. For
        // example, an award value of 3 is shown as "奖：3".
        holder.m_award.setText("奖：" + model.getM_award());
        holder.m_leave.setText("假：" + model.getM_leave());
        holder.m_mistake.setText("违：" + model.getM_mistake());
        return view;
    }

    /**
     * Holds the four text views and two icon views of one row, looked up once when the row is
     * inflated.
     */
    class ViewSchoolDistrictHolder {
        public TextView m_name, m_award, m_leave, m_mistake;
        public TextImageView m_leftIocn, m_rightIcon;

        public ViewSchoolDistrictHolder(View view) {
            m_name = view.findViewById(R.id.tv_school_district_grade_banwu_name);
            m_award = view.findViewById(R.id.tv_school_district_grade_banwu_award);
            m_leave = view.findViewById(R.id.tv_school_district_grade_banwu_leave);
            m_mistake = view.findViewById(R.id.tv_school_district_grade_banwu_mistake);
            m_leftIocn = view.findViewById(R.id.tiv_school_district_grade_banwu_left_icon);
            m_rightIcon = view.findViewById(R.id.tiv_school_district_grade_banwu_right_icon);
        }
    }
}
