/*
 * Binds each comment of a theme to a list row, showing avatar, name, elapsed time, reply target,
 * text, and either an image grid or a voice bar, and reacts to taps on that row. Listeners capture
 * the row position when the row is bound. A voice tap plays the clip through one shared
 * MediaPlayer. A tap on another user's comment opens the host activity's input box for a reply. A
 * long click by the theme owner or the comment's author asks to delete it. Replies, image uploads
 * and deletes go through two managers that share one callback, which tells results apart by flag.
 * A Handler drives the upload progress dialog.
 */
package com.xy.gl.adapter.class_circle;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.cache.ImageResizer;
import com.xy.gl.R;
import com.xy.gl.activity.class_circle.ThemeDetailActivity;
import com.xy.gl.activity.contacts.ContactsDetailInfoActivity;
import com.xy.gl.http.ClassCircleInfoManages;
import com.xy.gl.http.MediaInfoManages;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.model.class_circle.CommentInfoModel;
import com.xy.gl.model.class_circle.ThemeInfoModel;
import com.xy.gl.model.media.MediaInfoMode;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.CommentEditInputBox;
import com.xy.ui.ExtProgressDialog;
import com.xy.ui.ExtTextView;
import com.xy.utils.DateTimeUtils;
import com.xy.utils.DisplayUtil;
import com.xy.utils.StringUtils;
import com.xy.utils.SysAlertDialog;
import com.xy.utils.ThreadPoolUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Adapter for the comment list of one theme. Playback, reply and image upload act on the row
 * recorded in currentPosition, delete on deletePosition. Upload state is kept in commentInfo and
 * mediaIndex.
 */
public class CommentListAdapter extends BaseAdapter {
	private final String TAG = "CommentListAdapter";
	/**
	 * playVoice, showInputBoxDialog and commentSuccess cast this to ThemeDetailActivity, so it
	 * must be one.
	 */
	private Activity mContext;
	// 数据内容集合
	private ArrayList<CommentInfoModel> commentInfoList;
	// 当前条目位置
	private int currentPosition = -1;
	// 要删除的条目位置
	private int deletePosition = -1;
	// 当前主题信息
	private ThemeInfoModel mThemeInfo;
	/**
	 * True from the moment prepareAsync is queued until pauseVoice runs; the voice-icon click
	 * reads it to stop the current clip before starting another.
	 */
	public boolean isStartPlay;
	// 头像加载
	private ImageResizer[] m_irThumbnails;
	// 当前用户ID
	private String mUserID;
	// 动画对象
	private AnimationDrawable animationDrawable;
	/**
	 * Null whenever no clip is loaded: playVoice creates it lazily and pauseVoice releases and
	 * clears it.
	 */
	private MediaPlayer mMediaPlayer;

	/**
	 * 完成
	 */
	private final int COMPLETED = 2;
	/**
	 * 开始上传
	 */
	private final int SATRT_UPLOAD = 1;
	/**
	 * 上传进度更新
	 */
	private final int UPLOAD_NUM = 3;
	// 第几张图片上传
	private int mediaIndex;

	// 当前数据模型
	private CommentInfoModel commentInfo;

	// 媒体请求
	private MediaInfoManages uploadMedia;
	// 班级接口
	private ClassCircleInfoManages circleManages;
	// 请求回调
	private OnHttpRequestCallback requestCallback;

	/**
	 * m_irThumbnails needs at least two loaders. Index 0 loads avatars in getView, and index 1 is
	 * handed to each image grid adapter. The HTTP managers and their shared callback are set up
	 * here, before any request can be sent.
	 */
	public CommentListAdapter(Activity mContext, ImageResizer[] m_irThumbnails) {
		this.mContext = mContext;
		this.m_irThumbnails = m_irThumbnails;
		// 初始化请求
		initHttpData();
	}

