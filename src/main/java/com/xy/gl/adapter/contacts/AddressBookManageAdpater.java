/*
 * Drives an ExpandableListView for choosing contacts or a single group, with the checked flags
 * stored on the group and user models themselves. The mode set through setOperationType decides
 * the behavior. Modes 0 and 1 toggle a group's mark as a single choice and hide the child marks.
 * Modes 2 and 3 show the child marks and cascade a group's mark to its users. Group-mark clicks,
 * child-mark clicks and row clicks (through onChildClick, which this class implements) change the
 * flags and call notifyDataSetChanged. The result is then read through getSelectedGrop,
 * getUserIdStr or getAliOpenimUidList.
 */
package com.xy.gl.adapter.contacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.cache.ImageResizer;
import com.xy.gl.R;
import com.xy.gl.activity.contacts.ContactsDetailInfoActivity;
import com.xy.gl.model.contacts.UserGropInfoModel;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.view.TextImageView;
import com.xy.utils.SysAlertDialog;

import java.util.ArrayList;

public class AddressBookManageAdpater extends BaseExpandableListAdapter
		implements ExpandableListView.OnChildClickListener {
	private Context m_context;
	/**
	 * Holds the last group toggled in single-choice mode, whether that toggle checked it or
	 * unchecked it. getSelectedGrop returns it, and it stays null until such a click.
	 */
	private UserGropInfoModel gropInfoModel;
	private ArrayList<UserGropInfoModel> m_GroupList;
	private ImageResizer m_headThumbnail;
	private Typeface m_typeface;
	/**
	 * Stays 0 until setOperationType is called. The click and bind code acts only on the values 0
	 * to 3.
	 */
	private int operationType;

	public AddressBookManageAdpater(Context context,
			ImageResizer headThumbnail, Typeface typeface) {
		this.m_context = context;
		this.m_typeface = typeface;
		this.m_headThumbnail = headThumbnail;
		m_GroupList = new ArrayList<UserGropInfoModel>();
	}

	/**
	 * Does not call notifyDataSetChanged, so rows already on screen keep the old mode until the
	 * next redraw.
	 */
	public void setOperationType(int operationType) {
		this.operationType = operationType;
	}

	/**
	 * Appends; null or empty input returns without a notify.
	 */
	public void addAllItems(ArrayList<UserGropInfoModel> item) {
		if (item != null && item.size() > 0) {
			m_GroupList.addAll(item);
			notifyDataSetChanged();
		} else {
			return;
		}
	}

	@Override
	public UserInfoModel getChild(final int groupPosition, int childPosition) {
		return m_GroupList.get(groupPosition).getUserList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, final int childPosition) {
		return childPosition;
	}

	@Override
	public int getGroupCount() {
		return (m_GroupList == null) ? 0 : m_GroupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return (m_GroupList.get(groupPosition).getUserList() == null) ? 0
				: m_GroupList.get(groupPosition).getUserList().size();
	}

	@Override
	public UserGropInfoModel getGroup(int groupPosition) {
		return m_GroupList.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewGroupHolder groupHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(m_context).inflate(
					R.layout.contacts_address_book_manage_parent_item, parent,
					false);
			groupHolder = new ViewGroupHolder();
			groupHolder.m_ParentChecked = (ImageView) convertView
					.findViewById(R.id.message_manage_parent_checked_cb);
			groupHolder.m_GropupName = (TextView) convertView
					.findViewById(R.id.message_manage_parent_name_tv);
			groupHolder.m_RightIcon = (TextImageView) convertView
					.findViewById(R.id.message_manage_parent_right_icon_tiv);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (ViewGroupHolder) convertView.getTag();
		}
		final UserGropInfoModel groupModel = getGroup(groupPosition);
		// The typeface is set on every bind here, not only at inflation.
		groupHolder.m_RightIcon.setTypeface(this.m_typeface);
		if (isExpanded) {
			groupHolder.m_RightIcon.setText(m_context.getResources().getText(
					R.string.grop_open));
		} else {
			groupHolder.m_RightIcon.setText(m_context.getResources().getText(
					R.string.grop_close));
		}

		// The count shown is the size of the user list: 4 users give "Name(4人)", and a null list
		// shows 0.
		if (groupModel.getUserList() != null) {
			groupHolder.m_GropupName.setText(groupModel.getGropName() + "("
					+ groupModel.getUserList().size() + "人)");
		} else {
			groupHolder.m_GropupName.setText(groupModel.getGropName() + "("
					+ 0 + "人)");
		}

		// In mode 1 the first group's mark is hidden. GroupCheckBoxClick likewise keeps a group
		// whose ID is "0" unchecked in that mode.
		if (groupPosition == 0 && this.operationType == 1) {
			groupHolder.m_ParentChecked.setVisibility(View.INVISIBLE);
		} else {
			groupHolder.m_ParentChecked.setVisibility(View.VISIBLE);
		}
		groupHolder.m_ParentChecked.setSelected(groupModel.isChecked());
		// A new listener is attached on each bind so that it holds the position the recycled view
		// now shows.
		groupHolder.m_ParentChecked
				.setOnClickListener(new GroupCheckBoxClick(groupPosition));
		return convertView;
	}

	/** 组内CheckBox选中和没有选中的状态的切换的监听 */
	class GroupCheckBoxClick implements View.OnClickListener {
		private int groupPosition;

		GroupCheckBoxClick(int groupPosition) {
			this.groupPosition = groupPosition;
		}

		@Override
		public void onClick(View v) {
			if (AddressBookManageAdpater.this.operationType == 0
					|| AddressBookManageAdpater.this.operationType == 1) {// 单选
				// In mode 1 a group with ID "0" is forced to unchecked instead of toggled, and no
				// redraw is requested.
				if (AddressBookManageAdpater.this.operationType == 1
						&& String
								.valueOf(0)
								.equals(m_GroupList.get(groupPosition)
										.getGropID())) {
					m_GroupList.get(groupPosition).setChecked(false);
				} else {
					// After the toggle, if this group became checked, every other group is
					// unchecked, so at most one group stays checked. Unchecking it leaves the
					// others alone.
					m_GroupList.get(groupPosition).toggle();
					gropInfoModel = m_GroupList.get(groupPosition);

					boolean b = m_GroupList.get(groupPosition).isChecked();
					if (b) {
						for (int i = 0; i < m_GroupList.size(); i++) {
							if (i != groupPosition) {
								m_GroupList.get(i).setChecked(false);
							}
						}
					}
					notifyDataSetChanged();
				}
			} else if (AddressBookManageAdpater.this.operationType == 2
					|| AddressBookManageAdpater.this.operationType == 3) {// 多选
				// The group's new state is copied to each of its users: unchecking becomes
				// checking for all 3 users of a 3-user group. A null user list toggles only the
				// group.
				m_GroupList.get(groupPosition).toggle();
				if (m_GroupList.get(groupPosition).getUserList() != null) {
					int userSize = m_GroupList.get(groupPosition).getUserList()
							.size();
					boolean b = m_GroupList.get(groupPosition).isChecked();
					for (int index = 0; index < userSize; index++) {
						m_GroupList.get(groupPosition).getUserList()
								.get(index).setChecked(b);
					}
				}
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewChildHolder childHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(m_context).inflate(
					R.layout.contacts_address_book_manage_child_item, parent,
					false);
			childHolder = new ViewChildHolder();
			childHolder.m_ChildChenked = (ImageView) convertView
					.findViewById(R.id.message_manage_child_checked_cb);
			childHolder.m_ChildHead = (ImageView) convertView
					.findViewById(R.id.message_manage_child_iv_head_img);
			childHolder.m_Nikname = (TextView) convertView
					.findViewById(R.id.message_manage_child_tv_nikname);
			childHolder.m_Gender = (TextView) convertView
					.findViewById(R.id.message_manage_child_tv_gender);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ViewChildHolder) convertView.getTag();
		}
		final UserInfoModel childModel = m_GroupList.get(groupPosition)
				.getUserList().get(childPosition);
		if (!TextUtils.isEmpty(childModel.getHeadImagePath())) {
			this.m_headThumbnail.loadImage(childModel.getHeadImagePath(),
					childHolder.m_ChildHead);
		} else {
			childHolder.m_ChildHead.setImageResource(R.mipmap.default_head);
		}

		// Opening the detail screen from the head image works in every mode. An empty user ID
		// shows the auto-hide "user not found" dialog instead.
		childHolder.m_ChildHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(childModel.getUserID())) {
					SysAlertDialog.showAutoHideDialog(m_context, "", "用户不存在",
							0);
					return;
				}
				Intent intent = new Intent(m_context,
						ContactsDetailInfoActivity.class);
				intent.putExtra("UserID", childModel.getUserID());
				m_context.startActivity(intent);

			}
		});

		childHolder.m_Nikname.setText((TextUtils.isEmpty(childModel
				.getUserName()) ? "无昵称" : childModel.getUserName()));
		// Sex 2 gets the pink woman badge, any other positive value gets the blue man badge, and 0
		// or below hides the label.
		if (childModel.getSex() > 0) {
			childHolder.m_Gender.setVisibility(View.VISIBLE);
			childHolder.m_Gender.setTypeface(m_typeface);
			childHolder.m_Gender.setBackgroundResource(childModel.getSex() == 2 ? R.color.xy_pink
					: R.color.xy_blue);
			childHolder.m_Gender
					.setText(m_context.getResources().getText(
							childModel.getSex() == 2 ? R.string.woman_icon
									: R.string.man_icon));
		} else {
			childHolder.m_Gender.setVisibility(View.GONE);
		}

		// Modes 0 and 1 hide and disable the child mark. Modes 2 and 3 show it with the model's
		// state and a listener for the current position.
		if (this.operationType == 0 || this.operationType == 1) {
			childHolder.m_ChildChenked.setVisibility(View.INVISIBLE);
			childHolder.m_ChildChenked.setEnabled(false);
		} else if (this.operationType == 2 || this.operationType == 3) {
			childHolder.m_ChildChenked.setVisibility(View.VISIBLE);
			childHolder.m_ChildChenked.setEnabled(true);
			childHolder.m_ChildChenked.setSelected(childModel.isChecked());
			childHolder.m_ChildChenked
					.setOnClickListener(new ChildCheckBoxClick(groupPosition,
							childPosition));
		}
		return convertView;
	}

	/***
	 * 子CheckBox选中和没有选中的状态的切换，父Checkbox 是否选中由子Checkbox 是否全部选中决定
	 */

	class ChildCheckBoxClick implements View.OnClickListener {
		private int groupPosition;// 选中checkbox 的父类GroupPosition;
		private int childPosition;// 选中checkbox 所对应GroupItem 的ChildPosition;

		ChildCheckBoxClick(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public void onClick(View v) {
			handleClick(childPosition, groupPosition);
		}
	}

	/**
	 * Note the argument order: the child position comes first. The clicked user is toggled, then
	 * the group flag is set to whether all of its users are checked. With 2 of 3 users checked,
	 * checking the third checks the group, and unchecking any user unchecks it. A null user list
	 * throws here.
	 */
	public void handleClick(int childPosition, int groupPosition) {
		m_GroupList.get(groupPosition).getUserList().get(childPosition)
				.toggle();
		boolean isChecked = true;
		int size = m_GroupList.get(groupPosition).getUserList().size();
		for (int i = 0; i < size; i++) {
			if (!m_GroupList.get(groupPosition).getUserList().get(i)
					.isChecked()) {
				isChecked = false;
			}
		}
		m_GroupList.get(groupPosition).setChecked(isChecked);
		notifyDataSetChanged();
	}

	/** class 内部类 */
	class ViewGroupHolder {
		TextView m_GropupName;
		TextImageView m_RightIcon;
		ImageView m_ParentChecked;
	}

	class ViewChildHolder {
		TextView m_Gender;
		ImageView m_ChildChenked;
		TextView m_Nikname;
		ImageView m_ChildHead;
	}

	/** 获取选中的Group对象 */
	public UserGropInfoModel getSelectedGrop() {
		return gropInfoModel;
	}

	/**
	 * Mode 1 opens the child's detail screen, or shows the dialog when the user ID is empty. Modes
	 * other than 0 toggle the child just as its mark would, and mode 0 does nothing. Every path
	 * returns false, reporting the click as not handled.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if (this.operationType == 1) {
			if (TextUtils.isEmpty(getChild(groupPosition, childPosition)
					.getUserID())) {
				SysAlertDialog.showAutoHideDialog(m_context, "", "用户不存在",
						0);
				return false;
			}
			// 跳转到详细界面
			Intent intent = new Intent(m_context,
					ContactsDetailInfoActivity.class);
			intent.putExtra("UserID", getChild(groupPosition, childPosition)
					.getUserID());
			m_context.startActivity(intent);
			return false;
		}
		if (this.operationType != 0) {
			handleClick(childPosition, groupPosition);
		}
		return false;
	}

	/** 设置相关类型的ListView是全选还是全不选 */
	public void setCheckedAllItem(boolean b) {
		int groupSize = getGroupCount();
		for (int i = 0; i < groupSize; i++) {
			m_GroupList.get(i).setChecked(b);
			if (m_GroupList.get(i).getUserList() != null) {
				int childSize = m_GroupList.get(i).getUserList().size();
				for (int index = 0; index < childSize; index++) {
					UserInfoModel childModel = m_GroupList.get(i).getUserList()
							.get(index);
					childModel.setChecked(b);
				}
			}

		}
		notifyDataSetChanged();
	}

	/** 获取选中项的联系人用户ID，以逗号分隔 */
	public String getUserIdStr() {
		int groupSize = getGroupCount();
		String str = "";
		for (int i = 0; i < groupSize; i++) {
			if (this.getGroup(i).getUserList() == null) {
				continue;
			}
			if (getChildrenCount(i) <= 0) {
				continue;
			}

			int childSize = getChildrenCount(i);

			if (this.getGroup(i).isChecked()) {
				for (int indext = 0; indext < childSize; indext++) {
					UserInfoModel childModel = getChild(i, indext);
					str += childModel.getUserID() + ",";
				}
				continue;
			}

			for (int indext = 0; indext < childSize; indext++) {
				UserInfoModel childModel = getChild(i, indext);
				if (childModel.isChecked()) {
					str += childModel.getUserID() + ",";
				}
			}
		}
		if (TextUtils.isEmpty(str)) {
			SysAlertDialog.showAutoHideDialog(m_context, "", "至少选择一个用户",
					0);
			return "";
		}
		// Drops the trailing comma that the loop adds after each ID.
		return str.substring(0, str.toString().length() - 1);
	}

	/** 获取选中项的联系人用户阿里唯一ID 集合 */
	public ArrayList<String> getAliOpenimUidList() {
		int groupSize = getGroupCount();
		ArrayList<String> ailUidList = new ArrayList<String>();
		for (int i = 0; i < groupSize; i++) {
			if (this.getGroup(i).getUserList() == null) {
				continue;
			}
			if (getChildrenCount(i) <= 0) {
				continue;
			}

			int childSize = getChildrenCount(i);

			if (this.getGroup(i).isChecked()) {
				for (int indext = 0; indext < childSize; indext++) {
					UserInfoModel childModel = getChild(i, indext);
					ailUidList.add(childModel.getAli_openim_uid());
				}
				continue;
			}

			for (int indext = 0; indext < childSize; indext++) {
				UserInfoModel childModel = getChild(i, indext);
				if (childModel.isChecked()) {
					ailUidList.add(childModel.getAli_openim_uid());
				}
			}
		}
		return ailUidList;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
