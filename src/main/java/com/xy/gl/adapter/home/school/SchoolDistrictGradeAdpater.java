/*
 * Shows rows of TeachingAffrisChildModel as a left text and an optional right TextImageView. The
 * constructor flag fixes per adapter whether the right side appears, so one class serves both
 * one-column and two-column uses. Rows are appended with addAllItem and dropped with clearItem. A
 * non-empty append or any clear triggers a redraw.
 */
package com.xy.gl.adapter.home.school;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.model.work.school.TeachingAffrisChildModel;
import com.xy.gl.view.TextImageView;

import java.util.ArrayList;
import java.util.List;

public class SchoolDistrictGradeAdpater  extends BaseAdapter{

    private Context m_context;
    private List<TeachingAffrisChildModel> m_list;
    /**
     * True shows the right text filled with the model's value. False hides it with GONE, so it
     * takes no space in the row.
     */
    private boolean isVisibility;
    public SchoolDistrictGradeAdpater(Context context,boolean isVisibility) {
        m_list = new ArrayList<>();
        this.m_context = context;
        this.isVisibility = isVisibility;
    }


    /**
     * Adds after the existing rows. Null or empty input returns at once without notifying.
     */
    public void addAllItem(List<TeachingAffrisChildModel> list){
        if(list != null && list.size() > 0){
            m_list.addAll(list);
            notifyDataSetChanged();
        }else {
            return ;
        }
    }

    @Override
    public int getCount() {
        return m_list == null ? 0 : m_list.size();
    }

    @Override
    public TeachingAffrisChildModel getItem(int i) {
        return m_list == null ? null : m_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    /**
     * Replaces the backing list with a fresh empty one and redraws.
     */
    public void clearItem() {
        if(m_list != null || m_list.size() >= 0) {
            m_list.clear() ;
            m_list=null;
        }
        m_list= new ArrayList<TeachingAffrisChildModel>();
        notifyDataSetChanged();
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TeachingAffrisChildModel model = m_list.get(i);
        ViewSchoolDistrictHolder holder;
        if(view==null) {
            view = LayoutInflater.from(m_context).inflate(R.layout.school_district_grade_item,viewGroup,false);
            holder = new ViewSchoolDistrictHolder(view);
            view.setTag(holder);
        }else {
            holder = (ViewSchoolDistrictHolder) view.getTag();
        }
        holder.m_leftText.setText(model.getM_leftText());
        // Visibility is set explicitly in both branches. In the false case the right text is not
        // filled, so any old content stays but remains hidden.
        if(isVisibility) {
            holder.m_rightText.setVisibility(View.VISIBLE);
            holder.m_rightText.setText(model.getM_rightText());
        }else {
            holder.m_rightText.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewSchoolDistrictHolder {
        public TextView m_leftText;
        public TextImageView m_rightText;
        public ViewSchoolDistrictHolder(View view) {
            m_leftText=(TextView) view.findViewById(R.id.tv_school_district_left);
            m_rightText=(TextImageView) view.findViewById(R.id.tv_school_district_right);
        }
    }
}