	/**
	 * 设置数据
	 * 
	 * @param mThemeInfo
	 */
	public void setThemeInfo(ThemeInfoModel mThemeInfo) {
		// 当前用户域ID
		mUserID = UserUtils.getInstance().userLoginId(mContext);
		// mUserID is read only here, so the reply and delete checks use the login state at the
		// time of this call; Longclick also reads mThemeInfo, so this must run before any long
		// press.
		this.mThemeInfo = mThemeInfo;
	}

	/**
	 * 添加所有条目
	 * 
	 * @param commentInfoList
	 * @param isNotify
	 */
	public void addAllItems(ArrayList<CommentInfoModel> commentInfoList,
			boolean isNotify) {
		// commentInfoList starts null and is created only by clearAllItems, so that must be called
		// before the first addAllItems.
		this.commentInfoList.addAll(commentInfoList);
		// Passing false lets a caller append several batches and refresh the list once.
		if (isNotify) {
			notifyDataSetChanged();
		}
	}

	/**
	 * 清空所有数据
	 */
	public void clearAllItems() {
		if (this.commentInfoList != null) {
			this.commentInfoList.clear();
			this.commentInfoList = null;
		}
		// A fresh empty list replaces the old one, so later addAllItems calls have a list to
		// append to.
		this.commentInfoList = new ArrayList<CommentInfoModel>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Before the first clearAllItems the list is null, which counts as empty.
		return commentInfoList == null ? 0 : commentInfoList.size();
	}

