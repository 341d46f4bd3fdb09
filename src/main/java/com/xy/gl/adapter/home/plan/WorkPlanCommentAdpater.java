/*
 * Shows the comments on a work plan, one row each, built from plant_comment_item with its views
 * cached in PlanCommentHolder. A row shows the commenter name, the creation time formatted by
 * DateTimeUtils.getYMDHMdate, and the content passed through CRMUtils.unicode2String. addAllItem
 * appends comments and clearItem resets to an empty list, both notifying the list.
 */
package com.xy.gl.adapter.home.plan;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.model.work.plan.WorkPlanCommentModel;
import com.xy.gl.util.CRMUtils;
import com.xy.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkPlanCommentAdpater extends BaseAdapter {
	private List<WorkPlanCommentModel> m_commentList;
	private Context m_context;

	public WorkPlanCommentAdpater(Context m_context) {
		super();
		this.m_context = m_context;
		this.m_commentList = new ArrayList<WorkPlanCommentModel>();
	}
	
	/**
	 * A null or empty list is ignored without a redraw.
	 */
	public void addAllItem(ArrayList<WorkPlanCommentModel> list){
		if(list!=null&&list.size()>0){
			m_commentList.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	public void clearItem(){
		if(m_commentList!=null||m_commentList.size()>0){
			m_commentList.clear();
			m_commentList=null;
		}
		m_commentList = new ArrayList<WorkPlanCommentModel>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return m_commentList.size();
	}

	@Override
	public WorkPlanCommentModel getItem(int position) {
		return m_commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlanCommentHolder holder;
		WorkPlanCommentModel commentModel = m_commentList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(m_context).inflate(R.layout.plant_comment_item, null);
			holder = new PlanCommentHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PlanCommentHolder) convertView.getTag();
		}
		// Empty or null values become an empty string, so a recycled row does not show an earlier
		// comment's text.
		holder.m_commentName.setText(TextUtils.isEmpty(commentModel.getName()) ? "": commentModel.getName());
		// The time is formatted only when present, so getYMDHMdate is never given an empty string.
		holder.m_commentTime.setText(TextUtils.isEmpty(commentModel.getCreateDate()) ? ""
				:DateTimeUtils.getYMDHMdate(commentModel.getCreateDate()) );
		// Content is decoded by unicode2String; a missing value is replaced with an empty string
		// before the call.
		holder.m_CommentContent.setText(CRMUtils.unicode2String(TextUtils.isEmpty(commentModel.getContent()) ? ""
				: commentModel.getContent()));
		return convertView;
	}

	class PlanCommentHolder {
		private TextView m_commentName, m_commentTime, m_CommentContent;

		public PlanCommentHolder(View view) {
			m_commentName = (TextView) view.findViewById(R.id.tv_comment_plant_name);
			m_commentTime = (TextView) view.findViewById(R.id.tv_comment_plant_time);
			m_CommentContent = (TextView) view.findViewById(R.id.tv_comment_plant_content);
		}
	}
}
