/*
 * Binds a list of class-circle posts, each with author, time, text, credited student names, praise
 * state and optional image, voice or video, to recycled rows and handles taps on them. getView
 * resets every optional area per row, then showMediaInfo picks a single scaled image, a grid of
 * images, a voice tile or a video thumbnail. Taps open a profile, the detail screen or an image
 * pager, or toggle voice playback through one shared MediaPlayer. The more-operations popup sends
 * praise requests whose callback updates the item saved in praiseTheme. currentPosition ties the
 * playing row to pauseVoice, which clears that row's play flag.
 */
package com.xy.gl.adapter.class_circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v4.app.Fragment;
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
import com.xy.gl.activity.class_circle.ThemeDetailActivity;
import com.xy.gl.activity.contacts.ContactsDetailInfoActivity;
import com.xy.gl.activity.other.ImagePagerActivity;
import com.xy.gl.http.ClassCircleInfoManages;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.model.class_circle.CircleMemberUserModel;
import com.xy.gl.model.class_circle.ThemeInfoModel;
import com.xy.gl.model.media.MediaInfoMode;
import com.xy.gl.model.other.ExtraLargeImageInfoModel;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.util.ScreenUtils;
import com.xy.gl.util.UserUtils;
import com.xy.gl.util.XYSoundHint;
import com.xy.gl.view.PopupWThemeMoreOperate;
import com.xy.gl.view.TextImageView;
import com.xy.ui.ExtTextView;
import com.xy.utils.DateTimeUtils;
import com.xy.utils.DisplayUtil;
import com.xy.utils.Log;
import com.xy.utils.StringUtils;
import com.xy.utils.SysAlertDialog;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 校园说说适配器
 */

public class ThemeListAdapter extends BaseAdapter {
    /**
     * Gap between grid cells in dp; init converts it to pixels and subtracts two of them from
     * restrictWidth before splitting the rest into three columns.
     */
    private final int SLIDER_WIDTH = 3;
    private Activity mContext;
    private ArrayList<ThemeInfoModel> themeInfoList;//说说列表数据
    private AnimationDrawable voiceAnimation = null;
    private boolean isStartPlay = false;//记录是否处于播放状态
    private MediaPlayer mMediaPlayer = null;
    private PopupWThemeMoreOperate mPopupThemeMoreOperate;
    private ClassCircleInfoManages circleManages;
    private OnHttpRequestCallback requestCallback;
    /**
     * Index 0 loads avatars and index 1 loads post images, single or in grids, so the caller must
     * pass an array of at least two loaders.
     */
    private ImageResizer[] m_irThumbnails = null; // m_irThumbnails[n]：显示图片 [n]
    private LayoutInflater inflater;
    private Typeface fontFace;
    /**
     * Row last acted on, or -1 for none; pauseVoice uses it as an index into themeInfoList to
     * clear that row's play flag.
     */
    private int currentPosition = -1;
    /**
     * Kept as the object itself, not a position, so the success callback updates the right post
     * even if rows have shifted since the request was sent.
     */
    private ThemeInfoModel praiseTheme;//最近一次点赞请求对应的说说
    private int restrictWidth;
    private int restrictHeight;
    private int gridImageSize;
    private float[] screenWH;
    private OnItemLongClickListener longClickListener;//长按事件监听器

    public ThemeListAdapter(Activity context, ImageResizer[] irThumbnails) {
        mContext = context;
        m_irThumbnails = irThumbnails;
        init();
    }

    /**
     * Read by gotoThemeDetail; when non-null the detail screen is started through it instead of
     * through the activity, so the fragment receives the result.
     */
    private Fragment fragment;

    public Fragment getFragment() {
        return fragment;
    }


    /**
     * Runs once from the constructor; the size fields it computes are fixed for the adapter's life
     * and used by every later layout calculation.
     */
    private void init() {
        inflater = LayoutInflater.from(mContext);
        themeInfoList = new ArrayList<ThemeInfoModel>();
        fontFace = CRMUtils.getFontFace();

        screenWH = ScreenUtils.aspectRatio(mContext);
        // Single media is capped at 70% of screenWH[0] wide and 25% of screenWH[1] high; with
        // values 1000 and 1920 that gives 700 and 480.
        restrictWidth = (int) (screenWH[0] * 0.7f);
        restrictHeight = (int) (screenWH[1] * 0.25f);
        int sliderWidth = DisplayUtil.dip(mContext, SLIDER_WIDTH);
        // Three grid cells share the capped width minus two gaps: with restrictWidth 700 and a 9
        // px gap, (700 - 18) / 3 gives gridImageSize 227.
        gridImageSize = restrictWidth - (sliderWidth * 2);
        gridImageSize = gridImageSize / 3;
        // One popup is shared by all rows; its click listener gets the row position from show()
        // rather than from the popup instance.
        mPopupThemeMoreOperate = new PopupWThemeMoreOperate(mContext, fontFace);
        mPopupThemeMoreOperate.setItemOnClickListener(onItemOnClick);

        // The HTTP manager and its callback must exist before any praise action, since
        // onItemOnClick calls circleManages directly.
        initHttpData();
    }

