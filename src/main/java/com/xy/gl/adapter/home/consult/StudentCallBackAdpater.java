/*
 * Lists a student's follow-up records and plays or opens their attached media. getView binds each
 * StudentCallBackListModel and picks text, voice, a single image or video, or an image grid by
 * media type. It sizes images against limits that init derives from the screen, and hides the top
 * separator on the first row and the bottom one on the last. Taps on the voice play icon go
 * through ClickListener to playVoice, which shares one MediaPlayer; the playing row is tracked by
 * currentPosition and the model's play flag, and pauseVoice releases the player and clears that
 * flag. Taps on a single image open ImagePagerActivity with the row's high-resolution images.
 */
package com.xy.gl.adapter.home.consult;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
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

import com.xy.cache.HttpImageFetcher;
import com.xy.gl.R;
import com.xy.gl.activity.other.ImagePagerActivity;
import com.xy.gl.adapter.class_circle.ThemeGridImageAdapter;
import com.xy.gl.model.media.MediaInfoMode;
import com.xy.gl.model.other.ExtraLargeImageInfoModel;
import com.xy.gl.model.work.consult.StudentCallBackListModel;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.util.ScreenUtils;
import com.xy.gl.util.XYSoundHint;
import com.xy.gl.view.TextImageView;
import com.xy.utils.DateTimeUtils;
import com.xy.utils.DisplayUtil;
import com.xy.utils.Log;
import com.xy.utils.SysAlertDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 
 * 学生 回访列表
 * 
 */
public class StudentCallBackAdpater extends BaseAdapter {

    private final String TAG = "CommentListAdapter";

    private Activity mContext;

    private LayoutInflater inflater;

    private HttpImageFetcher m_headThumbnail;

    private ArrayList<StudentCallBackListModel> callBackList;

    private Typeface fontFace;

    /**
     * Screen size as returned by ScreenUtils.aspectRatio; index 0 feeds the width limit and index
     * 1 the height limit.
     */
    private float[] screenWH;

    private int gridImageSize; // 主题九宫格图片大小

    /**
     * One player shared by all rows; playVoice creates it when it is null, and pauseVoice releases
     * it and sets it to null, so each play after a stop builds a new one.
     */
    private MediaPlayer mMediaPlayer; // 播放音视频对象

    /**
     * Set once prepareAsync has been issued and cleared by pauseVoice; a tap while it is true
     * first stops the current playback.
     */
    private boolean isStartPlay; // 是否开始播放

    /**
     * -1 means no row has started playback since construction or the last clearAllItems;
     * pauseVoice leaves it at the last played row.
     */
    private int currentPosition = -1; // 当前播放位置

    /**
     * Animation of the most recently bound playing voice icon; stopped when playback completes.
     */
    private AnimationDrawable ainm;

    private int restrictWidth; // 主题图片宽度限制

    private int restrictHeight; // 主题图片高度限制

    /**
     * An Activity is required because lookImage starts an activity from it and the dialogs are
     * shown on it.
     */
    public StudentCallBackAdpater(Activity mContext, HttpImageFetcher headThumbnail) {
        this.mContext = mContext;
        this.m_headThumbnail = headThumbnail;
        init();
    }

    /**
     * 
     * 初始化数据
     * 
     */
    private void init() {
        inflater = LayoutInflater.from(mContext);
        callBackList = new ArrayList<StudentCallBackListModel>();
        fontFace = CRMUtils.getFontFace();
        screenWH = ScreenUtils.aspectRatio(mContext);

        // Example: if aspectRatio gives 1080 and 1920, the limits are 1080 * 0.7 = 756 wide and
        // 1920 * 0.25 = 480 high.
        restrictWidth = (int) (screenWH[0] * 0.7f); // 主题图片宽度限制
        restrictHeight = (int) (screenWH[1] * 0.25f); // 主题图片高度限制

        int padding = DisplayUtil.dip(mContext, 3);
        // Three columns share restrictWidth minus two 3-dip gaps; e.g. 756 with dip returning 9
        // gives (756 - 18) / 3 = 246.
        gridImageSize = (restrictWidth - 2 * padding) / 3; // 主题九宫格图片大小
    }

