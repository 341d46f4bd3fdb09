/*
 * Lists contact search results, where each row has an avatar, the user name with the current
 * search term highlighted, a gender icon and a one-line message. Callers set the term with
 * setSearchName, then replace the data with addAllItems or empty it with clearAllItems; both
 * notify the list. getView recycles rows through a ViewSearchHolder kept in the row tag and
 * rebinds every bound field from the UserInfoModel at that position. The highlight therefore uses
 * whatever term was set before the latest redraw.
 */
package com.xy.gl.adapter.contacts;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.cache.ImageResizer;
import com.xy.gl.R;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.util.CRMUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchContactsAdpater extends BaseAdapter {

	private Context context;
	private Typeface typeface; //图标
	private List<UserInfoModel> list;
	private ImageResizer m_headThumbnail;
	/**
	 * Current query, read only in getView, so a new value shows nowhere until the list is redrawn,
	 * for example by addAllItems.
	 */
	private String m_searchName;
	
	public SearchContactsAdpater(Context context, ImageResizer headThumbnail, Typeface typeface) {
		this.context = context;
		this.typeface = typeface;
		m_headThumbnail = headThumbnail;
		list = new ArrayList<UserInfoModel>();
	}
	
	public void setSearchName(String name) {
		m_searchName = name;
	}
	
	//添加新数据   刷新UI  先清空 再加载
	public void addAllItems(List<UserInfoModel> m_list) {
		// Clearing first makes the adapter hold only the latest result set, never a mix with
		// earlier results.
		if (list.size() > 0) {
			list.clear();
		}
		list.addAll(m_list);
		notifyDataSetChanged();
	}
	
	//清除所有数据  刷新UI
	public void clearAllItems() {
		// Leaves a fresh empty list in place, so getCount returns 0 and later addAllItems calls
		// work on a non-null list.
		if (list != null) {
			list.clear();
			list = null;
		}
		list = new ArrayList<UserInfoModel>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public UserInfoModel getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewSearchHolder searchHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.contacts_search_item, parent, false);
			searchHolder = new ViewSearchHolder();
			searchHolder.m_Head = (ImageView) convertView.findViewById(R.id.message_stru_item_iv_head_img);
			searchHolder.m_tvNickAndRemarkName = (TextView) convertView.findViewById(R.id.message_stru_item_tv_nick_and_remark_name);
			searchHolder.m_Gender = (TextView) convertView.findViewById(R.id.message_stru_item_tv_gender);
			searchHolder.m_Stru = (TextView) convertView.findViewById(R.id.message_stru_item_tv_stru);
			searchHolder.m_State = (TextView) convertView.findViewById(R.id.message_stru_item_tv_state);
			convertView.setTag(searchHolder);
		} else {
			searchHolder = (ViewSearchHolder) convertView.getTag();
		}
		
		UserInfoModel model = list.get(position);
		//设置头像
		if (TextUtils.isEmpty(model.getHeadImagePath())) {
			searchHolder.m_Head.setImageResource(R.mipmap.default_head);
		} else {
			m_headThumbnail.loadImage(model.getHeadImagePath(), searchHolder.m_Head);
		}
		
		String strName = model.getUserName();
		//设置昵称，备注名，或昵称（备注名）
		if (TextUtils.isEmpty(m_searchName) || m_searchName.equals("(") || m_searchName.equals(")") || !strName.contains(m_searchName)) {
			searchHolder.m_tvNickAndRemarkName.setText(strName);
		} else {
			searchHolder.m_tvNickAndRemarkName.setText(CRMUtils.getSpannableStringBuilder(strName, m_searchName, context.getResources().getColor(R.color.xy_pink)));
		}
		
		/*
		 * 性别，1：男，2：女
		 */
		searchHolder.m_Gender.setVisibility(View.GONE);
		searchHolder.m_Gender.setTypeface(typeface);
		if (model.getSex() == 1) {
			searchHolder.m_Gender.setVisibility(View.VISIBLE);
			searchHolder.m_Gender.setBackgroundResource(R.color.xy_blue);
			searchHolder.m_Gender.setText(context.getResources().getText(R.string.man_icon));
		} else if (model.getSex() == 2) {
			searchHolder.m_Gender.setVisibility(View.VISIBLE);
			searchHolder.m_Gender.setBackgroundResource(R.color.xy_pink);
			searchHolder.m_Gender.setText(context.getResources().getText(R.string.woman_icon));
		}
		
		searchHolder.m_Stru.setText(TextUtils.isEmpty(model.getMsg()) ? "" : model.getMsg());
		return convertView;
	}
	
	class ViewSearchHolder {
		ImageView m_Head; //头像
		TextView m_tvNickAndRemarkName; //昵称，备注名，或昵称（备注名）
		TextView m_Gender; //性别
		TextView m_Stru; //组织人事
		TextView m_State; //当前状态
	}

}
