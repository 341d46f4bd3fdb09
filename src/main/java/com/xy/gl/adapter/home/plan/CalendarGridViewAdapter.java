/*
 * Supplies the day cells of a calendar grid, one WorkPlantListModel per cell, inflating
 * plan_calendar and caching its views in ViewHolder through the view tag. Callers fill or reset
 * the list with addAllItem and clearAllItem. setSeclection records which position draws its day
 * text as selected. getView styles in-month cells by today's date from DateUtils, the isHttp flag
 * and that selection, and draws every other cell dimmed. It then shows or hides the plan marker
 * and the three level icons.
 */
package com.xy.gl.adapter.home.plan;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.model.work.plan.WorkPlantListModel;
import com.xy.gl.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class CalendarGridViewAdapter extends BaseAdapter{

	private Context context;
	private List<WorkPlantListModel> mListData;
	/**
	 * Position of the selected cell; the initial -1 matches no position, because grid positions
	 * start at 0.
	 */
	private int clickTemp = -1;

	public CalendarGridViewAdapter(Context context){
		this.context = context;
		mListData = new ArrayList<WorkPlantListModel>();
	}
	
	/**
	 * Appends to the end; a null or empty list is ignored and triggers no redraw.
	 */
	public void addAllItem(List<WorkPlantListModel> list){
		if(list!=null&&list.size()>0){
			mListData.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Leaves a fresh empty list and always notifies, so the grid redraws with zero cells.
	 */
	public void clearAllItem(){
		if(mListData!=null||mListData.size()>0){
			mListData.clear();
			mListData=null;
		}
		mListData=new ArrayList<WorkPlantListModel>();
		notifyDataSetChanged();
	}
	
	public List<WorkPlantListModel> getListData(){
		if((mListData==null)&&mListData.size()<=0){
			return null;
		}
		return mListData;
	}
	
	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public WorkPlantListModel getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.plan_calendar, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		WorkPlantListModel model = mListData.get(position);
		holder.tv_day.setText(model.getDay()+"");
		// Only cells whose model reports isMonth can be selected, ringed as today, or coloured by
		// isHttp.
		if(model.isMonth()){
			holder.tv_day.setSelected(clickTemp==position);
			// Day, month and year must all match, so the same day number in another month or year
			// does not get the ring background.
			if(model.getDay()==DateUtils.getDay()&&model.getMonth()==DateUtils.getMonth()&&model.getYear()==DateUtils.getYear()){
				holder.ll_childView.setBackgroundResource(R.drawable.calendar_ring_bg);
			}else{
				holder.ll_childView.setBackgroundResource(R.drawable.selector_active_calendar_grid_item);
			}
			// When isHttp is false the day uses the same fixed colour as out-of-month cells.
			// Otherwise it restores the colours captured at inflation, which a recycled cell needs
			// after being dimmed.
			if(!model.isHttp()){
				holder.tv_day.setTextColor(Color.parseColor("#D7D7D7"));
			}else{
				holder.tv_day.setTextColor(holder.dayTextColors);
			}
		}else{
			// Out-of-month cells clear any selection and put back the layout's original background
			// kept in the holder, so a recycled cell drops a ring or selector set for an earlier
			// position.
			holder.tv_day.setSelected(false);
			holder.ll_childView.setBackgroundDrawable(holder.childBackground);
			holder.tv_day.setTextColor(Color.parseColor("#D7D7D7"));
		}
		// INVISIBLE rather than GONE keeps the marker's space, so cells with and without plans
		// stay aligned.
		holder.ll_linear.setVisibility(model.getIsHavePlan()==0?View.INVISIBLE:View.VISIBLE);
		String level = model.getLevelItem();
		// Each digit is tested on its own by substring. For example, level "13" shows tv_lunar_day
		// for 3 and tv_lunar_day2 for 1, and hides tv_lunar_day1.
		if(!TextUtils.isEmpty(level)){
			holder.tv_lunar_day.setVisibility(level.contains("3")?View.VISIBLE:View.INVISIBLE);
			holder.tv_lunar_day1.setVisibility(level.contains("2")?View.VISIBLE:View.INVISIBLE);
			holder.tv_lunar_day2.setVisibility(level.contains("1")?View.VISIBLE:View.INVISIBLE);
		}else{
			holder.tv_lunar_day.setVisibility(View.INVISIBLE);
			holder.tv_lunar_day1.setVisibility(View.INVISIBLE);
			holder.tv_lunar_day2.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Captures the day text colours and the cell background at inflation, before getView changes
	 * them, so later binds can restore the layout defaults.
	 */
	public static class ViewHolder{
		private TextView tv_day;
		private ImageView tv_lunar_day,tv_lunar_day1,tv_lunar_day2;
		private LinearLayout ll_linear;
		private RelativeLayout ll_childView;
		private ColorStateList dayTextColors;
		private Drawable childBackground;
		
		public ViewHolder(View convertView){
			tv_day = (TextView) convertView.findViewById(R.id.tv_day);
			tv_lunar_day = (ImageView) convertView.findViewById(R.id.iv_day);
			tv_lunar_day1 = (ImageView) convertView.findViewById(R.id.iv_day1);
			tv_lunar_day2 = (ImageView) convertView.findViewById(R.id.iv_day2);
			ll_linear = (LinearLayout) convertView.findViewById(R.id.ll_item_calendar_cricle);
			ll_childView = (RelativeLayout) convertView.findViewById(R.id.ll_item_calendar);
			dayTextColors = tv_day.getTextColors();
			childBackground = ll_childView.getBackground();
		}
	}

	/**
	 * Only stores the position; it does not call notifyDataSetChanged, so the new selection
	 * appears on the next redraw.
	 */
	public void setSeclection(int position) {
		clickTemp = position;
	}
}