    /**
     * 
     * 添加数据
     * 
     * @param mList
     * 
     */
    public void addAllItems(ArrayList<StudentCallBackListModel> mList) {
        // Null or empty input is ignored; otherwise rows are appended and the list redraws.
        if (mList != null && mList.size() > 0) {
            this.callBackList.addAll(mList);
            this.notifyDataSetChanged();
        }
    }

    /**
     * 
     * 清除数据
     * 
     */
    public void clearAllItems() {
        if (callBackList != null) {
            callBackList.clear();
            callBackList = null;
        }
        // currentPosition must go back to -1 here, because pauseVoice indexes callBackList with it
        // and an old index into the new empty list would fail.
        currentPosition = -1;
        callBackList = new ArrayList<StudentCallBackListModel>();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return callBackList.size();
    }

    @Override
    public StudentCallBackListModel getItem(int position) {
        return callBackList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        StudentCallBackListModel mCallBackModel = getItem(position);

        View view = convertView;
        // Rows are reused without a holder, so every child view is looked up again on each bind.
        if (view == null) {
            view = inflater.inflate(R.layout.studdent_call_back_list_item, null);
        }

        TextView typeText = (TextView) view.findViewById(R.id.tv_student_call_back_type); // 回访类型  
        TextView resultText = (TextView) view.findViewById(R.id.tv_student_call_back_result); // 回访结果  

        /*----------------------------------语音--------------------------------------------*/
        LinearLayout llVoice = (LinearLayout) view.findViewById(R.id.i_comm_voice_left_item); // 语音布局  
        ImageView ivVoicePlay = (ImageView) view.findViewById(R.id.iv_comm_voice_play); // 语音播放  
        TextView tvVoicePlay = (TextView) view.findViewById(R.id.tv_comm_voice_play_time); // 语音时间  
        // The icon and time are made visible on every bind; the voice block itself is shown or
        // hidden by media type further down.
        ivVoicePlay.setVisibility(View.VISIBLE);
        tvVoicePlay.setVisibility(View.VISIBLE);

        /*----------------------------------单图、视频------------------------------*/
        LinearLayout llTopicImg = (LinearLayout) view.findViewById(R.id.ll_call_back_img); // 主题  
        RelativeLayout mCommMedia = (RelativeLayout) view.findViewById(R.id.rl_call_back_media); // 媒体  
        ImageView themeImg = (ImageView) view.findViewById(R.id.iv_call_back_img); // 主题图片  
        TextView themeTxet = (TextView) view.findViewById(R.id.tv_student_call_back_content); // 主题文字  
        GridView gridView = (GridView) view.findViewById(R.id.gv_call_back_image_list); // 九宫格图片

        TextView tvTheme = (TextView) view.findViewById(R.id.tv_call_back_time); // 主题时间
        TextImageView videoIcon = (TextImageView) view.findViewById(R.id.tiv_call_back_video_play); // 播放图标  

        videoIcon.setText(mContext.getResources().getText(R.string.voice_play_icon));
        videoIcon.setTypeface(fontFace);
        videoIcon.enableExtState(true);

        /*----------------------------------单图\视频、九宫格图------------------------------*/

        videoIcon.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        mCommMedia.setVisibility(View.GONE);

        View lineBottom = view.findViewById(R.id.v_call_back_buttom_line);
        LinearLayout training_left_top_line = (LinearLayout) view.findViewById(R.id.ll_call_back_left_top_line);

        typeText.setText(mCallBackModel.getCallBackTypeName());
        // Shows contact way, direction and result joined by slashes.
        resultText.setText(mCallBackModel.getContact_wayTypeName() + "/" + mCallBackModel.getDirectionName() + "/" + mCallBackModel.getResultName());
        // Creation time is formatted by DateTimeUtils with this minute-level pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        DateTimeUtils.getDefinedMdate(mCallBackModel.getCreateDate(), sdf);
        tvTheme.setText(DateTimeUtils.getDefinedMdate(mCallBackModel.getCreateDate(), sdf));

        // The text is trimmed and passed through CRMUtils.unicode2String; null or empty text hides
        // the view.
        themeTxet.setText(!TextUtils.isEmpty(mCallBackModel.getText()) ? CRMUtils.unicode2String(mCallBackModel.getText().trim()) : "");
        themeTxet.setVisibility(!TextUtils.isEmpty(mCallBackModel.getText()) ? View.VISIBLE : View.GONE);

        // Each bind creates new listeners that capture this row's position; ClickListener reads
        // the row back through getItem when tapped.
        llVoice.setOnClickListener(new ClickListener(position));
        ivVoicePlay.setOnClickListener(new ClickListener(position));
        mCommMedia.setOnClickListener(new ClickListener(position));

        // The row-level media type picks the block: 2 shows the voice layout, 0 hides both blocks,
        // and any other value shows the image block.
        if (mCallBackModel.getMediaType() == 2) {
            llVoice.setVisibility(View.VISIBLE); // 加载语音
            llTopicImg.setVisibility(View.GONE);
        } else if (mCallBackModel.getMediaType() == 0) {
            llTopicImg.setVisibility(View.GONE);
            llVoice.setVisibility(View.GONE);
        } else {
            llVoice.setVisibility(View.GONE);
            llTopicImg.setVisibility(View.VISIBLE); // 加载图片
        }

        // Rows without media skip showMediaInfo but still set the separators; e.g. with 5 rows,
        // position 0 hides its top line and position 4 hides its bottom line.
        if (mCallBackModel.getMediaType() == 0 || mCallBackModel.getMediaList() == null || mCallBackModel.getMediaList().size() == 0) {
            training_left_top_line.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            lineBottom.setVisibility(getCount() - 1 == position ? View.INVISIBLE : View.VISIBLE);
            return view;
        } else {
            showMediaInfo(llVoice, ivVoicePlay, tvVoicePlay, mCommMedia, themeImg, videoIcon, gridView, mCallBackModel);
        }

        training_left_top_line.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        lineBottom.setVisibility(getCount() - 1 == position ? View.INVISIBLE : View.VISIBLE);

        return view;
    }