	@Override
	public CommentInfoModel getItem(int position) {
		return commentInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View commentView = convertView;
		if (commentView == null) {
			// With a null parent, the layout_ attributes on the item's root are not applied.
			commentView = LayoutInflater.from(mContext).inflate(
					R.layout.comment_list_item, null);
		}
		LinearLayout ll_layout = (LinearLayout) commentView
				.findViewById(R.id.ll_comment_content_layout); // 内容布局
		ImageView iv_head = (ImageView) commentView
				.findViewById(R.id.iv_user_img);// 用户头像
		ExtTextView etv_user_name = (ExtTextView) commentView
				.findViewById(R.id.etv_comment_user_name); // 用户的名称
		TextView tv_date = (TextView) commentView
				.findViewById(R.id.tv_comment_date); // 保存的日期间隔
		TextView tv_reply_comm = (TextView) commentView
				.findViewById(R.id.tv_reply_comm_name); // 回复的留言的姓名
		GridView gv_image_list = (GridView) commentView
				.findViewById(R.id.gv_comm_image_list);// 网格列表
		TextView tv_comm_msg = (TextView) commentView
				.findViewById(R.id.tv_comm_msg);// 留言内容信息
		LinearLayout ll_left_voice_item = (LinearLayout) commentView
				.findViewById(R.id.i_comm_voice_left_item); // 语音条目
		ImageView iv_voice_play = (ImageView) commentView
				.findViewById(R.id.iv_comm_voice_play); // 语音播放标识
		TextView tv_question_number = (TextView) commentView
				.findViewById(R.id.tv_comm_voice_play_time); // 语音的播放时间
		// Reset on every bind because a recycled row may still carry the state of the comment it
		// showed before.
		iv_voice_play.setVisibility(View.VISIBLE); // 动画可见
		tv_question_number.setVisibility(View.VISIBLE); // 播放时间可见

		// New listeners are made on each bind so they carry the position this row now shows, not
		// the one a recycled view was first built for.
		iv_head.setOnClickListener(new ClickLitener(position));
		iv_voice_play.setOnClickListener(new ClickLitener(position));
		ll_layout.setOnClickListener(new ClickLitener(position));
		tv_comm_msg.setOnClickListener(new ClickLitener(position));
		ll_left_voice_item.setOnClickListener(new ClickLitener(position));
		// 设置长按事件
		ll_layout.setOnLongClickListener(new Longclick(position));
		iv_voice_play.setOnLongClickListener(new Longclick(position));
		gv_image_list.setOnLongClickListener(new Longclick(position));
		tv_comm_msg.setOnLongClickListener(new Longclick(position));
		ll_left_voice_item.setOnLongClickListener(new Longclick(position));

		// 获取评论数据模型
		CommentInfoModel commentInfo = getItem(position);
		// 获取用户图片
		if (!TextUtils.isEmpty(commentInfo.getHeadPhotoPath())) {
			// Loader index 0 is the avatar loader.
			m_irThumbnails[0].loadImage(commentInfo.getHeadPhotoPath(), iv_head);
		} else {
			iv_head.setImageResource(R.mipmap.default_head);
		}

		// 显示用户名称
		etv_user_name
				.setText(TextUtils.isEmpty(commentInfo.getCommName()) ? "天籁用户"
						: commentInfo.getCommName());
		// 显示时间间隔
		tv_date.setText((TextUtils.isEmpty(commentInfo.getCommTime()) ? ""
				: DateTimeUtils.getGapCount(commentInfo.getCommTime())));

		// A non-empty target user ID marks the comment as a reply. When the target's name is
		// missing, a placeholder is written into the model itself, so it stays for later binds.
		if (!TextUtils.isEmpty(commentInfo.getToUserID())) {
			// 当回复人为空
			if (TextUtils.isEmpty(commentInfo.getToName())) {
				// 设置回复人的名称
				etv_user_name.setText(TextUtils.isEmpty(commentInfo
						.getCommName()) ? "天籁用户A" : commentInfo.getCommName());
				// 保存对话方人员的姓名
				commentInfo
						.setToName(TextUtils.isEmpty(commentInfo.getCommName()) ? "天籁用户B"
								: "天籁用户");
			}
			// 回复提示
			String _s = "回复" + commentInfo.getToName() + ":";
			// Without media, the text is appended to the reply prefix shown in tv_reply_comm and
			// tv_comm_msg is emptied, so the visibility check below hides it; with media the text
			// stays in tv_comm_msg.
			if (commentInfo.getMediaLists() == null
					|| commentInfo.getMediaLists().size() == 0) {
				tv_comm_msg.setText("");
				_s += CRMUtils.unicode2String(TextUtils.isEmpty(commentInfo
						.getCommContent()) ? "" : commentInfo.getCommContent());
			} else {
				tv_comm_msg
						.setText(CRMUtils.unicode2String(TextUtils
								.isEmpty(commentInfo.getCommContent()) ? ""
								: commentInfo.getCommContent()));
			}
			// 设置回复方名称
			tv_reply_comm.setText(CRMUtils.getSpannableStringBuilder(_s, ""
					+ commentInfo.getToName(), mContext.getResources()
					.getColor(R.color.xy_pink)));
			// 显示回复方信息
			tv_reply_comm.setVisibility(View.VISIBLE);
		} else {
			// 隐藏回复方信息
			tv_reply_comm.setVisibility(View.GONE);
			// A plain comment shows its text directly and hides the reply line.
			tv_comm_msg
					.setText(CRMUtils.unicode2String(TextUtils.isEmpty(commentInfo
							.getCommContent()) ? "" : commentInfo
							.getCommContent()));
		}
		// 隐藏空内容信息条目
		tv_comm_msg.setVisibility(StringUtils.IsEmpty(tv_comm_msg) ? View.GONE
				: View.VISIBLE);

		// 如果多媒体信息为空的情况下设置内容隐藏，语音隐藏
		if (commentInfo.getMediaLists() == null
				|| commentInfo.getMediaLists().size() == 0) {
			// With no media, both the grid and the voice bar are hidden.
			gv_image_list.setVisibility(View.GONE);
			ll_left_voice_item.setVisibility(View.GONE);
		} else {
			// 取出班级媒体数据信息
			MediaInfoMode mInfoMode = (MediaInfoMode) commentInfo
					.getMediaLists().get(0);

			// Only the first media entry's type chooses between the image grid and the voice bar.
			switch (mInfoMode.getMediaType()) {
			case 1: // 图片
				gv_image_list.setVisibility(View.VISIBLE);
				ll_left_voice_item.setVisibility(View.GONE);
				// 显示图片网格信息列表
				showImageGridView(gv_image_list, commentInfo.getMediaLists());
				break;
			case 2: // 语音
				gv_image_list.setVisibility(View.GONE);
				ll_left_voice_item.setVisibility(View.VISIBLE);

				int padding_Right = mContext.getResources()
						.getDimensionPixelSize(R.dimen.padding_50);
				// Clips over ten seconds widen the bar: a 25500 ms clip gets 25500 / 1000 + 50 =
				// 75 dip of right padding, converted to pixels, while shorter clips keep
				// padding_50. The label below shows whole seconds, 25 here.
				if (mInfoMode.getMediaLength() > 10 * 1000) {
					padding_Right = DisplayUtil.dip(mContext,
							mInfoMode.getMediaLength() / 1000 + 50);
				}
				iv_voice_play.setPadding(mContext.getResources()
						.getDimensionPixelSize(R.dimen.padding_10),
						mContext.getResources().getDimensionPixelSize(
								R.dimen.padding_5), padding_Right, mContext
								.getResources().getDimensionPixelSize(
										R.dimen.padding_5));
				// 设置语音长度
				tv_question_number.setText(String.valueOf(mInfoMode
						.getMediaLength() / 1000) + "″");

				// isPlay is set by the voice-icon click and cleared for every row by pauseVoice.
				if (commentInfo.isPlay()) {
					iv_voice_play.setImageResource(R.drawable.comm_voice_left_p);
					animationDrawable = (AnimationDrawable) iv_voice_play
							.getDrawable();
					// The field keeps only the animation of the last row bound as playing; the
					// completion listener stops that one.
					animationDrawable.start();
				} else {
					iv_voice_play
							.setImageResource(R.mipmap.comm_voice_left_n);
				}
				break;
			}
		}
		return commentView;
	}

