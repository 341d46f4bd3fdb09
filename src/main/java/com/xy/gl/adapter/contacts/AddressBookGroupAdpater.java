/*
 * Backs a plain list of group entries, each row showing a group head image and a name. addAllItems
 * replaces the whole contents and notifies the list. getView reuses recycled rows through a holder
 * kept in the view's tag. The head image is loaded through the shared ImageResizer, or the bundled
 * group default is shown when the path is empty.
 */
package com.xy.gl.adapter.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.cache.ImageResizer;
import com.xy.gl.R;
import com.xy.gl.model.contacts.GroupInfoModel;

import java.util.ArrayList;

public class AddressBookGroupAdpater extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<GroupInfoModel> mTribeList;
	private ImageResizer m_headThumbnail;

	class ViewGroupHolder {
		ImageView m_MessGroupHead;
		TextView m_MessGroupName;
	}

	public AddressBookGroupAdpater(Context context,
			ImageResizer headThumbnail) {
		inflater = LayoutInflater.from(context);
		m_headThumbnail = headThumbnail;
		mTribeList = new ArrayList<GroupInfoModel>();
	}

	/**
	 * Replaces rather than appends: the old entries are cleared first. The argument must not be
	 * null, because ArrayList.addAll throws on null. An empty list still notifies, which leaves
	 * the list blank.
	 */
	public void addAllItems(ArrayList<GroupInfoModel> item) {
		if (mTribeList.size() > 0)
			mTribeList.clear();
		mTribeList.addAll(item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTribeList == null ? 0 : mTribeList.size();
	}

	@Override
	public GroupInfoModel getItem(int position) {
		return mTribeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change whenever the contents are replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewGroupHolder viewGroupHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contacts_address_book_group_item,
					parent, false);
			viewGroupHolder = new ViewGroupHolder();
			viewGroupHolder.m_MessGroupHead = (ImageView) convertView
					.findViewById(R.id.message_book_group_iv_head_img);
			viewGroupHolder.m_MessGroupName = (TextView) convertView
					.findViewById(R.id.message_book_group_tv_name);
			convertView.setTag(viewGroupHolder);
		} else {
			viewGroupHolder = (ViewGroupHolder) convertView.getTag();
		}

		final GroupInfoModel groupInfo = mTribeList.get(position);
		// An empty or null head path shows the default group image. Setting it on every bind keeps
		// a recycled row from showing another group's picture.
		if (!TextUtils.isEmpty(groupInfo.getHeadPath())) {
			this.m_headThumbnail.loadImage(groupInfo.getHeadPath(),
					viewGroupHolder.m_MessGroupHead);
		} else {
			viewGroupHolder.m_MessGroupHead
					.setImageResource(R.mipmap.default_group_head);
		}
		viewGroupHolder.m_MessGroupName.setText(groupInfo.getName());

		return convertView;
	}
}
