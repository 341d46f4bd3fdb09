/*
 * Binds a list of chat history records to list rows and plays their voice messages. getView picks
 * the right-hand layout when a record's sender id equals the logged-in user's id and the left-hand
 * one otherwise, then shows one content view per message kind (text, image, file, voice, small
 * video) through the holder's visibility setters. Row clicks go to ClickListener, which opens an
 * image viewer, a video player or a contact detail screen, or decodes a voice payload to a file
 * and hands it to playVoice. Playback state is shared by the player, isStartPlay, currentPosition
 * and each record's play flag; pauseVoice resets them and refreshes the list so the voice icons
 * match.
 */
package com.xy.gl.adapter.contacts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.cache.ImageResizer;
import com.xy.gl.R;
import com.xy.gl.activity.contacts.ContactsDetailInfoActivity;
import com.xy.gl.activity.other.ImagePagerActivity;
import com.xy.gl.activity.other.VideoPlayMiniActivity;
import com.xy.gl.model.contacts.HistoryChatRecordModel;
import com.xy.gl.model.media.MediaInfoMode;
import com.xy.gl.model.media.VideoInfoModel;
import com.xy.gl.model.other.ExtraLargeImageInfoModel;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.util.FileBase64ConvertUitl;
import com.xy.gl.util.UserUtils;
import com.xy.gl.util.XYSoundHint;
import com.xy.gl.view.TextImageView;
import com.xy.ui.RoundImageView;
import com.xy.utils.DateTimeUtils;
import com.xy.utils.Log;
import com.xy.utils.PathUtils;
import com.xy.utils.SysAlertDialog;

import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.widget.ILinkClickListener;
import io.rong.imkit.widget.LinkTextViewMovementMethod;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/** 历史聊天消息Adapter
  */
public class HistoryChatRecordAdpater extends BaseAdapter {
    /**
     * Log tag for the player errors caught in playVoice.
     */
    private final String TAG = "HistoryChatRecordAdpater";
    /**
     * Holder of the row most recently bound by getView; every call overwrites it, so code that
     * runs later must capture its own copy, as the delayed text runnables do.
     */
    ViewChatRecordHolder recordHolder = null;
    /**
     * Activity used to inflate rows, show dialogs and start the viewer, player, web and detail
     * screens.
     */
    private Activity mContext;
    /**
     * Read once in the constructor and applied to both video play overlays of each new holder.
     */
    private Typeface mTypeface;
    /**
     * Records in display order; getView, getItem and pauseVoice all index it by list position, so
     * a stored position is only meaningful until the list changes.
     */
    private List<HistoryChatRecordModel> mList;
    /**
     * Loads sender portraits into the head image views; getView calls it only for a non-empty
     * portrait path.
     */
    private ImageResizer m_headThumbnail;
    //Voice
    private AnimationDrawable animationDrawable;
    /**
     * One player shared by all rows; null when nothing is loaded, created by playVoice and
     * released by pauseVoice.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * True from a successful prepareAsync until pauseVoice; the voice click checks it to decide
     * whether the current clip must be stopped first.
     */
    private boolean isStartPlay;
    /**
     * Position of the record whose voice was last started, or -1 for none; pauseVoice clears the
     * play flag of that record.
     */
    private int currentPosition = -1;
    /**
     * 构造函数
     * @param context
     * @param headThumbnail
     */
    public HistoryChatRecordAdpater(Activity context,ImageResizer headThumbnail
    ) {
        this.mContext = context;
        this.m_headThumbnail=headThumbnail;
        // The font is fetched here, before any row is bound, because the holder constructor
        // applies it.
        this.mTypeface = CRMUtils.getFontFace();
        // Starts empty, so getCount returns 0 until addAllItem is called.
        mList=new ArrayList<HistoryChatRecordModel>();
    }

