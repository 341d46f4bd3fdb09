/*
 * Backs a draggable image grid that edits a list of file paths. A trailing empty string acts as
 * the add button. addAllItems and addItem put that slot back at the end only while the count is
 * below MAX_IMAGE_NUM. getView draws the slot as the add icon and every other path as a thumbnail,
 * and getImagePathList returns the paths without the slot. DragableGridView calls reorderItems to
 * move an entry and setHideItem to hide the cell being dragged.
 */
package com.xy.gl.adapter.other;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.xy.cache.GalleryImageFetcher;
import com.xy.cache.ImageCache;
import com.xy.gl.R;
import com.xy.ui.DragableGridView;

import java.util.ArrayList;

/***
 * 数据适配器
 * 
 * 
 */
public class DragGridImageAdapter extends BaseAdapter implements DragableGridView.DragGridBaseAdapter
{

	/**
	 * Stays 0 until setMaxImageNum is called. With 0, addAllItems and addItem never append the add
	 * slot.
	 */
	public int MAX_IMAGE_NUM;
	protected GalleryImageFetcher m_photoThumbnail;

	private ArrayList<String> pathList;
	private Context mContext;

	/** 被隐藏的拖拽项ID 默认空 */
	private int mHidePosition = -1;

	/**
	 * Builds its own fetcher for 160 by 120 thumbnails with a memory cache of 10 percent, stored
	 * under gallery_thumbnails.
	 */
	public DragGridImageAdapter(Context context)
	{
		mContext = context;
		initImageFetcher();
		pathList = new ArrayList<String>();
		// Starts with only the add slot, so an empty grid shows a single add cell.
		pathList.add(new String());
	}

	public DragGridImageAdapter(Context context, GalleryImageFetcher photoThumbnail)
	{
		mContext = context;
		m_photoThumbnail = photoThumbnail;
		pathList = new ArrayList<String>();
		pathList.add(new String());
	}

	private void initImageFetcher()
	{
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(mContext, "gallery_thumbnails");
		cacheParams.setMemCacheSizePercent(0.1f);
		m_photoThumbnail = new GalleryImageFetcher(mContext, 160, 120);
		m_photoThumbnail.addImageCache(mContext, cacheParams);
	}

	public void addAllItems(ArrayList<String> rsInfos)
	{
		if (pathList.size() > 0)
			pathList.clear();
		this.pathList.addAll(rsInfos);
		// Example with a limit of 9: 3 paths become 4 entries with the slot last, while 9 paths
		// stay 9 entries with no slot.
		if (pathList.size() < MAX_IMAGE_NUM)
			pathList.add(new String());
		notifyDataSetChanged();
	}

	public void addItem(String path)
	{
		// Treats the last entry as the add slot: it is dropped, the path is appended, and the slot
		// comes back if room remains. No redraw is requested here, so the grid changes on the next
		// notifyDataSetChanged.
		pathList.remove(getCount() - 1);
		pathList.add(path);
		if (pathList.size() < MAX_IMAGE_NUM)
			pathList.add(new String());
	}

	public void setMaxImageNum(int n)
	{
		this.MAX_IMAGE_NUM = n;
	}

	@Override
	public int getCount()
	{
		return pathList.size();
	}

	@Override
	public String getItem(int position)
	{
		return pathList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.theme_edit_grid_image_item, null);
		}
		ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
		// Clears the reused cell's old picture so it does not show while the new thumbnail loads.
		iv_image.setImageResource(0);
		// 主题选择图片的时候，最后一张j加号
		if (position == getCount() - 1 && TextUtils.isEmpty(getItem(position)))
		{
			iv_image.setImageResource(R.mipmap.add_image);
		}
		else
		{
			m_photoThumbnail.loadImage(getItem(position), iv_image);
		}
		// The cell under an active drag stays invisible but keeps its place, so the grid does not
		// shift.
		if (position == mHidePosition)
		{
			convertView.setVisibility(View.INVISIBLE);
		}
		else
		{
			convertView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * 拖动变更相互位置
	 */
	@Override
	public void reorderItems(int oldPosition, int newPostion)
	{
		// Removes the entry, then inserts it. For example, moving 0 to 2 in [a, b, c, +] gives [b,
		// c, +] and then [b, c, a, +].
		String temp = getItem(oldPosition);
		pathList.remove(oldPosition);
		pathList.add(newPostion, temp);
		this.notifyDataSetChanged();
	}

	/**
	 * 设置拖拽完后始终隐藏放置项
	 */
	@Override
	public void setHideItem(int hidePosition)
	{
		// -1 makes every cell visible again.
		this.mHidePosition = hidePosition;
		notifyDataSetChanged();
	}

	/**
	 * 获取文件路径列表
	 */
	public ArrayList<String> getImagePathList()
	{
		// A copy, so changes the caller makes to the result leave the grid alone.
		ArrayList<String> list = new ArrayList<String>();
		for (String s : pathList)
		{
			list.add(s);
		}
		// 去除备份的最后一个空串
		if (list.size() > 0 && TextUtils.isEmpty(list.get(list.size() - 1)))
		{
			list.remove(list.size() - 1);
		}
		return list;
	}
}