    /**
     * 更新数据
     *
     * @param datas 说说对象集
     */
    public void addAllItems(ArrayList<ThemeInfoModel> datas) {
        // Appends without removing duplicates; callers that reload a page should call
        // clearAllItems first.
        themeInfoList.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * 清除所有数据
     */
    public void clearAllItems() {
        if (themeInfoList != null) {
            themeInfoList.clear();
            themeInfoList = null;
        }

        // Reset so a later pauseVoice does not index the emptied list with a stale position.
        currentPosition = -1;
        themeInfoList = new ArrayList<ThemeInfoModel>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return themeInfoList != null ? themeInfoList.size() : 0;
    }

    @Override
    public ThemeInfoModel getItem(int location) {
        // Throws for a position outside the list instead of returning null, so the null checks in
        // callers only catch null entries.
        return themeInfoList.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when given, but every optional area is set explicitly below, so a
     * recycled row never keeps the previous post's visibility, text or listeners.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.theme_list_item, null);
        } else {
            view = convertView;
        }

        LinearLayout homeItemLayout = (LinearLayout) view.findViewById(R.id.ll_home_item);
        LinearLayout mLlThemeContentInfo = (LinearLayout) view.findViewById(R.id.ll_theme_info);
        ImageView mIvUserImage = (ImageView) view.findViewById(R.id.iv_user_img);//头像图
        ExtTextView mEtvThemeUserName = (ExtTextView) view.findViewById(R.id.etv_theme_user_name);//我的姓名
        View mLlThemeFraction = view.findViewById(R.id.ll_theme_fraction);//班级评分数
        // Score area is hidden on every bind and nothing here shows it again.
        mLlThemeFraction.setVisibility(View.GONE);
        TextView mTvThemePublishDate = (TextView) view.findViewById(R.id.tv_theme_publish_date);//发布说说的日期

        LinearLayout mLlAnotherImgContainer = (LinearLayout) view.findViewById(R.id.ll_another_theme_img_and_content);//他人创建图片说说
        TextView mTvAnotherThemeContent = (TextView) view.findViewById(R.id.tv_another_theme_content);//他人创建说说的内容
        ImageView mIvAnotherThemeImg = (ImageView) view.findViewById(R.id.iv_another_theme_img);//他人创建说说图缩略图加语音图

        /**
         * 自己发布的图片说说
         */
        LinearLayout mLlMyImgContainer = (LinearLayout) view.findViewById(R.id.ll_my_theme_img_and_content);//自己创建说说图
        TextView mTvMyThemeContent = (TextView) view.findViewById(R.id.tv_my_theme_content);//自己创建说说的内容
        RelativeLayout mRlMyThemeMedia = (RelativeLayout) view.findViewById(R.id.rl_my_theme_media);//自己创建说说的媒体区域
        ImageView mIvMyThemeImg = (ImageView) view.findViewById(R.id.iv_my_theme_img);//自己创建说说中的图片
        GridView mGvMyThemeImg = (GridView) view.findViewById(R.id.gv_my_theme_image_list);//自己创建说说的缩略图列表
        mGvMyThemeImg.setVisibility(View.GONE);
        /**
         * 班级作品名称
         */
        TextView mTvThemeFromUserName = (TextView) view.findViewById(R.id.tv_theme_from_user_name);//班级作品用户姓名

        /**
         * 点赞信息
         */
        TextImageView mTivThemePraiseNum = (TextImageView) view.findViewById(R.id.tiv_theme_praise_num);
        mTivThemePraiseNum.setTypeface(fontFace);
        TextView mTvThemePraiseInfo = (TextView) view.findViewById(R.id.tv_theme_praise_hint_num);

        /**
         * 评论按钮
         */
        TextImageView mTivThemeMore = (TextImageView) view.findViewById(R.id.tiv_theme_more);//说说操作弹出按钮
        mTivThemeMore.setVisibility(View.VISIBLE);
        mTivThemeMore.setTypeface(fontFace);
        mTivThemeMore.enableExtState(true);

        /**
         * 视频说说播放按钮(在说说已有图片中心)
         */
        TextImageView mTivMyThemeVideoPlay = (TextImageView) view.findViewById(R.id.tiv_my_theme_video_play);
        mTivMyThemeVideoPlay.setText(mContext.getResources().getText(R.string.voice_play_icon));
        mTivMyThemeVideoPlay.setTypeface(fontFace);
        mTivMyThemeVideoPlay.enableExtState(true);
        mTivMyThemeVideoPlay.setVisibility(View.GONE);
        /**
         * 事件绑定
         */
        mEtvThemeUserName.setOnClickListener(new ClickListener(position));
        mIvUserImage.setOnClickListener(new ClickListener(position));
        homeItemLayout.setOnClickListener(new ClickListener(position));
        mIvAnotherThemeImg.setOnClickListener(new ClickListener(position));
        mRlMyThemeMedia.setOnClickListener(new ClickListener(position));
        mTivThemeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowMoreOperate(position, mLlThemeContentInfo, mTivThemeMore, v);
            }
        });
        // Only set when a listener was registered before binding; rows bound earlier get no
        // long-click handler until they are rebound.
        if (longClickListener != null) {
            homeItemLayout.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    longClickListener.onItemLongClick(position);
                    return true;
                }
            });
        }
        ThemeInfoModel tim = getItem(position);
        /**处理用户头像显示*/
        if (!TextUtils.isEmpty(tim.getHeadImagePath())) {
            // Avatars go through the first loader; rows without a path get the default head image
            // so a recycled row does not show a stale face.
            m_irThumbnails[0].loadImage(tim.getHeadImagePath(), mIvUserImage);
        } else {
            mIvUserImage.setImageResource(R.mipmap.default_head);
        }
        mEtvThemeUserName.setText(tim.getPostUserName());
        /**处理说说时间*/
        if (!TextUtils.isEmpty(tim.getSendTime())) {
            // The send time is handed to DateTimeUtils.getGapCount, whose returned text is shown
            // as the row's date; an empty time clears the field.
            mTvThemePublishDate.setText(DateTimeUtils.getGapCount(tim.getSendTime()));
        } else {
            mTvThemePublishDate.setText("");
        }
        /**处理自己发送说说内容信息*/
        String content = !TextUtils.isEmpty(tim.getContent()) ? tim.getContent() : "";
        // Text is converted by CRMUtils.unicode2String before display; the view is then hidden
        // when the result is empty, so rows without text take no space.
        mTvMyThemeContent.setText(CRMUtils.unicode2String(content));
        /**隐藏内容无数据部位*/
        mTvMyThemeContent.setVisibility(StringUtils.IsEmpty(mTvMyThemeContent) ? View.GONE : View.VISIBLE);
        // The same text also fills the voice-post area, which is the visible text area when the
        // post type is voice.
        content = !TextUtils.isEmpty(tim.getContent()) ? tim.getContent() : "";
        mTvAnotherThemeContent.setText(CRMUtils.unicode2String(content));
        /**显示从某学生作品那而来的*/
        if (tim.getIsOpus() == 1) {
            mTvThemeFromUserName.setVisibility(View.VISIBLE);
            ArrayList<CircleMemberUserModel> userLists = tim.getUserLists();
            String userName = "";
            // Names are joined with commas and no trailing comma: ["A", "B", "C"] gives "A,B,C";
            // an empty list leaves only the label prefix.
            for (int i = 0; i < userLists.size(); i++) {
                if (i == userLists.size() - 1) {
                    userName += userLists.get(i).getName();
                } else {
                    userName += userLists.get(i).getName() + ",";
                }

            }
            mTvThemeFromUserName.setText("学生作品：" + userName);
        } else {
            mTvThemeFromUserName.setVisibility(View.GONE);
        }
        /**
         * 设置点赞数据，显示情况
         */
        mTivThemePraiseNum.setSelected(tim.isPraise());
        // Selected state and the icon string both follow isPraise, so the praise icon changes
        // appearance when the praise callback flips the flag and rebinds.
        mTivThemePraiseNum.setText(mContext.getResources().getText(tim.isPraise() ? R.string.theme_praise_icon : R.string.praise_num_icon));
        // A count of zero shows the word for praise instead of 0.
        mTvThemePraiseInfo.setText(tim.getPraiseNum() != 0 ? String.valueOf(tim.getPraiseNum()) : "赞");
        // Post type 2 (voice) uses the other-author container, with its text view and playable
        // tile; every other type uses the media container that holds image, grid and video views.
        if (tim.getMediaType() == 2) {
            //我创建语音说说显示情况,用语音说说区域放文字内容
            mLlAnotherImgContainer.setVisibility(View.VISIBLE);
            mLlMyImgContainer.setVisibility(View.GONE);
        } else {
            //我创建图片说说显示情况，
            mLlAnotherImgContainer.setVisibility(View.GONE);
            mLlMyImgContainer.setVisibility(View.VISIBLE);
        }
        // Both media areas are hidden before the media check, so posts without usable media leave
        // no empty frame.
        mGvMyThemeImg.setVisibility(View.GONE);//默认为空
        mRlMyThemeMedia.setVisibility(View.GONE);//默认为空
        // Media is drawn only when the post type is non-zero, the has-media flag is set and the
        // list has at least one entry.
        if (tim.getMediaType() != 0 && tim.getIsHaveMedia() && tim.getMediaLists() != null && tim.getMediaLists().size() != 0) {
            /**显示媒体信息*/
            showMediaInfo(mIvAnotherThemeImg, mRlMyThemeMedia, mIvMyThemeImg, mTivMyThemeVideoPlay, mGvMyThemeImg, tim);
        }

        return view;
    }

    /**
     * 展示媒体信息
     * 根据说说，显示说说对应信息
     *
     * @param view                  用于显示语音信息
     * @param mRlMyThemeMedia       媒体信息区域
     * @param mIvMediaImg           用于显示图像
     * @param mTivMyThemeVideoPlay  用于显示播放按钮
     * @param themeInfoModel        说说内容
     * @param mGvMyThemeImageList   图像说说中的式样
     */
    public void showMediaInfo(ImageView view, RelativeLayout mRlMyThemeMedia, ImageView mIvMediaImg, TextImageView mTivMyThemeVideoPlay, GridView mGvMyThemeImageList, ThemeInfoModel themeInfoModel) {
        // The first entry's own type chooses the layout, so a post whose first media is an image
        // is drawn as images even if later entries differ.
        MediaInfoMode mim = themeInfoModel.getMediaLists().get(0);
        if (mim == null) {
            return;
        }
        switch (mim.getMediaType()) {
            case 1: {
                /**说说为图片*/
                if (themeInfoModel.getMediaLists().size() > 1) {
                    /**多张图片以九宫格显示*/
                    showImageGridView(mGvMyThemeImageList,themeInfoModel);
                } else {
                    mRlMyThemeMedia.setVisibility(View.VISIBLE);
                    // Clearing the image first keeps a recycled view from showing the previous
                    // row's picture while the new one loads.
                    mIvMediaImg.setImageResource(0);
                    calculateThemeImageSize(mim, mIvMediaImg, mTivMyThemeVideoPlay);
                    // Size is fixed before loading, so the loader fills a view already bounded by
                    // restrictWidth and restrictHeight.
                    m_irThumbnails[1].loadImage(mim.getMediaUrl(), mIvMediaImg);
                    mTivMyThemeVideoPlay.setVisibility(View.GONE);
                }

                break;
            }
            // Voice: the tile colour and drawable follow the item's play flag, which pauseVoice
            // and the click listener set before calling notifyDataSetChanged.
            case 2: {
                mRlMyThemeMedia.setVisibility(View.VISIBLE);
                if (themeInfoModel.isPlay()) {
                    view.setBackgroundColor(mContext.getResources().getColor(R.color.xy_little_pink));
                    view.setImageResource(R.drawable.theme_load_voice_play);
                    // Kept in a field so the completion listener can stop the animation of the row
                    // that was playing.
                    voiceAnimation = (AnimationDrawable) view.getDrawable();
                    voiceAnimation.start();
                } else {
                    view.setBackgroundColor(mContext.getResources().getColor(R.color.xy_little_gray));
                    view.setImageResource(R.drawable.theme_load_voice_pause);
                }

                break;
            }
            case 3: {
                mRlMyThemeMedia.setVisibility(View.VISIBLE);
                mIvMediaImg.setImageResource(0);
                calculateThemeImageSize(mim, mIvMediaImg, mTivMyThemeVideoPlay);
                m_irThumbnails[1].loadImage(mim.getMediaUrl(), mIvMediaImg);
                // Unlike a single image, video shows the play icon, which calculateThemeImageSize
                // sized to exactly cover the thumbnail.
                mTivMyThemeVideoPlay.setVisibility(View.VISIBLE);

                break;
            }
        }
    }

    /**
     * 根据图片个数显示图片九宫格
     */
    public void showImageGridView(GridView mGvMyThemeImageList,ThemeInfoModel themeInfoModel) {
        // Grid views are rebuilt on every bind, including a new inner adapter each time.
        mGvMyThemeImageList.setVisibility(View.VISIBLE);
        ArrayList<MediaInfoMode> mediaInfoList = themeInfoModel.getMediaLists();
        // Null entries and entries with an empty URL are removed from the post's own media list,
        // so later code sees only the remaining images.
        int index = 0;
        //去除空地址数据
        while (index < mediaInfoList.size()) {
            if (mediaInfoList.get(index) == null || TextUtils.isEmpty(mediaInfoList.get(index).getMediaUrl())) {
                mediaInfoList.remove(index);
            } else {
                index++;
            }
        }
        // Size settings are skipped when init computed no positive cell size, leaving the layout's
        // own grid sizing.
        if (gridImageSize > 0) {
            int girdViewWidth = restrictWidth;
            // With two or four images the grid loses one cell width: 700 - 227 gives 473, room for
            // two cells plus gaps.
            if (mediaInfoList.size() == 2 || mediaInfoList.size() == 4) {
                girdViewWidth = girdViewWidth - gridImageSize;
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(girdViewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            mGvMyThemeImageList.setLayoutParams(layoutParams);
            mGvMyThemeImageList.setColumnWidth(gridImageSize);
        }
        //图片个数为4时两列排列，其余三列排列
        int numColumns = 3;
        // Four images form a 2 x 2 block; any other count fills rows of three, so 5 images give
        // rows of 3 and 2.
        if (mediaInfoList.size() == 4) {
            numColumns = 2;
        }
        mGvMyThemeImageList.setNumColumns(numColumns);
        // The inner adapter gets the cleaned list and the second loader, the same one used for
        // single images.
        mGvMyThemeImageList.setAdapter(new ThemeGridImageAdapter(mContext, gridImageSize, m_irThumbnails[1], mediaInfoList));
    }

    /**
     * 计算缩略图显示大小
     *
     * @param mim       媒体数据
     * @param mIvImg    显示图片控件
     * @param mTivVideo 显示视频图标控件
     */
    private void calculateThemeImageSize(MediaInfoMode mim, ImageView mIvImg, TextImageView mTivVideo) {

        // Height over width and its inverse are computed in float, so an image 2000 x 1000 gives
        // 0.5 and 2.0.
        float proportion = Float.parseFloat(mim.getHeight() + "") / Float.parseFloat(mim.getWidth() + "");
        float proportionInverse = Float.parseFloat(mim.getWidth() + "") / Float.parseFloat(mim.getHeight() + "");
        /**
         * 视频类型比例调整,然后算出高度
         */
        if (mim.getMediaType() == 3) {

            // Video ignores both caps: the width is restrictWidth / 1.6 (700 gives 437) and the
            // height follows the aspect ratio.
            int videoWidth = (int) (restrictWidth / 1.6);
            // For a 1920 x 1080 video with videoWidth 437 the height is 437 / (1920 / 1080),
            // giving 245.
            int videoHeight = (int) (videoWidth / proportionInverse);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
            mIvImg.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
            mTivVideo.setLayoutParams(videoLayoutParams);
        } else if (mim.getWidth() > restrictWidth && mim.getHeight() > restrictHeight) {
            /**
             * 宽高同时超过限制调整为按照对应比例变化
             */

            if (((float) restrictHeight / mim.getHeight()) > ((float) restrictWidth / mim.getWidth())) {
                // The width limit is tighter here: for 2000 x 1000 with caps 700 x 480, 480 / 1000
                // = 0.48 beats 700 / 2000 = 0.35, so width becomes 700 and height 700 * 0.5 = 350.
                int imageHeight = (int) (restrictWidth * proportion);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(restrictWidth, imageHeight);
                mIvImg.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(restrictWidth, imageHeight);
                mTivVideo.setLayoutParams(videoLayoutParams);
            } else {
                // Height limit binds or ties: for 1400 x 960 both ratios are 0.5, so height is 480
                // and width 480 * (1400 / 960) = 700.
                int imageWidth = (int) (restrictHeight * proportionInverse);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageWidth, restrictHeight);
                mIvImg.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(imageWidth, restrictHeight);
                mTivVideo.setLayoutParams(videoLayoutParams);
            }
        } else if (mim.getWidth() > restrictWidth) {
            /**
             * 宽高单个超过限制
             */
            int imageHeight = (int) (restrictWidth * proportion);
            // Only the width is over the cap, so width becomes restrictWidth and height keeps the
            // aspect ratio, 1400 x 400 turning into 700 x 200.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(restrictWidth, imageHeight);
            mIvImg.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(restrictWidth, imageHeight);
            mTivVideo.setLayoutParams(videoLayoutParams);
        } else if (mim.getHeight() > restrictHeight) {
            // Only the height is over the cap, so height becomes restrictHeight and width keeps
            // the ratio: 300 x 960 becomes 150 x 480.
            int imageWidth = (int) (restrictHeight * proportionInverse);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageWidth, restrictHeight);
            mIvImg.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(imageWidth, restrictHeight);
            mTivVideo.setLayoutParams(videoLayoutParams);
        } else {
            /**
             * 宽高均小于限制处理：主要做下极限处理。为了不显示展位图。
             */
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mim.getWidth() < 100 ? ViewGroup.LayoutParams.WRAP_CONTENT : mim.getWidth(), mim.getHeight() < 100 ? ViewGroup.LayoutParams.WRAP_CONTENT : mim.getHeight());
            // Within both caps the image keeps its size, but a side under 100 px becomes
            // WRAP_CONTENT so tiny or zero sizes follow the loaded content.
            mIvImg.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(mim.getWidth() < 100 ? ViewGroup.LayoutParams.WRAP_CONTENT : mim.getWidth(), mim.getHeight() < 100 ? ViewGroup.LayoutParams.WRAP_CONTENT : mim.getHeight());
            mTivVideo.setLayoutParams(videoLayoutParams);
        }
    }

    /**
     * 监听器
     */
    class ClickListener implements View.OnClickListener {
        /**
         * Position is fixed when getView binds, so a click always targets the row as bound, even
         * after the list changes without a rebind.
         */
        private int position = 0;

        public ClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // getItem throws for a position outside the list, so the null check below only guards
            // null entries.
            ThemeInfoModel obj = getItem(position);
            if (obj == null) {
                return;
            }
            // The view id selects the action, so one class serves avatar, name, row, voice tile
            // and media area.
            switch (v.getId()) {
                case R.id.iv_user_img:
                case R.id.etv_theme_user_name://个人中心
                    Intent intent = new Intent(mContext, ContactsDetailInfoActivity.class);
                    intent.putExtra("UserID", obj.getUserID());
                    mContext.startActivity(intent);
                    break;
                case R.id.iv_another_theme_img://别人创建的作品,开始播放按钮
                    //展示mp3的播放
                    if (obj.getIsHaveMedia() && obj.getMediaLists() != null && obj.getMediaLists().size() != 0) {
                        // Only a first media of type 2 plays in place; any other type on this tile
                        // opens the detail screen.
                        if (obj.getMediaLists().get(0).getMediaType() == 2) {
                            /**如果处于播放状态*/
                            if (isStartPlay) {
                                /**完成播放并刷新界面，不停留在当前状态*/
                                pauseVoice();
                                // A tap on the row that is playing only stops it; a tap on another
                                // row stops the current voice and then starts the new one.
                                if (currentPosition == position) {
                                    break;
                                }
                            }
                            // Must follow pauseVoice: that call clears the flag at the old
                            // currentPosition, and this line then moves it to the tapped row.
                            currentPosition = position;//改变当前选择
                            themeInfoList.get(position).setPlay(true);
                            playVoice(obj.getMediaLists().get(0));
                            notifyDataSetChanged();
                        } else {
                            /**其他方式，跳转到详情界面*/
                            gotoThemeDetail(obj, 0);
                        }
                    } else {
                        // Reached when the post has no usable media.
                        SysAlertDialog.showAutoHideDialog(mContext, "", "播放失败", Toast.LENGTH_SHORT);
                    }
                    break;
                case R.id.ll_home_item://跳转到详情
                    gotoThemeDetail(obj, 0);
                    break;
                // Media area: video (type 3) opens detail, images (type 1) open the pager at the
                // first picture; other types do nothing.
                case R.id.rl_my_theme_media:
                    //跳转到详情
                    if (obj.getMediaType() == 3) {
                        gotoThemeDetail(obj, 0);
                    }
                    //大图预览
                    else if (obj.getMediaType() == 1) {
                        // The full media list is passed; lookImage keeps only images that have an
                        // HD URL.
                        ArrayList<MediaInfoMode> imgList =obj.getMediaLists();
                        lookImage(imgList, 0);
                    }
                    break;
            }
        }
    }

    /**
     * 长按事件监听接口
     */
    public interface OnItemLongClickListener {
        /**
         * Receives the adapter position of a long-pressed row; the handler in getView returns
         * true, so no click follows.
         */
        public void onItemLongClick(int position);
    }

    /**
     * 设置长按事件监听器
     *
     * @param longClickListener
     */
    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * 显示更多操作
     *
     * @param position
     * @param mLlThemeContentInfo
     * @param mTivThemeMore
     * @param v
     */
    public void onShowMoreOperate(int position, LinearLayout mLlThemeContentInfo, TextImageView mTivThemeMore, View v) {
        // Size is set only once, when a side is still zero, from the row content width minus the
        // more button and 40 dp; later rows reuse it.
        if (mPopupThemeMoreOperate.getWidth() == 0 || mPopupThemeMoreOperate.getHeight() == 0) {
            mPopupThemeMoreOperate.setWidth(mLlThemeContentInfo.getWidth() - mTivThemeMore.getWidth() - DisplayUtil.dip(mContext, 40));
            mPopupThemeMoreOperate.setHeight(mTivThemeMore.getHeight());
        }
        ThemeInfoModel themeInfoModel = getItem(position);
        // The popup gets the position and item, and passes them back to onItemOnClick.
        mPopupThemeMoreOperate.show(v, position, themeInfoModel);
    }

    /**
     * item项更多操作监听事件
     */
    private PopupWThemeMoreOperate.OnItemOnClickListener onItemOnClick = new PopupWThemeMoreOperate.OnItemOnClickListener() {

        // Action 1 toggles praise for the row, action 2 opens the detail screen in comment mode
        // (flag 1).
        @Override
        public void onItemClick(int action, int location, ThemeInfoModel themeInfoModel) {
            // currentPosition is shared: it marks the row last acted on here and also the row
            // whose voice is playing.
            currentPosition = location;
            // Dismissed before acting, so the popup is closed before the detail screen is started
            // or the praise request is sent.
            mPopupThemeMoreOperate.dismiss();
            switch (action) {
                case 1:
                    // Saved so onSuccess updates this item after the server answers; a second
                    // praise before the reply replaces it.
                    praiseTheme = themeInfoList.get(location);
                    themeInfoList.get(location).setIsPraise(themeInfoModel.getIsPraise() ? 1 : 0);
                    /**执行点赞与取消（3026 点赞，3027 取消）*/
                    circleManages.priseTheme(themeInfoModel.getIsPraise() ? 3026 : 3027, UserUtils.getInstance().userLoginId(mContext), themeInfoModel.getThemeID());
                    break;

                case 2:
                    gotoThemeDetail(themeInfoModel, 1);
                    break;
            }
        }
    };

    /**
     * 大图预览
     *
     * @param imgs
     * @param position
     */
    private void lookImage(ArrayList<MediaInfoMode> imgs, int position) {
        // With a null list nothing starts; an empty or fully filtered list still opens the pager
        // with no images.
        if (imgs != null) {
            ArrayList<ExtraLargeImageInfoModel> infos = new ArrayList<ExtraLargeImageInfoModel>();
            for (MediaInfoMode mim : imgs) {
                if (mim != null && !TextUtils.isEmpty(mim.getHDImageUrl()) && mim.getMediaType() == 1) {
                    infos.add(new ExtraLargeImageInfoModel(mim.getMediaId(), mim.getHDImageUrl()));
                }
            }
            /**跳转到大图预览界面*/
            Intent intent = new Intent(mContext, ImagePagerActivity.class);
            // The pager is called with operate_type 2, image_info and image_current_index as its
            // keys.
            intent.putExtra("operate_type", 2);
            intent.putExtra("image_info", infos);
            // The index refers to the filtered list, which can be shorter than the media list when
            // entries were dropped.
            intent.putExtra("image_current_index", position);
            mContext.startActivity(intent);
        }
    }

    /**
     * 跳转到详情界面
     *
     * @param obj      数据对象
     * @param flagType 状态类型
     */
    private void gotoThemeDetail(ThemeInfoModel obj, int flagType) {
        // The whole post object goes in the intent, so the detail screen gets it without another
        // request.
        Intent intentJump = new Intent(mContext, ThemeDetailActivity.class);
        intentJump.putExtra("themeInfo", obj);
        intentJump.putExtra("flag", flagType);// 0说说详情，1说说评论
        // Both paths use request code 124, so either the fragment or the activity receives the
        // same result code.
        if (this.getFragment() != null) {
            this.getFragment().startActivityForResult(intentJump, 124);
        } else {
            mContext.startActivityForResult(intentJump, 124);
        }
    }

    /**
     * 处理http请求回调
     */
    private void initHttpData() {
        // Callback and manager are created only when missing, while initlize is called on every
        // run.
        if (requestCallback == null) {
            requestCallback = new OnHttpRequestCallback() {

                @Override
                public void onSuccess(int requestCode, Object data) {
                    // Every response closes the loading dialog first, including codes this adapter
                    // does not handle.
                    SysAlertDialog.cancelLoadingDialog();

                    // The request code tells which action succeeded; the item is the one whose
                    // praise request was sent last, then the list is re-bound.
                    if (requestCode == 3026 && praiseTheme != null) {
                        praiseTheme.setIsPraise(1);
                        praiseTheme.setPraiseNum(praiseTheme.getPraiseNum() + 1);
                        notifyDataSetChanged();
                    } else if (requestCode == 3027 && praiseTheme != null) {
                        praiseTheme.setIsPraise(0);
                        praiseTheme.setPraiseNum(praiseTheme.getPraiseNum() - 1);
                        notifyDataSetChanged();

                    }
                }

                @Override
                public void onProgress(int progress, int max) {
                }

                @Override
                public void onFailure(int requestCode, Object error) {
                    SysAlertDialog.cancelLoadingDialog();
                    // Error text comes from toString() on the error object supplied by the HTTP
                    // layer.
                    SysAlertDialog.showAutoHideDialog(mContext, "", error.toString(), Toast.LENGTH_SHORT);
                }
            };
        }
        if (circleManages == null) {
            circleManages = new ClassCircleInfoManages();
        }
        // Binds the context and callback to the manager; priseTheme replies arrive in
        // requestCallback.
        circleManages.initlize(mContext, requestCallback);
    }

    /**
     * 播放语音
     *
     * @param mim
     */
    private void playVoice(final MediaInfoMode mim) {
        // The media URL is used straight as the MediaPlayer data source.
        final String videoPath = mim.getMediaUrl();
        // Both early exits still call pauseVoice, which clears the play flag set by the caller and
        // refreshes the list.
        if (TextUtils.isEmpty(videoPath)) {
            SysAlertDialog.showAutoHideDialog(mContext, "温馨提示", "播放失败，因为不存在播放路径", Toast.LENGTH_SHORT);
            pauseVoice();
            return;
        }
        /**语音时长太短，不设播放*/
        if (mim.getMediaLength() < 1000L) {
            // Media lengths below 1000 are refused before any player work.
            SysAlertDialog.showAutoHideDialog(mContext, "", "播放时间过短，无法进行播放", Toast.LENGTH_SHORT);
            pauseVoice();
            return;
        }
        // The three catch blocks handle the IllegalArgumentException, IllegalStateException and
        // IOException that setDataSource and prepareAsync can throw.
        try {
            // A player is built when none exists and reused until pauseVoice releases it; reset()
            // returns it to the idle state, which setDataSource requires.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Plays the completion hint sound before the animation stops and the
                        // player is released.
                        XYSoundHint.getInstance().playCompleted();
                        if (voiceAnimation != null) {
                            voiceAnimation.stop();
                        }
                        // By completion the player is no longer playing, so pauseVoice skips
                        // stop() but releases the player, clears the flags and refreshes the list.
                        pauseVoice();
                    }
                });
                //设置播放准备完成监听
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Starts as soon as asynchronous preparation ends; before that the tile
                        // already shows playing, since isStartPlay and the row flag are set early.
                        mMediaPlayer.start();
                    }
                });
                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        SysAlertDialog.showAutoHideDialog(mContext, "", "播放失败", Toast.LENGTH_SHORT);
                        pauseVoice();
                        // Returning true marks the error as handled, so MediaPlayer does not call
                        // the completion listener after this pauseVoice.
                        return true;
                    }
                });
            }
            // A player kept from a previous voice has to be returned to the idle state before it
            // accepts a new data source.
            mMediaPlayer.reset();
            //设置播放路径
            mMediaPlayer.setDataSource(videoPath);
            // The player prepares asynchronously on every brand, so the calling thread is not
            // blocked while the source loads.
            if ("Meizu".equals(Build.BRAND)) {
                mMediaPlayer.prepareAsync();
            } else {
                mMediaPlayer.prepareAsync();
            }
            // Set once preparation is requested, not when sound begins, so a tap during
            // preparation counts as playing and stops it.
            isStartPlay = true;
        } catch (IllegalArgumentException e) {
            // Each failure logs, shows a notice and calls pauseVoice, which releases the player
            // and clears the row's play flag.
            Log.d("ThemeListAdapter", e.getMessage());
            SysAlertDialog.showAutoHideDialog(mContext, "", "播放失败", Toast.LENGTH_SHORT);
            pauseVoice();
        } catch (IllegalStateException e) {
            Log.d("ThemeListAdapter", e.getMessage());
            SysAlertDialog.showAutoHideDialog(mContext, "", "播放失败", Toast.LENGTH_SHORT);
            pauseVoice();
        } catch (IOException e) {
            Log.d("ThemeListAdapter", e.getMessage());
            SysAlertDialog.showAutoHideDialog(mContext, "", "播放失败", Toast.LENGTH_SHORT);
            pauseVoice();
        }


    }

    /**
     * 暂停播放语音
     */

    public void pauseVoice() {

        // stop() runs only while playing; the player is then released and set to null, so the
        // next playVoice builds a new one.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Cleared even when no player exists, so the click listener's next tap always starts new
        // playback.
        isStartPlay = false;
        // currentPosition must still be a valid index here; clearAllItems resets it to -1 for that
        // reason.
        if (currentPosition != -1) {
            themeInfoList.get(currentPosition).setPlay(false);
        }

        // Rebinding redraws the cleared row with the paused tile instead of the animation.
        notifyDataSetChanged();
    }
}