    /**
     * 媒体信息样式 展示
     * 
     */
    public void showMediaInfo(LinearLayout llVoice, ImageView ivVoicePlay, TextView tvVoicePlay, RelativeLayout mCommMedia, ImageView themeImg, TextImageView videoIcon,
            GridView gridView, StudentCallBackListModel topicModel) {
        // Only the first media item decides the layout, and its own media type is what the switch
        // reads; a null first item leaves the views as getView set them.
        MediaInfoMode model = topicModel.getMediaList().get(0);
        if (model == null) {
            return;
        }
        switch (model.getMediaType()) {
        //图片 media_type = 1 语音 media_type = 2 视频 media_type = 3
        case 1:
            // More than one item switches to the grid; a single image goes into the sized image
            // view with the play icon hidden.
            if (topicModel.getMediaList().size() > 1) {
                showImageGridView(gridView, topicModel);
            } else {
                mCommMedia.setVisibility(View.VISIBLE); // 加载图片
                // Clearing the image first keeps a recycled row from showing the old picture while
                // the new one loads.
                themeImg.setImageResource(0);
                calculateThemeImageSize(model, themeImg, videoIcon);
                m_headThumbnail.loadImage(model.getMediaUrl(), themeImg);
                videoIcon.setVisibility(View.GONE);//不是视频隐藏播放按钮
            }
            break;
        case 2:
            mCommMedia.setVisibility(View.VISIBLE);
            llVoice.setVisibility(View.VISIBLE);

            // The voice bubble widens with length: clips up to 10 s use the fixed 50 padding, and
            // longer ones get 50 dip plus one dip per second, e.g. 25000 ms gives 25 s and 75 dip.
            int dp = 0;
            if (model.getMediaLength() > 10 * 1000) {
                long sec = model.getMediaLength() / 1000;
                dp = DisplayUtil.dip(mContext, 50 + sec);
            } else {
                dp = mContext.getResources().getDimensionPixelSize(R.dimen.padding_50);
            }
            // 闪动图标的左、右设置间隔
            ivVoicePlay.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.padding_10), mContext.getResources().getDimensionPixelSize(R.dimen.padding_5), dp, mContext
                    .getResources().getDimensionPixelSize(R.dimen.padding_5));
            // Length in whole seconds, truncated; 2500 ms shows 2.
            tvVoicePlay.setText(String.valueOf(model.getMediaLength() / 1000) + "″");

