/*
 * Renders teaching-log entries, one row per TeachingLogItemModel showing its time, grade, title
 * and name. Entries only accumulate: addAllItem appends and notifies the list, and this adapter
 * has no method that removes them. getView inflates the row layout only when no recycled view is
 * given and otherwise reads the cached holder from the view's tag.
 */
package com.xy.gl.adapter.home.school;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.model.work.school.TeachingLogItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 校务中心--教学日志列表适配器
 * */

public class TeachingLogItemAdpater extends BaseAdapter {

    private List<TeachingLogItemModel> m_LogList;
    private Context m_context;

    public TeachingLogItemAdpater(Context context) {
        m_context = context;
        m_LogList = new ArrayList<>();
    }

    /**
     * Null or empty input is ignored without a redraw; otherwise the entries go after those
     * already shown.
     */
    public void addAllItem(List<TeachingLogItemModel> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        m_LogList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return m_LogList.size();
    }

    /**
     * Declared as Object, so callers must cast the result to TeachingLogItemModel.
     */
    @Override
    public Object getItem(int position) {
        return m_LogList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeachingLogItemModel itemModel = m_LogList.get(position);
        ViewTeachLogHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(m_context).inflate(R.layout.
                    activity_teaching_log_item, parent, false);
            holder = new ViewTeachLogHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewTeachLogHolder) convertView.getTag();
        }
        // Each of the four fields is rewritten on every bind, so a recycled row shows only the
        // current entry.
        holder.m_LogTime.setText(itemModel.getM_LogTime());
        holder.m_LogGrade.setText(itemModel.getM_LogGrade());
        holder.m_LogTitle.setText(itemModel.getM_LogTitle());
        holder.m_LogName.setText(itemModel.getM_LogName());
        return convertView;
    }

    /**
     * Holds the four TextViews found once at inflation, so binding needs no findViewById calls.
     */
    class ViewTeachLogHolder {
        private TextView m_LogTime;
        private TextView m_LogGrade;
        private TextView m_LogTitle;
        private TextView m_LogName;


        public ViewTeachLogHolder(View v) {
            m_LogTime = (TextView) v.findViewById(R.id.tv_left_top_text_time);
            m_LogGrade = (TextView) v.findViewById(R.id.tv_right_top_text_grade);
            m_LogTitle = (TextView) v.findViewById(R.id.tv_log_tile_descripe);
            m_LogName = (TextView) v.findViewById(R.id.tv_log_name);
        }
    }
}
