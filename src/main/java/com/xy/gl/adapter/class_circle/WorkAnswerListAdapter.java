/*
 * Renders the answers to a piece of school work as list rows: avatar, name, relative date, text,
 * mean score, score count and comment count, plus one kind of media (a single sized image, an
 * image grid, a video thumbnail or a voice button). getView binds each row and attaches
 * ClickListener objects that send taps to a contact page, a full-screen image pager, the answer
 * detail screen or voice playback. Voice playback state is shared across rows through
 * currentPosition, isStartPlay and each model's play flag. playVoice sets that state, and
 * pauseVoice releases the player, clears the flag and refreshes the list so getView redraws the
 * voice icon. Avatars load through m_irThumbnails[0] and all other media through
 * m_irThumbnails[1].
 */
package com.xy.gl.adapter.class_circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.cache.ImageResizer;
import com.xy.gl.R;
import com.xy.gl.activity.class_circle.AnswerDetailActivity;
import com.xy.gl.activity.class_circle.SchoolWorkDetailsActivity;
import com.xy.gl.activity.contacts.ContactsDetailInfoActivity;
import com.xy.gl.activity.other.ImagePagerActivity;
import com.xy.gl.model.class_circle.AnswerInfoModel;
import com.xy.gl.model.media.MediaInfoMode;
import com.xy.gl.model.other.ExtraLargeImageInfoModel;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.util.XYSoundHint;
import com.xy.gl.view.PopupWAnswerMoreOperate;
import com.xy.gl.view.TextImageView;
import com.xy.ui.ExtTextView;
import com.xy.utils.DateTimeUtils;
import com.xy.utils.DisplayUtil;
import com.xy.utils.Log;
import com.xy.utils.StringUtils;
import com.xy.utils.SysAlertDialog;

import java.io.IOException;
import java.util.ArrayList;

public class WorkAnswerListAdapter extends BaseAdapter {
	/**
	 * Created lazily in playVoice and released and set to null in pauseVoice, so it is non-null
	 * only while a clip is being prepared or played.
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * Row whose play flag pauseVoice clears; -1 means no row, and clearAllItems resets it so it
	 * cannot point past a fresh list.
	 */
	private int currentPosition = -1;
	/**
	 * True from just after prepareAsync until pauseVoice runs; ClickListener reads it to decide
	 * whether a voice tap must stop the current clip first.
	 */
	public boolean isStartPlay;
	private Activity mContext;
	private LayoutInflater inflater;
	private Typeface fontFace;
	private float[] screenWH;
	/**
	 * Upper bounds for single-image sizing, set in init to 70% of screenWH[0] and 25% of
	 * screenWH[1].
	 */
	private int restrictWidth;
	private int restrictHeight;
	/**
	 * Derived in init from restrictWidth so that three columns plus two 3dp gaps fit inside
	 * restrictWidth.
	 */
	private int gridImageSize;// GridView一列中图片的大小
	private ArrayList<AnswerInfoModel> answerInfoList;
	/**
	 * Needs at least two entries: index 0 loads avatars, index 1 loads images, video thumbnails
	 * and grid cells.
	 */
	private ImageResizer[] m_irThumbnails;
	/**
	 * Holds the most recently started voice animation so the completion callback can stop it.
	 */
	private AnimationDrawable animDrawable;// 音频效果
	private PopupWAnswerMoreOperate mPopupAnswerMoreOperate;
	/**
	 * A single listener shared by the one popup instance, whichever row opened it.
	 */
	private PopupWAnswerMoreOperate.OnItemOnClickListener onItemOnClick = new PopupWAnswerMoreOperate.OnItemOnClickListener() {

		@Override
		public void onItemClick(int clickPosition, int index, AnswerInfoModel answerInfo) {
			// Records the popup's index as the current row before opening the detail screen,
			// unless a voice is playing, so currentPosition keeps naming the playing row.
			if (!isStartPlay) {
				currentPosition = index;
			}
			mPopupAnswerMoreOperate.dismiss();
			// The popup's clickPosition becomes the OperateType extra of the detail screen, while
			// ClickListener always passes 0.
			gotoWorkDetail(answerInfo, clickPosition);
		}
	};

