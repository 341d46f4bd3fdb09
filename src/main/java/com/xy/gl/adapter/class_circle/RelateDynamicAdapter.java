/*
 * Lists replies and comments tied to the user's themes, and plays their voice clips inline.
 * getView binds each row and gives it a ClickListener for that position. Voice taps go through
 * playVoice, which drives one shared MediaPlayer, and pauseVoice, which releases it and clears the
 * play flags on the row at currentPosition. getView picks the animated voice icon only from each
 * row's themeIsPlay and commIsPlay flags, so every play or stop ends with notifyDataSetChanged.
 * Images load through the ImageResizer array: index 0 for head pictures, index 1 for theme
 * thumbnails.
 */
package com.xy.gl.adapter.class_circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.cache.ImageResizer;
import com.xy.gl.R;
import com.xy.gl.activity.class_circle.ThemeDetailActivity;
import com.xy.gl.activity.contacts.ContactsDetailInfoActivity;
import com.xy.gl.model.class_circle.RelatedDynamicInfoModel;
import com.xy.gl.model.class_circle.ThemeInfoModel;
import com.xy.gl.model.media.MediaInfoMode;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.util.XYSoundHint;
import com.xy.gl.view.TextImageView;
import com.xy.utils.DateTimeUtils;
import com.xy.utils.DisplayUtil;
import com.xy.utils.SysAlertDialog;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 相关动态列表适配器
 */
public class RelateDynamicAdapter extends BaseAdapter
{
	/**
	 * The click handler and pauseVoice change the play and read flags on these models in place;
	 * getView then redraws from them.
	 */
	private ArrayList<RelatedDynamicInfoModel> relatedDynamicList;

	private Activity mContext;
	
	//图片缩放
	private ImageResizer[] m_irThumbnails;

	//icon相关
	private Typeface fontFace;
	
	/**
	 * A single player for all rows. It is null when nothing is loaded, is created by playVoice,
	 * and is released and nulled by pauseVoice.
	 */
	private MediaPlayer mMediaPlayer;

    /**
     * -1 means nothing has been played since the list was last cleared. Afterwards it keeps the
     * last played row even when stopped, so pauseVoice can clear that row's play flags.
     */
    private int currentPosition = -1;//当前数据索引
    /**
     * True from a successful prepareAsync call until pauseVoice, including while the clip is still
     * preparing. ClickListener uses it to decide whether to stop current playback first.
     */
    private boolean isStartPlay;//是否开启播放
    /**
     * The animation most recently started by getView. The completion listener stops it.
     */
    private AnimationDrawable ainm;

	public RelateDynamicAdapter(Activity context, ImageResizer irThumbnail[])
	{
		mContext = context;
		
		//图片缩放
		m_irThumbnails = irThumbnail;

		fontFace = CRMUtils.getFontFace();

		relatedDynamicList = new ArrayList<>();
	}

	/**
	 * 追加数据，按需刷新
	 */
	public void addAllItems(ArrayList<RelatedDynamicInfoModel> data, boolean isLoadMore)
	{
		// Refreshes only when isLoadMore is true; otherwise the new rows appear on the next
		// refresh triggered elsewhere.
		relatedDynamicList.addAll(data);

		if(isLoadMore)
		{
			notifyDataSetChanged();
		}
	}

	/**
	 * 清除数据
	 */
	public void clearAllItems()
	{
		if (relatedDynamicList != null)
		{
			relatedDynamicList.clear();
			relatedDynamicList = null;
		}

		relatedDynamicList = new ArrayList<>();
		// Reset because pauseVoice indexes the list with currentPosition, and the new list is
		// empty.
		currentPosition = -1;

		notifyDataSetChanged();
	}


	@Override
	public int getCount()
	{
		return relatedDynamicList != null ? relatedDynamicList.size() : 0;
	}

