/*
 * Shows one class-circle theme and its comments: a header with author, date, text, praise and
 * comment counts and the theme's media, above a paged pull-to-refresh list. From there the user
 * can praise, comment (optionally uploading images one at a time), delete their own theme, play a
 * voice clip or video, and open images. onCreate must run initImageFetcher, then initView (which
 * registers a single OnHttpRequestCallback and a list listener with the two managers), then
 * initData, which fires the detail request. The detail result feeds setDetailView, which starts
 * the comment load. Shared state (themeInfo, commentInfo, mediaIndex and the refresh and update
 * flags) is read and mutated across these callbacks.
 */
package com.xy.gl.activity.class_circle;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.cache.HttpImageFetcher;
import com.xy.cache.ImageCache;
import com.xy.cache.ImageResizer;
import com.xy.gl.R;
import com.xy.gl.activity.other.ImagePagerActivity;
import com.xy.gl.activity.other.VideoPlayMiniActivity;
import com.xy.gl.adapter.class_circle.CommentListAdapter;
import com.xy.gl.adapter.class_circle.ThemeGridImageAdapter;
import com.xy.gl.app.AppConfig;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.ClassCircleInfoManages;
import com.xy.gl.http.MediaInfoManages;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.OnListInfoItemLoadListener;
import com.xy.gl.model.class_circle.CircleMemberUserModel;
import com.xy.gl.model.class_circle.CommentInfoModel;
import com.xy.gl.model.class_circle.ThemeInfoModel;
import com.xy.gl.model.media.MediaInfoMode;
import com.xy.gl.model.media.VideoInfoModel;
import com.xy.gl.model.other.ExtraLargeImageInfoModel;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.CommentEditInputBox;
import com.xy.gl.view.TextImageView;
import com.xy.ui.ExtProgressDialog;
import com.xy.ui.ExtTextView;
import com.xy.ui.RotateImageView;
import com.xy.utils.BitmapUtils;
import com.xy.utils.DateTimeUtils;
import com.xy.utils.DisplayUtil;
import com.xy.utils.SysAlertDialog;
import com.xy.utils.ThreadPoolUtils;
import com.xy.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ThemeDetailActivity extends BaseActivity {

	/**
	 * 字段
	 */
	private ClassCircleInfoManages circleManages;
	/**
	 * Serves both the video-info lookup and the per-image comment uploads. It is bound to the same
	 * requestCallback as circleManages in initHttpData.
	 */
	private MediaInfoManages uploadMedia;
	private OnListInfoItemLoadListener mCommInfosItemLoadListener;
	/**
	 * Starts as the intent extra, of which only the theme ID is used for the request.
	 * setDetailView replaces it with the fetched model, and praise and comment handlers then
	 * mutate it in place.
	 */
	private ThemeInfoModel themeInfo;
	/**
	 * The comment being published. For image comments, the 3040 success replaces it with the
	 * server result, whose CommID and media list then drive the uploads.
	 */
	private CommentInfoModel commentInfo;
	/**
	 * Reports whether the header voice clip is playing or preparing. mPlayState is set before
	 * preparation finishes.
	 */
	public boolean isPlayState() {
		return mPlayState;
	}

	/**
	 * 视图
	 */
	private RelativeLayout mrlMyThemeMedia;
	private RotateImageView m_ivMyThemeImg;
	private TextImageView mTivMyThemeVideo;
	private LinearLayout m_llVoiceDisplayVoice;
	private TextImageView mDisplayVoicePlay;
    private TextView mDisplayVoiceTime;
    private ProgressBar mDisplayVoiceProgressBar;
    private ExtTextView m_etvThemeUserName;
    private TextView m_tvThemeDate;
    private TextView m_tvThemeContent;
    private ImageView m_ivUserImg;
    private TextImageView m_btnTitleBarAdd;
    private PullToRefreshListView m_pRefreshCommentList;
    private CommentListAdapter commentAdapter;
    /**
     * Avatar loader decoding at 88x88. It shares one cache-params object with m_photoThumbnail.
     */
    private HttpImageFetcher m_headThumbnail;
    private HttpImageFetcher m_photoThumbnail;
    private TextView mTvThemeFromUser;
    /**
     * Header layout holding the theme itself. It is added to the comment ListView so it scrolls
     * with the comments.
     */
    private View m_headView;
    private GridView m_gvMyThemeImageList;
    private TextView m_tvPraiseHintNum;
    private TextView m_tvCommentHintNum;
    private LinearLayout m_llhomeDetailBottom;
    /**
     * Null whenever no comment box is open. showInputBoxDialog creates a new one each time and
     * dismissCommentEditInputBox clears it.
     */
    private CommentEditInputBox m_inputBoxDialog;
    private LinearLayout m_llListLoading;
    /**
     * Besides showing errors, this text is the retry control: tapping it reruns the detail
     * request.
     */
    private TextView m_tvListInfoHint;
    private LinearLayout m_llThemePraise;
    private TextImageView m_tivThemePraise;
    private TextView m_tvThemePraiseHint;
    private LinearLayout m_llThemeComment;
    private TextImageView m_tivThemeComment;
    private TextView m_tvThemeComment;
    
    /**
     * 变量
     */
    private float[] screenWH;
    /**
     * Cell width for the multi-image grid: a third of restrictWidth after removing two margins.
     * With restrictWidth 864 and a 9 px margin, (864 - 18) / 3 = 282.
     */
    private int gridImageSize;
    /**
     * restrictWidth is 80% of the screen width and restrictHeight is 50% of the screen height;
     * initData sets both. They cap single images and videos in calculateImageSzie.
     */
    private int restrictWidth;
    private int restrictHeight;
    /**
     * True from the moment a comment-list request is sent until its page finishes or fails. While
     * true, another page-one request or a next-page request is refused.
     */
    private boolean m_bListViewRefreshing;
    private String loginUserID;
    /**
     * Set after a successful praise change or comment. onBackPressed then returns RESULT_OK.
     */
    private boolean isUpdate;
    /**
     * Set when a new comment should be scrolled into view. The next page finish consumes it by
     * scrolling to position 1, the first row below the header.
     */
    private boolean isPublishUpdate;
    
    /**
     * Builds the title bar, header, comment list, bottom bar and adapter, then registers the
     * network callbacks. initData depends on circleManages existing, so it must run after this.
     */
    private void initView() {
		m_bListViewRefreshing = false;
		isUpdate = false;
		
		setBackIcon();
		setTitle(getString(R.string.theme_detail));
		// Hidden until setDetailView confirms the theme belongs to the logged-in user.
		m_btnTitleBarAdd =  getRightTitleFontType(getStr(R.string.delete_icon));
		m_btnTitleBarAdd.setVisibility(View.INVISIBLE);
		m_btnTitleBarAdd.setOnClickListener(click);
		
		initThemeInfoView();
		
		m_pRefreshCommentList = (PullToRefreshListView)findViewById(R.id.prlv_comment_list);
		// The header is added before setAdapter below, an order older ListView versions require.
		m_pRefreshCommentList.getRefreshableView().addHeaderView(m_headView);
		m_pRefreshCommentList.setOnRefreshListener(refreshListener2);
		m_pRefreshCommentList.setOnScrollListener(scrollListener);
		initLoadHintView();
		
		m_llhomeDetailBottom = (LinearLayout) findViewById(R.id.ll_home_detail_bottom);
		m_llThemePraise = (LinearLayout) findViewById(R.id.ll_theme_praise);
		m_tivThemePraise = (TextImageView) findViewById(R.id.tiv_theme_praise);
		m_tvThemePraiseHint = (TextView) findViewById(R.id.tv_theme_praise_hint);
		m_llThemeComment = (LinearLayout) findViewById(R.id.ll_theme_comment);
		m_tivThemeComment = (TextImageView) findViewById(R.id.tiv_theme_comment);
		m_tvThemeComment = (TextView) findViewById(R.id.tv_theme_comment);
		
		m_tivThemePraise.setTypeface(fontFace);
		m_tivThemeComment.setTypeface(fontFace);
		
		m_llThemePraise.setOnClickListener(click);
		m_llThemeComment.setOnClickListener(click);
		
		commentAdapter = new CommentListAdapter(this,
				new ImageResizer[] { m_headThumbnail, m_photoThumbnail });
		m_pRefreshCommentList.setAdapter(commentAdapter);
		
		// The adapter reports 1 for a comment added through it and any other value for one
		// removed. Only an addition reloads the list and scrolls to the new comment.
		commentAdapter.setOnCommentOperateListener(new CommentListAdapter.OnCommentOperateListener() {
			@Override
			public void deleteDataSetChanged(int isAddORsubtract) {
				themeInfo.setCommNum(isAddORsubtract == 1 ?  themeInfo.getCommNum()+1 :  themeInfo.getCommNum()-1);
				m_tvCommentHintNum.setText("" +  themeInfo.getCommNum());
				if (isAddORsubtract == 1) {
					isPublishUpdate = true;
					loadThemeInfoItems(true);
				}
			}
		});
		
		// Both methods create circleManages if it is missing, so it exists whichever runs first.
		// The detail callback and the list listener are bound separately.
		initHttpData();
		initListHttpData();
	}

    /**
     * Finds the loading panel and the hint text, and makes the hint rerun initLoadData when
     * tapped.
     */
    private void initLoadHintView() {
    	m_llListLoading = (LinearLayout) findViewById(R.id.i_comment_list_loading);
		m_tvListInfoHint = (TextView) findViewById(R.id.tv_get_list_info_hint);
		m_tvListInfoHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initLoadData();
			}
		});
	}

    /**
     * Inflates the header with no parent, since the ListView attaches it, and caches its views.
     * Fraction, circle name and every media area start hidden; setDetailView shows the one the
     * theme's media type needs.
     */
    private void initThemeInfoView() {
    	m_headView = getLayoutInflater().inflate(R.layout.theme_detail_header, null);
		m_ivUserImg = (ImageView) m_headView.findViewById(R.id.iv_user_img);
		m_etvThemeUserName = (ExtTextView) m_headView.findViewById(R.id.etv_theme_user_name);
		m_headView.findViewById(R.id.ll_theme_fraction).setVisibility(View.GONE);
		m_headView.findViewById(R.id.tv_circle_name).setVisibility(View.GONE);
		m_tvThemeDate = (TextView) m_headView.findViewById(R.id.tv_theme_date);
		m_tvThemeContent = (TextView) m_headView.findViewById(R.id.tv_theme_content);
		mrlMyThemeMedia = (RelativeLayout) m_headView.findViewById(R.id.rl_my_theme_media);
		m_ivMyThemeImg = (RotateImageView) m_headView.findViewById(R.id.iv_my_theme_img);
		mTivMyThemeVideo = (TextImageView) m_headView.findViewById(R.id.tiv_my_theme_video_play);
		mTivMyThemeVideo.setText(getStr(R.string.voice_play_icon));
		mTivMyThemeVideo.setTypeface(fontFace);
		mTivMyThemeVideo.enableExtState(true);
		mTivMyThemeVideo.setVisibility(View.GONE);
		
		m_gvMyThemeImageList = (GridView) m_headView.findViewById(R.id.gv_my_theme_image_list);
		m_gvMyThemeImageList.setVisibility(View.GONE);
		
		m_llVoiceDisplayVoice = (LinearLayout) m_headView.findViewById(R.id.theme_voice_display_layout);
		m_llVoiceDisplayVoice.setVisibility(View.GONE);
		mDisplayVoicePlay = (TextImageView) m_headView.findViewById(R.id.theme_voice_display_play);
		mDisplayVoicePlay.setTypeface(fontFace);
		mDisplayVoiceProgressBar = (ProgressBar) m_headView.findViewById(R.id.theme_voice_display_progressbar);
    	mDisplayVoiceTime = (TextView) m_headView.findViewById(R.id.theme_voice_display_time);
    	
    	//来自作品库
    	mTvThemeFromUser = (TextView)m_headView.findViewById(R.id.tv_theme_from_user_name);
    	
    	// One local is reused for both count icons. Each label starts with a placeholder
    	// character, which stays when its count is zero.
    	TextImageView cnumIcoon = (TextImageView)m_headView.findViewById(R.id.tiv_praise_num);
    	cnumIcoon.setText(getStr(R.string.praise_num_icon));
    	cnumIcoon.setTypeface(fontFace);
        m_tvPraiseHintNum = (TextView)m_headView.findViewById(R.id.tv_praise_hint_num);
        m_tvPraiseHintNum.setText("赞");
        
        cnumIcoon = (TextImageView)m_headView.findViewById(R.id.tiv_comment_num);
    	cnumIcoon.setText(getStr(R.string.comment_num_icon));
    	cnumIcoon.setTypeface(fontFace);
        m_tvCommentHintNum = (TextView)m_headView.findViewById(R.id.tv_comment_hint_num);
        m_tvCommentHintNum.setText("评");
		
        m_headView.findViewById(R.id.ll_fraction_num).setVisibility(View.GONE);
		
		mDisplayVoicePlay.setOnClickListener(click);
		m_ivMyThemeImg.setOnClickListener(click);
		m_ivUserImg.setOnClickListener(click);
		m_etvThemeUserName.setOnClickListener(click);
	}
    
    /**
     * With isRefresh false, it only shows the list's refreshing indicator after 500 ms. With
     * isRefresh true and a request already in flight, it just completes the indicator, posted to
     * the list's queue, without sending another request. Otherwise it marks the list busy and
     * requests page one of the comments for this theme and user.
     */
    private void loadThemeInfoItems(boolean isRefresh) {
		if (!isRefresh) {
			m_pRefreshCommentList.postDelayed(new Runnable() {
				@Override
				public void run() {
					m_pRefreshCommentList.setRefreshing();
				}
			}, 500);
		}
		else {
			if (m_bListViewRefreshing) {
				m_pRefreshCommentList.post(new Runnable() { 
		            @Override
		            public void run() {
		            	m_pRefreshCommentList.onRefreshComplete();
		            }
		        });
			}
			else {
				m_bListViewRefreshing = true;
				if (circleManages != null) {
					circleManages.startGetThemeCommentList(3035, themeInfo.getThemeID(),loginUserID);
				}
			}
		}
	}

    /**
     * Fills the header from the detail response. A null response leaves the previous themeInfo in
     * place and shows the retry hint. Any other response shows the bottom bar, starts the comment
     * load and lays out the media.
     */
    private void setDetailView(Object obj) {
    	themeInfo = obj != null ? (ThemeInfoModel)obj : themeInfo;
    	if (obj == null) {
			m_llListLoading.setVisibility(View.GONE);
			m_tvListInfoHint.setVisibility(View.VISIBLE);
			m_tvListInfoHint.setText("获取信息失败,请点击重试");
		}
		else {
			m_llhomeDetailBottom.setVisibility(View.VISIBLE);
			
			// The adapter gets the theme before the first comment page arrives.
			commentAdapter.setThemeInfo(themeInfo);
			loadThemeInfoItems(true);
			
			if (m_headThumbnail != null && !TextUtils.isEmpty(themeInfo.getHeadImagePath())) {
				m_headThumbnail.loadImage(themeInfo.getHeadImagePath(), m_ivUserImg);
			} else {
				m_ivUserImg.setImageResource(R.mipmap.default_head);
			}
			
			m_etvThemeUserName.setText(themeInfo.getPostUserName());
			// Shown as the gap from the send time computed by DateTimeUtils; an empty send time
			// leaves the date blank.
			m_tvThemeDate.setText(TextUtils.isEmpty(themeInfo.getSendTime())? "": DateTimeUtils.getGapCount(themeInfo.getSendTime()));
			if (!TextUtils.isEmpty(themeInfo.getContent())) {
				m_tvThemeContent.setVisibility(View.VISIBLE);
				m_tvThemeContent.setText(CRMUtils.unicode2String(themeInfo.getContent()));
			} else {
				m_tvThemeContent.setVisibility(View.GONE);
			}
			
			// For student works (isOpus 1), the user names are joined with commas and no trailing
			// comma. For example, A, B, C gives "学生作品：A,B,C".
			if (themeInfo.getIsOpus() == 1) {
				mTvThemeFromUser.setVisibility(View.VISIBLE);
				String realUserNames = "";
				ArrayList<CircleMemberUserModel> list = themeInfo.getUserLists();
				for (int i=0; i<list.size();i++) {
					if (i==list.size()-1) {
						realUserNames += list.get(i).getName();
					}
					else {
						realUserNames += list.get(i).getName() + ",";
					}
				}
				mTvThemeFromUser.setText("学生作品：" + realUserNames);
			}
			else {
				mTvThemeFromUser.setVisibility(View.GONE);
			}
			
			m_tvPraiseHintNum.setText(themeInfo.getPraiseNum() == 0 ? "赞" : String.valueOf(themeInfo.getPraiseNum()));
			m_tvCommentHintNum.setText(themeInfo.getCommNum() == 0 ? "评" : String.valueOf(themeInfo.getCommNum()));
			updatePraise();
			// Only the theme's own author sees the delete control.
			if (!themeInfo.getUserID().equals(loginUserID)) {
				m_btnTitleBarAdd.setVisibility(View.INVISIBLE);
			}
			else {
				m_btnTitleBarAdd.setVisibility(View.VISIBLE);
				m_btnTitleBarAdd.setEnabled(true);
			}
			
			// All three media areas are hidden first so a repeated call starts clean. A theme with
			// media type 0, no media flag, or a null or empty media list ends here.
			mrlMyThemeMedia.setVisibility(View.GONE);
			m_gvMyThemeImageList.setVisibility(View.GONE);
			m_llVoiceDisplayVoice.setVisibility(View.GONE);
			if(themeInfo.getMediaType() == 0 || !themeInfo.getIsHaveMedia() || themeInfo.getMediaLists() == null || themeInfo.getMediaLists().size() == 0) {
				return;
			}
			
			// The first media item is kept in a field because the voice play button reads it
			// later.
			mediaInfo = themeInfo.getMediaLists().get(0);
			switch (themeInfo.getMediaType()) {
			case 1:
				// The removal loop steps i back after each removal so the element shifted into
				// slot i is checked too. It edits themeInfo's own list, so lookImage later sees
				// the same pruned list. Four images form a 2x2 grid; every other count uses 3
				// columns.
				if(themeInfo.getMediaLists().size() > 1) {
					m_gvMyThemeImageList.setVisibility(View.VISIBLE);
					if (gridImageSize > 0) {
						m_gvMyThemeImageList.setColumnWidth(gridImageSize);
					}
					ArrayList<MediaInfoMode> ibs = themeInfo.getMediaLists();
					for (int i = 0; i < ibs.size(); i++) {
						if (ibs.get(i) == null || TextUtils.isEmpty(ibs.get(i).getMediaUrl())) {
							ibs.remove(i);
							i--;
						}
					}
					m_gvMyThemeImageList.setNumColumns(ibs.size() == 4 ? 2: 3);
					ThemeGridImageAdapter image = new ThemeGridImageAdapter(this, gridImageSize, m_photoThumbnail,ibs);
					m_gvMyThemeImageList.setAdapter(image);
				} else {
					// A single image is sized by calculateImageSzie and loaded from its HD URL.
					mrlMyThemeMedia.setVisibility(View.VISIBLE);
					calculateImageSzie(mediaInfo, m_ivMyThemeImg, mTivMyThemeVideo);
					m_photoThumbnail.loadImage(mediaInfo.getHDImageUrl(), m_ivMyThemeImg);
					mTivMyThemeVideo.setVisibility(View.GONE);
				}
				break;
			case 2:
				// The clip length is in milliseconds and is shown in whole seconds: for example,
				// 12500 ms becomes "12″" and the progress bar max becomes 12500.
				m_llVoiceDisplayVoice.setVisibility(View.VISIBLE);
				mDisplayVoiceProgressBar.setMax((int)mediaInfo.getMediaLength());
				mDisplayVoiceProgressBar.setProgress(0);
				mDisplayVoiceTime.setText(((int)mediaInfo.getMediaLength() / 1000) + "″");
				break;
			case 3:
				// For video, the media URL is used as the thumbnail and the play icon overlays it.
				// Tapping the image then fetches the playable video info.
				mrlMyThemeMedia.setVisibility(View.VISIBLE);
				calculateImageSzie(mediaInfo, m_ivMyThemeImg, mTivMyThemeVideo);
				m_photoThumbnail.loadImage(mediaInfo.getMediaUrl(), m_ivMyThemeImg);
				mTivMyThemeVideo.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	private MediaInfoMode mediaInfo;
	/**
	 * Sets the same size on the image and on its overlay icon so the icon covers the picture. a is
	 * width/height and b is height/width. Video always takes restrictWidth and keeps its ratio:
	 * 1920x1080 with restrictWidth 864 gives height 864 / 1.778 = 486.
	 */
	private void calculateImageSzie(MediaInfoMode mediaInfo, ImageView imageView, TextImageView tiv) {
		float b = Float.parseFloat("" + mediaInfo.getHeight()) / Float.parseFloat("" + mediaInfo.getWidth());
		float a = Float.parseFloat("" + mediaInfo.getWidth()) / Float.parseFloat("" + mediaInfo.getHeight());
		if (mediaInfo.getMediaType() == 3) {
			int height = (int) ((restrictWidth / a));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(restrictWidth, height);
			imageView.setLayoutParams(params);
			tiv.setLayoutParams(new RelativeLayout.LayoutParams(restrictWidth, height));
		} else {
			// When both sides exceed the bounds, the side with the smaller scale factor decides.
			// With bounds 864x960, a 2000x3000 image scales 960/3000 = 0.32 by height against
			// 864/2000 = 0.432 by width, so the height is pinned at 960 and the width becomes 960
			// * 0.667 = 640.
			if (mediaInfo.getWidth() > restrictWidth && mediaInfo.getHeight() > restrictHeight) {
				//判断与屏幕的比例
				if ((float) restrictHeight / mediaInfo.getHeight() < (float) restrictWidth / mediaInfo.getWidth()) {
					int width = (int) ((restrictHeight * a));
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, restrictHeight);
					imageView.setLayoutParams(params);
					tiv.setLayoutParams(new RelativeLayout.LayoutParams(width, restrictHeight));
				} else {
					int height = (int) ((restrictWidth * b));
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(restrictWidth, height);
					imageView.setLayoutParams(params);
					tiv.setLayoutParams(new RelativeLayout.LayoutParams(restrictWidth, height));
				}
			} else if (mediaInfo.getWidth() > restrictWidth) {
				int height = (int) ((restrictWidth * b));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(restrictWidth, height);
				imageView.setLayoutParams(params);
				tiv.setLayoutParams(new RelativeLayout.LayoutParams(restrictWidth, height));
			} else if (mediaInfo.getHeight() > restrictHeight) {
				int width = (int) ((restrictHeight * a));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, restrictHeight);
				imageView.setLayoutParams(params);
				tiv.setLayoutParams(new RelativeLayout.LayoutParams(width, restrictHeight));
			} else {
				// An image within both bounds keeps its own size, except that a side under 100 px
				// falls back to WRAP_CONTENT.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mediaInfo.getWidth() < 100 ? RelativeLayout.LayoutParams.WRAP_CONTENT: mediaInfo.getWidth(), mediaInfo.getHeight() < 100 ? RelativeLayout.LayoutParams.WRAP_CONTENT: mediaInfo.getHeight());
				imageView.setLayoutParams(params);
				tiv.setLayoutParams(new RelativeLayout.LayoutParams(mediaInfo.getWidth() < 100 ? RelativeLayout.LayoutParams.WRAP_CONTENT: mediaInfo.getWidth(), mediaInfo.getHeight() < 100 ? RelativeLayout.LayoutParams.WRAP_CONTENT: mediaInfo.getHeight()));
			}
		}
	}
    
    /**
     * Colors the bottom-bar praise icon and its label from the theme's praise flag: one color
     * state list when praised, the other when not.
     */
    private void updatePraise() {
		m_tivThemePraise.setTextColor(getResources().getColor(
				themeInfo.getIsPraise() ? R.color.text_little_pink_to_little_gray
						: R.color.text_little_gray_to_little_pink));
		m_tvThemePraiseHint.setTextColor(getResources().getColor(
				themeInfo.getIsPraise() ? R.color.text_little_pink_to_little_gray
						: R.color.text_little_gray_to_little_pink));
	}
    
    /**
     * Both loaders share one cache-params object that allots 10% of memory to the cache. The
     * avatar loader decodes at 88x88 with a default-head placeholder; the photo loader decodes at
     * 960x540 with none. This must run before initView, which passes both loaders to the adapter.
     */
    private void initImageFetcher() {
		final ImageCache.ImageCacheParams headCacheParams = new ImageCache.ImageCacheParams(
				this, "http_photo_thumbnails");
		headCacheParams.setMemCacheSizePercent(0.1f);
		m_headThumbnail = new HttpImageFetcher(ThemeDetailActivity.this,
				88,
				88);
		m_headThumbnail.setLoadingImage(R.mipmap.default_head);
		m_headThumbnail.addImageCache(this, headCacheParams);
		m_photoThumbnail = new HttpImageFetcher(this, 960,
				540);
		m_photoThumbnail.addImageCache(this, headCacheParams);
	}
    
    /**
     * Pulling down first stops the header clip and any comment clip, then reloads page one.
     * Pulling up asks for the next page only while no request is in flight.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			if (mPlayState) {
				pauseVoice();
			}
			if (commentAdapter.isStartPlay) {
				commentAdapter.pauseVoice();
				commentAdapter.notifyDataSetChanged();
			}
			loadThemeInfoItems(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// PullToRefreshBase.Mode.BOTH
			if (!m_bListViewRefreshing) {
				circleManages.nextPage();
			}

		}
	};
	
	/**
	 * Pauses image loading during a fling only when Utils.hasIceCreamSandwich() is false. Every
	 * other scroll state, and every state on newer systems, resumes loading.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
					&& !Utils.hasIceCreamSandwich()) {
				m_headThumbnail.setPauseWork(true);
				m_photoThumbnail.setPauseWork(true);
			} else {
				m_headThumbnail.setPauseWork(false);
				m_photoThumbnail.setPauseWork(false);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * Reads the theme and the optional flag from the intent and computes the size limits. A flag
	 * of 1 with a logged-in user opens the comment box at once; then the detail request is sent.
	 */
	private void initData() {
		Intent intent = getIntent();
		themeInfo = (ThemeInfoModel) intent
				.getSerializableExtra("themeInfo");
		int flag = intent.getIntExtra("flag", -1);
		// Concatenating with "" turns the returned ID into the String compared against
		// themeInfo.getUserID() and sent with every request.
		loginUserID = "" + UserUtils.getInstance().userLoginId(this);
		screenWH = CRMUtils.aspectRatio(this);
		restrictWidth = (int) (screenWH[0] * 0.8f);
		restrictHeight = (int) (screenWH[1] * 0.5f);
		int margin = DisplayUtil.dip(this, 3.0f);
		gridImageSize = restrictWidth - (margin * 2);
		gridImageSize = gridImageSize / 3;
		
		if (flag == 1 && UserUtils.getInstance().userIsLogin()) {
			showInputBoxDialog();
		}
		initLoadData();
	}

	/**
	 * Does nothing until circleManages exists. Otherwise it shows the loading panel, hides the
	 * list, hint and bottom bar, and requests the details under ID 3033. requestCallback routes
	 * 3033 success to setDetailView and failure to uploadFailure.
	 */
	public void initLoadData() {
		if (circleManages != null) {
			m_llListLoading.setVisibility(View.VISIBLE);
			m_tvListInfoHint.setVisibility(View.GONE);
			m_pRefreshCommentList.setVisibility(View.INVISIBLE);
			m_llhomeDetailBottom.setVisibility(View.GONE);
			circleManages.getThemeDetails(3033, loginUserID, themeInfo.getThemeID());
		}
	}
    
    /**
     * Handles every clickable view through one listener keyed by view ID.
     */
    private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_theme_praise:
				// The praise flag is flipped before the request and the request ID is picked from
				// the new value: praised sends 3026, un-praised sends 3027. Example: 5 praises,
				// not yet praised, then a tap sets the flag, sends 3026, and success shows 6.
				// onFailure flips the flag back.
				if (UserUtils.getInstance().userIsLogin(ThemeDetailActivity.this)) {
					SysAlertDialog.showLoadingDialog(ThemeDetailActivity.this, "正在操作中，请稍后...");
					themeInfo.setIsPraise(themeInfo.getIsPraise() ? 0 : 1);
					circleManages.priseTheme(themeInfo.getIsPraise() ? 3026
							: 3027, loginUserID,
							themeInfo.getThemeID());
				}
				break;
			case R.id.ll_theme_comment:
				if (UserUtils.getInstance().userIsLogin(ThemeDetailActivity.this)) {
					showInputBoxDialog();
				}
				break;
			case R.id.iv_my_theme_img:
				// For video (type 3), the first media ID is sent under 4120, and a success with a
				// non-empty path opens VideoPlayMiniActivity. For images (type 1), the pager
				// opens.
				if (themeInfo.getMediaType() == 3) {
					SysAlertDialog.showLoadingDialog(ThemeDetailActivity.this, "播放准备中...");
					String url = themeInfo.getMediaLists().get(0).getMediaId();
					uploadMedia.getVideoInfo(4120, url);
				} else if (themeInfo.getMediaType() ==1) {
					ArrayList<MediaInfoMode> ibs = themeInfo.getMediaLists();
					lookImage(ibs);
				}
				break;
			case R.id.tiv_title_bar_right:
				deleteThemeById();
				break;
			case R.id.theme_voice_display_play:
				// Any playing comment clip is stopped first so only one clip plays. Clips with no
				// URL or shorter than 1000 ms are refused before playVoice toggles playback.
				if (commentAdapter.isStartPlay) {
					commentAdapter.pauseVoice();
					commentAdapter.notifyDataSetChanged();
				}
				if (mediaInfo == null || TextUtils.isEmpty(mediaInfo.getMediaUrl())) {
					SysAlertDialog.showAutoHideDialog(ThemeDetailActivity.this,"温馨提示", "播放失败，因为当前不存在播放路径", 0);
					return;
				}
				if (mediaInfo.getMediaLength() < 1000) {
					SysAlertDialog.showAutoHideDialog(ThemeDetailActivity.this, "", "播放时间过短，无法进行播放", Toast.LENGTH_SHORT);
					return;
				}
				playVoice(mediaInfo.getMediaUrl());
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Keeps the submitted comment in commentInfo and sends it under 3040. The loading text depends
	 * on whether the comment carries images (media type 1).
	 */
	private CommentEditInputBox.OnPublicInputBoxClickListener inputBoxClickListener = new CommentEditInputBox.OnPublicInputBoxClickListener() {
		@Override
		public void inputTextContent(CommentInfoModel inputbox) {
			commentInfo = inputbox;
			SysAlertDialog.showLoadingDialog(ThemeDetailActivity.this,  commentInfo.getMediaType() == 1 ? "上传准备中，请稍后..." : "正在发送中，请稍后...");
			circleManages.publishThemeComment(
					3040, 0, commentInfo,themeInfo.getThemeID());
		}
	};
	
	/**
	 * Sends the delete only after the user confirms. A 3017 success sets RESULT_OK and closes the
	 * screen.
	 */
	private void deleteThemeById() {
		SysAlertDialog.showAlertDialog(ThemeDetailActivity.this,"提示",	"确认删除当前主题？", "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SysAlertDialog.showLoadingDialog(ThemeDetailActivity.this,"正在删除中，请稍后...");
				circleManages.deleteTheme(3017,loginUserID, themeInfo.getThemeID());
			}
		}, "取消", null);
	}
    
    /**
     * Opens the image pager at index 0 with every non-null type-1 item that has an HD URL. A null
     * list opens nothing; an empty or fully filtered list still opens the pager with no images.
     */
    public void lookImage(ArrayList<MediaInfoMode> ibs) {
		if (ibs != null) {
			ArrayList<ExtraLargeImageInfoModel> imgInfo = new ArrayList<ExtraLargeImageInfoModel>();
			for (MediaInfoMode imageInfoModel : ibs) {
				if (imageInfoModel != null
						&& !TextUtils.isEmpty(imageInfoModel.getHDImageUrl()) && imageInfoModel.getMediaType() == 1) {
					imgInfo.add(new ExtraLargeImageInfoModel(
					imageInfoModel.getMediaId(), imageInfoModel.getHDImageUrl()));
				}
			}
			Intent intent = new Intent(this, ImagePagerActivity.class);
			intent.putExtra("operate_type", 2);
			intent.putExtra("image_info", imgInfo);
			intent.putExtra("image_current_index", 0);
			startActivity(intent);
		}
	}
    
	public CommentEditInputBox getCommentEditInputBox() {
		return m_inputBoxDialog;
	}
	
	/**
	 * Dismisses the box and clears the field so the next showInputBoxDialog builds a fresh one.
	 */
	public void dismissCommentEditInputBox() {
		if (m_inputBoxDialog != null) {
			m_inputBoxDialog.dismiss();
			m_inputBoxDialog = null;
		}
	}
	
	/**
	 * Creates and shows a new comment box each time, with image selection enabled. The AppConfig
	 * key state is true while the box is open and is reset when it is dismissed; onResume uses it
	 * to reopen the keyboard.
	 */
	public void showInputBoxDialog() {
		m_inputBoxDialog = new CommentEditInputBox(this, "");
		m_inputBoxDialog
				.setOnPublicInputBoxClickListener(inputBoxClickListener);
		m_inputBoxDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
					}
		});
		m_inputBoxDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						AppConfig.getInstance().setKeyState(false);
					}
				});
		m_inputBoxDialog.setSelectedImage(true);
		m_inputBoxDialog.show();
		AppConfig.getInstance().setKeyState(true);
	}
	
	private MediaPlayer mMediaPlayer;
	public boolean mPlayState;
	/**
	 * Toggles playback, since a second tap while playing stops it. The player and its listeners
	 * are created once. reset runs before every setDataSource so the player can be reused.
	 * Preparation is asynchronous on every brand.
	 */
	private void playVoice(String url) {
		if (!mPlayState) {
			try {
				if (mMediaPlayer == null) {
					mMediaPlayer = new MediaPlayer();
					// 当资源播放完成后,会回调执行的函数完成指定的操作
					mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer arg0) {
							pauseVoice();
						}
					});
					// 装载完播放资源后,会回调该函数
					mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer arg0) {
							if (!mPlayState) return; // 准备期间已停止播放
							mMediaPlayer.start();
							mDisplayVoiceProgressBar.setMax(mMediaPlayer.getDuration());
							mDisplayVoiceProgressBar.setProgress(0);
							// A pool thread copies the current position into the progress bar
							// until playback stops or the player is dropped.
							ThreadPoolUtils.execute(new Runnable() {
								public void run() {
									while (mMediaPlayer != null
											&& mMediaPlayer.isPlaying()) {
										mDisplayVoiceProgressBar.setProgress(mMediaPlayer.getCurrentPosition());
									}
								}
							});
							mDisplayVoicePlay.setText(getResources().getString(R.string.voice_stop_icon));
						}
					});
				}

				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(url);
				mMediaPlayer.prepareAsync();
				// The flag is set before preparation completes, so a second tap during preparation
				// goes to pauseVoice. It is set only after the three calls succeed, so after an
				// exception the next tap tries to play again.
				mPlayState = true;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			pauseVoice();
		}
	}
	
	/**
	 * Does nothing unless the theme is a voice theme (type 2). On Meizu devices a stopped player
	 * is released and dropped so the next play builds a fresh one.
	 */
	public void pauseVoice() {
		if (themeInfo.getMediaType() != 2) {
			return;
		}
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
			if ("Meizu".equals(Build.BRAND)) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}
		// The flag and the play icon are reset even when nothing was playing, so a stop during
		// preparation leaves onPrepared to return early.
		mPlayState = false;
		mDisplayVoicePlay.setText(getResources().getString(R.string.voice_play_icon));
		mDisplayVoiceProgressBar.setProgress(0);
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Handles only RESULT_OK returns from the comment box's pickers and camera; each branch
	    // adds paths to the box's image grid.
	    if (resultCode == Activity.RESULT_OK) {
	    	ArrayList<String> resultData;
	    	switch(requestCode) {
	    	// Picker result: appends the paths. Send is enabled only when the adapter holds more
	    	// than one item, and the add tile is hidden once MAX_IMAGE_NUM images are held.
	    	case 115:
	    		if (data == null) {
					return;
				}
        		resultData = data.getStringArrayListExtra("image_info");
        		if(resultData != null) {
        			m_inputBoxDialog.getGridImageAdapter().addAllItems(resultData);
	        		m_inputBoxDialog.setIsSendEnabled(m_inputBoxDialog.getGridImageAdapter().getCount() > 1);
	        		m_inputBoxDialog.getDragableGridView().setLastInsertAdd(m_inputBoxDialog.getGridImageAdapter().getImagePathList().size()== m_inputBoxDialog.getGridImageAdapter().MAX_IMAGE_NUM ? false : true);
        		}
	    		
	    		break;
            case 111:
            	// Camera result: the photo is reloaded with rotation applied, within 500x500
            	// bounds, and saved back to the same path at quality 100 before being added. A
            	// missing file shows an alert instead.
            	if (m_inputBoxDialog.getImageFile() != null && m_inputBoxDialog.getImageFile().exists()) {
            		String imagePath = m_inputBoxDialog.getImageFile().getAbsolutePath();
            		Bitmap bm = BitmapUtils.rotationLoadBitmap(imagePath, 500, 500);
                	BitmapUtils.saveBitmapToFile(bm, imagePath, 100);
                	if (bm != null) {
                		bm.recycle();
                	}
            		m_inputBoxDialog.getGridImageAdapter().addItem(imagePath);
        			m_inputBoxDialog.getGridImageAdapter().notifyDataSetChanged();
        			m_inputBoxDialog.setIsSendEnabled(m_inputBoxDialog.getGridImageAdapter().getCount() > 1);
        			m_inputBoxDialog.getDragableGridView().setLastInsertAdd(m_inputBoxDialog.getGridImageAdapter().getImagePathList().size()== m_inputBoxDialog.getGridImageAdapter().MAX_IMAGE_NUM ? false : true);
            	}
            	else {
            		SysAlertDialog.showAlertDialog(this, "温馨提示", "当前拍摄的图片文件不存在，请重新拍摄", "确定", null, null, null);
            	}
				break;
            // Media-selection result: the same append and tile rules as the picker, read from
            // selected_media_list.
            case 112:
            	resultData = data.getStringArrayListExtra("selected_media_list");
        		if(resultData != null) {
        			m_inputBoxDialog.getGridImageAdapter().addAllItems(resultData);
	        		m_inputBoxDialog.setIsSendEnabled(m_inputBoxDialog.getGridImageAdapter().getCount() > 1);
	        		m_inputBoxDialog.getDragableGridView().setLastInsertAdd(m_inputBoxDialog.getGridImageAdapter().getImagePathList().size()== m_inputBoxDialog.getGridImageAdapter().MAX_IMAGE_NUM ? false : true);
        		}
        		
            	break;
	    	}
	    }
    }

    /**
     * 初始请求数据
     */
    private OnHttpRequestCallback requestCallback;
    /**
     * Builds one callback shared by both managers, so every result is told apart by its request
     * ID. Every success first cancels the loading dialog.
     */
    private void initHttpData() {
    	if (requestCallback == null) {
			requestCallback = new OnHttpRequestCallback() {
				public void onSuccess(int infoId, Object result) {
					SysAlertDialog.cancelLoadingDialog();
					if (infoId == 3033) {
						setDetailView(result);
					} else if (infoId == 4120) {
						VideoInfoModel videoInfo = (VideoInfoModel)result;
						if (TextUtils.isEmpty(videoInfo.getVideoPath())) {
							return;
						}
						Intent intent = new Intent(ThemeDetailActivity.this, VideoPlayMiniActivity.class);
						intent.putExtra("video_info", videoInfo);
						startActivity(intent);
					} else if (infoId == 4205) {
                    	imageUploading();
                    } else if (infoId == 3040) {
						// For image comments, the server's model replaces the local one so its
						// CommID can tag each upload. Text-only comments finish at once.
						if (commentInfo.getMediaType() == 1) {
							commentInfo = (CommentInfoModel)result;
							superadditionImage();
						} else {
							commentSuccess();
						}
					} else if (infoId == 3017) {
						setResult(Activity.RESULT_OK);
						finish();
					} else if (infoId == 3026 || infoId == 3027) {
						themeInfo.setPraiseNum(infoId == 3026 ? themeInfo.getPraiseNum() + 1 : themeInfo.getPraiseNum() -1);
						isUpdate = true;
						m_tvPraiseHintNum.setText("" + themeInfo.getPraiseNum());
						updatePraise();
					}
				}

				// A failed 3026 had set the flag to praised, so it is reset to 0; a failed 3027
				// resets it to 1. Every failure then goes to uploadFailure.
				public void onFailure(int infoId, Object errorMessage) {
					if (infoId == 3026 || infoId == 3027) {
						themeInfo.setIsPraise(infoId == 3026 ? 0 : 1);
					}
					uploadFailure(infoId, errorMessage);
				}

				public void onProgress(int infoId, int progress) {
				}
			};
		}
		// Reused if initListHttpData already created it. initlize binds this activity and the
		// callback.
		if (circleManages == null) {
			circleManages = new ClassCircleInfoManages();
		}
		circleManages.initlize(this, requestCallback);
		if (uploadMedia == null) {
			uploadMedia = new MediaInfoManages();
		}
		uploadMedia.initlize(this, requestCallback);
	}
    
	private int mediaIndex;
	/**
	 * Restarts the upload sequence at image 0. The pool thread first posts SATRT_UPLOAD so the
	 * progress dialog opens on the main thread. A missing CommID ends the sequence with COMPLETED;
	 * otherwise the first upload starts.
	 */
	private void superadditionImage() {
		mediaIndex = 0;
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(SATRT_UPLOAD);
				if (commentInfo.getMediaType() == 1) {
					if (TextUtils.isEmpty(commentInfo.getCommID())) {
						SysAlertDialog.showAutoHideDialog(ThemeDetailActivity.this,"", "请检查提交内容是否正确", Toast.LENGTH_SHORT);
						mHandler.sendEmptyMessage(COMPLETED);
					} else {
						startUpdateImage();
					}
				}
			}
		});
	}
	
	/**
	 * Uploads the image at mediaIndex under 4205, passing the comment's user and CommID. The
	 * boolean is true only for the last image. Each success calls imageUploading, so with 3 images
	 * indexes 0, 1 and 2 are sent in turn and the third carries true.
	 */
	public void startUpdateImage() {
		MediaInfoMode mediaInfo = commentInfo.getMediaLists().get(mediaIndex);
		mHandler.sendEmptyMessage(UPLOAD_NUM);
		uploadMedia.addUploadImage(4205,	commentInfo.getUserID(),5, commentInfo.getCommID(),mediaIndex == commentInfo.getMediaLists().size() - 1,mediaInfo.getMediaUrl());
	}
	
	/**
	 * Moves to the next image, or finishes the comment once every image has been sent.
	 */
	private void imageUploading() {
		mediaIndex++;
		if (mediaIndex < commentInfo.getMediaLists().size()) {
			startUpdateImage();
		} else {
			commentSuccess();
		}
	}
	
	/**
	 * Cancels the loading dialog, then handles the failure by request ID. A failed detail load
	 * disables delete and shows the retry hint. A failed image upload requests deletion of the
	 * comment (3047) and shows an alert whose cancel sends COMPLETED to close the progress dialog.
	 * Other failures show the error text as a toast.
	 */
	private void uploadFailure(int infoId, Object errorMessage){
		SysAlertDialog.cancelLoadingDialog();
		if (infoId == 3033) {
			m_btnTitleBarAdd.setEnabled(false);
			m_llListLoading.setVisibility(View.GONE);
			m_llhomeDetailBottom.setVisibility(View.GONE);
			m_tvListInfoHint.setVisibility(View.VISIBLE);
			m_tvListInfoHint.setText("获取信息失败，请点击重试");
		}
		else if (4205 == infoId) {
			circleManages.deleteThemeComment(3047, commentInfo.getUserID(),commentInfo.getCommID());
			runOnUiThread(new Runnable() { 
                public void run() {  
                	Dialog dialog = SysAlertDialog.showAlertDialog(ThemeDetailActivity.this, "上传提示", "由于网络环境异常，上传过程中\n图片上传失败", "确定", null, null, null);
                	dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							mHandler.sendEmptyMessage(COMPLETED);
						}
					});
                	dialog.setCanceledOnTouchOutside(false);
                }  
            });
		}
		else {
			toast(errorMessage.toString());
		}
	}
	
	/**
	 * Marks the screen updated, closes the comment box, and posts SUCCESS, which closes the
	 * progress dialog and adds one to the comment count. For comments with media, it deletes each
	 * local file named by a media URL, then reloads page one and scrolls to the new comment.
	 */
	private void commentSuccess() {
		isUpdate = true;
		dismissCommentEditInputBox();
		mHandler.sendEmptyMessage(SUCCESS);
		if (commentInfo.getMediaType() != 0) {
			for (MediaInfoMode mode : commentInfo.getMediaLists()) {
	    		File file = new File(mode.getMediaUrl());
	    		if (file.exists()) {
	    			file.delete();
	    		}
	    	}
		}
		isPublishUpdate = true;
    	loadThemeInfoItems(true);
	}
	/**
	 * What codes for mHandler. SATRT_UPLOAD opens the progress dialog, UPLOAD_NUM advances it, and
	 * COMPLETED and SUCCESS close it, SUCCESS also updating the comment count.
	 */
	private final int COMPLETED = 2;
	private final int SATRT_UPLOAD = 1;
	private final int UPLOAD_NUM = 3;
	private final int SUCCESS = 4;
	/**
	 * Created on the main thread as a field initialiser, so messages posted from pool threads are
	 * handled there. progressDialog lives only between SATRT_UPLOAD and COMPLETED or SUCCESS.
	 */
	private Handler mHandler = new Handler() {
		private ExtProgressDialog progressDialog;
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SATRT_UPLOAD:
				// Progress runs in steps of 100 per image. With 3 images the max is 300 and the
				// first message reads "1/3".
				String message = commentInfo.getMediaType() == 1 ? (mediaIndex + 1)+ "/" +  commentInfo.getMediaLists().size() : "开始上传";
				progressDialog = SysAlertDialog.showProgressDialog(ThemeDetailActivity.this, message, false, true, new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
					}
				});
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMax(commentInfo.getMediaLists().size() *100);
				progressDialog.setProgress(0);
				break;
			case COMPLETED:
				if (progressDialog != null) {
					progressDialog.setMax(commentInfo.getMediaLists().size() *100);
					progressDialog.setProgress(commentInfo.getMediaLists().size() *100);
					progressDialog.setMessage("上传完成");
					progressDialog.dismiss();
					progressDialog = null;
				}
				break;
			case UPLOAD_NUM:
				if (progressDialog != null) {
					// Shows the image now being sent. Index 1 of 3 shows "2/3" at 200 of 300.
					progressDialog.setMessage((mediaIndex + 1)+ "/"+ commentInfo.getMediaLists().size());
					progressDialog.setProgress((mediaIndex + 1) *100);
				}
				break;
			case SUCCESS:
				if (progressDialog != null) {
					progressDialog.setMax(commentInfo.getMediaLists().size() *100);
					progressDialog.setProgress(commentInfo.getMediaLists().size() *100);
					progressDialog.setMessage("上传完成");
					progressDialog.dismiss();
					progressDialog = null;
				}
				themeInfo.setCommNum(themeInfo.getCommNum() + 1);
				m_tvCommentHintNum.setText(""+ themeInfo.getCommNum());
				break;
			}
		}
	};
	
	
	/**
	 * Collects each comment in a private buffer as it arrives and hands the batch to the adapter
	 * when the page ends. A refresh page clears the adapter first. The listener is created once
	 * and bound to circleManages.
	 */
	private void initListHttpData() {
		if (mCommInfosItemLoadListener == null) {
			mCommInfosItemLoadListener = new OnListInfoItemLoadListener() {
				private ArrayList<CommentInfoModel> m_arrCommInfoItems;
				@Override
				public void onGetPageStart() {
				}
				@Override
				public void onGetItem(Object item) {
					CommentInfoModel model = (CommentInfoModel) item;
					if (m_arrCommInfoItems == null) {
						m_arrCommInfoItems = new ArrayList<CommentInfoModel>();
					}
					m_arrCommInfoItems.add(model);
				}
				@Override
				public void onGetPageFinish(boolean bIsRefresh) {
					m_bListViewRefreshing = false;
					m_pRefreshCommentList.onRefreshComplete();
					m_pRefreshCommentList.setVisibility(View.VISIBLE);
					
					if (bIsRefresh) {
						commentAdapter.clearAllItems();
					}
					if (m_arrCommInfoItems != null) {
						commentAdapter.addAllItems(m_arrCommInfoItems, true);
						m_arrCommInfoItems.clear();
					}
					
					// The total row count picks the mode. At least one full page enables both
					// directions, since more may exist. Zero rows disables pulling. Anything in
					// between allows pull-down only. With page size 10, 10 rows give BOTH and 7
					// give PULL_FROM_START.
					m_pRefreshCommentList.setMode(commentAdapter.getCount() >= circleManages.getPageSize() ? PullToRefreshBase.Mode.BOTH : (commentAdapter.getCount() <= 0 ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_START));
					if (isPublishUpdate) {
						isPublishUpdate = false;
						((ListView)m_pRefreshCommentList.getRefreshableView()).smoothScrollToPosition(1);
					}
					m_llListLoading.setVisibility(View.GONE);
					m_tvListInfoHint.setVisibility(View.GONE);
				}
				
				@Override
				public void onError(boolean bIsRefresh, int errId,String errMsg) {
					isPublishUpdate = false;
					m_bListViewRefreshing = false;
					m_pRefreshCommentList.onRefreshComplete();
					
					// The list copies the bottom bar's visibility, so it stays hidden when the
					// details never loaded. The hint shows the error only when the list is not
					// visible, and the buffered rows are dropped.
					m_pRefreshCommentList.setVisibility(m_llhomeDetailBottom.getVisibility());
					
					if (bIsRefresh) {
						commentAdapter.clearAllItems();
					}
					if (m_arrCommInfoItems != null) {
						m_arrCommInfoItems.clear();
						m_arrCommInfoItems = null;
					}
					
					m_tvListInfoHint.setText(errMsg);
					m_llListLoading.setVisibility(View.GONE);
					m_tvListInfoHint.setVisibility(m_pRefreshCommentList.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
				}
			};
		}
		if (circleManages == null) {
			circleManages = new ClassCircleInfoManages();
		}
		circleManages.initlizePage(this, mCommInfosItemLoadListener);
	}
	
	/**
	 * Returns RESULT_OK with the starting intent when a praise or comment changed the theme.
	 */
	@Override
	public void onBackPressed() {
		if (isUpdate) {
			setResult(Activity.RESULT_OK, getIntent());
		}
	    super.onBackPressed();
	}
	
	/**
	 * The order is required: the fetchers must exist for the adapter built in initView, and
	 * initView must set up the views and managers that initData's request uses.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageName = "主题详情";
		setContentView(R.layout.activity_class_circle_theme_detail);
		initImageFetcher();
		initView();
		initData();
	}

	/**
	 * Lets pending image work end early and flushes both caches. Both the header clip and any
	 * comment clip are stopped while the screen is hidden.
	 */
	@Override
	public void onPause() {
		if (m_headThumbnail != null) {
			m_headThumbnail.setExitTasksEarly(true);
			m_headThumbnail.flushCache();
		}
		if (m_photoThumbnail != null) {
			m_photoThumbnail.setExitTasksEarly(true);
			m_photoThumbnail.flushCache();
		}
		
		if (mPlayState) {
			pauseVoice();
		}
		if (commentAdapter.isStartPlay) {
			commentAdapter.pauseVoice();
			commentAdapter.notifyDataSetChanged();
		}
		super.onPause();
	}

	/**
	 * Resumes image loading and reopens the keyboard if the comment box was open when the screen
	 * left.
	 */
	@Override
	public void onResume() {
		if (m_headThumbnail != null) {
			m_headThumbnail.setExitTasksEarly(false);
		}
		if (m_photoThumbnail != null) {
			m_photoThumbnail.setExitTasksEarly(false);
		}
		if (AppConfig.getInstance().getKeyState() && m_inputBoxDialog != null) {
			m_inputBoxDialog.enableKeyboard();
		}
		super.onResume();
	}
	
	/**
	 * Releases the image caches and the media player.
	 */
	@Override
	public void onDestroy() {
		if (m_headThumbnail != null) {
			m_headThumbnail.cleanUpCache();
			m_headThumbnail = null;
		}
		if (m_photoThumbnail != null) {
			m_photoThumbnail.cleanUpCache();
			m_photoThumbnail = null;
		}
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		super.onDestroy();
	}

}