	/**
	 * The context must be an Activity because gotoWorkDetail uses startActivityForResult.
	 */
	public WorkAnswerListAdapter(Activity context, ImageResizer[] m_irThumbnails) {
		this.mContext = context;
		this.m_irThumbnails = m_irThumbnails;
		init();
	}

	private void init() {
		inflater = LayoutInflater.from(mContext);
		answerInfoList = new ArrayList<AnswerInfoModel>();
		fontFace = CRMUtils.getFontFace();
		screenWH = CRMUtils.aspectRatio(mContext);
		// Example: with screenWH[0] = 1080 and dip returning 9, restrictWidth is 756 and
		// gridImageSize is (756 - 18) / 3 = 246.
		restrictWidth = (int) (screenWH[0] * 0.7f);
		restrictHeight = (int) (screenWH[1] * 0.25f);
		int dip = DisplayUtil.dip(mContext, 3);
		gridImageSize = restrictWidth - (dip * 2);
		gridImageSize = gridImageSize / 3;
		// One popup serves every row; onShowMoreOperate sizes it on first use and shows it against
		// the tapped row.
		mPopupAnswerMoreOperate = new PopupWAnswerMoreOperate(mContext, fontFace);
		mPopupAnswerMoreOperate.setItemOnClickListener(onItemOnClick);

	}

	/**
	 * Appends to the existing rows rather than replacing them; a null argument makes
	 * ArrayList.addAll throw.
	 */
	public void addAllItems(ArrayList<AnswerInfoModel> answerInfoList) {
		this.answerInfoList.addAll(answerInfoList);
		notifyDataSetChanged();
	}

	/**
	 * Swaps in a new empty list and resets currentPosition so that a later pauseVoice does not
	 * index rows that no longer exist.
	 */
	public void clearAllItems() {
		if (answerInfoList != null) {
			answerInfoList.clear();
			answerInfoList = null;
		}
		currentPosition = -1;
		answerInfoList = new ArrayList<AnswerInfoModel>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The null check covers the moment inside clearAllItems when the list reference is briefly
		// null.
		return answerInfoList != null ? answerInfoList.size() : 0;
	}

