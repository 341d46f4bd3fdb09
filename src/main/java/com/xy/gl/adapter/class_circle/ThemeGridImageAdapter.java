/*
 * Shows media thumbnails in a grid, loading each one through the given ImageResizer and sizing
 * every cell square when a positive size is given. The list passed in is kept by reference, so
 * later changes to it appear after the adapter is refreshed. Tapping a thumbnail builds a list of
 * high-resolution image entries and opens the image pager at the entry matching the tapped cell.
 * When showType is 1, a text caption is shown under each image.
 */
package com.xy.gl.adapter.class_circle;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.cache.ImageResizer;
import com.xy.gl.R;
import com.xy.gl.activity.other.ImagePagerActivity;
import com.xy.gl.model.media.MediaInfoMode;
import com.xy.gl.model.other.ExtraLargeImageInfoModel;

import java.util.ArrayList;

/**
 * 图片宫格显示适配器
 */
public class ThemeGridImageAdapter extends BaseAdapter
{
	private Activity mContext;
	// 每个图片格子的大小
	private int gridImageSize;
	// 图片处理帮助类
	private ImageResizer m_irThumbnails;
	// 媒体信息列表
	private ArrayList<MediaInfoMode> mediaInfoList;
	
	private int showType;

	/**
	 * A size of zero or below leaves the cell at the size from its layout.
	 */
	public ThemeGridImageAdapter(Activity mContext, int size,
			ImageResizer irThumbnails, ArrayList<MediaInfoMode> data)
	{
		this.mContext = mContext;
		this.gridImageSize = size;
		this.m_irThumbnails = irThumbnails;
		this.mediaInfoList = data;
	}

	@Override
	public int getCount()
	{
		return mediaInfoList.size();
	}

	@Override
	public MediaInfoMode getItem(int position)
	{
		return mediaInfoList.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.theme_grid_image_item, null);
		}

		RelativeLayout rlImageAndText = (RelativeLayout) convertView.findViewById(R.id.rl_image_and_text);
		TextView tvImageInfo = (TextView) convertView.findViewById(R.id.tv_image_info);
		// Hidden on every bind so a recycled cell does not keep a caption from its earlier item.
		tvImageInfo.setVisibility(View.GONE);
		ImageView ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
		ivImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				lookImage(mediaInfoList, position);
			}
		});
		
		// 设置布局数据
		if (gridImageSize > 0)
			rlImageAndText.setLayoutParams(new RelativeLayout.LayoutParams(gridImageSize, gridImageSize));

		// 清除复用视图中的旧图片
		ivImage.setImageResource(0);

		MediaInfoMode mediaInfo = getItem(position);
		
		// 1=表示显示文字+图片
		if(showType == 1){
			tvImageInfo.setVisibility(View.VISIBLE);
			tvImageInfo.setText(TextUtils.isEmpty(mediaInfo.getImageInfo())?"" : mediaInfo.getImageInfo());
		}
		
		// The showType branch above reads mediaInfo before this check.
		if(mediaInfo != null)
		{
			if (!TextUtils.isEmpty(mediaInfo.getMediaUrl()))
			{
				m_irThumbnails.loadImage(mediaInfo.getMediaUrl(), ivImage);
			}
		}
		return convertView;
	}
	
	/**
	 * 查看大图
	 */
	private void lookImage(ArrayList<MediaInfoMode> imageInfoList,int imageCurrentIndex){
		// Only non-null entries with a high-resolution URL and media type 1 are kept, so the pager
		// index must be remapped. For example, with image, other, image and a tap on position 2,
		// two entries are kept and pagerIndex becomes 1. If the tapped entry is itself left out,
		// pagerIndex stays equal to the grid position.
		if(imageInfoList != null){
			// 图片列表数据
			ArrayList<ExtraLargeImageInfoModel> listImageInfo = new ArrayList<ExtraLargeImageInfoModel>();
			int pagerIndex = imageCurrentIndex;
			for(int i = 0; i < imageInfoList.size(); i++){
				MediaInfoMode temp = imageInfoList.get(i);
				// 媒体类型为图片
				if(temp != null && !TextUtils.isEmpty(temp.getHDImageUrl()) && temp.getMediaType() == 1){
					if(i == imageCurrentIndex){
						pagerIndex = listImageInfo.size();
					}
					listImageInfo.add(new ExtraLargeImageInfoModel(temp.getMediaId(), temp.getHDImageUrl()));
				}
			}
			
			Intent mIntent = new Intent(mContext, ImagePagerActivity.class);

			// 操作类型
			mIntent.putExtra("operate_type", 2);
			// 大图列表
			mIntent.putExtra("image_info", listImageInfo);
			// 设置默认显示图片的位置
			mIntent.putExtra("image_current_index", pagerIndex);
			mContext.startActivity(mIntent);
		}
		
	}
}
