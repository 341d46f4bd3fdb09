/*
 * Shows TeachingAffrisChildModel entries as rows of award_leave_mistake_item. The model's left
 * text becomes a date, its right text a description and its bottom text a time. addAllItem appends
 * data and refreshes. getView recycles rows through a ViewALMHolder kept in the view tag and
 * rebinds every field on each call, so nothing from a previously shown row survives.
 */
package com.xy.gl.adapter.home.school;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.model.work.school.TeachingAffrisChildModel;

import java.util.ArrayList;
import java.util.List;

public class AwardLeaveMistakeAdpater extends BaseAdapter {
    private Context context;
    private List<TeachingAffrisChildModel> m_list;


    public AwardLeaveMistakeAdpater(Context context) {
        this.context = context;
        this.m_list = new ArrayList<>();
    }

    /**
     * Appends to the existing rows; null or empty input leaves the list untouched and triggers no
     * refresh.
     */
    public void addAllItem(List<TeachingAffrisChildModel> list) {
        if (list != null && list.size() > 0) {
            m_list.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return m_list.size();
    }

    @Override
    public Object getItem(int position) {
        return m_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeachingAffrisChildModel model = m_list.get(position);
        ViewALMHolder viewALMHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.award_leave_mistake_item, parent, false);
            viewALMHolder = new ViewALMHolder(convertView);
            convertView.setTag(viewALMHolder);
        } else {
            viewALMHolder = (ViewALMHolder) convertView.getTag();
        }
        // Empty or null text is set explicitly to "" so a recycled row never shows the previous
        // row's date or description.
        if (!TextUtils.isEmpty(model.getM_leftText())) {
            viewALMHolder.m_date.setText(model.getM_leftText());
        } else {
            viewALMHolder.m_date.setText("");
        }
        if(!TextUtils.isEmpty(model.getM_rightText())) {
            viewALMHolder.m_context.setText(model.getM_rightText());
        } else {
            viewALMHolder.m_context.setText("");
        }
        // The time block is hidden with GONE, freeing its space, when the bottom text is empty.
        // Otherwise it is made visible again, which matters for a recycled row that was hidden
        // earlier.
        if(TextUtils.isEmpty(model.getM_buttomText())) {
            viewALMHolder.m_isShow.setVisibility(View.GONE);
        }
        else
        {
            viewALMHolder.m_isShow.setVisibility(View.VISIBLE);
            viewALMHolder.m_time.setText(model.getM_buttomText());
        }
        return convertView;
    }

    class ViewALMHolder {
        /**
         * 日期
         */
        public TextView m_date;

        /**
         * 描述
         */
        public TextView m_context;

        /**
         * 时间
         */
        public TextView m_time;

        /**
         * Container around the time text; its visibility decides whether the time line takes space
         * in the row.
         */
        public LinearLayout m_isShow;
        public ViewALMHolder(View view) {
            m_date = (TextView) view.findViewById(R.id.tv_award_leave_mistake_date);
            m_context = (TextView) view.findViewById(R.id.tv_award_leave_mistake_context);
            m_time = (TextView) view.findViewById(R.id.tv_award_leave_mistake_time);
            m_isShow = (LinearLayout) view.findViewById(R.id.ll_award_leave_mistake);
        }
    }
}
