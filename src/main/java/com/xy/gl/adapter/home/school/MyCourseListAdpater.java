/*
 * Lists WorkCourseModel courses by reusing the work_plant_list_item row layout. addAllItem appends
 * courses and refreshes. getView fills each recycled row with the course's time string, classroom
 * name and course name, and sets the layout's priority bar and voice icon to fixed values.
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
import com.xy.gl.model.work.school.WorkCourseModel;

import java.util.ArrayList;
import java.util.List;

public class MyCourseListAdpater extends BaseAdapter {
    private List<WorkCourseModel> planList;
    private Context context;

    public MyCourseListAdpater(Context context) {
        this.context = context;
        this.planList = new ArrayList<>();
    }

    /**
     * Appends; null or empty input is ignored without a refresh.
     */
    public void addAllItem(List<WorkCourseModel> list) {
        if (list != null && list.size() > 0) {
            planList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return planList == null ? 0 : planList.size();
    }

    @Override
    public WorkCourseModel getItem(int position) {
        // Out-of-range positions return null instead of throwing, so callers must check the
        // result.
        if (position >= 0 && position < planList.size()) {
            return planList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.work_plant_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WorkCourseModel model = planList.get(position);

        // The time text comes preformatted from the model; nothing here parses or formats it.
        String startTime = model.getTimeString();
        holder.planTime.setText(startTime);

        // Appends 教室 ("classroom") to the room name, so a room named 301 shows as 301教室.
        holder.planType.setText(model.getClassRoomName() + "教室");

        // Every row gets the same colour on the priority bar; it does not vary by course.
        holder.planPriority.setBackgroundResource(R.color.xy_little_blue);
        holder.planTitle.setText(model.getName());
        // The voice icon from the shared layout is always hidden for courses.
        holder.planVoice.setVisibility(View.GONE);
        return convertView;
    }

    class ViewHolder {

        private TextView planPriority;
        private TextView planTime;
        private TextView planType;
        private TextView planTitle;
        private ImageView planVoice;

        public ViewHolder(View convertView) {
            planPriority = (TextView) convertView.findViewById(R.id.tv_work_plan_list_left_priority);
            planTime = (TextView) convertView.findViewById(R.id.tv_plan_time);
            planType = (TextView) convertView.findViewById(R.id.tv_plan_type);
            planTitle = (TextView) convertView.findViewById(R.id.tv_plan_title);
            planVoice = (ImageView) convertView.findViewById(R.id.iv_plan_voice_img);
        }
    }
}
