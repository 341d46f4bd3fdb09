/*
 * Shows a list of work plans built from work_plant_list_item, with views cached in ViewHolder.
 * Each row shows the plan's date range, a type label, the decoded title, a priority colour and a
 * voice icon. Items are only appended through addAllItem; this class offers no way to clear them.
 */
package com.xy.gl.adapter.home.plan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.model.work.plan.WorkPlanInfoModel;
import com.xy.gl.util.CRMUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WorkPlantListAdpater extends BaseAdapter{

	private Context context;
	private List<WorkPlanInfoModel> planList;

	public WorkPlantListAdpater(Context context) {
		this.context = context;
		planList=new ArrayList<WorkPlanInfoModel>();
	}
	
	/**
	 * The parameter shares the field's name, so this.planList is needed to reach the field.
	 */
	public void addAllItem(List<WorkPlanInfoModel> planList){
		if(planList!=null && planList.size()>0){
			this.planList.addAll(planList);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return planList==null?0:planList.size();
	}

	@Override
	public WorkPlanInfoModel getItem(int position) {
		// Returns null for a position outside the list instead of throwing; getView itself indexes
		// the list directly.
		if(position>=0&&position<planList.size()){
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
		ViewHolder holder;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.work_plant_list_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		WorkPlanInfoModel model = planList.get(position);
  //时间格式：yyyy-MM-dd
   SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
		String startTime = model.getStartDate();
		String endTime = model.getEndDate();
		// Each date is parsed and re-formatted with the same pattern. DateFormat.parse reads from
		// the start of the text and may ignore what follows, so text after the date part is
		// dropped. If either value fails with ParseException, the raw strings are shown instead.
		try {
			Date startDate = df.parse(startTime);
			Date endDate = df.parse(endTime);
			 holder.planTime .setText(df.format(startDate)+" 至 "+df.format(endDate));
		} catch (ParseException e) {
			e.printStackTrace();
			holder.planTime.setText(startTime+" 至 "+endTime);
		}
		   
		// Plan types 1, 2 and 3 each set a fixed label. Any other value sets no text and leaves
		// what the view already held.
		if(model.getPlanType()==1){
			holder.planType.setText("部门计划");
		}
		
		if(model.getPlanType()==2){
			holder.planType.setText("个人工作");
		}
		
		if(model.getPlanType()==3){
			holder.planType.setText("个人事务");
		}
		holder.planTitle.setText(CRMUtils.unicode2String(model.getPlanName()));
		// Levels 1, 2 and 3 map to the delay, ordinary and urgency colours; other values leave the
		// current background.
		if(model.getLevel()==1){
			holder.planPriority.setBackgroundResource(R.color.plan_priority_delay);
		}
		
		if(model.getLevel()==2){
			holder.planPriority.setBackgroundResource(R.color.plan_priority_ordinary);
		}
		if(model.getLevel()==3){
			holder.planPriority.setBackgroundResource(R.color.plan_priority_urgency);
		}
		boolean isVoice = model.getIsVoice();
		// INVISIBLE rather than GONE keeps the icon's space, so row layouts line up with or
		// without voice.
		holder.planVoice.setVisibility(isVoice?View.VISIBLE:View.INVISIBLE);
		return convertView;
	}

	class ViewHolder{
		private TextView planTime,planType,planTitle,planPriority;
		private ImageView planVoice;
		public ViewHolder(View view){
			planTime = (TextView) view.findViewById(R.id.tv_plan_time);
			planType = (TextView) view.findViewById(R.id.tv_plan_type);
			planTitle = (TextView)  view.findViewById(R.id.tv_plan_title);
			planPriority = (TextView)  view.findViewById(R.id.tv_work_plan_list_left_priority);
			planVoice = (ImageView)  view.findViewById(R.id.iv_plan_voice_img);
		}
		
	}
}
