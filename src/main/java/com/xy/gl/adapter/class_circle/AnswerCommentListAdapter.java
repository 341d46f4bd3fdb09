/*
 * Shows the comments on an answer as a list, where each row holds an avatar, a name, a relative
 * time, text, and either an image grid or one voice clip, chosen by the type of the first media
 * item. Taps go through ClickLitener. The avatar opens the user's contact details, and the voice
 * icon starts or stops one shared MediaPlayer. Each row's isPlay flag drives the speaker animation
 * on the next redraw. Long presses go through Longclick, which lets the logged-in author confirm a
 * deletion sent through ClassCircleInfoManages; its callback removes the row at currentPosition
 * and notifies the OnCommentOperateListener. clearAllItems must run before addAllItems, because
 * the list is only created there.
 */
package com.xy.gl.adapter.class_circle;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.xy.cache.ImageResizer;
import com.xy.gl.R;
import com.xy.gl.activity.class_circle.AnswerDetailActivity;
import com.xy.gl.activity.contacts.ContactsDetailInfoActivity;
import com.xy.gl.http.ClassCircleInfoManages;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.model.class_circle.AnswerCommentInfoModel;
import com.xy.gl.model.media.MediaInfoMode;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.util.UserUtils;
import com.xy.ui.ExtTextView;
import com.xy.utils.DateTimeUtils;
import com.xy.utils.DisplayUtil;
import com.xy.utils.Log;
import com.xy.utils.StringUtils;
import com.xy.utils.SysAlertDialog;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 该类名称：AnswerCommentListAdapter
 * 描述类容：回答评论列表、回复评论列表适配器
 */
public class AnswerCommentListAdapter extends BaseAdapter {
    private final String TAG = AnswerCommentListAdapter.class.getSimpleName();
    /**
     * Login id read once at construction. Empty means not logged in, and only comments whose user
     * id equals it can be deleted.
     */
    private String mUserID;
    private Activity mContext;
    private ArrayList<AnswerCommentInfoModel> commentInfoList;
    /**
     * Index 0 loads avatars and index 1 is handed to the image grid adapter, so the array needs at
     * least two entries.
     */
    private ImageResizer[] m_irThumbnails;
    /**
     * Animation of the row last drawn as playing. It is set in getView and stopped when playback
     * completes.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Created lazily in playVoice and released and nulled in pauseVoice, so this field holds at
     * most one live player.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * True after prepareAsync has been called without error, until pauseVoice runs. A voice tap
     * checks it to decide whether to stop first.
     */
    public boolean isStartPlay;

    /**
     * Row index shared by playback and deletion. A voice tap sets it to the playing row, a long
     * press sets it to the row to delete, and a successful delete removes that index.
     */
    private int currentPosition = -1;//当前操作item
    private ClassCircleInfoManages circleManages;        //班级圈请求处理实例
    private OnHttpRequestCallback requestCallback;      //请求回调

    /**
     * Reads the login id and wires the HTTP manager at once. The comment list itself stays null
     * until clearAllItems runs.
     */
    public AnswerCommentListAdapter(Activity context, ImageResizer[] imageResizers) {
        this.mContext = context;
        this.m_irThumbnails = imageResizers;
        mUserID = UserUtils.getInstance().userLoginId(context);
        initHttpData();
    }