	/**
	 * 显示网路图片列表
	 * 
	 * @param gv_image_list
	 * @param mediaLists
	 */
	public void showImageGridView(GridView gv_image_list,
			ArrayList<MediaInfoMode> mediaLists) {
		// 校验图片可用性
		for (int i = 0; i < mediaLists.size(); i++) {
			// Entries with a null entry or an empty URL are removed from the model's own list, and
			// i steps back so the element that shifts into slot i is checked too. For [a, null,
			// b], the null at i = 1 is removed, i returns to 1, and b is checked next.
			if (mediaLists.get(i) == null
					|| TextUtils.isEmpty(mediaLists.get(i).getMediaUrl())) {
				mediaLists.remove(i);
				i--;
			}
		}
		// 每张图片的宽度
		int imageWidth = mContext.getResources().getDimensionPixelSize(
				R.dimen.comment_grid_image_size);

		// Four images are laid out two by two; any other count uses three columns.
		gv_image_list.setNumColumns(mediaLists.size() == 4 ? 2 : 3);
		// 设置适配器
		gv_image_list.setAdapter(new ThemeGridImageAdapter(mContext,
				imageWidth, m_irThumbnails[1], mediaLists));
	}

	private class ClickLitener implements View.OnClickListener {
		private int position = 0;