	@Override
	public RelatedDynamicInfoModel getItem(int position)
	{
		return relatedDynamicList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	/**
	 * Created on each bind for one position. It reads the model again on every click, so it always
	 * acts on the row currently shown there.
	 */
	class ClickListener implements View.OnClickListener
	{
		private int position = 0;
		private RelatedDynamicInfoModel dynamicInfo;
		
		public ClickListener(int position)
		{
			this.position = position;
		}
		
		@Override
		public void onClick(View v)
		{
			dynamicInfo = getItem(position);
			
			if (dynamicInfo == null)
			{
				return;
			}
			
			// The avatar or name opens the contact screen. The row body opens the theme and marks
			// the row read. The theme image toggles the theme clip for audio themes and opens the
			// theme otherwise. The comment voice icon toggles the comment clip.
			switch (v.getId())
			{
				case R.id.iv_user_img:
				case R.id.etv_user_name:
					Intent intent = new Intent(mContext, ContactsDetailInfoActivity.class);
					intent.putExtra("UserID", dynamicInfo.getUserID());
					mContext.startActivity(intent);
					
					break;

				case R.id.ll_dynamic_info:
					gotoThemeDetail(dynamicInfo);
					relatedDynamicList.get(position).setIsRead(1);
					notifyDataSetChanged();
					
					break;
					
				case R.id.iv_theme_img:
					if(dynamicInfo.getThemeMediaType() == 2){
						if(isStartPlay){
							// Read before pauseVoice, because pauseVoice clears the flag. Example:
							// if row 3's theme clip is playing, tapping row 3 only stops it;
							// tapping row 5 stops row 3 and then starts row 5.
							boolean isThemeIsPlay = dynamicInfo.isThemeIsPlay();
							pauseVoice();
							if(currentPosition == position && isThemeIsPlay){
								return;
							}
						}
						
						currentPosition = position;
						// Set before playVoice; if playback fails, playVoice calls pauseVoice,
						// which clears it again.
						relatedDynamicList.get(currentPosition).setThemeIsPlay(true);
						playVoice(dynamicInfo, 1);
						notifyDataSetChanged();

					}else{
						gotoThemeDetail(dynamicInfo);
						relatedDynamicList.get(position).setIsRead(1);
						notifyDataSetChanged();
					}
					break;
					
				case R.id.iv_comm_voice_play:
					if(isStartPlay){
						// Same toggle as the theme clip, but keyed on the comment flag.
						boolean isCommIsPlay = dynamicInfo.isCommIsPlay();
						pauseVoice();
						if(currentPosition == position && isCommIsPlay){
							return;
						}
					}
					
					currentPosition = position;
					relatedDynamicList.get(currentPosition).setCommIsPlay(true);
					playVoice(dynamicInfo, 2);
					notifyDataSetChanged();
					break;


				default:
					break;
			}
		}
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View view;
		// Recycled views carry the previous row's visibility and images, which is why the defaults
		// below are reset on every bind.
		if(convertView == null){
			view = LayoutInflater.from(mContext).inflate(R.layout.related_dynamic_list_item, null);
		}else{
			view = convertView;
		}
		
		// A new listener per bind, so clicks on a recycled view refer to the position now shown.
		ClickListener clickListener = new ClickListener(position);

		/* 用户头像(回复)，用户名称(评论) */
		ImageView iv_user_img = (ImageView)view.findViewById(R.id.iv_user_img);
		TextView tv_user_name = (TextView)view.findViewById(R.id.etv_user_name);

		/* 日期时间, [回复我；评论我]*/
		TextView tv_date = (TextView)view.findViewById(R.id.tv_date);
		TextView tv_from = (TextView)view.findViewById(R.id.tv_from);

		/* 回复内容,评论内容 */
		TextView tv_relate_content = (TextView)view.findViewById(R.id.tv_relate_content);

		LinearLayout linearLayCommMsgLeft = (LinearLayout) view.findViewById(R.id.ll_relate_comment_msg_left);
		/* 语音图标 */
		ImageView iv_comm_voice_play = (ImageView) view.findViewById(R.id.iv_comm_voice_play);
		iv_comm_voice_play.setVisibility(View.VISIBLE);

		TextView tv_comm_voice_play_time = (TextView) view.findViewById(R.id.tv_comm_voice_play_time);
		tv_comm_voice_play_time.setVisibility(View.VISIBLE);

		View tv_comm_msg_left = view.findViewById(R.id.tv_comm_msg_left);
		tv_comm_msg_left.setVisibility(View.GONE);

		TextImageView tiv_video_play = (TextImageView) view.findViewById(R.id.tiv_video_play);
		tiv_video_play.setText("¨");
		tiv_video_play.setTypeface(fontFace);
		tiv_video_play.enableExtState(true);
		tiv_video_play.setVisibility(View.GONE);

		/* 主题缩略图 */
		RelativeLayout rl_theme_media = (RelativeLayout) view.findViewById(R.id.rl_theme_media);
		rl_theme_media.setVisibility(View.VISIBLE);

		ImageView iv_theme_img = (ImageView)view.findViewById(R.id.iv_theme_img);
		
		/* 主题内容 */
		TextView tv_theme_content = (TextView)view.findViewById(R.id.tv_theme_content);
		
		/* 最新相关动态消息标志 */
		ImageView iv_newest_related_dynamic_icon = (ImageView) view.findViewById(R.id.iv_newest_related_dynamic_icon);
		iv_newest_related_dynamic_icon.setVisibility(View.GONE);

		view.findViewById(R.id.ll_dynamic_info).setOnClickListener(clickListener);
		iv_user_img.setOnClickListener(clickListener);
		tv_user_name.setOnClickListener(clickListener);
		iv_comm_voice_play.setOnClickListener(clickListener);
		iv_theme_img.setOnClickListener(clickListener);
		
		RelatedDynamicInfoModel dynamicInfo = getItem(position);

		// Unread rows show the new-item badge; a row-body click sets isRead to 1, which hides the
		// badge on the next refresh.
		if (dynamicInfo.getIsRead() == 0)
		{
			iv_newest_related_dynamic_icon.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(dynamicInfo.getHeadImagePath()))
		{
			m_irThumbnails[0].loadImage(dynamicInfo.getHeadImagePath(), iv_user_img);
		}
		else
		{
			iv_user_img.setImageResource(R.mipmap.default_head);
		}
				
		tv_from.setText(dynamicInfo.getCommIsDown() ? "[回复我]" : "[评论我]");
		tv_user_name.setText(dynamicInfo.getName());
		
		if (!TextUtils.isEmpty(dynamicInfo.getDate()))
		{
			tv_date.setText(DateTimeUtils.getGapCount(dynamicInfo.getDate()));
		}
		else
		{
			tv_date.setText("");
		}

		tv_relate_content.setText(CRMUtils.unicode2String(TextUtils.isEmpty(dynamicInfo.getCommContent()) ? "" : dynamicInfo.getCommContent()));

		linearLayCommMsgLeft.setVisibility(View.GONE);

		tv_relate_content.setVisibility(View.VISIBLE);

		// Comment media is examined only when the type is non-zero and the list is non-empty, and
		// the first entry's type decides the layout.
		if ((dynamicInfo.getCommMediaType() != 0) && (dynamicInfo.getCommMediaList() != null) && (dynamicInfo.getCommMediaList().size() > 0))
		{
			MediaInfoMode mediaInfoMode = (MediaInfoMode) dynamicInfo.getCommMediaList().get(0);

			switch (mediaInfoMode.getMediaType())
			{
				case 1: //图片
					// Example: three images give "[图3张]" followed by the decoded comment text.
					tv_relate_content.setText("[图" + dynamicInfo.getCommMediaList().size() + "张]" + CRMUtils.unicode2String(dynamicInfo.getCommContent()));
					break;

				case 2: //音频
					linearLayCommMsgLeft.setVisibility(View.VISIBLE);
					tv_relate_content.setVisibility(View.GONE);

					int rightPadding = mContext.getResources().getDimensionPixelSize(R.dimen.padding_50);

					// Lengths up to 10000 keep the padding_50 width; longer clips widen by length
					// / 1000. Example: 15000 gives 50 + 15 = 65 dp, and the time label shows
					// "15″".
					if (mediaInfoMode.getMediaLength() > 10000)
					{
						rightPadding = DisplayUtil.dip(mContext, (50 + (mediaInfoMode.getMediaLength() / 1000)));
					}

					int left = mContext.getResources().getDimensionPixelSize(R.dimen.padding_10);
					int top = mContext.getResources().getDimensionPixelSize(R.dimen.padding_5);
					int bottom = mContext.getResources().getDimensionPixelSize(R.dimen.padding_5);

					iv_comm_voice_play.setPadding(left, top, rightPadding, bottom);
					tv_comm_voice_play_time.setText(String.valueOf(mediaInfoMode.getMediaLength() / 1000) + "″");

					// The comment icon animates only when the comment flag is set and the theme
					// flag is not; otherwise it shows the static icon.
					if (!dynamicInfo.isThemeIsPlay() && dynamicInfo.isCommIsPlay())
					{
                        iv_comm_voice_play.setImageResource(R.drawable.comm_voice_left_p);
                        ainm = (AnimationDrawable)iv_comm_voice_play.getDrawable();
                        ainm.start();
					}
					else
					{
						iv_comm_voice_play.setImageResource(R.mipmap.comm_voice_left_n);
					}

					break;

				default:
					break;
			}
		}
		
		tv_theme_content.setText(CRMUtils.unicode2String(TextUtils.isEmpty(dynamicInfo.getThemeContent()) ? "" : dynamicInfo.getThemeContent()));

		// The theme media area is hidden only when the type is 0 and the URL is empty as well.
		if ((dynamicInfo.getThemeMediaType() == 0) && TextUtils.isEmpty(dynamicInfo.getThemeMediaUrl())) //无多媒体
		{
			rl_theme_media.setVisibility(View.GONE);
		}
		else //多媒体
		{
			if (dynamicInfo.getThemeMediaType() == 2) //音频类型
			{
				// Clears any background left by a recycled view; the colored background is added
				// back only while this theme clip is playing.
				iv_theme_img.setBackgroundDrawable(null);

				if (!dynamicInfo.isCommIsPlay() && dynamicInfo.isThemeIsPlay())
				{
					iv_theme_img.setBackgroundColor(mContext.getResources().getColor(R.color.xy_little_blue));
					iv_theme_img.setImageResource(R.drawable.theme_load_voice_play);
					ainm = (AnimationDrawable)iv_theme_img.getDrawable();
					ainm.start();
				}
				else
				{
					iv_theme_img.setImageResource(R.drawable.theme_load_voice_pause);
				}

			}
			else
			{
				//图片缩略图
				m_irThumbnails[1].loadImage(dynamicInfo.getThemeMediaUrl(), iv_theme_img);

				// The video overlay appears only for type 3 with a non-empty URL; other non-audio
				// types show just the thumbnail.
				if ((dynamicInfo.getThemeMediaType() == 3) && !TextUtils.isEmpty(dynamicInfo.getThemeMediaUrl()))
				{
					tiv_video_play.setVisibility(View.VISIBLE);
				}
				else
				{
					tiv_video_play.setVisibility(View.GONE);
				}
			}
		}
		
		return view;
	}
	
	/**
	 * 导航到主题详情
	 */
	private void gotoThemeDetail(RelatedDynamicInfoModel info)
	{
		// The detail screen gets only the theme id, the user id and message type 0.
		ThemeInfoModel themeInfo = new ThemeInfoModel();
		themeInfo.setThemeID(info.getThemeID());
		themeInfo.setUserID(info.getUserID());
		themeInfo.setMsgType(0);
		
		Intent intent = new Intent(mContext, ThemeDetailActivity.class);
		intent.putExtra("themeInfo", themeInfo);
		intent.putExtra("flag", 0);
		mContext.startActivity(intent);
		
	}
	
	/**
	 * 播放录音
	 * @param info 动态信息
	 * @param source 1：主题语音，其他：评论语音
     */
	private void playVoice(RelatedDynamicInfoModel info, int source)
	{
		// Source 1 takes the theme URL; any other source takes the first comment media URL, so
		// commMediaList must then hold at least one entry.
		String path = (source == 1) ? info.getThemeMediaUrl() : ((MediaInfoMode) info.getCommMediaList().get(0)).getMediaUrl();

		if (TextUtils.isEmpty(path))
		{
			// With no path, the user is told, and pauseVoice clears the play flag the caller has
			// just set.
			SysAlertDialog.showAutoHideDialog(mContext, "温馨提示", "播放失败，因为不存在播放路径！", 0);
			pauseVoice();
			return;
		}

		try
		{
			// The player and its listeners are created when none exists, as after pauseVoice
			// releases the player.
			if (mMediaPlayer == null)
			{
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{
					
					@Override
					public void onCompletion(MediaPlayer mp)
					{
						// At the end of a clip, a completion hint plays, the animation stops, and
						// pauseVoice releases the player and clears the row flags.
						XYSoundHint.getInstance().playCompleted();
						if(ainm != null){
							ainm.stop();
						}
						pauseVoice();
					}
				});
				
				mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
				{
					
					@Override
					public void onPrepared(MediaPlayer mp)
					{
						mMediaPlayer.start();
					}
				});
				
				mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
				{
					
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra)
					{
						// Returning true marks the error as handled, so MediaPlayer does not also
						// call onCompletion.
						pauseVoice();
						return true;
					}
				});
			}
			
			// MediaPlayer accepts setDataSource only in the idle state.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(path);
			
			// Playback starts only in onPrepared. prepareAsync returns at once, so the UI thread
			// is not blocked while the media loads.
			mMediaPlayer.prepareAsync();
			// Set right after preparation is requested, so a tap during loading still stops and
			// releases the player.
			isStartPlay = true;
		}
		catch (IllegalArgumentException e)
		{
			// Every failure path releases the player and clears the row flags, so no icon is left
			// animating.
			pauseVoice();
			Log.d("RelateDynamicAdapter", "playVoice", e);
		}
		catch (IllegalStateException e)
		{
			pauseVoice();
			Log.d("RelateDynamicAdapter", "playVoice", e);
		}
		catch (IOException e)
		{
			pauseVoice();
			Log.d("RelateDynamicAdapter", "playVoice", e);
		}
	}
	
	/**
	 * 停止语音播放
	 */
	public void pauseVoice(){
		if(mMediaPlayer != null){
			// stop is called only while playing; release works from any state.
			if(mMediaPlayer.isPlaying()){
				mMediaPlayer.stop();
			}
			
			//停止播放后直接释放播放器
			// The player is released after stopping. It is nulled so the next playVoice builds a
			// fresh one.
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

		isStartPlay = false;

		// Clears both flags on the last played row and refreshes, so its icon returns to the
		// static image.
		if(currentPosition != -1) {
			relatedDynamicList.get(currentPosition).setThemeIsPlay(false);
			relatedDynamicList.get(currentPosition).setCommIsPlay(false);
			notifyDataSetChanged();
		}
	}
}
