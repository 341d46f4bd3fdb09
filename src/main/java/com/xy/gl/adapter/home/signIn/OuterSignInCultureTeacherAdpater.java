/*
 * Lists training teachers for field sign-in, each row showing name, phone and a gender icon, with
 * the head image hidden. setSearchName stores a term that getView highlights inside the name at
 * the next bind; addAllItem appends rows and clearItem resets to an empty list, each followed by a
 * redraw. Rows reuse the manager_student_item layout through a holder cached on the view's tag.
 */
package com.xy.gl.adapter.home.signIn;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.model.work.bazaar.CultureTeacherModel;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.view.TextImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到中心-外勤-培训老师适配器
 * 
 * */
public class OuterSignInCultureTeacherAdpater extends BaseAdapter {
	private Context context;
	private List<CultureTeacherModel> mList;
	private Typeface mTypeface;
	/**
	 * Term to highlight; null or empty means names are shown plain.
	 */
	private String m_searchName;

	public OuterSignInCultureTeacherAdpater(Context context, Typeface mTypeface) {
		this.context = context;
		this.mTypeface = mTypeface;
		mList = new ArrayList<CultureTeacherModel>();
	}

	/**
	 * No redraw is triggered here; the term takes effect on the next bind.
	 */
	public void setSearchName(String m_searchName) {
		this.m_searchName = m_searchName;
	}

	public void addAllItem(List<CultureTeacherModel> list) {
		if (list == null || list.size() <= 0) {
			return;
		}
		this.mList.addAll(list);
		this.notifyDataSetChanged();
	}

	public void clearItem() {
		if (mList != null) {
			mList.clear();
			mList = null;
		}
		mList = new ArrayList<CultureTeacherModel>();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Zero when the list is null rather than throwing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public CultureTeacherModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CultureTeacherModel model = mList.get(position);
		ViewManagerHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.manager_student_item, parent, false);
			holder = new ViewManagerHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewManagerHolder) convertView.getTag();
		}

		String name = model.getName();
		// The term is highlighted only when it is non-empty and appears in the name. contains is
		// case-sensitive.
		if (!TextUtils.isEmpty(m_searchName) && name != null && name.contains(m_searchName)) {
			holder.mName.setText(CRMUtils.getSpannableStringBuilder(name, m_searchName, context.getResources().getColor(R.color.xy_pink)));
		} else {
			holder.mName.setText(name);
		}

		// Hidden on every bind, so no recycled row shows an image.
		holder.mHeadimg.setVisibility(View.GONE);
		// The phone is set unconditionally, so a recycled row never keeps the previous teacher's
		// number.
		holder.mPhone.setText(model.getPhone());

		// 这里为1是男,为2是女
		if (model.getSex() == 1) {
			// Each gender branch sets visibility itself, and the final else hides the icon, so a
			// recycled row that showed an icon for sex 1 or 2 is hidden again when the next
			// teacher's value is, say, 0.
			holder.mGender.setVisibility(View.VISIBLE);
			holder.mGender.setBackgroundResource(R.color.xy_blue);
			// Colour and glyph string differ per branch, while both branches draw the glyph in the
			// shared typeface.
			holder.mGender.setText(context.getResources().getText(R.string.man_icon));
			holder.mGender.setTypeface(mTypeface);
		} else if (model.getSex() == 2) {
			holder.mGender.setVisibility(View.VISIBLE);
			holder.mGender.setBackgroundResource(R.color.xy_pink);
			holder.mGender.setText(context.getResources().getText(R.string.woman_icon));
			holder.mGender.setTypeface(mTypeface);
		} else {
			holder.mGender.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewManagerHolder {
		public ImageView mHeadimg;
		public TextView mName;
		public TextView mPhone;
		public TextImageView mGender;

		public ViewManagerHolder(View perent) {
			mHeadimg = (ImageView) perent.findViewById(R.id.iv_sign_manager_student_head_img);
			mName = (TextView) perent.findViewById(R.id.tv_sign_manager_student_name);
			mPhone = (TextView) perent.findViewById(R.id.tv_sign_manager_student_phone);
			mGender = (TextImageView) perent.findViewById(R.id.tiv_sign_manager_student_gender);
		}
	}
}