    /**
     * 添加所有item
     */
    public void addAllItem(List<HistoryChatRecordModel> contactsModelList) {
        // A null or empty list is ignored and no refresh happens; otherwise records are appended
        // after the existing ones, e.g. 20 rows plus 10 new records gives 30 rows.
        if (contactsModelList!=null&&contactsModelList.size()>0){
            mList.addAll(contactsModelList);
            notifyDataSetChanged();
        }
    }
    /**
     * 清空所有
     */
    public void clearAllItem() {
        if (mList != null) {
            mList.clear();
            mList = null;
        }
        // Reset so that a later pauseVoice does not look up a position from the old records in the
        // new, empty list.
        currentPosition = -1;
        // A fresh list replaces the old one, so getCount and getItem keep working after clearing.
        mList = new ArrayList<HistoryChatRecordModel>();
        notifyDataSetChanged();
    }
    /**获取列表总数
     */
    @Override
    public int getCount() {
        return mList.size();
    }
    /**
     * 获取某个位置的item
     * @param position
     * @return
     */
    @Override
    public HistoryChatRecordModel getItem(int position) {
        // Indexes the list directly, so a position outside 0 to size-1 throws
        // IndexOutOfBoundsException instead of returning null.
        return mList.get(position);
    }
    /**获取position的long类型
     */
    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids follow list order and change when records
        // are added or cleared.
        return position;
    }
    /**
     *获取view
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its holder kept in the view tag; a recycled row gets its
        // holder back from that tag, so every visibility and content setter below must overwrite
        // what the earlier record left.
        HistoryChatRecordModel chatRecordModel=mList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.history_chat_record_item, null);
            recordHolder = new ViewChatRecordHolder(convertView);
            convertView.setTag(recordHolder);
        } else {
            recordHolder = (ViewChatRecordHolder) convertView.getTag();
        }
        //若该条记录的发信者是我，个人为右边；否则，为左边
        if(chatRecordModel.getFromUserId().equals(UserUtils.getInstance().userLoginId())){//右边
            recordHolder.setRightAllLayoutVisibility();
            String objectName=chatRecordModel.getObjectName();
            // Switching on a String throws NullPointerException for a null object name; unknown
            // names reach default, where only the side layout has been set.
            switch (objectName){
                case "RC:TxtMsg":
                    //文本消息
                    recordHolder.setRightTextMessgVisibility();
                    String text;
                    try {
                        // Content is URL-decoded as UTF-8, so "a%20b" or "a+b" both become "a b";
                        // if decoding throws or the result is empty, the case ends before any text
                        // is set.
                        text = java.net.URLDecoder.decode(chatRecordModel.getContentModel().getContent(),"UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        break;
                    }
                    if (TextUtils.isEmpty(text)) {
                        break;
                    }
                    final SpannableStringBuilder spannable = new SpannableStringBuilder(text);
                    // The builder goes through AndroidEmoji.ensure before it is stored in the tag,
                    // so the immediate and the delayed set show the same processed text.
                    AndroidEmoji.ensure(spannable);
                    // Text longer than 500 characters is set 50 ms later, and only when the row is
                    // attached (getHandler is non-null). Shorter text, or text in a detached row,
                    // is set at once.
                    // The tag holds the text of the latest bind, so a delayed set from an earlier
                    // bind of a recycled row is skipped.
                    recordHolder.mTvRightChatContent.setTag(spannable);
                    if (convertView.getHandler() != null && text.length() > 500) {
                        // the holder of this row, not whichever row is bound last
                        final ViewChatRecordHolder rightHolder = recordHolder;
                        convertView.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (rightHolder.mTvRightChatContent.getTag() == spannable) {
                                    rightHolder.mTvRightChatContent.setText(spannable);
                                }
                            }
                        }, 50);
                    } else {
                        recordHolder.mTvRightChatContent.setText(spannable);
                    }
                    // A new movement method is attached on each bind so link taps on this bubble
                    // are routed through the listener below.
                    recordHolder.mTvRightChatContent.setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener() {
                        @Override
                        public boolean onLinkClick(String link) {
                            String url = link.toLowerCase();
                            if (url.startsWith("http") ||
                                    url.startsWith("https")) {
                                // The web view intent is limited to this app's package with the
                                // link under the "url" extra; links without an http prefix return
                                // false and are not opened here.
                                Intent intent = new Intent("io.rong.imkit.intent.action.webview");
                                intent.setPackage(mContext.getPackageName());
                                intent.putExtra("url", link);
                                mContext.startActivity(intent);
                                return true;
                            }
                            return false;
                        }
                    }));
                    break;
                case "RC:ImgMsg":
                    //图片消息
                    try {
                        // Visibility is set before decoding, so the image view is shown even when
                        // decoding throws and the exception is caught below.
                        recordHolder.setRightImageMessgVisibility();
                        // For image messages the content is Base64 image data decoded straight
                        // into the shown bitmap; the full image opened on click comes from the
                        // image URI instead.
                        Bitmap bmp=FileBase64ConvertUitl.decoderBase64Bitmap(chatRecordModel.getContentModel().getContent());
                        recordHolder.mIvRightImage.setImageBitmap(bmp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "RC:FileMsg":
                    //文件消息
                    recordHolder.setRightFileMessgVisibility();
                    // Resource id 0 clears the file icon on this row.
                    recordHolder.mIvRightFileImage.setImageResource(0);
                    recordHolder.mTvRightChatFileName.setText(chatRecordModel.getContentModel().getName());
                    // The raw size is turned into display text by getNetFileSizeDescription.
                    recordHolder.mTvRightChatFileSize.setText(FileBase64ConvertUitl.getNetFileSizeDescription(chatRecordModel.getContentModel().getSize()));
                    break;
                case "RC:VcMsg":
                    //语音消息
                    recordHolder.setRightVoiceMessgVisibility();
                    // The duration is shown with a double-prime mark, e.g. 12 becomes "12″".
                    recordHolder.mTvRightChatVoiceDuration.setText(chatRecordModel.getContentModel().getDuration()+"″");
                    // A record flagged as playing gets the animated drawable, which is started and
                    // kept in animationDrawable so completion can stop it; otherwise the still
                    // frame is shown.
                    if(chatRecordModel.getContentModel().isPlay()){
                        recordHolder.mIvRightVoiceImage.setImageResource(R.drawable.history_chat_voice_right_p);
                        animationDrawable = (AnimationDrawable) recordHolder.mIvRightVoiceImage.getDrawable();
                        animationDrawable.start();
                    }else{
                        recordHolder.mIvRightVoiceImage.setImageResource(R.mipmap.history_chat_voice_right_p1);
                    }
                    // The voice click listener is set only in this case, carrying this row's
                    // position.
                    recordHolder.mLlRightChatVoiceLayout.setOnClickListener(new ClickListener(position));
                    break;
                case "XSP:videomsg":
                    //小视频消息
                    try {
                        // Video rows reuse the image view for a Base64 thumbnail and show the play
                        // overlay on top of it.
                        recordHolder.setRightVideoMessgVisibility();
                        Bitmap bmp=FileBase64ConvertUitl.decoderBase64Bitmap(chatRecordModel.getContentModel().getContent());
                        recordHolder.mIvRightImage.setImageBitmap(bmp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            // The portrait is loaded only when the record's user model has a non-empty portrait
            // path.
            if(!TextUtils.isEmpty(chatRecordModel.getContentModel().getUserModel().getPortrait())){
                m_headThumbnail.loadImage(chatRecordModel.getContentModel().getUserModel().getPortrait(), recordHolder.mIvRightHeadChatImg);
            }
        }else{//左边
            recordHolder.setLeftAllLayoutVisibility();
            // Each case mirrors the right-hand branch, using the left-hand views.
            String objectName=chatRecordModel.getObjectName();
            switch (objectName){
                case "RC:TxtMsg":
                    //文本消息
                    recordHolder.setLeftTextMessgVisibility();
                    String text;
                    try {
                        text = java.net.URLDecoder.decode(chatRecordModel.getContentModel().getContent(),"UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        break;
                    }
                    if (TextUtils.isEmpty(text)) {
                        break;
                    }
                    if (TextUtils.isEmpty(text)) {
                        break;
                    }
                    final SpannableStringBuilder spannable = new SpannableStringBuilder(text);
                    AndroidEmoji.ensure(spannable);
                    recordHolder.mTvLeftChatContent.setTag(spannable);
                    if (convertView.getHandler() != null && text.length() > 500) {
                        // the holder of this row, not whichever row is bound last
                        final ViewChatRecordHolder leftHolder = recordHolder;
                        convertView.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (leftHolder.mTvLeftChatContent.getTag() == spannable) {
                                    leftHolder.mTvLeftChatContent.setText(spannable);
                                }
                            }
                        }, 50);
                    } else {
                        recordHolder.mTvLeftChatContent.setText(spannable);
                    }
                    recordHolder.mTvLeftChatContent.setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener() {
                        @Override
                        public boolean onLinkClick(String link) {
                            String url = link.toLowerCase();
                            if (url.startsWith("http") ||
                                    url.startsWith("https")) {
                                Intent intent = new Intent("io.rong.imkit.intent.action.webview");
                                intent.setPackage(mContext.getPackageName());
                                intent.putExtra("url", link);
                                mContext.startActivity(intent);
                                return true;
                            }
                            return false;
                        }
                    }));
                    break;
                case "RC:ImgMsg":
                    //图片消息
                    try {
                        recordHolder.setLeftImageMessgVisibility();
                        Bitmap bmp=FileBase64ConvertUitl.decoderBase64Bitmap(chatRecordModel.getContentModel().getContent());
                        recordHolder.mIvLeftImage.setImageBitmap(bmp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "RC:FileMsg":
                    //文件消息
                    recordHolder.setLeftFileMessgVisibility();
                    recordHolder.mIvLeftFileImage.setImageResource(0);
                    recordHolder.mTvLeftChatFileName.setText(chatRecordModel.getContentModel().getName());
                    recordHolder.mTvLeftChatFileSize.setText(FileBase64ConvertUitl.getNetFileSizeDescription(chatRecordModel.getContentModel().getSize()));
                    break;
                case "RC:VcMsg":
                    //语音消息
                    recordHolder.setLeftVoiceMessgVisibility();
                    recordHolder.setRightVoiceMessgVisibility();
                    // Same duration format as the right side, e.g. 7 becomes "7″".
                    recordHolder.mTvLeftChatVoiceDuration.setText(chatRecordModel.getContentModel().getDuration()+"″");
                    if(chatRecordModel.getContentModel().isPlay()){
                        recordHolder.mIvLeftVoiceImage.setImageResource(R.drawable.history_chat_voice_left_p);
                        animationDrawable = (AnimationDrawable) recordHolder.mIvLeftVoiceImage.getDrawable();
                        animationDrawable.start();
                    }else{
                        recordHolder.mIvLeftVoiceImage.setImageResource(R.mipmap.history_chat_voice_left_p1);
                    }
                    // Left-hand voice layout gets its listener only for voice records.
                    recordHolder.mLlLeftChatVoiceLayout.setOnClickListener(new ClickListener(position));
                    break;
                case "XSP:videomsg":
                    //小视频消息
                    try {
                        recordHolder.setLeftVideoMessgVisibility();;
                        Bitmap bmp=FileBase64ConvertUitl.decoderBase64Bitmap(chatRecordModel.getContentModel().getContent());
                        recordHolder.mIvLeftImage.setImageBitmap(bmp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            if(!TextUtils.isEmpty(chatRecordModel.getContentModel().getUserModel().getPortrait())){
                m_headThumbnail.loadImage(chatRecordModel.getContentModel().getUserModel().getPortrait(),recordHolder.mIvLeftHeadChatImg);
            }
        }
        // These four listeners are replaced on every bind, on both sides whichever is visible, so
        // a recycled row always reports the position it now shows.
        recordHolder.mIvLeftImage.setOnClickListener(new ClickListener(position));
        recordHolder.mIvRightImage.setOnClickListener(new ClickListener(position));
        recordHolder.mIvLeftHeadChatImg.setOnClickListener(new ClickListener(position));
        recordHolder.mIvRightHeadChatImg.setOnClickListener(new ClickListener(position));
        // The record timestamp goes through Long.valueOf and then DateTimeUtils.getChatTimeStr to
        // build the time label.
        recordHolder.mTvHistoryChatRecordTime.setText(DateTimeUtils.getChatTimeStr(Long.valueOf(chatRecordModel.getMsgTimestamp())));

        // The time label is made visible on every row.
        recordHolder.mTvHistoryChatRecordTime.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * 内部类，Adapter的ViewHolder
     */
    class ViewChatRecordHolder {
        /**
         * The holder keeps the views of both sides; the side setters switch between the two side
         * layouts, and each type setter sets all five content views of its side, so one call
         * leaves exactly one message kind shown whatever the recycled row showed before.
         */
        public RoundImageView mIvLeftHeadChatImg;//左边头像
        public RoundImageView mIvRightHeadChatImg;//右边头像

        //Text
        public TextView mTvLeftChatContent;//内容文本
        public TextView mTvRightChatContent;//

        public LinearLayout mLlLeftChatLayout;//左边布局(包括：聊天内容，时间)
        public LinearLayout mLlRightChatLayout;//右边布局

        //Image
        public ImageView mIvRightImage;
        public ImageView mIvLeftImage;

        //文件、语音布局
        public LinearLayout mLlLeftChatFileLayout;
        public LinearLayout mLlRightChatFileLayout;
        public LinearLayout mLlLeftChatVoiceLayout;
        public LinearLayout mLlRightChatVoiceLayout;
        //文件图标，
        public ImageView mIvLeftFileImage;
        public ImageView mIvRightFileImage;
        //文件、文件大小
        public TextView mTvLeftChatFileName;
        public TextView mTvRightChatFileName;
        public TextView mTvLeftChatFileSize;
        public TextView mTvRightChatFileSize;
        //音频图标，时长
        public ImageView mIvLeftVoiceImage;
        public ImageView mIvRightVoiceImage;
        public TextView mTvLeftChatVoiceDuration;
        public TextView mTvRightChatVoiceDuration;

        //视频播放
        public TextImageView mTivLeftChatVideoPlay;
        public TextImageView mTivRightChatVideoPlay;

        //历史记录时间
        public TextView mTvHistoryChatRecordTime;

        /**
         * Every id looked up here must exist in the row layout; a missing play overlay would make
         * the typeface calls below throw.
         */
        public ViewChatRecordHolder(View view) {
            mIvLeftHeadChatImg = (RoundImageView) view.findViewById(R.id.iv_left_chat_head_img);
            mIvRightHeadChatImg= (RoundImageView) view.findViewById(R.id.iv_right_chat_head_img);
            mTvLeftChatContent = (TextView) view.findViewById(R.id.tv_left_chat_content);
            mTvRightChatContent= (TextView) view.findViewById(R.id.tv_right_chat_content);
            mLlLeftChatLayout=(LinearLayout)view.findViewById(R.id.ll_left_chat_layout);
            mLlRightChatLayout=(LinearLayout)view.findViewById(R.id.ll_right_chat_layout);
            mIvRightImage=(ImageView)view.findViewById(R.id.iv_right_chat_content);
            mIvLeftImage=(ImageView) view.findViewById(R.id.iv_left_chat_content);
            mLlLeftChatFileLayout=(LinearLayout)view.findViewById(R.id.ll_history_chat_file_left_layout);
            mLlRightChatFileLayout=(LinearLayout)view.findViewById(R.id.ll_history_chat_file_right_layout);
            mLlLeftChatVoiceLayout=(LinearLayout)view.findViewById(R.id.ll_history_chat_voice_left_layout);
            mLlRightChatVoiceLayout=(LinearLayout)view.findViewById(R.id.ll_history_chat_voice_right_layout);
            mIvLeftFileImage=(ImageView)view.findViewById(R.id.iv_history_chat_file_left_img);
            mIvRightFileImage=(ImageView)view.findViewById(R.id.iv_history_chat_file_right_img);
            mTvLeftChatFileName=(TextView)view.findViewById(R.id.tv_history_chat_file_left_name);
            mTvRightChatFileName=(TextView)view.findViewById(R.id.tv_history_chat_file_right_name);
            mTvLeftChatFileSize=(TextView)view.findViewById(R.id.tv_history_chat_file_left_duration);
            mTvRightChatFileSize=(TextView)view.findViewById(R.id.tv_history_chat_file_right_duration);
            mIvLeftVoiceImage=(ImageView)view.findViewById(R.id.iv_history_chat_left_voice);
            mIvRightVoiceImage=(ImageView)view.findViewById(R.id.iv_history_chat_right_voice);
            mTvLeftChatVoiceDuration=(TextView)view.findViewById(R.id.tv_history_chat_left_voice_duration);
            mTvRightChatVoiceDuration=(TextView)view.findViewById(R.id.tv_history_chat_right_voice_duration);
            mTivLeftChatVideoPlay=(TextImageView)view.findViewById(R.id.tiv_history_chat_left_video_play);
            mTivRightChatVideoPlay=(TextImageView)view.findViewById(R.id.tiv_history_chat_right_video_play);
            // Applies the adapter's font, which the constructor loaded before any holder is built.
            mTivRightChatVideoPlay.setTypeface(mTypeface);
            mTivLeftChatVideoPlay.setTypeface(mTypeface);
            mTvHistoryChatRecordTime=(TextView)view.findViewById(R.id.tv_history_chat_record_time);
        }

        //右边
        /**
         * 显示布局
         */
        public void setRightAllLayoutVisibility(){
            // Hides the whole left layout and shows the right one, including the content and time
            // areas inside them.
            mLlLeftChatLayout.setVisibility(View.GONE);
            mLlRightChatLayout.setVisibility(View.VISIBLE);
        }
        /**
         * 文本消息
         */
        public void setRightTextMessgVisibility(){
            // Shows only the text bubble among the five right-hand content views.
            mTvRightChatContent.setVisibility(View.VISIBLE);
            mIvRightImage.setVisibility(View.GONE);
            mLlRightChatFileLayout.setVisibility(View.GONE);
            mLlRightChatVoiceLayout.setVisibility(View.GONE);
            mTivRightChatVideoPlay.setVisibility(View.GONE);
        }
        /**
         * 图片
         */
        public void setRightImageMessgVisibility(){
            mTvRightChatContent.setVisibility(View.GONE);
            mIvRightImage.setVisibility(View.VISIBLE);
            mLlRightChatFileLayout.setVisibility(View.GONE);
            mLlRightChatVoiceLayout.setVisibility(View.GONE);
            mTivRightChatVideoPlay.setVisibility(View.GONE);
        }
        /**
         * 文件
         */
        public void setRightFileMessgVisibility(){
            mTvRightChatContent.setVisibility(View.GONE);
            mIvRightImage.setVisibility(View.GONE);
            mLlRightChatFileLayout.setVisibility(View.VISIBLE);
            mLlRightChatVoiceLayout.setVisibility(View.GONE);
            mTivRightChatVideoPlay.setVisibility(View.GONE);
        }
        /**
         * 语音
         */
        public void setRightVoiceMessgVisibility(){
            mTvRightChatContent.setVisibility(View.GONE);
            mIvRightImage.setVisibility(View.GONE);
            mLlRightChatFileLayout.setVisibility(View.GONE);
            mLlRightChatVoiceLayout.setVisibility(View.VISIBLE);
            mTivRightChatVideoPlay.setVisibility(View.GONE);
        }
        /**
         * 视频
         */
        public void setRightVideoMessgVisibility(){
            // Video is the one kind that shows two views: the thumbnail image and the play
            // overlay.
            mIvRightImage.setVisibility(View.VISIBLE);
            mTivRightChatVideoPlay.setVisibility(View.VISIBLE);
            mTvRightChatContent.setVisibility(View.GONE);
            mLlRightChatFileLayout.setVisibility(View.GONE);
            mLlRightChatVoiceLayout.setVisibility(View.GONE);
        }
        //左边
        /**
         * 显示布局
         */
        public void setLeftAllLayoutVisibility(){
            // Mirror of setRightAllLayoutVisibility for records from other users.
            mLlLeftChatLayout.setVisibility(View.VISIBLE);
            mLlRightChatLayout.setVisibility(View.GONE);
        }
        /**
         * 文本消息
         */
        public void setLeftTextMessgVisibility(){
            mTvLeftChatContent.setVisibility(View.VISIBLE);
            mIvLeftImage.setVisibility(View.GONE);
            mLlLeftChatFileLayout.setVisibility(View.GONE);
            mLlLeftChatVoiceLayout.setVisibility(View.GONE);
            mTivLeftChatVideoPlay.setVisibility(View.GONE);
        }
        /**
         * 图片
         */
        public void setLeftImageMessgVisibility(){
            mTvLeftChatContent.setVisibility(View.GONE);
            mIvLeftImage.setVisibility(View.VISIBLE);
            mLlLeftChatFileLayout.setVisibility(View.GONE);
            mLlLeftChatVoiceLayout.setVisibility(View.GONE);
            mTivLeftChatVideoPlay.setVisibility(View.GONE);
        }
        /**
         * 文件
         */
        public void setLeftFileMessgVisibility(){
            mTvLeftChatContent.setVisibility(View.GONE);
            mIvLeftImage.setVisibility(View.GONE);
            mLlLeftChatFileLayout.setVisibility(View.VISIBLE);
            mLlLeftChatVoiceLayout.setVisibility(View.GONE);
            mTivLeftChatVideoPlay.setVisibility(View.GONE);
        }
        /**
         * 语音
         */
        public void setLeftVoiceMessgVisibility(){
            mTvLeftChatContent.setVisibility(View.GONE);
            mIvLeftImage.setVisibility(View.GONE);
            mLlLeftChatFileLayout.setVisibility(View.GONE);
            mLlLeftChatVoiceLayout.setVisibility(View.VISIBLE);
            mTivLeftChatVideoPlay.setVisibility(View.GONE);
        }
        /**
         * 视频
         */
        public void setLeftVideoMessgVisibility(){
            // Left-hand video shows the thumbnail plus the play overlay, like the right-hand one.
            mIvLeftImage.setVisibility(View.VISIBLE);
            mTivLeftChatVideoPlay.setVisibility(View.VISIBLE);
            mTvLeftChatContent.setVisibility(View.GONE);
            mLlLeftChatFileLayout.setVisibility(View.GONE);
            mLlLeftChatVoiceLayout.setVisibility(View.GONE);
        }
    }








    /**
     * 监听点击事件
     */
    class ClickListener implements View.OnClickListener{
        /**
         * Position captured at bind time; each listener keeps the position of the row it was
         * created for.
         */
        private  int position=0;
        public ClickListener(int position){
            this.position=position;
        }
        @Override
        public void onClick(View v) {
            // getItem indexes the list directly, so this null check only catches a null element
            // stored in the list.
            HistoryChatRecordModel chatRecordModel = (HistoryChatRecordModel) getItem(position);
            if(chatRecordModel==null){
                return;
            }
            // The clicked view's id selects the action; voice, image and head ids from both sides
            // are handled.
            switch (v.getId()){
                case R.id.ll_history_chat_voice_left_layout:
                case R.id.ll_history_chat_voice_right_layout:
                    // Media type 2 is the value the playback check below tests for.
                    MediaInfoMode mediaInfoMode = new MediaInfoMode();
                    mediaInfoMode.setMediaType(2);
                    try {
                        //解码文件
                        FileBase64ConvertUitl.decoderBase64File(chatRecordModel.getContentModel().getContent(), PathUtils.getInstance().getXYDownloadPath() + "history_voice.amr");
                        mediaInfoMode.setMediaUrl(PathUtils.getInstance().getXYDownloadPath() + "history_voice.amr");
                        // Duration in seconds times 1000 gives milliseconds, e.g. 4 becomes 4000
                        // and passes playVoice's 1000 ms minimum, while 0 is rejected.
                        mediaInfoMode.setMediaLength(chatRecordModel.getContentModel().getDuration()*1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //播放
                    if (mediaInfoMode.getMediaType() == 2) {
                        // While a clip plays, the current one is stopped first; tapping the same
                        // row again only stops it, e.g. row 3 playing and row 3 tapped stops
                        // playback, while row 5 tapped stops row 3 and starts row 5.
                        if(isStartPlay){
                            pauseVoice();
                            if(currentPosition==position){
                                return;
                            }
                        }
                        // Position and play flag are set before playVoice, so if playVoice fails
                        // its pauseVoice call clears this same record's flag; the refresh then
                        // starts the row's animation.
                        currentPosition=position;
                        chatRecordModel.getContentModel().setPlay(true);
                        playVoice(mediaInfoMode);
                        notifyDataSetChanged();
                    }
                    break;
                case R.id.iv_left_chat_content://查看图片
                case R.id.iv_right_chat_content:
                    // Image and video rows share these two views, so the record's object name
                    // decides which screen opens.
                    String objectName=chatRecordModel.getObjectName();
                    switch (objectName){
                        case "RC:ImgMsg":
                            //图片消息
                            MediaInfoMode mediaInfoMode1 = new MediaInfoMode();
                            // The viewer gets the full image URI and index 0, matching the
                            // one-entry list lookImage builds.
                            mediaInfoMode1.setHDImageUrl(chatRecordModel.getContentModel().getImageUri());
                            mediaInfoMode1.setMediaType(1);
                            lookImage(mediaInfoMode1, 0);
                            break;
                        case "XSP:videomsg":
                            //小视频消息
                            VideoInfoModel videoInfoModel = new VideoInfoModel();
                            videoInfoModel.setVideoHeight(chatRecordModel.getContentModel().getHeight());
                            videoInfoModel.setVideoWidth(chatRecordModel.getContentModel().getWidth());
                            videoInfoModel.setVideoPath(chatRecordModel.getContentModel().getSightUrl());
                            // A video record without a sight URL opens nothing.
                            if(TextUtils.isEmpty(videoInfoModel.getVideoPath())){
                                return;
                            }
                            Intent intount = new Intent(mContext, VideoPlayMiniActivity.class);
                            intount.putExtra("video_info", videoInfoModel);
                            mContext.startActivity(intount);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.iv_left_chat_head_img:
                case R.id.iv_right_chat_head_img:
                    //查看某人详细信息
                    Intent intent =new Intent(mContext, ContactsDetailInfoActivity.class);
                    // A channel type of "GROUP" sends Type 2, any other value Type 1, together
                    // with the id of the record's user model.
                    if(chatRecordModel.getChannelType().equals("GROUP")){
                        intent.putExtra("Type",2);
                    }else{
                        intent.putExtra("Type",1);
                    }
                    intent.putExtra("UserID", chatRecordModel.getContentModel().getUserModel().getId());
                    mContext.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }
    /**查看图片
     *
     * @param mediaInfoMode
     * @param currentIndex
     */
    private void lookImage(MediaInfoMode mediaInfoMode, int currentIndex) {
        // Nothing opens for a null model or an empty image URL.
        if (mediaInfoMode == null || TextUtils.isEmpty(mediaInfoMode.getHDImageUrl())) {
            return;
        }
        List<ExtraLargeImageInfoModel> imageInfo = new ArrayList<ExtraLargeImageInfoModel>();
        // Only media type 1 adds an entry; any other type sends an empty list.
        if (mediaInfoMode.getMediaType() == 1) {
            imageInfo.add(new ExtraLargeImageInfoModel(mediaInfoMode.getMediaId(), mediaInfoMode.getHDImageUrl()));
        }
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("operate_type", 2);
        // The list is an ArrayList, which is Serializable, so the cast lets it travel as an intent
        // extra.
        intent.putExtra("image_info", (java.io.Serializable) imageInfo);
        intent.putExtra("image_current_index", currentIndex);
        mContext.startActivity(intent);
     }
    //播放音频
    /**
     * 播放语音
     * @param mediaInfoMode
     */
    private void playVoice(MediaInfoMode mediaInfoMode) {
        // Both checks below call pauseVoice before returning, so the record flagged by the click
        // handler is cleared and the list refreshed.
        String playPath =mediaInfoMode.getMediaUrl();
        if (TextUtils.isEmpty(playPath)) {
            SysAlertDialog.showAutoHideDialog(mContext, "温馨提示", "播放失败，因为不存在播放路径", 0);
            pauseVoice();
            return;
        }
        // 验证语音时长
        if (mediaInfoMode.getMediaLength() < 1000) {
            SysAlertDialog.showAutoHideDialog(mContext, "", "播放时间过短，无法进行播放", 0);
            pauseVoice();
            return;
        }

        try {
            // The player is created when none exists. Its listeners are attached only on creation.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // On completion a sound hint plays, the row animation stops and pauseVoice
                        // releases the player and clears the record's flag.
                        XYSoundHint.getInstance().playCompleted();
                        if (animationDrawable != null) {
                            animationDrawable.stop();
                        }
                        pauseVoice();
                    }
                });
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // The listener uses the field rather than the callback argument; both
                        // refer to the player created here.
                        mMediaPlayer.start();
                    }
                });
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
            // Returns the player to the idle state from any state, which setDataSource requires.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(playPath);
            // The player prepares asynchronously, so the calling thread is not blocked. Playback
            // is started only by the prepared callback, never directly here.
            mMediaPlayer.prepareAsync();
            // Set as soon as preparation is requested, before audio actually starts.
            isStartPlay = true;
        } catch (IllegalArgumentException e) {
            // Every failure is logged and then handled the same way, by releasing the player and
            // clearing the play flag.
            Log.d(TAG, e.getMessage());
            pauseVoice();
        } catch (IllegalStateException e) {
            Log.d(TAG, e.getMessage());
            pauseVoice();
        } catch (IOException e) {
            Log.d(TAG, e.getMessage());
            pauseVoice();
        }

    }
    /**
     * 停止语音
     */
    public void pauseVoice() {
        // stop() runs only while audio is playing.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            // The player is released and dropped, so the next playVoice builds a new one
            // and attaches its listeners again.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isStartPlay = false;
        // Only the flag is cleared here; currentPosition keeps its value until clearAllItem or the
        // next voice click.
        if(currentPosition!=-1){
            mList.get(currentPosition).getContentModel().setPlay(false);
        }
        // The refresh rebinds the voice rows, so the animated icon turns back into the still
        // frame.
        notifyDataSetChanged();
    }
}
