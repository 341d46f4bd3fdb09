/*
 * Shows a grid of image paths with the same trailing empty add slot, kept only while the count is
 * below MAX_IMAGE_NUM. When isShowDelete is set, every image cell except the add cell shows a
 * delete icon. Tapping it runs myRemove, which drops every matching path, puts the slot back and
 * redraws. When one entry remains, myRemove also calls the RefreshLaytoutListener, so
 * setRefreshLaytoutListener must be called before any delete can leave one entry.
 */
package com.xy.gl.adapter.other;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.xy.cache.GalleryImageFetcher;
import com.xy.gl.R;
import com.xy.gl.view.TextImageView;

import java.util.ArrayList;
import java.util.List;

/***
 * 数据适配器
 * 
 * 
 */
public class GridImagerDeleteIconAdpater extends BaseAdapter
{
	private String TAG = "GridImagerDeleteIconAdpater";
	/**
	 * Stays 0 until setMaxImageNum is called. With 0, the add slot is not appended after the
	 * constructor's first one.
	 */
	public int MAX_IMAGE_NUM;
	protected GalleryImageFetcher m_photoThumbnail;
	private Typeface mTypeface;
	private ArrayList<String> pathList;
	private Context mContext;

	private boolean isShowDelete;
	private RefreshLaytoutListener refreshLaytout;

	/**
	 * The typeface draws the delete icon's glyph. The fetcher comes from the caller, so its cache
	 * is shared.
	 */
	public GridImagerDeleteIconAdpater(Context context, GalleryImageFetcher imageFetcher, Typeface typeface)
	{
		mContext = context;
		m_photoThumbnail = imageFetcher;
		pathList = new ArrayList<String>();
		mTypeface = typeface;
		pathList.add(new String());
	}

	public void setMaxImageNum(int n)
	{
		this.MAX_IMAGE_NUM = n;
	}

	public void addAllItems(ArrayList<String> rsInfos)
	{
		if (pathList.size() > 0)
			pathList.clear();
		this.pathList.addAll(rsInfos);
		if (pathList.size() < MAX_IMAGE_NUM)
			pathList.add(new String());
		// Example with a limit of 4: [a, b] becomes [a, b, +].
		notifyDataSetChanged();
	}

	public void addItem(String path)
	{
		// Replaces the trailing slot with the path and re-adds the slot while room remains. It
		// does not redraw.
		pathList.remove(getCount() - 1);
		pathList.add(path);
		if (pathList.size() < MAX_IMAGE_NUM)
			pathList.add(new String());
	}

	/**
	 * @param isShowDelete
	 *            the isShowDelete to set
	 */
	public void setShowDelete(boolean isShowDelete)
	{
		this.isShowDelete = isShowDelete;
		// Redraws so every cell shows or hides its icon.
		this.notifyDataSetChanged();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_image_item_delete, null);
		}
		ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
		TextImageView tv_delete_image_icon = (TextImageView) convertView.findViewById(R.id.tv_delete_image_icon);
		tv_delete_image_icon.setTypeface(mTypeface);
		// Turned off on each bind. The setOnClickListener call below makes the icon clickable
		// again only while it is visible.
		tv_delete_image_icon.setClickable(false);
		tv_delete_image_icon.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
		iv_image.setImageResource(0);
		String coll = pathList.get(position);

		// 主题选择图片的时候，最后一张j加号
		if (position == getCount() - 1 && TextUtils.isEmpty(getItem(position)))
		{
			iv_image.setImageResource(R.mipmap.add_image);
			// The add cell never shows a delete icon, even when isShowDelete is true.
			tv_delete_image_icon.setVisibility(View.GONE);
		}
		else
		{
			m_photoThumbnail.loadImage(getItem(position), iv_image);
		}
		if (tv_delete_image_icon.getVisibility() == View.VISIBLE)
		{
			tv_delete_image_icon.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Reads the path at click time and removes by value, not by index.
					myRemove(pathList, pathList.get(position));
				}
			});
		}
		return convertView;
	}

	public void myRemove(List<String> list, String remove)
	{
		if (list == null || list.size() <= 0)
			return;
		// Walks backwards so removals do not shift entries not yet checked. Every equal path goes,
		// so duplicates are deleted together.
		for (int i = list.size() - 1; i >= 0; i--)
		{
			String p = list.get(i);
			if (remove.equals(p))
			{
				list.remove(p);
			}
		}
		// 去除最后图片加号
		if (TextUtils.isEmpty(getItem(getCount() - 1)))
		{
			list.remove(getCount() - 1);
		}

		// 增加一个图片加号
		if (list.size() < MAX_IMAGE_NUM)
			list.add(new String());

		// A size of 1 happens, for instance, when deleting the last photo leaves only [+].
		if (list.size() == 1)
		{
			refreshLaytout.refreshLayout();
		}

		this.notifyDataSetChanged();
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

	public void setRefreshLaytoutListener(RefreshLaytoutListener refreshLaytout)
	{
		// A null argument is ignored and the earlier listener is kept.
		if (refreshLaytout != null)
			this.refreshLaytout = refreshLaytout;
	}

	public interface RefreshLaytoutListener
	{
		public void refreshLayout();
	}
}
