/*
 * Shows a list of plain strings, one padded text row each. The padding is worked out from device
 * density on every bind. The list is taken by reference in the constructor.
 */
package com.xy.gl.adapter.home.school;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.gl.R;

import java.util.List;

public class TeachingAffirsAdpater extends BaseAdapter {
    private Context m_context;
    /**
     * Must not be null, because getCount and getItem use it without a check.
     */
    private List<String> m_list;

    public TeachingAffirsAdpater(List<String> list, Context context) {
        this.m_list = list;
        this.m_context = context;
    }

    @Override
    public int getCount() {
        return m_list.size();
    }

    @Override
    public Object getItem(int i) {
        return m_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        String m = m_list.get(i);
        ViewTeachingHolder holder;
        if (view == null) {
            view = LayoutInflater.from(m_context).inflate(R.layout.teaching_affairs_item, viewGroup, false);
            holder = new ViewTeachingHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewTeachingHolder) view.getTag();
        }
        holder.m_Text.setText(m);
        // Pads 30dp on all four sides, recomputed on each bind.
        holder.m_Text.setPadding(dip2px(30),dip2px(30),dip2px(30),dip2px(30));
        return view;
    }

    /**
     * dp转换px
     */
    public int dip2px(float dpValue) {
        // Converts dp to pixels. With density 2.0, 30dp gives 30*2+0.5 = 60.5, cast to 60. With
        // density 2.625 it gives 79.25, so 79. Adding 0.5 before the int cast rounds positive
        // values to the nearest pixel.
        final float scale = m_context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    class ViewTeachingHolder {
        public TextView m_Text;

        public ViewTeachingHolder(View view) {
            m_Text = (TextView) view.findViewById(R.id.tv_teaching_affairs_text);
        }
    }
}
