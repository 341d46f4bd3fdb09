/*
 * Supplies an ExpandableListView with header rows built from a list of group models, each holding
 * a list of user models shown as its children. Callers fill it through addAllItems and empty it
 * through clearAllItems. Both call notifyDataSetChanged, so the list asks again for counts and
 * views. Group and child rows reuse recycled views through holder objects kept in each view's tag.
 * Child head images load through the shared ImageResizer, and the Typeface passed in is applied to
 * the expand indicator and the gender label.
 */
package com.xy.gl.adapter.contacts;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.cache.ImageResizer;
import com.xy.gl.R;
import com.xy.gl.model.contacts.UserGropInfoModel;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.view.TextImageView;

import java.util.ArrayList;
import java.util.List;

public class AddressBookExpandableAdpater extends BaseExpandableListAdapter {
	private Context m_context;
	private List<UserGropInfoModel> m_GroupList;
	private ImageResizer m_headThumbnail;
	private Typeface m_type;

	public AddressBookExpandableAdpater(Context context,
			ImageResizer headThumbnail, Typeface type) {
		this.m_context = context;
		this.m_type = type;
		this.m_headThumbnail = headThumbnail;
		m_GroupList = new ArrayList<UserGropInfoModel>();
	}

	/**
	 * Appends rather than replaces: two calls with 3 groups each leave 6 groups. A null or empty
	 * argument returns without notifying, so the current rows stay as they are.
	 */
	public void addAllItems(ArrayList<UserGropInfoModel> item) {
		if (item != null && item.size() > 0) {
			m_GroupList.addAll(item);
			notifyDataSetChanged();
		} else {
			return;
		}
	}

	/**
	 * Leaves a fresh empty list rather than null, so getGroupCount returns 0 and later addAllItems
	 * calls still have a list to append to.
	 */
	public void clearAllItems() {
		if (m_GroupList != null) {
			m_GroupList.clear();
			m_GroupList = null;
		}
		m_GroupList = new ArrayList<UserGropInfoModel>();
		notifyDataSetChanged();
	}

	@Override
	public UserInfoModel getChild(int groupPosition, int childPosition) {
		// Reads the group's user list directly, so it throws for a group whose list is null, even
		// though getChildrenCount reports 0 children for that group.
		return m_GroupList.get(groupPosition).getUserList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public int getGroupCount() {
		return (m_GroupList == null) ? 0 : m_GroupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null user list counts as zero children, so such a group shows as a header with nothing
		// under it.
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
		// Inflates and looks up the child views only for a new row; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(m_context).inflate(
					R.layout.contacts_address_book_parent_item, parent, false);
			groupHolder = new ViewGroupHolder();
			groupHolder.m_StruNameAndPersonNum = (TextView) convertView
					.findViewById(R.id.message_stru_tv_name_and_person_num);
			groupHolder.m_RightIcon = (TextImageView) convertView
					.findViewById(R.id.message_stru_item_parent_right_tiv_icon);
			// The typeface is set only at inflation because a recycled header keeps the typeface
			// it already has.
			groupHolder.m_RightIcon.setTypeface(this.m_type);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (ViewGroupHolder) convertView.getTag();
		}
		UserGropInfoModel StruInfoModel = this.m_GroupList.get(groupPosition);
		// Both the selected state and the indicator text follow isExpanded on every bind, so a
		// recycled header never keeps another group's expand state.
		groupHolder.m_RightIcon.setSelected(isExpanded);
		if (isExpanded) {
			groupHolder.m_RightIcon.setText(m_context.getResources().getText(
					R.string.grop_open));
		} else {
			groupHolder.m_RightIcon.setText(m_context.getResources().getText(
					R.string.grop_close));
		}

		// A group named "Friends" with a friends count of 5 shows "Friends(5)". The number comes
		// from getFriendsCount, not from the size of the user list, so the two can differ.
		groupHolder.m_StruNameAndPersonNum.setText(StruInfoModel.getGropName()
				+ "(" + StruInfoModel.getFriendsCount() + ")");
		// Group type 1 is drawn in the light blue color and every other type in gray.
		groupHolder.m_StruNameAndPersonNum.setTextColor(m_context
				.getResources().getColor(
						StruInfoModel.getGropType() == 1 ? R.color.xy_little_blue
								: R.color.xy_gray));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewChildHolder childHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(m_context).inflate(
					R.layout.contacts_address_book_child_item, parent, false);
			childHolder = new ViewChildHolder();
			childHolder.m_Head = (ImageView) convertView
					.findViewById(R.id.message_item_left_head_img);
			childHolder.m_tvNickAndRemarkName = (TextView) convertView
					.findViewById(R.id.message_tv_nick_and_remark_name);
			childHolder.m_Gender = (TextView) convertView
					.findViewById(R.id.message_tv_gender);
			childHolder.m_Stru = (TextView) convertView
					.findViewById(R.id.message_tv_content);
			// The content field is hidden when the row is inflated and is never shown by this
			// adapter. INVISIBLE keeps its space in the layout, where GONE would not.
			childHolder.m_Stru.setVisibility(View.INVISIBLE);
			childHolder.m_State = (TextView) convertView
					.findViewById(R.id.message_tv_time);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ViewChildHolder) convertView.getTag();
		}
		UserInfoModel friendModel = this.m_GroupList.get(groupPosition)
				.getUserList().get(childPosition);
		// A non-empty path is loaded through the ImageResizer into the head view. An empty or null
		// path falls back to the bundled default head.
		if (!TextUtils.isEmpty(friendModel.getHeadImagePath())) {
			m_headThumbnail.loadImage(friendModel.getHeadImagePath(),
					childHolder.m_Head);
		} else {
			childHolder.m_Head.setImageResource(R.mipmap.default_head);
		}

		// An empty user name shows the placeholder text instead.
		String nikName = (TextUtils.isEmpty(friendModel.getUserName()) ? "无昵称"
				: friendModel.getUserName());
		childHolder.m_tvNickAndRemarkName.setText(nikName);
		// The gender label is reset to GONE on every bind, so a recycled row does not keep a
		// previous user's badge. Only sex values 1 and 2 make it visible again.
		childHolder.m_Gender.setVisibility(View.GONE);
		childHolder.m_Gender.setTypeface(this.m_type);
		if (friendModel.getSex() == 1) {
			childHolder.m_Gender.setVisibility(View.VISIBLE);
			childHolder.m_Gender.setBackgroundResource(R.color.xy_blue);
			childHolder.m_Gender.setText(m_context.getResources().getText(
					R.string.man_icon));
		} else if (friendModel.getSex() == 2) {
			childHolder.m_Gender.setVisibility(View.VISIBLE);
			childHolder.m_Gender.setBackgroundResource(R.color.xy_pink);
			childHolder.m_Gender.setText(m_context.getResources().getText(
					R.string.woman_icon));
		}

		return convertView;
	}

	/** class 内部类 */
	class ViewGroupHolder {
		TextView m_StruNameAndPersonNum;
		TextImageView m_RightIcon;
	}

	class ViewChildHolder {
		TextView m_Gender;
		TextView m_Stru;
		TextView m_State;
		TextView m_tvNickAndRemarkName;
		ImageView m_Head;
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