	@Override
	public AnswerInfoModel getItem(int position) {
		// An out-of-range position throws IndexOutOfBoundsException; list views only ask for
		// positions below getCount.
		return answerInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every optional view is reset to a known visibility below before
		// this row's data is applied.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.theme_list_item, null);
		}
		LinearLayout homeItemLayout = (LinearLayout) convertView.findViewById(R.id.ll_home_item);// 主页上整个item的布局
		final LinearLayout mLlThemeContentInfo = (LinearLayout) convertView.findViewById(R.id.ll_theme_info);// 内容布局
		ImageView headImage = (ImageView) convertView.findViewById(R.id.iv_user_img);// 头像信息
		ExtTextView userNameView = (ExtTextView) convertView.findViewById(R.id.etv_theme_user_name);// 姓名信息
		// 显示评分
		LinearLayout fractionLayout = (LinearLayout) convertView.findViewById(R.id.ll_theme_fraction);
		TextView fractionView = (TextView) convertView.findViewById(R.id.tv_theme_fraction);
		fractionLayout.setVisibility(View.GONE);
		TextView dateView = (TextView) convertView.findViewById(R.id.tv_theme_publish_date);// 发布时间
		// 用于他人作品显示信息布局
		LinearLayout anotherThemeLayout = (LinearLayout) convertView.findViewById(R.id.ll_another_theme_img_and_content);
		TextView anotherContentView = (TextView) convertView.findViewById(R.id.tv_another_theme_content);
		ImageView anotherThemeImage = (ImageView) convertView.findViewById(R.id.iv_another_theme_img);
		// 用于显示自己作品信息布局
		LinearLayout myThemeLayout = (LinearLayout) convertView.findViewById(R.id.ll_my_theme_img_and_content);
		TextView myContentView = (TextView) convertView.findViewById(R.id.tv_my_theme_content);// 内容(显示自己)
		RelativeLayout myThemeMediaLayout = (RelativeLayout) convertView.findViewById(R.id.rl_my_theme_media);
		ImageView myThemeImage = (ImageView) convertView.findViewById(R.id.iv_my_theme_img);// 显示图片视频
		LinearLayout praiseNumLayout = (LinearLayout) convertView.findViewById(R.id.ll_theme_praise_num);// 赞人数布局
		// 隐藏点赞布局，显示评分布局
		praiseNumLayout.setVisibility(View.GONE);
		LinearLayout fractionNumLayout = (LinearLayout) convertView.findViewById(R.id.ll_theme_fraction_num);// 评分图标还有提示信息布局
		fractionNumLayout.setVisibility(View.VISIBLE);
		TextImageView fractionNumIcon = (TextImageView) convertView.findViewById(R.id.tiv_theme_fraction_num);// 评分图标
		fractionNumIcon.setText(mContext.getString(R.string.fraction_num_icon));
		fractionNumIcon.setTypeface(fontFace);
		TextView fractionHintView = (TextView) convertView.findViewById(R.id.tv_theme_fraction_hint);// 评分提示信息
		LinearLayout commentNumLayout = (LinearLayout) convertView.findViewById(R.id.ll_theme_comment_num);// 评论图标还有提示信息布局
		commentNumLayout.setVisibility(View.VISIBLE);
		TextImageView commentNumIcon = (TextImageView) convertView.findViewById(R.id.tiv_theme_comment_num);// 评论图标
		commentNumIcon.setText(mContext.getString(R.string.comment_num_icon));
		commentNumIcon.setTypeface(fontFace);
		TextView commentHintView = (TextView) convertView.findViewById(R.id.tv_theme_comment_hint_num);// 评论提示信息
		final TextImageView mTivThemeMore = (TextImageView) convertView.findViewById(R.id.tiv_theme_more);// 更多操作
		mTivThemeMore.setVisibility(View.VISIBLE);
		mTivThemeMore.setTypeface(fontFace);
		mTivThemeMore.enableExtState(true);
		TextImageView videoPlayIcon = (TextImageView) convertView.findViewById(R.id.tiv_my_theme_video_play);// 视频播放图标
		videoPlayIcon.setText(mContext.getString(R.string.video_play_icon));
		videoPlayIcon.setTypeface(fontFace);
		videoPlayIcon.enableExtState(true);
		videoPlayIcon.setVisibility(View.GONE);
		GridView imageGridView = (GridView) convertView.findViewById(R.id.gv_my_theme_image_list);// 显示九宫格图片
		imageGridView.setVisibility(View.GONE);
		// A fresh ClickListener is created on every bind, so a recycled view always reports the
		// position it currently shows.
		userNameView.setOnClickListener(new ClickListener(position));
		headImage.setOnClickListener(new ClickListener(position));
		anotherThemeImage.setOnClickListener(new ClickListener(position));
		homeItemLayout.setOnClickListener(new ClickListener(position));
		myThemeMediaLayout.setOnClickListener(new ClickListener(position));
		mTivThemeMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onShowMoreOperate(position, mLlThemeContentInfo, mTivThemeMore, v);
			}
		});
		// All row content below comes from this model; the earlier lines only set up views and
		// listeners.
		AnswerInfoModel answerInfo = getItem(position);
		if (!TextUtils.isEmpty(answerInfo.getHeadPhotoUrl())) {
			m_irThumbnails[0].loadImage(answerInfo.getHeadPhotoUrl(), headImage);
		} else {
			headImage.setImageResource(R.mipmap.default_head);
		}
		userNameView.setText(answerInfo.getUserName());
		if (!TextUtils.isEmpty(answerInfo.getCreateDate())) {
			dateView.setText(DateTimeUtils.getGapCount(answerInfo.getCreateDate()));
		} else {
			dateView.setText("");
		}
		// Null or empty content becomes "", so unicode2String always receives a string.
		String content = TextUtils.isEmpty(answerInfo.getContent()) ? "" : answerInfo.getContent();
		content = CRMUtils.unicode2String(content);
		/***** 设置内容 *******/
		myContentView.setText(content);
		// 判断作品里是否附带了文字
		myContentView.setVisibility(StringUtils.IsEmpty(myContentView) ? View.GONE : View.VISIBLE);
		// The voice layout shows the same converted text as the other layout; only one of the two
		// layouts is visible.
		anotherContentView.setText(CRMUtils.unicode2String(TextUtils.isEmpty(answerInfo.getContent()) ? "" : answerInfo.getContent()));

		// The score box appears only when a mean score string is present.
		fractionLayout.setVisibility(TextUtils.isEmpty(answerInfo.getMeanscore()) ? View.GONE : View.VISIBLE);
		fractionView.setText(TextUtils.isEmpty(answerInfo.getMeanscore()) ? "" : answerInfo.getMeanscore());
		// The count is turned into a string before formatting, so a count of 5 fills the
		// placeholder with "5".
		fractionHintView.setText(String.format(mContext.getString(R.string.fraction_num_hint), answerInfo.getMeanscoreCount() + ""));
		// A comment count of 0 shows the R.string.ping text instead of the number.
		commentHintView.setText(answerInfo.getCorrCount() != 0 ? String.valueOf(answerInfo.getCorrCount()) : mContext.getString(R.string.ping));

		// Voice answers use the "another" layout with its small voice image, and every other type
		// uses the "my" layout with image, video or grid.
		if (answerInfo.getMediaType() == 2) {// 2为语音
			anotherThemeLayout.setVisibility(View.VISIBLE);
			myThemeLayout.setVisibility(View.GONE);
		} else {
			anotherThemeLayout.setVisibility(View.GONE);
			myThemeLayout.setVisibility(View.VISIBLE);
		}
		// Both media views are hidden here, so a row without media never keeps a grid or thumbnail
		// from the row this view showed before.
		imageGridView.setVisibility(View.GONE);
		myThemeMediaLayout.setVisibility(View.GONE);
		// 可能只有文本，没有媒体信息
		if (answerInfo.getMediaType() != 0 && answerInfo.getMediaList() != null && answerInfo.getMediaList().size() != 0) {
			// Skipped for text-only answers: media type 0, a null list or an empty list.
			showMediaInfo(anotherThemeImage, myThemeMediaLayout, myThemeImage, videoPlayIcon, imageGridView, answerInfo);
		}
		return convertView;
	}

	/**
	 * 显示他人or自己媒体信息
	 * 
	 * @param voiceView
	 *            语音视频图像资源
	 * @param mediaLayout
	 *            视频所在布局
	 * @param mediaImageView
	 *            视频图片资源
	 * @param mediaHintView
	 *            视频播放提示资源
	 * @param gridView
	 *            图片列表资源
	 * @param answerInfo
	 *            主题信息资源
	 */
	@SuppressWarnings("deprecation")
	public void showMediaInfo(ImageView voiceView, RelativeLayout mediaLayout, ImageView mediaImageView, TextImageView mediaHintView, GridView gridView,
			AnswerInfoModel answerInfo) {
		// Only the first item's own type decides the branch; types outside 1 to 3 leave every
		// media view hidden.
		MediaInfoMode mediaInfo = answerInfo.getMediaList().get(0);
		if (mediaInfo == null) {
			return;
		}
		switch (mediaInfo.getMediaType()) {
		case 1:// 图片
			// Several images go to the grid, and exactly one image goes to the sized single image
			// view.
			if (answerInfo.getMediaList().size() > 1) {
				showImageGridView(gridView, answerInfo);
				break;
			}
			mediaLayout.setVisibility(View.VISIBLE);
			// Clears the previous bitmap so the recycled view shows no stale picture while the
			// async load runs.
			mediaImageView.setImageResource(0);
			calculateThemeImageSize(mediaInfo, mediaImageView);
			m_irThumbnails[1].loadImage(mediaInfo.getMediaUrl(), mediaImageView);
			mediaHintView.setVisibility(View.GONE);
			break;
		case 2:// 语音
			mediaLayout.setVisibility(View.VISIBLE);
			// The play flag is set by ClickListener and cleared by pauseVoice; pauseVoice's
			// notifyDataSetChanged rebinds this row into the grey pause state.
			if (answerInfo.isPlay()) {
				voiceView.setBackgroundColor(mContext.getResources().getColor(R.color.xy_little_pink));
				voiceView.setImageResource(R.drawable.theme_load_voice_play);
				// The drawable is cast to AnimationDrawable, so theme_load_voice_play must be an
				// animation list.
				animDrawable = (AnimationDrawable) voiceView.getDrawable();
				animDrawable.start();
			} else {
				voiceView.setBackgroundColor(mContext.getResources().getColor(R.color.xy_little_gray));
				voiceView.setImageResource(R.drawable.theme_load_voice_pause);
			}
			break;
		case 3:// 视频
			mediaLayout.setVisibility(View.VISIBLE);
			mediaImageView.setImageResource(0);
			calculateThemeImageSize(mediaInfo, mediaImageView);
			m_irThumbnails[1].loadImage(mediaInfo.getMediaUrl(), mediaImageView);
			// The play icon overlay is shown only for video; the image branch hides it.
			mediaHintView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 显示九宫格内容
	 * 
	 * @param gridImageView
	 *            九宫格布局
	 * @param answerInfo
	 *            主题信息
	 */
	public void showImageGridView(GridView gridImageView, AnswerInfoModel answerInfo) {
		gridImageView.setVisibility(View.VISIBLE);
		ArrayList<MediaInfoMode> mediaList = answerInfo.getMediaList();
		// Removes null or blank-URL items from the model's own list in place; i-- rechecks the
		// shifted slot, so [a, null, b] drops index 1 and then tests b at index 1.
		for (int i = 0; i < mediaList.size(); i++) {
			if (mediaList.get(i) == null || TextUtils.isEmpty(mediaList.get(i).getMediaUrl())) {
				mediaList.remove(i--);
			}
		}
		if (gridImageSize > 0) {
			// With 2 or 4 images the grid is one column narrower, so 4 images form a 2x2 block.
			// Example: 756 - 246 = 510 wide, versus 756 for any other count.
			gridImageView.setLayoutParams(new LinearLayout.LayoutParams((mediaList.size() == 2 || mediaList.size() == 4) ? (restrictWidth - gridImageSize)
					: restrictWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
			gridImageView.setColumnWidth(gridImageSize);
		}
		gridImageView.setNumColumns(mediaList.size() == 4 ? 2 : 3);
		// A new grid adapter is built on every bind, using the filtered list.
		gridImageView.setAdapter(new ThemeGridImageAdapter(mContext, gridImageSize, m_irThumbnails[1], mediaList));
	}

	/**
	 * 计算话题图片的宽高
	 * 
	 * @param MediaInfoMode
	 *            媒体信息
	 * @param imageView
	 *            要改变的imageView
	 */
	private void calculateThemeImageSize(MediaInfoMode MediaInfoMode, ImageView imageView) {
		// Both ratios use float division, so a zero width or height yields Infinity or NaN instead
		// of an exception.
		float hWRatio = Float.parseFloat(MediaInfoMode.getHeight() + "") / Float.parseFloat(MediaInfoMode.getWidth() + "");
		float wHRatio = Float.parseFloat(MediaInfoMode.getWidth() + "") / Float.parseFloat(MediaInfoMode.getHeight() + "");
		if (MediaInfoMode.getMediaType() == 3) {// 视频
			// Video keeps its aspect at a fixed width. Example: restrictWidth 756 gives width 472,
			// and a 1920x1080 source gives height 472 / 1.777 = 265.
			int width = (int) (restrictWidth / 1.6);
			int height = (int) (width / wHRatio);
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		} else if (MediaInfoMode.getWidth() > restrictWidth && MediaInfoMode.getHeight() > restrictHeight) {// 宽高都大于要求
			// The smaller scale factor wins. Example: bounds 756x480 and a 2000x1000 image give
			// 0.48 versus 0.378, so width is limited and the size is 756x378.
			if (((float) restrictHeight / MediaInfoMode.getHeight()) > ((float) restrictWidth / MediaInfoMode.getWidth())) {// 高度比>宽度比
				// 需要限制宽度
				int h = (int) (restrictWidth * hWRatio);
				imageView.setLayoutParams(new RelativeLayout.LayoutParams(restrictWidth, h));
			} else {
				// 需要限制高度
				int w = (int) (restrictHeight * wHRatio);
				imageView.setLayoutParams(new RelativeLayout.LayoutParams(w, restrictHeight));
			}
		} else if (MediaInfoMode.getWidth() > restrictWidth) {// 宽大于要求
			// Only the width is over the bound. Example: 1000x400 with restrictWidth 756 gives
			// 756x302.
			int h = (int) (restrictWidth * hWRatio);
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(restrictWidth, h));
		} else if (MediaInfoMode.getHeight() > restrictHeight) {// 高大于要求
			// Only the height is over the bound. Example: 300x600 with restrictHeight 480 gives
			// 240x480.
			int w = (int) (restrictHeight * wHRatio);
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(w, restrictHeight));
		} else {// 要求都满足
			// An image inside both bounds keeps its pixel size, except that a side under 100 falls
			// back to WRAP_CONTENT.
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(MediaInfoMode.getWidth() < 100 ? LinearLayout.LayoutParams.WRAP_CONTENT : MediaInfoMode
					.getWidth(), MediaInfoMode.getHeight() < 100 ? LinearLayout.LayoutParams.WRAP_CONTENT : MediaInfoMode.getHeight()));
		}
	}

	/**
	 * 展示更多操作
	 * 
	 * @param position
	 *            条目位置
	 * @param themeContentInfoLayout
	 *            主题显示布局
	 * @param moreButton
	 *            更多按钮
	 * @param addButtonContainer
	 *            更多按钮容器
	 */
	public void onShowMoreOperate(final int position, LinearLayout themeContentInfoLayout, TextImageView moreButton, View addButtonContainer) {
		// 有可能还没有显示出来，需要设置一下参数
		if (mPopupAnswerMoreOperate.getWidth() == 0 || mPopupAnswerMoreOperate.getHeight() == 0) {
			// Sized once from the first row that opens it: the content width minus the more button
			// minus 40dp, with the button's height. Later rows reuse that size.
			mPopupAnswerMoreOperate.setWidth(themeContentInfoLayout.getWidth() - moreButton.getWidth() - DisplayUtil.dip(mContext, 40));
			mPopupAnswerMoreOperate.setHeight(moreButton.getHeight());
		}
		// 设置主题的信息
		mPopupAnswerMoreOperate.show(addButtonContainer, position, getItem(position));
	}

	/**
	 * 显示多张图片
	 * 
	 * @param themeImageInfoList
	 *            多张图片的信息
	 * @param index
	 *            当前显示的图片索引
	 */
	private void lookImage(ArrayList<MediaInfoMode> themeImageInfoList, int index) {
		// A null list opens nothing. An empty or fully filtered list still opens the pager with no
		// images.
		if (themeImageInfoList != null) {
			ArrayList<ExtraLargeImageInfoModel> extraLargeImageInfoList = new ArrayList<ExtraLargeImageInfoModel>();
			for (MediaInfoMode mediaInfo : themeImageInfoList) {
				// Only image items with an HD URL are passed on, so the index refers to this
				// filtered list.
				if (mediaInfo != null && !TextUtils.isEmpty(mediaInfo.getHDImageUrl()) && mediaInfo.getMediaType() == 1) {
					extraLargeImageInfoList.add(new ExtraLargeImageInfoModel(mediaInfo.getMediaId(), mediaInfo.getHDImageUrl()));
				}
			}
			Intent intent = new Intent(mContext, ImagePagerActivity.class);
			intent.putExtra("operate_type", 2);
			intent.putExtra("image_info", extraLargeImageInfoList);
			intent.putExtra("image_current_index", index);
			mContext.startActivity(intent);
		}
	}

	/**
	 * 前往回答详情
	 * 
	 * @param answerInfo
	 *            回答信息实体
	 * @param operateType
	 *            操作类型
	 */
	private void gotoWorkDetail(AnswerInfoModel answerInfo, int operateType) {
		// The activity result comes back to the host Activity with request code 133.
		Intent theme_detail_intent = new Intent(mContext, AnswerDetailActivity.class);
		theme_detail_intent.putExtra("answerInfo", answerInfo);
		theme_detail_intent.putExtra("OperateType", operateType);
		mContext.startActivityForResult(theme_detail_intent, 133);
	}

	/**
	 * 播放声音
	 */
	private void playVoice(MediaInfoMode MediaInfoMode) {
		// The host must be a SchoolWorkDetailsActivity or this cast throws; any voice the host
		// itself is playing is paused first.
		if (((SchoolWorkDetailsActivity) mContext).isPlayState()) {
			((SchoolWorkDetailsActivity) mContext).pauseVoice();
		}
		String mMediaUrl = MediaInfoMode.getMediaUrl();
		// The failure paths call pauseVoice so the play flag that ClickListener set before this
		// call is cleared again.
		if (TextUtils.isEmpty(mMediaUrl)) {
			SysAlertDialog.showAutoHideDialog(mContext, "温馨提示", "播放失败，因为不存在播放路径", Toast.LENGTH_SHORT);
			pauseVoice();
			return;
		}
		// Clips whose recorded length is below 1000 are rejected before the player is touched.
		if (MediaInfoMode.getMediaLength() < 1000) {// 说明时间太短了
			SysAlertDialog.showAutoHideDialog(mContext, "", "播放时间过短，无法进行播放", Toast.LENGTH_SHORT);
			pauseVoice();
			return;
		}
		try {
			// Listeners are attached once per player instance; because pauseVoice releases the
			// player, each new play builds a fresh player with fresh listeners.
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						XYSoundHint.getInstance().playCompleted();// 播放完成的声音
						if (animDrawable != null) {
							animDrawable.stop();
						}
						pauseVoice();
					}
				});
				mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// Playback starts only after asynchronous preparation finishes, so the UI
						// thread never blocks on the network source.
						mMediaPlayer.start();
					}
				});
				mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						SysAlertDialog.showAutoHideDialog(mContext, "", "播放失败", Toast.LENGTH_SHORT);
						pauseVoice();
						// Returning true marks the error as handled, so MediaPlayer does not also
						// invoke the completion listener.
						return true;
					}
				});
			}
			// reset returns the player to the idle state that setDataSource requires.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(mMediaUrl);
			// 异步加载，准备完成后开始播放
			mMediaPlayer.prepareAsync();
			// Not reached when preparation throws; the catch blocks then call pauseVoice.
			isStartPlay = true;
		} catch (IllegalArgumentException e) {
			// Each failure is handled the same way: log, tell the user, then reset state through
			// pauseVoice.
			Log.d("WorkAnswerListAdapter", e.getMessage());
			SysAlertDialog.showAutoHideDialog(mContext, "", "播放失败", Toast.LENGTH_SHORT);
			pauseVoice();
		} catch (IllegalStateException e) {
			Log.d("WorkAnswerListAdapter", e.getMessage());
			SysAlertDialog.showAutoHideDialog(mContext, "", "播放失败", Toast.LENGTH_SHORT);
			pauseVoice();
		} catch (IOException e) {
			Log.d("WorkAnswerListAdapter", e.getMessage());
			SysAlertDialog.showAutoHideDialog(mContext, "", "播放失败", Toast.LENGTH_SHORT);
			pauseVoice();
		}
	}

	/**
	 * 暂停声音
	 */
	public void pauseVoice() {
		// Stop is called only while playing, and release frees the player in any state.
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			// The player is released and rebuilt on the next play.
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		isStartPlay = false;
		// Clearing the flag and refreshing makes getView redraw the playing row with the pause
		// icon.
		if (currentPosition != -1) {
			answerInfoList.get(currentPosition).setPlay(false);
		}
		notifyDataSetChanged();
	}

	/**
	 * Routes taps on a row's avatar, name, voice image, media area and whole item by the tapped
	 * view's id.
	 */
	class ClickListener implements View.OnClickListener {
		private int position = 0;

		public ClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// getItem throws rather than returning null for a bad position, so this check only
			// catches null entries in the list.
			AnswerInfoModel mAnswerInfo = getItem(position);
			if (mAnswerInfo == null) {
				return;
			}
			switch (v.getId()) {
			case R.id.iv_user_img:
			case R.id.etv_theme_user_name:
				Intent intent = new Intent(mContext, ContactsDetailInfoActivity.class);
				intent.putExtra("UserID", mAnswerInfo.getUserID());
				mContext.startActivity(intent);
				break;
			// A voice tap toggles playback: if a clip is playing it is stopped, and a tap on that
			// same row ends there; otherwise this row starts playing.
			case R.id.iv_another_theme_img:
				if (mAnswerInfo.getMediaList() != null && mAnswerInfo.getMediaList().size() != 0) {
					MediaInfoMode mediaInfo = mAnswerInfo.getMediaList().get(0);
					if (mediaInfo.getMediaType() == 2) {
						if (isStartPlay) {// 如果在播放
							pauseVoice();
							if (currentPosition == position) {
								return;
							}
						}
						// currentPosition and the play flag are set before playVoice, so a failure
						// inside it can clear them again through pauseVoice.
						currentPosition = position;
						answerInfoList.get(position).setPlay(true);
						playVoice(mAnswerInfo.getMediaList().get(0));
						notifyDataSetChanged();
					} else {
						// Non-voice media on this image opens the detail screen instead.
						gotoWorkDetail(mAnswerInfo, 0);
					}
				} else {
					SysAlertDialog.showAutoHideDialog(mContext, "", "播放失败", Toast.LENGTH_SHORT);
				}
				break;
			case R.id.rl_my_theme_media:
				// Uses the answer-level type: video opens the detail screen, images open the pager
				// at index 0, and any other type does nothing.
				if (mAnswerInfo.getMediaType() == 3) {
					gotoWorkDetail(mAnswerInfo, 0);
					return;
				}
				if (mAnswerInfo.getMediaType() != 1) {
					return;
				}
				ArrayList<MediaInfoMode> mediaInfoList = mAnswerInfo.getMediaList();
				lookImage(mediaInfoList, 0);
				break;
			case R.id.ll_home_item:
				// A tap elsewhere on the row always opens the detail screen with OperateType 0.
				gotoWorkDetail(mAnswerInfo, 0);
				break;

			}
		}

	}

}
