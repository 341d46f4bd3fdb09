/*
 * Shows course models as list rows, each giving the time string, the classroom name with a fixed
 * suffix, and the course name. addAllItem replaces the held list and refreshes the view. Rows are
 * reused through a ViewHolder stored as the row tag, and the holder hides the parts of the shared
 * row layout this list does not use.
 */
package com.xy.gl.adapter.class_circle;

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

/**
 * 选择课程列表
 */
public class SelectCourseListAdpater extends BaseAdapter {
	
	private Context context;

	private List<WorkCourseModel> planList;

	
	public SelectCourseListAdpater(Context context) {
		super();
		this.context = context;
		planList = new ArrayList<WorkCourseModel>(); 
	}
	public void addAllItem(List<WorkCourseModel> planList) {
		// Clearing before addAll makes this a replace, not an append.
		if(this.planList.size() > 0) {
			this.planList.clear();
		}
		this.planList.addAll(planList);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return planList == null ? 0 : planList.size();
	}

	@Override
	public WorkCourseModel getItem(int position) {
		// Out-of-range positions give null instead of throwing.
		if(position >= 0 && position < planList.size()) {
			return planList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.work_plant_list_item, parent, false);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}else {
			 vh = (ViewHolder) convertView.getTag(); 
		}
		// Reads the list directly rather than through getItem, so the position must be within the
		// list.
		WorkCourseModel plan = planList.get(position);
		String time = plan.getTimeString();
		vh.planTime.setText(time);
		vh.planType.setText(plan.getClassRoomName()+"教室");
		vh.planTitle.setText(plan.getName());
		return convertView;
	}

	class ViewHolder {
		private TextView planPriority;
		private TextView planTime;
		private TextView planType;
		private TextView planTitle;
		private ImageView planVoice;

		public ViewHolder(View view) {
			 planPriority = (TextView) view.findViewById(R.id.tv_work_plan_list_left_priority);
			 planTime = (TextView) view.findViewById(R.id.tv_plan_time);
			 planType = (TextView) view.findViewById(R.id.tv_plan_type);
			 planTitle = (TextView) view.findViewById(R.id.tv_plan_title);
			 planVoice = (ImageView) view.findViewById(R.id.iv_plan_voice_img);
			 // INVISIBLE keeps the priority view's space in the row, while GONE removes the voice
			 // icon from the layout entirely.
			 planPriority.setVisibility(View.INVISIBLE);
			 planVoice.setVisibility(View.GONE);
		}

	}
}
