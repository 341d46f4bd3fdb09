/*
 * Renders each SchoolDistrictIntroduceModel as a single row whose only content is its details
 * text. The list comes in through the constructor and is held by reference. No method here changes
 * it, and rows are recycled through a cached holder.
 */
package com.xy.gl.adapter.home.school;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.model.work.school.SchoolDistrictIntroduceModel;

import java.util.List;

public class SchoolDistrictIntroduceAdpater extends BaseAdapter {

    private Context m_context;
    /**
     * May be null, in which case getCount reports 0 rows.
     */
    private List<SchoolDistrictIntroduceModel> m_list;

    public SchoolDistrictIntroduceAdpater(List<SchoolDistrictIntroduceModel> list, Context context) {
        this.m_list = list;
        this.m_context = context;
    }

    @Override
    public int getCount() {
        return m_list == null ? 0 : m_list.size();
    }

    @Override
    public SchoolDistrictIntroduceModel getItem(int i) {
        return m_list == null ? null : m_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SchoolDistrictIntroduceModel model = m_list.get(i);
        ViewSchoolDistrictHolder holder;
        // The layout is inflated and its text view looked up only for a fresh row. Recycled rows
        // reuse the holder kept in the tag.
        if (view == null) {
            view = LayoutInflater.from(m_context).inflate(R.layout.school_district_introdure_one_item, viewGroup, false);
            holder = new ViewSchoolDistrictHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewSchoolDistrictHolder) view.getTag();
        }
        holder.m_detials.setText(model.getM_details());
        return view;
    }

    class ViewSchoolDistrictHolder {
        public TextView m_detials;

        public ViewSchoolDistrictHolder(View view) {
            m_detials = view.findViewById(R.id.tv_school_district_introdure_detials);
        }
    }
}
