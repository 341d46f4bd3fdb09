/*
 * Lists culture schools by organisation name for field sign-in, highlighting the current search
 * term inside each name. Callers set the term with setSearchName and fill rows with clearItem and
 * addAllItem; getView reads the term at bind time, so a new term appears only after the next
 * redraw. The row layout is inflated through the Activity, and its bottom section and right icon
 * are hidden on every row.
 */
package com.xy.gl.adapter.home.signIn;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.model.work.bazaar.CultureSchoolModel;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.view.TextImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 外勤签到-文化培训机构适配器
 * 
 * */
public class OuterSignInCultureSchoolAdpater extends BaseAdapter {

	private Activity m_context;
	private List<CultureSchoolModel> m_lsit;
	private Typeface m_typeface;
	/**
	 * Search term to highlight; null or empty turns highlighting off.
	 */
	private String m_searchName;

	public OuterSignInCultureSchoolAdpater(Activity context, Typeface fontIcon) {
		m_context = context;
		m_typeface = fontIcon;
		m_lsit = new ArrayList<CultureSchoolModel>();
	}

	/**
	 * Stores the term without notifying the list, so visible rows keep the old highlight until
	 * addAllItem, clearItem or another redraw.
	 */
	public void setSearchName(String m_searchName) {
		this.m_searchName = m_searchName;
	}

	public void addAllItem(List<CultureSchoolModel> list) {
		if (list == null || list.size() <= 0) {
			return;
		}
		m_lsit.addAll(list);
		notifyDataSetChanged();
	}

	/***
	 * 清除行数据
	 * */
	public void clearItem() {
		if (m_lsit != null) {
			m_lsit.clear();
			m_lsit = null;
		}
		m_lsit = new ArrayList<CultureSchoolModel>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return m_lsit.size();
	}

	@Override
	public CultureSchoolModel getItem(int position) {
		return m_lsit.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CultureSchoolModel activityModel = m_lsit.get(position);
		ViewCultureHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(m_context).inflate(R.layout.culture_school_or_teacher_item, parent, false);
			holder = new ViewCultureHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewCultureHolder) convertView.getTag();
		}

		String org_Name = activityModel.getOrg_Name();
		// Highlighting needs a non-empty term that occurs in the name: for name "ABC School" and
		// term "ABC", both go to CRMUtils.getSpannableStringBuilder with the pink colour;
		// otherwise the plain name is set.
		if (!TextUtils.isEmpty(m_searchName) && org_Name.contains(m_searchName)) {
			holder.m_CultureName.setText(CRMUtils.getSpannableStringBuilder(org_Name, m_searchName, m_context.getResources().getColor(R.color.xy_pink)));
		} else {
			holder.m_CultureName.setText(org_Name);
		}
		// Both views are hidden on each bind, so recycled rows never show them.
		holder.m_ButtomLayout.setVisibility(View.GONE);
		holder.m_RightIcon.setVisibility(View.GONE);
		return convertView;
	}

	class ViewCultureHolder {
		private TextImageView m_RightIcon;
		private TextView m_CultureName;
		private LinearLayout m_ButtomLayout;

		public ViewCultureHolder(View v) {
			m_RightIcon = (TextImageView) v.findViewById(R.id.tiv_culture_text_right_icon);
			m_CultureName = (TextView) v.findViewById(R.id.tv_culture_name);
			m_ButtomLayout = (LinearLayout) v.findViewById(R.id.ll_culture_school_is_show_bottom);
		}
	}
}
