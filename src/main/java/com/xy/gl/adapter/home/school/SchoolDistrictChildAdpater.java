/*
 * Lists plain school-name strings, each row pairing a name with a TextImageView icon drawn in the
 * caller's Typeface. SchoolDistrictAdpater creates one of these per district row, clears it and
 * fills it with addAllItem before attaching it to an inner list.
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
import com.xy.gl.view.TextImageView;

import java.util.ArrayList;
import java.util.List;

public class SchoolDistrictChildAdpater extends BaseAdapter {
    private Context m_context;
    private List<String> m_list;
    /**
     * Applied to the icon on each bind. This class sets only the icon's typeface and visibility,
     * never its content.
     */
    private Typeface typeface;

    public SchoolDistrictChildAdpater(Context context,Typeface typeface) {
        m_list = new ArrayList<>();
        this.m_context = context;
        this.typeface = typeface;
    }


    /**
     * Appends. A null or empty list leaves both the rows and the view untouched.
     */
    public void addAllItem(List<String> list) {
        if (list != null && list.size() > 0) {
            m_list.addAll(list);
            notifyDataSetChanged();
        } else {
            return;
        }
    }

    @Override
    public int getCount() {
        return m_list == null ? 0 : m_list.size();
    }

    @Override
    public String getItem(int i) {
        return m_list == null ? null : m_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Resets to a new empty list and redraws, so getCount returns 0 afterwards.
     */
    public void clearItem() {
        if (m_list != null || m_list.size() >= 0) {
            m_list.clear();
            m_list = null;
        }
        m_list = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final String m = m_list.get(i);
        ViewSchoolDistrictHolder holder;
        if (view == null) {
            view = LayoutInflater.from(m_context).inflate(R.layout.school_district_child_item, viewGroup, false);
            holder = new ViewSchoolDistrictHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewSchoolDistrictHolder) view.getTag();
        }
        // Visibility and typeface are set on every bind, recycled or not. Each row's icon
        // therefore ends up visible in the given typeface, whatever state the recycled view was
        // in.
        holder.m_icon.setVisibility(View.VISIBLE);
        holder.m_icon.setTypeface(typeface);
        holder.m_schoolName.setText(m);
        return view;
    }

    class ViewSchoolDistrictHolder {
        public TextImageView m_icon;
        public TextView m_schoolName;

        public ViewSchoolDistrictHolder(View view) {
            m_icon = view.findViewById(R.id.tiv_school_district_child_icon);
            m_schoolName = view.findViewById(R.id.tiv_school_district_child_school_name);
        }
    }
}
