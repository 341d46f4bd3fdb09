/*
 * Shows a section's members as selectable rows with an avatar, name, gender icon and check
 * indicator. operationType, set by the caller, controls selection: below 2, tapping a row toggles
 * that member's checked flag, and type 1 clears all the others first to give a single choice; 2 or
 * more disables row taps and hides the indicator. Selection is stored in each UserInfoModel, so it
 * survives row recycling and is read back by getAliOpenimUidList. Tapping an avatar opens
 * ContactsDetailInfoActivity for that user, or shows a short notice when the user ID is empty.
 */
package com.xy.gl.adapter.contacts;

import android.content.Context;
import android.content.Intent;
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
import com.xy.gl.activity.contacts.ContactsDetailInfoActivity;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.utils.SysAlertDialog;

import java.util.ArrayList;

public class SectionMembersAdpater extends BaseAdapter{

	private Context m_context;
	private Typeface m_typeface;
	private ImageResizer m_headThumbnail;
	
	/**
	 * Default 0 acts as multi-select, 1 as single-select, and 2 or more as read-only, as getView
	 * reads it.
	 */
	private int operationType = 0; //操作类型
	
	private ArrayList<UserInfoModel> userList;
	
	public SectionMembersAdpater(Context context, ImageResizer headThumbnail, Typeface typeface) {
		m_context = context;
		m_typeface = typeface;
		m_headThumbnail = headThumbnail;
		userList = new ArrayList<UserInfoModel>();
	}
	
	public void setOperationType(int type) {
		this.operationType = type;
	}
	
	/**
	 * Replaces the member list; checked flags arrive with the passed models and are not reset
	 * here.
	 */
	public void addAllItems(ArrayList<UserInfoModel> list) {
		if(userList.size() > 0) {
			userList.clear();
		}
		userList.addAll(list);
		notifyDataSetChanged();
	}
	
	public void clearAllItems() {
		if(userList.size() > 0) {
			userList.clear();
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return userList == null ? 0 : userList.size();
	}

	@Override
	public UserInfoModel getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(m_context).inflate(R.layout.contacts_address_book_manage_child_item, parent,false);
			holder = new ViewHolder();
			holder.m_Chenked = (ImageView) convertView.findViewById(R.id.message_manage_child_checked_cb); //是否选择
			holder.m_Head = (ImageView) convertView.findViewById(R.id.message_manage_child_iv_head_img); //头像
			holder.m_Nikname = (TextView) convertView.findViewById(R.id.message_manage_child_tv_nikname); //昵称
			holder.m_Gender = (TextView) convertView.findViewById(R.id.message_manage_child_tv_gender); //性别
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final UserInfoModel model = getItem(position);
		//设置头像
		if (!TextUtils.isEmpty(model.getHeadImagePath())) {
			m_headThumbnail.loadImage(model.getHeadImagePath(), holder.m_Head);
		} else {
			holder.m_Head.setImageResource(R.mipmap.default_head);
		}
		
		// A new listener is attached on every bind, replacing the one from the row's previous
		// position, so the captured position always matches the bound item.
		if (operationType < 2) {
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Single choice clears every flag and then toggles the tapped member: with A
					// checked, tapping B leaves only B checked, and tapping A again keeps A
					// checked, because A is cleared and then toggled back on.
					if (operationType == 1) { //单选
						//先把所有状态置为未选中
						int count = getCount();
						for (int i = 0; i < count; i++) {
							getItem(i).setChecked(false);
						}
					}
					getItem(position).toggle();
					// Redraws every row so other rows' indicators pick up the flags cleared above.
					notifyDataSetChanged();
				}
			});
		} else {
			// In read-only mode, any listener left from earlier binds is removed and the row stops
			// taking clicks.
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}
		holder.m_Head.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (TextUtils.isEmpty(model.getUserID())) {
					SysAlertDialog.showAutoHideDialog(m_context, "", "用户不存在", 0);
				} else {
					Intent intent = new Intent(m_context, ContactsDetailInfoActivity.class);
					intent.putExtra("UserID", model.getUserID());
					m_context.startActivity(intent);
				}
			}
		});
		
		//设置昵称
		holder.m_Nikname.setText(TextUtils.isEmpty(model.getUserName()) ? "无名称" : model.getUserName());
		//性别
		if (model.getSex() > 0) {
			holder.m_Gender.setVisibility(View.VISIBLE);
			holder.m_Gender.setTypeface(m_typeface);
			holder.m_Gender.setBackgroundResource(model.getSex() == 2 ? R.color.xy_pink : R.color.xy_blue);
			holder.m_Gender.setText(m_context.getResources().getText(model.getSex() == 2 ? R.string.woman_icon : R.string.man_icon));
		} else {
			holder.m_Gender.setVisibility(View.GONE);
		}
		// INVISIBLE rather than GONE keeps the indicator's space, so the row layout stays the same
		// in every mode; the selected state mirrors the model's checked flag.
		holder.m_Chenked.setVisibility(operationType >= 2 ? View.INVISIBLE : View.VISIBLE);
		holder.m_Chenked.setSelected(model.isChecked());
		return convertView;
	}
	
	class ViewHolder {
		ImageView m_Head; //头像
		TextView m_Nikname; //昵称
		TextView m_Gender; //性别
		ImageView m_Chenked; //是否选中
	}
	
	/**
	 * Collects the ali_openim_uid of each checked member in list order and returns an empty list
	 * when none is checked; values are added as stored, so an unset uid is included too.
	 */
	public ArrayList<String> getAliOpenimUidList() {
		ArrayList<String> predetermineList = new ArrayList<String>();
		int count = getCount();
		for (int i = 0; i < count; i++) {
			UserInfoModel model = getItem(i);
			if(model.isChecked()) {
				predetermineList.add(model.getAli_openim_uid());
			}
		}
		return predetermineList;
	}
}