		public ClickLitener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The position is the one captured when the row was bound.
			CommentInfoModel commentInfo = getItem(position);
			if (commentInfo == null) {
				return;
			}
			switch (v.getId()) {
			case R.id.ll_comment_content_layout:
			case R.id.tv_comm_msg:
			case R.id.i_comm_voice_left_item:
				// 当前用户登录的情况下
				if (UserUtils.getInstance().userIsLogin(mContext)) {
					// A tap on the user's own comment does nothing. For anyone else's comment,
					// currentPosition records the reply target, which inputBoxClickListener later
					// reads.
					if (!commentInfo.getUserID().equals(mUserID)) {
						// 当前条目位置
						currentPosition = position;
						// 显示提示输入对话款
						showInputBoxDialog(commentInfo.getCommName());
					}
				}
				break;
			case R.id.iv_comm_voice_play:
				// A tap while a clip plays stops it first. A second tap on the same row's icon
				// only stops, so the icon toggles; a tap on another row stops the old clip and
				// starts the new one.
				if (isStartPlay) {
					pauseVoice();
					if (currentPosition == position) {
						return;
					}
				}
				// 当前位置
				currentPosition = position;
				// 设置播放
				commentInfoList.get(position).setPlay(true);
				// 播放录音
				playVoice(commentInfo.getMediaLists().get(0).getMediaUrl());
				// 刷新页面
				notifyDataSetChanged();
				break;
			case R.id.iv_user_img:
				// A tap on the avatar opens the commenter's contact details, passing the user ID
				// under "UserID".
				Intent it = new Intent(mContext,
						ContactsDetailInfoActivity.class);
				it.putExtra("UserID", commentInfo.getUserID());
				mContext.startActivity(it);
				break;
			}
		}
	}

	/**
	 * 播放录音
	 * 
	 * @param mediaUrl
	 */
	private void playVoice(String mediaUrl) {
		// 当前播放
		if (((ThemeDetailActivity) mContext).isPlayState()) {
			((ThemeDetailActivity) mContext).pauseVoice();
		}
		// pauseVoice also clears the play flag that the click has just set, so the row's icon
		// returns to its static image.
		if (TextUtils.isEmpty(mediaUrl)) {
			SysAlertDialog.showAutoHideDialog(mContext, "温馨提示",
					"播放失败，因为不存在播放路径", Toast.LENGTH_SHORT);
			pauseVoice();
			return;
		}
		try {
			// One player is reused until pauseVoice releases it. Its listeners are attached only
			// when it is created.
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
				// 设置播放完成监听
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						if (animationDrawable != null) {
							animationDrawable.stop();
						}
						pauseVoice();
					}
				});
				// 设置播放准备监听
				mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// Playback begins only here, once prepareAsync has finished.
						mMediaPlayer.start();
					}
				});
				// 设置播放错误监听
				mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						// Returning true marks the error as handled, so MediaPlayer does not also
						// call the completion listener.
						pauseVoice();
						return true;
					}
				});
			}
			// reset returns the player to idle, which setDataSource requires.
			mMediaPlayer.reset();
			// 设置播放路径
			mMediaPlayer.setDataSource(mediaUrl);
			// 准备播放
			mMediaPlayer.prepareAsync();
			// 开始准备，准备完成后播放
			isStartPlay = true;
		} catch (IllegalArgumentException e) {
			// All three exceptions get the same handling: they are logged and the player and play
			// flags are reset.
			Log.e(TAG, "playVoice", e);
			pauseVoice();
		} catch (IllegalStateException e) {
			Log.e(TAG, "playVoice", e);
			pauseVoice();
		} catch (IOException e) {
			Log.e(TAG, "playVoice", e);
			pauseVoice();
		}
	}

	public void pauseVoice() {
		// The player is stopped if playing, then released and dropped, so the next playVoice
		// builds a new one with fresh listeners.
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		isStartPlay = false;
		// Clearing every row's play flag and redrawing is how the voice icons fall back to the
		// static image.
		for (int i = 0; i < commentInfoList.size(); i++) {
			commentInfoList.get(i).setPlay(false);
		}
		notifyDataSetChanged();
	}

	/**
	 * Captures the row position at bind time, as ClickLitener does.
	 */
	private class Longclick implements View.OnLongClickListener {
		private int position = 0;

		public Longclick(int position) {
			this.position = position;
		}

		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			case R.id.ll_comment_content_layout:
			case R.id.iv_comm_voice_play:
			case R.id.gv_comm_image_list:
			case R.id.tv_comm_msg:
			case R.id.i_comm_voice_left_item:
				// 当前用户未登录的情况下
				if (TextUtils.isEmpty(mUserID)) {
					SysAlertDialog.showAlertDialog(mContext, "温馨提示",
							"用户尚未登录，是否立即登录？", "立即登录",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dlg,
										int code) {
									UserUtils.getInstance().userIsLogin(
											mContext);
								}
							}, "取消", null);
					return false;
				}
				CommentInfoModel commentInfo = getItem(position);
				if (commentInfo == null) {
					break;
				}
				// 评论人和数据人有任何一方操作的情况均能删除
				if (mThemeInfo.getUserID().equals(mUserID)
						|| commentInfo.getUserID().equals(mUserID)) {
					// 当前位置
					currentPosition = position;
					// The 3047 success branch removes the row at deletePosition. Returning true
					// consumes the long press, so no click follows it.
					deletePosition = position;
					// 删除评论
					deleteCommentById(commentInfo.getCommID());
					return true;
				}
				break;
			}
			return false;
		}
	}

	/**
	 * 删除评论
	 * 
	 * @param commID
	 */
	private void deleteCommentById(String commID) {
		// 提示是否删除
		SysAlertDialog.createAlertDialog(mContext, "提示", "确认删除当前信息？", "确定",
				new DialogInterface.OnClickListener() {
					// Confirming shows a loading dialog and sends the delete.
					@Override
					public void onClick(DialogInterface arg0, int i) {
						SysAlertDialog.showLoadingDialog(mContext,
								"正在删除中，请稍后...");
						// onSuccess answers flag 3047 by removing the row at deletePosition, so
						// that field must still point at this comment.
						circleManages.deleteThemeComment(3047, null, commID);
					}
				}, "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Cancel only closes the dialog, and deletePosition keeps its value until
						// the next delete.
						arg0.dismiss();
					}
				}, true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 内容输入
	 */
	private CommentEditInputBox.OnPublicInputBoxClickListener inputBoxClickListener = new CommentEditInputBox.OnPublicInputBoxClickListener() {
		// Called by the input box with the new reply. The comment at currentPosition supplies its
		// commID and the target user ID, so a row tap must have set currentPosition first.
		@Override
		public void inputTextContent(CommentInfoModel cInfoModel) {
			// 获取当前条目信息
			cInfoModel.setCommID(getItem(currentPosition).getCommID());
			// 设置用户域ID
			cInfoModel.setUserID(mUserID);
			// 设置保存方的说的用户ID
			cInfoModel.setToUserID(getItem(currentPosition).getUserID());
			// 当前要保存评论数据
			commentInfo = cInfoModel;
			// 显示提示框
			SysAlertDialog.showLoadingDialog(mContext,
					commentInfo.getMediaType() == 1 ? "上传准备中，请稍后..."
							: "正在发送中，请稍后...");

			// The reply is posted with flag 3040. The callback then either uploads images or
			// finishes, depending on commentInfo's media type, so commentInfo is shared state
			// until that chain ends.
			circleManages.publishThemeComment(3040, 1, commentInfo,
					mThemeInfo.getThemeID());
		}
	};

	/**
	 * 显示输入提示框
	 */
	private void showInputBoxDialog(String commName) {
		// 展示输入发布评论
		if (((ThemeDetailActivity) mContext).getCommentEditInputBox() == null) {
			((ThemeDetailActivity) mContext).showInputBoxDialog();
		} else {
			((ThemeDetailActivity) mContext).getCommentEditInputBox().show();
			((ThemeDetailActivity) mContext).getCommentEditInputBox()
					.enableKeyboard();
		}
		((ThemeDetailActivity) mContext).getCommentEditInputBox()
				.setOnPublicInputBoxClickListener(inputBoxClickListener);
		((ThemeDetailActivity) mContext).getCommentEditInputBox()
				.setSelectedImage(true);
		// 设置提示用户名称
		String cName = TextUtils.isEmpty(commName) ? "天籁用户" : commName;
		// 设置提示文本
		((ThemeDetailActivity) mContext).getCommentEditInputBox().setEditHint(
				"回复" + cName + "：");
	}

	/**
	 * 初始化数据
	 */
	private void initHttpData() {
		// 初始化请求
		if (requestCallback == null) {
			// 设置请求回调
			requestCallback = new OnHttpRequestCallback() {
				// Results from both managers arrive here and are told apart only by flag.
				@Override
				public void onSuccess(int flag, Object result) {
					SysAlertDialog.cancelLoadingDialog();
					// Flag 4205 reports that one image has been sent, so the next one is started.
					if (flag == 4205) {
						// 图片上传
						imageUploading();
					} else if (flag == 3040) {
						// For an image reply, the returned model replaces the local one, and the
						// uploads read its commID and media list; the cast requires the 3040
						// result to be a CommentInfoModel.
						if (commentInfo.getMediaType() == 1) {
							commentInfo = (CommentInfoModel) result;
							// 图片上传
							superadditionImage();
						} else {
							commentSuccess();
						}
					} else if (flag == 3047) {
						// 删除当前选择的评论
						if (deletePosition >= 0) {
							commentInfoList.remove(deletePosition);
							deletePosition = -1;
							// 刷新页面
							notifyDataSetChanged();
							if (operateListener != null) {
								// Code 2 reports a deletion; commentSuccess reports a new reply
								// with 1.
								operateListener.deleteDataSetChanged(2);
							}
						}
					}
				}

				@Override
				public void onProgress(int code, int arg1) {
				}

				@Override
				public void onFailure(int arg0, Object result) {
					// Every failure, whatever its flag, goes through uploadFailure.
					uploadFailure(arg0, result);
				}
			};
		}
		if (uploadMedia == null) {
			uploadMedia = new MediaInfoManages();
		}
		// 初始化
		uploadMedia.initlize(mContext, requestCallback);
		
		if (circleManages == null) {
			circleManages = new ClassCircleInfoManages();
		}
		// 初始化
		circleManages.initlize(mContext, requestCallback);
	}

	/**
	 * 上传图片
	 */
	private void superadditionImage() {
		// 到第几张图片上传
		mediaIndex = 0;
		// Runs on a pool thread; UI work goes back through mHandler.
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				// 开启进度条
				mHandler.sendEmptyMessage(SATRT_UPLOAD);
				// 上传图片
				if (commentInfo.getMediaType() == 1) {
					// Without a commID the images have nothing to attach to, so the upload ends
					// before it starts.
					if (TextUtils.isEmpty(commentInfo.getCommID())) {
						SysAlertDialog.showAutoHideDialog(mContext, "",
								"请检查提交内容是否正确", Toast.LENGTH_SHORT);
						// 加载完成
						mHandler.sendEmptyMessage(COMPLETED);
						return;
					}
					// 上传图片
					startUpdateImage();
				}
			}
		});
	}

	/**
	 * Sends image mediaIndex with flag 4205; the boolean marks the last one, so with three images
	 * only index 2 passes true.
	 */
	public void startUpdateImage() {
		MediaInfoMode mInfoMode = (MediaInfoMode) commentInfo.getMediaLists()
				.get(mediaIndex);
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessage(UPLOAD_NUM);
		// 上传当前图片
		uploadMedia.addUploadImage(4205,
				commentInfo.getUserID(),
				5,
				commentInfo.getCommID(),
				mediaIndex == commentInfo.getMediaLists().size() - 1,
				mInfoMode.getMediaUrl());
	}

	/**
	 * 多张图片上传
	 */
	private void imageUploading() {
		// 下一张图片
		mediaIndex++;
		// Each 4205 success moves on one image. With three images, mediaIndex reaches 3 after the
		// last one and the reply is finished.
		if (mediaIndex < commentInfo.getMediaLists().size()) {
			// 获取第 mediaIndex张图片，以便上传
			startUpdateImage();
		} else {
			// 上传成功
			commentSuccess();
		}
	}

	/**
	 * 发表主题上传失败
	 * 
	 * @param arg0
	 * @param result
	 */
	private void uploadFailure(int arg0, Object result) {
		// 关闭对话框
		SysAlertDialog.cancelLoadingDialog();
		// 媒体上传
		if (4205 == arg0) {
			// 删除图片当前主题下条目
			deletePosition = -1;
			// A failed image upload deletes the reply that was already posted. deletePosition was
			// set to -1 just before, so the 3047 success branch leaves the list as it is.
			circleManages.deleteThemeComment(3047,
					commentInfo.getUserID(), commentInfo.getCommID());
			// 弹框提示：由于网络环境异常，上传过程中
			// 图片上传失败
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Posted with runOnUiThread so the dialog is built on the main thread whatever
					// thread reports the failure.
					Dialog unreadMsgDialog = SysAlertDialog.showAlertDialog(
							mContext, "上传提示",
							"由于网络环境异常，上传过程中\n图片上传失败", "确定", null, null, null);
					unreadMsgDialog
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									// 加载完成
									mHandler.sendEmptyMessage(COMPLETED);
								}
							});
					// The dialog closes only through its button or back; cancelling it sends
					// COMPLETED, which closes the progress dialog.
					unreadMsgDialog.setCanceledOnTouchOutside(false);
				}
			});
		} else {
			// 加载完成
			mHandler.sendEmptyMessage(COMPLETED);
			// For any other failure the result's text is shown, so result must not be null.
			SysAlertDialog.showAutoHideDialog(mContext, "", result.toString(),
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 上传成功
	 */
	private void commentSuccess() {
		((ThemeDetailActivity) mContext).dismissCommentEditInputBox();
		// 删除本地媒体文件
		if (commentInfo.getMediaType() != 0) {
			// After a successful send, each media URL is treated as a local path, and files that
			// exist are deleted.
			for (MediaInfoMode mia : commentInfo.getMediaLists()) {
				// 文件对象
				File file = new File(mia.getMediaUrl());
				// 当前文件存在删除
				if (file.exists()) {
					// 删除文件
					file.delete();
				}
			}
		}
		// 加载完成
		mHandler.sendEmptyMessage(COMPLETED);

		if (operateListener != null) {
			// The listener is called on the main thread, since commentSuccess can run from the
			// upload callback.
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 更新数据改变
					operateListener.deleteDataSetChanged(1);
				}
			});
		}
	}

	private OnCommentOperateListener operateListener;

	public interface OnCommentOperateListener {
		void deleteDataSetChanged(int index);
	}

	public void setOnCommentOperateListener(
			OnCommentOperateListener operateListener) {
		this.operateListener = operateListener;
	}

	private ExtProgressDialog progressDialog;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the adapter, so
	 * messages from the pool thread are handled there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String message = null;
			switch (msg.what) {
			case SATRT_UPLOAD:
				// For an image reply, the first message reads "1/3" when there are three images.
				message = commentInfo.getMediaType() == 1 ? mediaIndex
						+ 1 + "/" + commentInfo.getMediaLists().size()
						: "开始上传";
				// 显示上传进度框
				progressDialog = SysAlertDialog.showProgressDialog(mContext,
						message, false, true, new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								if (progressDialog != null) {
									progressDialog.dismiss();
									progressDialog = null;
								}
							}
						});
				progressDialog.setCanceledOnTouchOutside(false);
				// Each image is worth 100 units: three images give a maximum of 300, and
				// UPLOAD_NUM sets 100 * (index + 1), so starting the second image shows 200 of
				// 300.
				progressDialog.setMax(100 * commentInfo.getMediaLists().size());
				progressDialog.setProgress(0);
				break;
			case UPLOAD_NUM:
				if (progressDialog != null) {
					message = mediaIndex + 1 + "/"
							+ commentInfo.getMediaLists().size();
					progressDialog.setMessage(message);
					progressDialog.setProgress(100 * (mediaIndex + 1));
				}
				break;
			case COMPLETED:
				if (progressDialog != null) {
					message = "上传完成";
					// Completion fills the bar before dismissing it, then clears the field so
					// later messages skip it.
					progressDialog
							.setMax(100 * commentInfo.getMediaLists().size());
					progressDialog
							.setProgress(100 * commentInfo.getMediaLists()
									.size());
					progressDialog.setMessage(message);
					progressDialog.dismiss();
					progressDialog = null;
				}
				break;
			}
		}
	};
}
