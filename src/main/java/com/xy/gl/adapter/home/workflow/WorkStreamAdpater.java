/*
 * Backs a list of workflow steps. Callers append batches of WorkStreamModel with addAllItem or
 * empty the list with clearAllItem, and both redraw through notifyDataSetChanged. getView reuses
 * rows through a holder stored in each view's tag. It turns each step's state code into a label
 * and a background color.
 */
package com.xy.gl.adapter.home.workflow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.model.work.workflow.WorkStreamModel;
import com.xy.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作流详情
 * 
 */
public class WorkStreamAdpater extends BaseAdapter
{

	/**
	 * Never null after construction, because clearAllItem puts in a fresh list, so getCount and
	 * getView can use it without a check.
	 */
	private List<WorkStreamModel> m_streamList;
	private Context m_context;

	public WorkStreamAdpater(Context context)
	{
		this.m_context = context;
		m_streamList = new ArrayList<WorkStreamModel>();
	}

	/**
	 * 添加列表元素
	 * 
	 * @param list
	 */
	public void addAllItem(List<WorkStreamModel> list)
	{
		// A null or empty batch returns early, so nothing is added and no redraw is requested.
		if (list == null || list.size() <= 0)
		{
			return;
		}
		this.m_streamList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 清空列表
	 */
	public void clearAllItem()
	{
		if (m_streamList != null)
		{
			m_streamList.clear();
			m_streamList = null;
		}
		m_streamList =  new ArrayList<WorkStreamModel>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return m_streamList.size();
	}

	@Override
	public WorkStreamModel getItem(int position)
	{
		return m_streamList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// The position must be within 0..getCount()-1, or the list's get throws.
		WorkStreamModel streamModel = m_streamList.get(position);

		ViewStreamHolder holder = null;
		if (convertView == null)
		{
			// Passing the parent with attachToRoot false gives the row its layout params from the
			// list while leaving it to the list view to attach the row.
			convertView = LayoutInflater.from(m_context).inflate(R.layout.worke_stream_list_item, parent, false);
			holder = new ViewStreamHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewStreamHolder) convertView.getTag();
		}
		
		// A null or empty name shows the placeholder text. Any other name is trimmed of
		// surrounding whitespace.
		holder.m_streamDeatils.setText(TextUtils.isEmpty(streamModel.getName()) ? "无" : streamModel.getName().trim());
		// State 0 gets the in-progress label and blue, and 3 gets the rejected label and red.
		// Every other value, for example 1 or 2, falls through to the approved label and light
		// green.
		holder.m_disposeState.setText(streamModel.getState() == 0 ? "进行中"
				: streamModel.getState() == 3 ? "被驳回" : "已通过");
		holder.m_disposeState.setBackgroundColor(streamModel.getState() == 3 ? m_context.getResources().getColor(
				R.color.xy_red) : (streamModel.getState() == 0 ? m_context.getResources().getColor(R.color.xy_blue) : m_context.getResources().getColor(R.color.xy_little_green)));
		holder.m_superiorIfAgree.setText(TextUtils.isEmpty(streamModel.getNodeUserName()) ? "无" : streamModel.getNodeUserName());
		holder.m_disposeTime.setText(DateTimeUtils.getYMDdate(streamModel.getNodeDate()));
		return convertView;
	}

	/**
	 * Keeps the four TextViews looked up once per inflated row, so a reused row skips
	 * findViewById.
	 */
	class ViewStreamHolder
	{
		TextView m_streamDeatils;
		TextView m_disposeState;
		TextView m_superiorIfAgree;
		TextView m_disposeTime;

		public ViewStreamHolder(View convertView)
		{
			m_streamDeatils = (TextView) convertView.findViewById(R.id.tv_work_stream_details);
			m_disposeState = (TextView) convertView.findViewById(R.id.tv_work_stream_dispose_state);
			m_superiorIfAgree = (TextView) convertView.findViewById(R.id.tv_work_stream_superior_if_agree);
			m_disposeTime = (TextView) convertView.findViewById(R.id.tv_work_stream_dispose_time);
		}
	}
}
