/*
 * Displays one full-size image from a URL with zoom and tap support. newInstance stores the URL in
 * the arguments, onCreate reads it back, and onCreateView inflates the layout, attaches a
 * PhotoViewAttacher and starts an ImageLoader display. The loading listener records the outcome in
 * imageLoadState (0 loading, 1 failed, 2 loaded) and toggles the progress bar. The host can read
 * that state, show or hide the bar, and receive taps through OnPhotoClickListener.
 */
package com.xy.gl.fragment.other;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.xy.gl.R;
import com.xy.ui.CircleProgressBar;
import com.xy.ui.image.photoview.PhotoViewAttacher;

/**
 * 大图显示fragment
 */
public class ImageDetailFragment extends Fragment
{
	private String   mImageUrl;
	private ImageView mImageView;
	private PhotoViewAttacher mAttacher;
	private CircleProgressBar progressBar;
	private OnPhotoClickListener photoClickListener;
	/**
	 * The state starts at 0, so it reads as loading until the listener reports otherwise.
	 */
	private int imageLoadState=0;//加载状态(0:加载中1:加载失败2加载成功)
	public int getImageLoadState() {
		return imageLoadState;
	}
	
	/**
	 * The null check allows calls before onCreateView has found the progress bar.
	 */
	public void setProgressBarShow(boolean isShow) {
		if (progressBar!=null)
			progressBar.setVisibility(isShow ?View.VISIBLE : View.GONE);
	}
	
	/**
	 * The URL goes in the arguments Bundle because the framework re-creates fragments through the
	 * empty constructor and restores only their arguments.
	 */
	public static ImageDetailFragment newInstance(String imageUrl)
	{
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);

		return f;
	}

	/**
	 * Empty constructor as per the Fragment documentation
	 */
	public ImageDetailFragment(){}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// If there are no arguments, the URL stays null and is still handed to the loader.
		mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View v = inflater.inflate(R.layout.fragment_image_detail_page, container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);
		// The attacher adds zoom and pan to the image view; single taps reach the host only if a
		// listener has been set.
		mAttacher = new PhotoViewAttacher(mImageView);
		//单击事件
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				if (photoClickListener!=null)
					photoClickListener.onClick();
			}
		});
		progressBar = (CircleProgressBar) v.findViewById(R.id.loading);

		// 从父布局中移除
		if (v != null) {
			ViewGroup parent = (ViewGroup) v.getParent();
			if (parent != null) {
				parent.removeView(v);
			}
		}
		
		// The listener field is already set by construction time, and its callbacks use
		// progressBar and mAttacher, which are assigned just above.
		ImageLoader.getInstance().displayImage(mImageUrl, mImageView, imageLoadingListener);
		return v;
	}

	/**负责加载图片的监听器*/
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			imageLoadState=0;
			progressBar.setVisibility(View.VISIBLE);
		}
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			imageLoadState=1;
			progressBar.setVisibility(View.GONE);
			// Each failure type maps to its own toast text; any type outside the switch shows an
			// empty message.
			String message = "";
			switch (failReason.getType()) {
			case IO_ERROR:
				message = "下载错误！";
				break;
			case DECODING_ERROR:
				message = "图片无法显示！";
				break;
			case NETWORK_DENIED:
				message = "网络有问题，无法下载！";
				break;
			case OUT_OF_MEMORY:
				message = "图片太大无法显示！";
				break;
			case UNKNOWN:
				message = "未知的错误！";
				break;
			}
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			// 禁用PhotoView组件的缩放
			mAttacher.setZoomable(false);
		}
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			imageLoadState=2;
			progressBar.setVisibility(View.GONE);
			// update makes the attacher recompute its layout for the newly loaded bitmap.
			mAttacher.update();
		}
	};
	
	public void setOnPhotoClickListener(OnPhotoClickListener clickListener) {
		photoClickListener=clickListener;
	}
	
	public interface OnPhotoClickListener{
		void onClick();
	}
}