    public void addAllItems(ArrayList<AnswerCommentInfoModel> data) {
        commentInfoList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new empty list, so a reload calls this and then addAllItems.
     */
    public void clearAllItems() {
        if (commentInfoList != null) {
            commentInfoList.clear();
            commentInfoList = null;
        }
        commentInfoList = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports zero until clearAllItems has created the list.
        return commentInfoList == null ? 0 : commentInfoList.size();
    }

    @Override
    public AnswerCommentInfoModel getItem(int position) {
        return commentInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // There is no view holder, so every bind looks up the child views again. Listeners are
        // recreated with the current position so a recycled row never acts on the row it showed
        // before.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_list_item, null);
        }
        LinearLayout contentLayout = ((LinearLayout) convertView.findViewById(R.id.ll_comment_content_layout));
        ImageView iv_user_img = ((ImageView) convertView.findViewById(R.id.iv_user_img));
        ExtTextView etv_comment_user_name = ((ExtTextView) convertView.findViewById(R.id.etv_comment_user_name));
        View tv_comment_identity = convertView.findViewById(R.id.tv_comment_identity);
        // The identity label is always hidden in this list.
        tv_comment_identity.setVisibility(View.GONE);

        TextView tv_comment_date = (TextView) convertView.findViewById(R.id.tv_comment_date);//评论日期(时间)
        GridView gv_comm_image_list = ((GridView) convertView.findViewById(R.id.gv_comm_image_list));//图片缩略图

        TextView tv_comm_msg = ((TextView) convertView.findViewById(R.id.tv_comm_msg));
        LinearLayout ll_comm_left_voice = ((LinearLayout) convertView.findViewById(R.id.i_comm_voice_left_item));
        ImageView iv_comm_voice_play_left = ((ImageView) convertView.findViewById(R.id.iv_comm_voice_play));
        TextView tv_comm_voice_play_time_left = ((TextView) convertView.findViewById(R.id.tv_comm_voice_play_time));
        iv_comm_voice_play_left.setVisibility(View.VISIBLE);
        tv_comm_voice_play_time_left.setVisibility(View.VISIBLE);

        iv_user_img.setOnClickListener(new ClickLitener(position));//头像
        iv_comm_voice_play_left.setOnClickListener(new ClickLitener(position));//语音播放器
        contentLayout.setOnLongClickListener(new Longclick(position));//文本内容（对方、自己）
        iv_comm_voice_play_left.setOnLongClickListener(new Longclick(position));// 语音播放
        gv_comm_image_list.setOnLongClickListener(new Longclick(position));// 图片（对方、自己）

        tv_comm_msg.setOnLongClickListener(new Longclick(position));// 文本内容（对方、自己）
        ll_comm_left_voice.setOnLongClickListener(new Longclick(position));// 语音内容（对方）

        final AnswerCommentInfoModel comm = getItem(position);

        // Rows without an avatar URL fall back to the default head, so a recycled view does not
        // keep another user's photo.
        if (!TextUtils.isEmpty(comm.getHeadPhotoUrl()))
            m_irThumbnails[0].loadImage(comm.getHeadPhotoUrl(), iv_user_img);
        else
            iv_user_img.setImageResource(R.mipmap.default_head);

        // 昵称
        etv_comment_user_name.setText(comm.getName());

        // 时间
        tv_comment_date.setText(TextUtils.isEmpty(comm.getCreateDate()) ? "" : DateTimeUtils.getGapCount(comm.getCreateDate()));

        // 内容
        String msgText = TextUtils.isEmpty(comm.getCorrInfo()) ? "" : comm.getCorrInfo();
        tv_comm_msg.setText(CRMUtils.unicode2String(msgText));
        tv_comm_msg.setVisibility(StringUtils.IsEmpty(tv_comm_msg) ? View.GONE : View.VISIBLE);

        //内容为图片还是语音
        if (comm.getMediaList() == null || comm.getMediaList().size() == 0) {
            gv_comm_image_list.setVisibility(View.GONE);
            ll_comm_left_voice.setVisibility(View.GONE);
        } else {
            // Only the first media item's type decides the layout. Type 1 shows all items in the
            // grid, and type 2 plays the first item as voice. Other types change neither view.
            MediaInfoMode mediaInfoMode = comm.getMediaList().get(0);
            switch (mediaInfoMode.getMediaType()) {
                case 1://图片
                    gv_comm_image_list.setVisibility(View.VISIBLE);//显示图片
                    ll_comm_left_voice.setVisibility(View.GONE);//隐藏语音
                    showImageGridView(gv_comm_image_list, comm.getMediaList());
                    break;
                case 2://语音
                    gv_comm_image_list.setVisibility(View.GONE);
                    ll_comm_left_voice.setVisibility(View.VISIBLE);
                    int w = 0;
                    // Clips longer than 10000 widen the bubble by one dip per whole thousand plus
                    // 50 dip of right padding. For example, 15000 gives 15 + 50 = 65 dip, while
                    // anything up to 10000 uses the fixed padding_50 size.
                    if (mediaInfoMode.getMediaLength() > 10000)
                        w = DisplayUtil.dip(mContext, (mediaInfoMode.getMediaLength() / 1000) + 50);
                    else
                        w = mContext.getResources().getDimensionPixelSize(R.dimen.padding_50);
                    iv_comm_voice_play_left.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.padding_10),
                            mContext.getResources().getDimensionPixelSize(R.dimen.padding_5),
                            w,
                            mContext.getResources().getDimensionPixelSize(R.dimen.padding_5));
                    // Integer division truncates to whole seconds, so 15700 shows 15″.
                    tv_comm_voice_play_time_left.setText(String.valueOf(mediaInfoMode.getMediaLength()/1000) + "″");
                    // isPlay is set by the voice tap and cleared by pauseVoice. The animated
                    // drawable is restarted on each redraw of the playing row, and its reference
                    // is kept so completion can stop it.
                    if (comm.isPlay()) {
                        iv_comm_voice_play_left.setImageResource(R.drawable.comm_voice_left_p);
                        animationDrawable = (AnimationDrawable) iv_comm_voice_play_left.getDrawable();
                        animationDrawable.start();
                    } else {
                        iv_comm_voice_play_left.setImageResource(R.mipmap.comm_voice_left_n);
                    }
                    break;
            }
        }
        return convertView;
    }

    /**
     * @param gridView
     * @param data
     * @Description：显示图片GridView
     */
    public void showImageGridView(GridView gridView, ArrayList<MediaInfoMode> data) {
        // Removes null items and items without a URL from the passed list itself, stepping the
        // index back after each removal so the next item is not skipped. This changes the
        // comment's own media list.
        for (int i=0;i<data.size();i++){
            if(data.get(i)==null
                    || TextUtils.isEmpty(data.get(i).getMediaUrl())){
                data.remove(i--);
            }
        }

        int imageWidth = mContext.getResources().getDimensionPixelSize(R.dimen.comment_grid_image_size);
        // Exactly four images go in a 2 by 2 grid. Any other count uses three columns, so 5 images
        // fill rows of 3 and 2.
        int column = data.size()==4?2:3;
        gridView.setNumColumns(column);
        gridView.setAdapter(new ThemeGridImageAdapter(mContext, imageWidth, m_irThumbnails[1], data));
    }

    /**
     * 播放语音
     *
     * @param voicePath
     */
    private void playVoice(String voicePath) {
        // The cast requires this adapter to be used inside an AnswerDetailActivity; any other
        // Activity throws ClassCastException here. The activity's own playback is paused first so
        // two sources do not play together.
        if (((AnswerDetailActivity) mContext).isPlayState()) {
            ((AnswerDetailActivity) mContext).pauseVoice();
        }
        // An empty path shows a message and resets all play flags without touching the player.
        if (TextUtils.isEmpty(voicePath)) {
            SysAlertDialog.showAutoHideDialog(mContext, "温馨提示", "播放失败，因为不存在播放路径", Toast.LENGTH_SHORT);
            pauseVoice();
            return;
        }
        try {
            // Listeners are attached only when a player is created, and because pauseVoice nulls
            // the field, this happens on every new play.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Completion stops the animation, then clears flags and releases the
                        // player through pauseVoice.
                        if (animationDrawable != null)
                            animationDrawable.stop();
                        pauseVoice();
                    }
                });
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {//准备完成后开始播放
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mMediaPlayer.start();
                    }
                });
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        onPlayFailed();
                        return true;
                    }
                });
            }
            // reset returns a reused player to the idle state that setDataSource requires.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(voicePath);
            // The player prepares asynchronously and starts in onPrepared, so this does not block.
            mMediaPlayer.prepareAsync();

            isStartPlay = true;
        } catch (IllegalArgumentException e) {
            // Setup errors are logged, shown to the user and clear the play flags. isStartPlay is
            // set only when preparation gets past this point.
            Log.e(TAG, e.getMessage());
            onPlayFailed();
        } catch (IllegalStateException e) {
            Log.e(TAG, e.getMessage());
            onPlayFailed();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            onPlayFailed();
        }
    }

    /**
     * Shared by the error listener and the catch blocks. It shows a generic failure message and
     * clears all playback state.
     */
    private void onPlayFailed() {
        SysAlertDialog.showAutoHideDialog(mContext, "温馨提示", "播放失败", Toast.LENGTH_SHORT);
        pauseVoice();
    }

    /**
     * Stops playback rather than pausing it, and releases the player.
     */
    public void pauseVoice() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying())
                mMediaPlayer.stop();
            // 停止后释放播放器，下次播放时重新创建
            mMediaPlayer.release();
            // Setting the field to null makes the next playVoice create a new player and
            // reattach its listeners.
            mMediaPlayer = null;
        }
        isStartPlay = false;

        // Clears isPlay on every row and redraws, so no row keeps its animation. This loop needs
        // the list to exist.
        for (int i = 0; i < commentInfoList.size(); i++) {
            commentInfoList.get(i).setPlay(false);
        }
        notifyDataSetChanged();
    }

    /**
     * 删除评论
     *
     * @param commID
     */
    private void deleteCommentById(final String commID) {
        // Only the confirm button sends the request. The loading dialog stays up until the
        // callback cancels it on success or failure.
        SysAlertDialog.createAlertDialog(mContext, "提示", "确认删除当前信息？",
                "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        SysAlertDialog.showLoadingDialog(mContext, "正在删除中，请稍后...");
                        // 3047：删除评论请求码
                        circleManages.deleteAnswerComment(3047, mUserID, commID);

                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 初始化请求数据processor
     */
    private void initHttpData() {
        // The callback and the manager are each created once and reused, and initlize binds them
        // to this context.
        if (requestCallback == null) {
            requestCallback = new OnHttpRequestCallback() {

                @Override
                public void onSuccess(int requestCode, Object data) {
                    SysAlertDialog.cancelLoadingDialog();
                    // Only the request code that deleteCommentById sends changes the list. The row
                    // at currentPosition is removed and the list redrawn, then the listener is
                    // notified if one is set.
                    if (requestCode == 3047) {//删除评论
                        commentInfoList.remove(currentPosition);
                        notifyDataSetChanged();
                        if (operateListener != null)
                            operateListener.deleteDataSetChanged();
                    }
                }

                @Override
                public void onProgress(int requestCode, int progress) {

                }

                @Override
                public void onFailure(int requestCode, Object errorMsg) {
                    SysAlertDialog.cancelLoadingDialog();
                    // The message shown is errorMsg's toString result, with an empty title.
                    SysAlertDialog.showAutoHideDialog(mContext, "", errorMsg.toString(), Toast.LENGTH_SHORT);
                }

            };
        }
        if (circleManages == null) {
            circleManages = new ClassCircleInfoManages();
        }
        circleManages.initlize(mContext, requestCallback);
    }

    /**
     * Optional listener, notified only after a successful delete.
     */
    private OnCommentOperateListener operateListener;

    public interface OnCommentOperateListener {
        void deleteDataSetChanged();
    }

    public void setOnCommentOperateListener(OnCommentOperateListener listener) {
        this.operateListener = listener;
    }

    /**
     * 该类名称：ClickLitener
     * 描述类容：头像点击、语音播放
     */
    private class ClickLitener implements View.OnClickListener {
        private int position = 0;

        public ClickLitener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The row is read at click time through the position bound when the view was last
            // drawn.
            AnswerCommentInfoModel comm = getItem(position);
            if (comm == null)
                return;

            switch (v.getId()) {
                case R.id.iv_user_img:// 头像点击
                    Intent intent = new Intent(mContext, ContactsDetailInfoActivity.class);
                    intent.putExtra("UserID", comm.getUserID());
                    mContext.startActivity(intent);
                    break;
                case R.id.iv_comm_voice_play:// 播放语音
                    // A tap while playing always stops playback first. Tapping the same row again
                    // ends there, so the icon acts as a toggle, while a tap on another row goes on
                    // to play that row's clip.
                    if (isStartPlay) {
                        pauseVoice();
                        if (currentPosition == position)
                            return;
                    }

                    currentPosition = position;
                    // The flag is set before playVoice runs. If playback fails, pauseVoice clears
                    // it again.
                    commentInfoList.get(position).setPlay(true);
                    // Plays the first media item's URL, matching the voice layout built in
                    // getView.
                    playVoice(comm.getMediaList().get(0).getMediaUrl());
                    notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * 该类名称：Longclick
     * 描述类容：　长按删除当前评论
     */
    private class Longclick implements View.OnLongClickListener {
        private int position = 0;

        public Longclick(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.ll_comment_content_layout:// 文本
                case R.id.iv_comm_voice_play:// 语音
                case R.id.gv_comm_image_list:// 图片
                case R.id.tv_comm_msg:// 文本
                case R.id.i_comm_voice_left_item:// 语音
                    // 判断用户是否已登录，如未登录：提示用户登录
                    if (TextUtils.isEmpty(mUserID)) {
                        SysAlertDialog.showAlertDialog(mContext, "温馨提示", "用户尚未登录，是否立即登录？", "立即登录",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        UserUtils.getInstance().userIsLogin(mContext);
                                    }
                                }, "取消", null);
                        return false;
                    }

                    AnswerCommentInfoModel comm = getItem(position);
                    if (comm == null)
                        return false;
                    // Only the author's own comment can be deleted. currentPosition records the
                    // row so the success callback removes the right one.
                    if (comm.getUserID().equals(mUserID)) {// 自己的评论，才可删除
                        currentPosition = position;
                        deleteCommentById(comm.getID());
                        return true;
                    }
                    break;
            }
            // Returns false unless the delete dialog was opened, leaving the long press unconsumed.
            return false;
        }
    }
}
