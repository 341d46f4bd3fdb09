/*
 * Shows a grid of photo thumbnails and opens an image pager when one is tapped. The caller
 * supplies the ImageResizer, so its cache is shared rather than built here. A tap rebuilds
 * imageInfoList from every loaded PhotoListModel and starts ImagePagerActivity for a result with
 * request code 127 on the hosting Activity. That Activity receives the result.
 */
package com.xy.gl.adapter.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.xy.cache.ImageResizer;
import com.xy.gl.R;
import com.xy.gl.activity.my.MyPhotosActivity;
import com.xy.gl.activity.other.ImagePagerActivity;
import com.xy.gl.model.my.PhotoListModel;
import com.xy.gl.model.other.ExtraLargeImageInfoModel;

import java.util.ArrayList;
import java.util.List;

public class MyPhotosAdapter extends BaseAdapter
{

	private Activity mContext;
	/**
	 * Chooses the operate type sent to the pager: 3 when true, 2 when false. It takes effect on
	 * the next tap.
	 */
	private boolean isCurrentUser = false;
	/** 缓存 */
	private ImageResizer m_photoThumbnail;
	private ArrayList<PhotoListModel> rsInfoList;
	private ArrayList<ExtraLargeImageInfoModel> imageInfoList = new ArrayList<ExtraLargeImageInfoModel>();

	public MyPhotosAdapter(Activity context, ImageResizer photoThumbnail)
	{
		// 外部传入共享资源器
		this.mContext = context;
		this.m_photoThumbnail = photoThumbnail;
		rsInfoList = new ArrayList<PhotoListModel>();
	}

	/**
	 * rsInfos must not be null, because ArrayList.addAll throws on null.
	 */
	public void addAllItems(List<PhotoListModel> rsInfos)
	{
		this.rsInfoList.addAll(rsInfos);
		notifyDataSetChanged();
	}

	public void clearAllItems()
	{
		if (rsInfoList != null)
		{
			rsInfoList.clear();
			rsInfoList = null;
		}
		rsInfoList = new ArrayList<PhotoListModel>();
		notifyDataSetChanged();
	}

	public void setCurrentUser(boolean isCurrentUser)
	{
		this.isCurrentUser = isCurrentUser;
	}

	@Override
	public int getCount()
	{
		// Returns 0 rather than throwing if the list is null.
		return rsInfoList != null ? rsInfoList.size() : 0;
	}

	@Override
	public PhotoListModel getItem(int position)
	{
		return rsInfoList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_photo_grid_item, null);
			viewHolder.mImage = (ImageView) convertView.findViewById(R.id.iv_photo_img);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The listener is set again on every bind, so a reused cell opens the position it now
		// shows rather than the one it was first made for.
		viewHolder.mImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				lookPhotoImage(position);
			}
		});

		final PhotoListModel item = getItem(position);
		// Only the thumbnail path loads here. Full paths go to the pager on tap.
		m_photoThumbnail.loadImage(item.getThumPath(), viewHolder.mImage);
		return convertView;
	}

	private static class ViewHolder
	{
		private ImageView mImage;
	}

	private void lookPhotoImage(int position)
	{
		int operateType = isCurrentUser ? 3 : 2;
		// Emptied on each tap, so a second tap does not send the first tap's entries again.
		if (imageInfoList.size() > 0)
			imageInfoList.clear();

		if (rsInfoList == null)
		{
			return;
		}

		// Built in the same order as rsInfoList, so the tapped position is also the right index
		// into the pager's list.
		for (PhotoListModel model : rsInfoList)
		{
			imageInfoList.add(new ExtraLargeImageInfoModel(model.getPhotoAlID(), model.getPath()));
		}

		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.setAction(MyPhotosActivity.ACTION);
		intent.putExtra("operate_type", operateType);
		intent.putExtra("image_info", imageInfoList);
		intent.putExtra("image_current_index", position);
		// The hosting Activity gets the result under request code 127.
		mContext.startActivityForResult(intent, 127);
	}

}
