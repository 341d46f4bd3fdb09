/*
 * Shows user search results as rows with a head image, a name and a gender mark, and opens a
 * user's detail screen when the head image is tapped. Data is appended with addAllItems or reset
 * with clearAllItems, each followed by notifyDataSetChanged. getView stores a ViewAddFriendHolder
 * in each new row's tag, so recycled rows skip the child lookups and only re-bind the data.
 */
package com.xy.gl.adapter.contacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.xy.gl.view.TextImageView;
import com.xy.utils.SysAlertDialog;

import java.util.ArrayList;

public class FindUserListAdpater extends BaseAdapter {
 	
	private Context context;
	private ArrayList<UserInfoModel> list;
	private Typeface typeface;
	private ImageResizer m_headThumbnail;

	public FindUserListAdpater(Context context, ImageResizer headThumbnail,
                               Typeface typeface) {
		this.context = context;
		this.typeface = typeface;
		m_headThumbnail = headThumbnail;
		list = new ArrayList<UserInfoModel>();
	}

	/**
	 * Null or empty input is ignored without a refresh; otherwise items are appended to the
	 * current results.
	 */
	public void addAllItems(ArrayList<UserInfoModel> list) {
		if (list != null && list.size() > 0) {
			this.list.addAll(list);
			notifyDataSetChanged();
		}
	}

	public void clearAllItems() {
		if (list != null) {
			list.clear();
			list = null;
		}
		// Leaves an empty list rather than null, so getCount returns 0 and later appends work.
		list = new ArrayList<UserInfoModel>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public UserInfoModel getItem(int index) {
		// Unlike getCount there is no null check here, so the index must be below getCount.
		return list.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ViewAddFriendHolder holder;

		if (convertView == null) {
			holder = new ViewAddFriendHolder();
			// Passing parent with attachToRoot false lets the layout parameters from the XML apply
			// while the list view itself adds the row.
			view = LayoutInflater.from(context).inflate(
					R.layout.contacts_address_book_child_item, parent,
					false);
			holder.m_head_img = (ImageView) view
					.findViewById(R.id.message_item_left_head_img);
			holder.m_nick_and_remark_name = (TextView) view
					.findViewById(R.id.message_tv_nick_and_remark_name);
			holder.m_gender = (TextImageView) view
					.findViewById(R.id.message_tv_gender);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewAddFriendHolder) convertView.getTag();
		}

		// Read after the holder is ready and made final so the click listener captures this row's
		// user, not one from an earlier use of a recycled view.
		final UserInfoModel infoModel = getItem(position);

		holder.m_head_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A user without an ID cannot be opened, so an auto-hiding dialog is shown instead
				// of starting the activity.
				if(TextUtils.isEmpty(infoModel.getUserID())){
					SysAlertDialog.showAutoHideDialog(context, "", "用户不存在", 0);
					return;
				}
				Intent i = new Intent(context, ContactsDetailInfoActivity.class);
				// The detail screen receives the ID under the "UserID" extra key.
				i.putExtra("UserID", infoModel.getUserID());
				context.startActivity(i);
				
			}
		});
		// A non-empty path goes to the image loader; otherwise the default head is set, so a
		// recycled row never keeps a stale picture.
		if (!TextUtils.isEmpty(infoModel.getHeadImagePath())) {
			m_headThumbnail.loadImage(infoModel.getHeadImagePath(),
					holder.m_head_img);
		} else {
			holder.m_head_img.setImageResource(R.mipmap.default_head);
		}

		holder.m_nick_and_remark_name
				.setText(TextUtils.isEmpty(infoModel.getUserName()) ? "无名称"
						: infoModel.getUserName());
		
		// The mark is shown only for sex 1 and 2, which set its colour and glyph here.
		holder.m_gender.setVisibility(View.VISIBLE);
		if (infoModel.getSex() == 1) {
			holder.m_gender.setBackgroundColor(Color.parseColor("#0099e0"));
			holder.m_gender.setText(context.getResources().getText(R.string.man_icon));
		} else if (infoModel.getSex() == 2) {
			holder.m_gender.setBackgroundColor(Color.parseColor("#e60044"));
			holder.m_gender.setText(context.getResources().getText(R.string.woman_icon));
		} else {
			holder.m_gender.setVisibility(View.GONE);
		}
		// Applied on every bind, whether or not the mark is visible, so the glyph text always uses
		// this typeface.
		holder.m_gender.setTypeface(typeface);

		return view;
	}

	class ViewAddFriendHolder {
		ImageView m_head_img;

		TextView m_nick_and_remark_name;

		TextImageView m_gender;

	}

}
