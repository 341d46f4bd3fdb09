/*
 * Adapts a list of school work models into list rows, reusing each inflated row through a
 * ViewHolder kept as the row's tag. Callers append data with addAllItems and reset it with
 * clearAllItems, and both refresh the list through notifyDataSetChanged. getView fills a row from
 * the model at its position and sets a click on the row container. That click opens the details
 * screen with the model, started for a result from the hosting activity.
 */
package com.xy.gl.adapter.class_circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.activity.class_circle.SchoolWorkDetailsActivity;
import com.xy.gl.model.class_circle.SchoolWorkInfoModel;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.view.TextImageView;
import com.xy.utils.DateTimeUtils;

import java.util.ArrayList;

public class SchoolWorkListAdpater extends BaseAdapter {
	private Activity mContext;
	private LayoutInflater inflater;
	private Typeface fontFace;
	// 学校作业列表数据
	private ArrayList<SchoolWorkInfoModel> workInfoList;

	public SchoolWorkListAdpater(Activity mContext) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		// The typeface is read once here and applied to the icon of every newly inflated row.
		fontFace = CRMUtils.getFontFace();
		this.workInfoList = new ArrayList<SchoolWorkInfoModel>();
	}

	/**
	 * 向作业列表添加多个项目
	 * 
	 * @param multipleItems
	 */
	public void addAllItems(ArrayList<SchoolWorkInfoModel> multipleItems) {
		// Appends to whatever is already held; call clearAllItems first to replace the list
		// instead.
		workInfoList.addAll(multipleItems);
		notifyDataSetChanged();
	}

	/**
	 * 清除所有Item项目
	 */
	public void clearAllItems() {
		if (workInfoList != null) {
			workInfoList.clear();
			workInfoList = null;
		}
		// Ends with an empty, non-null list so getItem and addAllItems work straight after
		// clearing.
		workInfoList = new ArrayList<SchoolWorkInfoModel>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return workInfoList != null ? workInfoList.size() : 0;
	}

	@Override
	public SchoolWorkInfoModel getItem(int position) {
		return workInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (null == convertView) {
			// Passing parent with attachToRoot false lets the layout params apply while the list
			// itself attaches the row.
			view = inflater.inflate(R.layout.school_work_list_item, parent,
					false);
			holder = new ViewHolder();
			holder.m_tivWorkIcon = (TextImageView) view
					.findViewById(R.id.tiv_school_work_icon);
			holder.m_tivWorkIcon.setTypeface(fontFace);
			// The icon text is set only when the row is built because it is the same for every
			// item; only its selected state changes per item below.
			holder.m_tivWorkIcon.setText("‹");
			holder.m_tvName = (TextView) view
					.findViewById(R.id.tv_school_work_title);
			holder.m_tvAnswerCount = (TextView) view
					.findViewById(R.id.tv_school_answer_num);
			holder.m_tvCreateUser = (TextView) view
					.findViewById(R.id.tv_school_work_user_name);
			holder.m_tvCreateDate = (TextView) view
					.findViewById(R.id.tv_school_work_date);
			holder.m_tvCourseInfo = (TextView) view
					.findViewById(R.id.tv_school_work_course_info);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// The listener is set again on every bind so a recycled row opens the item at its current
		// position, not the one it was first built for.
		view.findViewById(R.id.ll_school_work_item).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SchoolWorkInfoModel workInfo = getItem(position);
						Intent mIntent = new Intent(mContext,
								SchoolWorkDetailsActivity.class);
						mIntent.putExtra("work_info",workInfo);
						// Started for a result so the hosting activity receives the outcome in its
						// onActivityResult with this request code.
						mContext.startActivityForResult(mIntent,133);
					}
				});
		SchoolWorkInfoModel workInfo = getItem(position);
		// Selected when the work state is zero or below, for example state 0 gives selected and
		// state 1 does not.
		holder.m_tivWorkIcon.setSelected(workInfo.getWorkState() <= 0);
		holder.m_tvName.setText(TextUtils.isEmpty(workInfo.getName()) ? ""
				: workInfo.getName());
		// Shows done count over total, so 3 and 10 give "[3/10]".
		holder.m_tvAnswerCount.setText("[" + workInfo.getDoCount() + "/"
				+ workInfo.getCount() + "]");
		holder.m_tvCreateUser.setText("发布者："
				+ (TextUtils.isEmpty(workInfo.getUserName()) ? "无名称"
						: workInfo.getUserName()));
		holder.m_tvCreateDate
				.setText(TextUtils.isEmpty(workInfo.getCourseDate()) ? ""
						: DateTimeUtils.getYMDdate(workInfo.getCourseDate()));

		// Reset to visible first because a recycled row may have been hidden by the previous item
		// it showed.
		holder.m_tvCourseInfo.setVisibility(View.VISIBLE);
		// Four cases: both empty hides the view, only one present shows that one alone, and both
		// present joins them as time, slash, course name.
		if (TextUtils.isEmpty(workInfo.getTimeString())
				&& TextUtils.isEmpty(workInfo.getCourseName())) {
			holder.m_tvCourseInfo.setText("");
			holder.m_tvCourseInfo.setVisibility(View.INVISIBLE);
		} else if (!TextUtils.isEmpty(workInfo.getTimeString())
				&& TextUtils.isEmpty(workInfo.getCourseName())) {
			holder.m_tvCourseInfo.setText(workInfo.getTimeString());
		} else if (TextUtils.isEmpty(workInfo.getTimeString())
				&& !TextUtils.isEmpty(workInfo.getCourseName())) {
			holder.m_tvCourseInfo.setText(workInfo.getCourseName());
		} else {
			holder.m_tvCourseInfo.setText(workInfo.getTimeString() + "/"
					+ workInfo.getCourseName());
		}
		return view;
	}

	class ViewHolder {
		TextImageView m_tivWorkIcon;
		TextView m_tvName;
		// 作业答案人数
		TextView m_tvAnswerCount;
		// 作业创建人姓名
		TextView m_tvCreateUser;
		// 作业开始时间
		TextView m_tvCreateDate;
		// 作业对应的时间/课程信息
		TextView m_tvCourseInfo;
	}
}