            // The model's play flag, set by ClickListener and cleared by pauseVoice, chooses the
            // animated or idle icon on each redraw.
            if (topicModel.isPlay()) {
                ivVoicePlay.setImageResource(R.drawable.comm_voice_left_p); // 播放动画
                // The animation is kept so the completion listener can stop it.
                ainm = (AnimationDrawable) ivVoicePlay.getDrawable();
                ainm.start();
            } else {
                ivVoicePlay.setImageResource(R.mipmap.comm_voice_left_n);
            }
            break;
        case 3:
            // Videos reuse the single-image view for their thumbnail and show the play icon over
            // it.
            mCommMedia.setVisibility(View.VISIBLE); // 加载图片
            themeImg.setImageResource(0);
            // 加载图片
            calculateThemeImageSize(model, themeImg, videoIcon);
            m_headThumbnail.loadImage(model.getMediaUrl(), themeImg);
            videoIcon.setVisibility(View.VISIBLE);

            break;
        }
    }

    // 显示九宫格图片
    public void showImageGridView(GridView gridView, StudentCallBackListModel model) {

        gridView.setVisibility(View.VISIBLE);

        // Null entries and entries with an empty URL are removed from the returned list itself; i
        // steps back so the item shifted into slot i is checked too.
        ArrayList<MediaInfoMode> mList = (ArrayList<MediaInfoMode>) model.getMediaList();
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i) == null || TextUtils.isEmpty(mList.get(i).getMediaUrl())) {
                mList.remove(i);
                i--; // 删除后下一项移到当前位置
            }
        }

        // Grids of 2 or 4 images are one column narrower, and 4 are laid out 2 x 2; other counts
        // use the full width in 3 columns. With 246 cells and a 756 limit, 2 or 4 images get 756 -
        // 246 = 510.
        if (gridImageSize > 0) {
            LinearLayout.LayoutParams params;
            if (mList.size() == 2 || mList.size() == 4) {
                params = new LinearLayout.LayoutParams(restrictWidth - gridImageSize, LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                params = new LinearLayout.LayoutParams(restrictWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            }

            gridView.setLayoutParams(params); // 设置GridView的宽度
            gridView.setColumnWidth(gridImageSize); // 设置列宽
        }
        gridView.setNumColumns(mList.size() == 4 ? 2 : 3);

        // A new grid adapter is set on every bind with the filtered list.
        gridView.setAdapter(new ThemeGridImageAdapter(mContext, gridImageSize, m_headThumbnail, mList));

    }

    /**
     * 
     * 计算主题图片属性
     * 
     * @param model
     */
    private void calculateThemeImageSize(MediaInfoMode model, ImageView themeImg, TextImageView videoIcon) {

        // Aspect ratios in both directions; e.g. 800 wide by 600 high gives height 0.75 and width
        // about 1.333.
        float height = Float.parseFloat(model.getHeight() + "") / Float.parseFloat(model.getWidth() + "");
        float width = Float.parseFloat(model.getWidth() + "") / Float.parseFloat(model.getHeight() + "");

        if (model.getMediaType() == 3) { // 视频
            // Videos are restrictWidth / 1.6 wide and keep their ratio; e.g. a 756 limit gives
            // 472, and a 16:9 source then gets 472 / 1.778 = 265 high.
            int l_width = (int) (restrictWidth / 1.6);
            int l_height = (int) (l_width / width);

            themeImg.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(l_width, l_height));
            videoIcon.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(l_width, l_height));
        } else {// 图片
            // When both sides are too large, the smaller scale factor wins; e.g. 2000 x 1000
            // against 756 x 480 gives tph 0.48 and tpw 0.378, so the width is capped at 756 and
            // the height becomes 756 * 0.5 = 378.
            if (model.getWidth() > restrictWidth && model.getHeight() > restrictHeight) { // 宽、高大于限制的宽、高
                float tph = (float) restrictHeight / model.getHeight();
                float tpw = (float) restrictWidth / model.getWidth();
                if (tph > tpw) {
                    int l_height = (int) (restrictWidth * height);
                    themeImg.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(restrictWidth, l_height));
                    videoIcon.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(restrictWidth, l_height));
                } else {
                    int l_width = (int) (restrictHeight * width);
                    themeImg.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(l_width, restrictHeight));
                    videoIcon.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(l_width, restrictHeight));
                }
            } else if (model.getWidth() > restrictWidth) { // 宽大于限制的宽，高等于或小于限制的高
                int l_height = (int) (restrictWidth * height);
                themeImg.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(restrictWidth, l_height));
                videoIcon.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(restrictWidth, l_height));
            } else if (model.getHeight() > restrictHeight) { // 高大于限制的高，宽等于或小于限制的宽
                int l_width = (int) (restrictHeight * width);

                themeImg.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(l_width, restrictHeight));
                videoIcon.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(l_width, restrictHeight));
            } else { // 图片大小小于限制
                // Images within the limits keep their pixel size, but a side below 100 falls back
                // to WRAP_CONTENT.
                android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(model.getWidth() < 100 ? RelativeLayout.LayoutParams.WRAP_CONTENT : model
                        .getWidth(), model.getHeight() < 100 ? RelativeLayout.LayoutParams.WRAP_CONTENT : model.getHeight());
                themeImg.setLayoutParams(layoutParams);

                android.widget.RelativeLayout.LayoutParams videoIconParams = new android.widget.RelativeLayout.LayoutParams(model.getWidth() < 100 ? RelativeLayout.LayoutParams.WRAP_CONTENT : model
                        .getWidth(), model.getHeight() < 100 ? RelativeLayout.LayoutParams.WRAP_CONTENT : model.getHeight());
                videoIcon.setLayoutParams(videoIconParams);
            }
        }
    }

    /**
     * Holds the row position from bind time; that index is read back through getItem when the tap
     * arrives.
     */
    class ClickListener implements View.OnClickListener {

        private int position = 0;

        public ClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            StudentCallBackListModel callBackModel = getItem(position);

            if (callBackModel == null) {
                return;
            }

            switch (v.getId()) {

            case R.id.iv_comm_voice_play: // 音频播放

                // A voice tap needs a media list, and its first item must itself be of type 2, or
                // the tap does nothing.
                if (callBackModel.getMediaList() == null || callBackModel.getMediaList().isEmpty()) {
                    break;
                }
                MediaInfoMode model = callBackModel.getMediaList().get(0);
                if (model.getMediaType() == 2) {
                    // Any current playback is stopped first; tapping the row that is already
                    // playing only stops it, so the icon acts as a toggle.
                    if (isStartPlay) {
                        pauseVoice();
                        if (currentPosition == position) {
                            return;
                        }
                    }
                    // The row is recorded and its model marked before playback starts, so the
                    // redraw shows the animated icon.
                    currentPosition = position;
                    callBackList.get(position).setPlay(true);
                    playVoice(callBackModel.getMediaList().get(0));
                    notifyDataSetChanged();
                }

                break;
            case R.id.rl_call_back_media: // 图片，视频
                // Video taps do nothing; image rows open the pager at index 0 with all their
                // images.
                if (callBackModel.getMediaType() == 3) {
                    break; // 视频
                }
                if (callBackModel.getMediaType() == 1) {
                    @SuppressWarnings("unchecked")
                    ArrayList<MediaInfoMode> mList = (ArrayList<MediaInfoMode>) callBackModel.getMediaList();
                    lookImage(mList, 0);
                }
                break;
            }
        }
    }

    /**
     * 
     * 查看回访照片
     * 
     * @param mList
     */
    private void lookImage(ArrayList<MediaInfoMode> mList, int index) {
        // Only items of type 1 that have a high-resolution URL are passed to the pager.
        if (mList != null) {
            ArrayList<ExtraLargeImageInfoModel> mDataList = new ArrayList<ExtraLargeImageInfoModel>();
            for (MediaInfoMode modelImg : mList) {
                if (modelImg != null && !TextUtils.isEmpty(modelImg.getHDImageUrl()) && modelImg.getMediaType() == 1) {
                    mDataList.add(new ExtraLargeImageInfoModel(modelImg.getMediaId(), modelImg.getHDImageUrl()));
                }
            }
            Intent intent = new Intent(mContext, ImagePagerActivity.class);
            intent.putExtra("operate_type", 2);

            intent.putExtra("image_info", mDataList);
            intent.putExtra("image_current_index", index);
            mContext.startActivity(intent);
        }
    }

    /**
     * 
     * 播放音频文件
     * 
     * @param model 音频信息
     */
    private void playVoice(MediaInfoMode model) {

        String voicePath = model.getMediaUrl();
        // An empty URL or a clip shorter than one second shows a message and resets the play state
        // instead of playing.
        if (TextUtils.isEmpty(voicePath)) {
            SysAlertDialog.showAutoHideDialog(mContext, "温馨提示", "播放失败，因为不存在播放路径", 0);
            pauseVoice();
            return;
        }
        if (model.getMediaLength() < 1000) {
            SysAlertDialog.showAutoHideDialog(mContext, "", "播放时间过短，无法进行播放", 0);
            pauseVoice();
            return;
        }

        try {

            // The player is created when none exists.
            if (mMediaPlayer == null) {

                // Listeners are attached only when a player is created, so each new player gets
                // its own set.
                mMediaPlayer = new MediaPlayer();
                // 设置播放完毕回掉方法
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        XYSoundHint.getInstance().playCompleted();

                        if (ainm != null)
                            ainm.stop();
                        pauseVoice(); // 播放完毕后重置播放状态
                    }
                });

                // 设置准备完毕播放
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Playback starts here, once asynchronous preparation has finished.
                        mMediaPlayer.start();
                    }
                });

                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // call the completion listener.
                        playFailed();
                        return true;
                    }
                });
            }
            // reset returns a reused player to the idle state, which setDataSource requires.
            mMediaPlayer.reset(); // 在原有的基础上，重置，停止播放
            mMediaPlayer.setDataSource(voicePath);
            // Preparation is asynchronous and the prepared listener starts playback.
            if ("Meizu".equals(android.os.Build.BRAND)) {
                mMediaPlayer.prepareAsync(); // 魅族手机版
            } else {
                mMediaPlayer.prepareAsync(); // 准备
            }

            // Set only when no exception was thrown. The catches below log and reset the play state.
            isStartPlay = true;

        } catch (IllegalArgumentException e) {
            // Each failure is logged, then playFailed shows a message and resets the play state.
            Log.d(TAG, e.getMessage());
            playFailed();
        } catch (IllegalStateException e) {
            Log.d(TAG, e.getMessage());
            playFailed();
        } catch (IOException e) {
            Log.d(TAG, e.getMessage());
            playFailed();
        }

    }

    /**
     * 
     * 停止播放音频文件
     * 
     */
    public void pauseVoice() {

        // Only a playing player is stopped. The player is then released and recreated on the next
        // play.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();

            if ("Meizu".equals(android.os.Build.BRAND)) { // 魅族手机进行释放处理
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
        // Any remaining player is released, so the next playVoice builds a new one.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        isStartPlay = false;
        // Clears the play flag of the last played row and redraws so its idle icon returns; at -1
        // there is no row to clear.
        if (currentPosition != -1) {
            callBackList.get(currentPosition).setPlay(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Shows a failure message, then resets the same way a stop does.
     */
    private void playFailed() {
        SysAlertDialog.showAutoHideDialog(mContext, "温馨提示", "播放失败", 0);
        pauseVoice();
    }

}
