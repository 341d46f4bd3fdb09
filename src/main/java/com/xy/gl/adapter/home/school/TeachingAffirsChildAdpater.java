/*
 * Backs a list widget with rows of three text values, filled from each TeachingAffrisChildModel's
 * left, right and bottom text. Callers add data through addAllItem, which appends, and replace it
 * by calling clearItem first; both notify the attached list so it redraws. getView inflates the
 * row layout only when no recycled view is given and caches the three TextViews in a holder kept
 * as the view's tag.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 校务中心--教务中心子对象适配器
 * */

public class TeachingAffirsChildAdpater extends BaseAdapter {

    /**
     * Rows in display order, read directly by getCount and getView; clearItem replaces it with a
     * new empty list rather than leaving it null, which getCount relies on.
     */
    private List<TeachingAffrisChildModel> m_list;
    private Context m_context;

    public TeachingAffirsChildAdpater(Context context) {
        m_list = new ArrayList<>();
        m_context = context;
    }

    /**
     * Appends rather than replaces; a null or empty list returns early with no redraw
     * notification.
     */
    public void addAllItem(List<TeachingAffrisChildModel> list) {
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
        return m_list.size();
    }

    @Override
    public TeachingAffrisChildModel getItem(int position) {
        return m_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id shifts whenever rows are inserted before
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeachingAffrisChildModel model = m_list.get(position);
        ViewTeachingHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(m_context).inflate(R.layout.
                    teaching_affairs_child_item, parent, false);
            holder = new ViewTeachingHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewTeachingHolder) convertView.getTag();
        }
        // All three fields are set on every bind, so a recycled row never keeps text from a model
        // it showed earlier.
        holder.m_leftText.setText(model.getM_leftText());
        holder.m_rightText.setText(model.getM_rightText());
        holder.m_buttomText.setText(model.getM_buttomText());
        return convertView;
    }

    class ViewTeachingHolder {
        public TextView m_leftText;
        public TextView m_rightText;
        public TextView m_buttomText;

        public ViewTeachingHolder(View v) {
            m_leftText = (TextView) v.findViewById(R.id.tv_teaching_affairs_child_left);
            m_rightText = (TextView) v.findViewById(R.id.tv_teaching_affairs_child_right);
            m_buttomText = (TextView) v.findViewById(R.id.tv_teaching_affairs_child_buttom);
        }
    }
}
