/*
 * Shows one homework answer in detail, with a list below that switches between the answer's
 * comments and its scores, and lets the user post a text, image or voice comment or a score.
 * onCreate builds the views and registers two callbacks: requestCallback for single requests and
 * mCommInfosItemLoadListener for list pages. It then asks for the answer detail, and setDetailView
 * fills the header from the reply and starts loading whichever list OperateType selects. Posting a
 * comment with media uploads each file in turn, with upload callbacks chaining through mediaIndex
 * and mediaList, before the comment itself is published. A successful post reloads the detail, and
 * with it the list. OperateType is shared by the tabs, the input box and the list loader, and
 * isLoading decides whether a tab change reloads.
 */
package com.xy.gl.activity.class_circle;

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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.cache.HttpImageFetcher;
import com.xy.cache.ImageCache;
import com.xy.cache.ImageResizer;
import com.xy.gl.R;
import com.xy.gl.activity.contacts.ContactsDetailInfoActivity;
import com.xy.gl.activity.other.ImagePagerActivity;
import com.xy.gl.activity.other.VideoPlayMiniActivity;
import com.xy.gl.adapter.class_circle.AnswerCommentListAdapter;
import com.xy.gl.adapter.class_circle.ThemeGridImageAdapter;
import com.xy.gl.adapter.class_circle.UserPingFenListAdapter;
import com.xy.gl.app.AppConfig;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.ClassCircleInfoManages;
import com.xy.gl.http.MediaInfoManages;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.OnListInfoItemLoadListener;
import com.xy.gl.model.class_circle.AnswerCommentInfoModel;
import com.xy.gl.model.class_circle.AnswerInfoModel;
import com.xy.gl.model.class_circle.CommentInfoModel;
import com.xy.gl.model.media.ImageInfoModel;
import com.xy.gl.model.media.MediaInfoMode;
import com.xy.gl.model.media.VideoInfoModel;
import com.xy.gl.model.media.VoiceInfoModel;
import com.xy.gl.model.other.ExtraLargeImageInfoModel;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.util.ScreenUtils;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.CommentEditInputBox;
import com.xy.gl.view.TextImageView;
import com.xy.gl.view.UploadImageHintDialog;
import com.xy.ui.ExtProgressDialog;
import com.xy.ui.ExtTextView;
import com.xy.ui.MyRadioGroup;
import com.xy.ui.RotateImageView;
import com.xy.utils.BitmapUtils;
import com.xy.utils.DateTimeUtils;
import com.xy.utils.DisplayUtil;
import com.xy.utils.StringUtils;
import com.xy.utils.SysAlertDialog;
import com.xy.utils.ThreadPoolUtils;
import com.xy.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AnswerDetailActivity extends BaseActivity {

    /**
     * Set true when a list request starts in loadAnswerInfoItems and cleared by onGetPageFinish or
     * onError. While true, a second pull-down only closes its own gesture and pull-up does not
     * request the next page.
     */
    private boolean m_bListViewRefreshing = false;
    private PullToRefreshListView m_pRefreshCommentList;
    private HttpImageFetcher m_headThumbnail;//头像缓存类
    /**
     * Fetcher at 960x540 for the answer's single image, its video frame and the multi-image grid.
     * It shares cache params with the head fetcher.
     */
    private HttpImageFetcher m_photoThumbnail;
    private View m_headView;  //列表头部View
    private TextView m_tvListInfoHint;//信息加载和提示信息
    private LinearLayout m_llListLoading;//信息加载界面

    /**
     * Floating copy of the comment/score tab bar. scrollListener shows it once the list has
     * scrolled past the header items.
     */
    private RelativeLayout m_rlSwitchOperateTab;
    private MyRadioGroup m_mrgSwitchOperateTabHead;// 切换标签(评论，评分)
    private MyRadioGroup m_mrgSwitchOperateTab;     // 切换标签(评论，评分)
    /**
     * Bottom bar holding the comment and score buttons. It is hidden when the detail fails to
     * load.
     */
    private LinearLayout m_llhomeDetailBottom;
    private LinearLayout m_llAnswerComment;// 评论
    private TextImageView m_tivAnswerComment;// 评论
    private TextView m_tvAnswerComment;
    private LinearLayout m_llAnswerDetailsFraction;
    private TextImageView m_tivAnswerDetailsFraction;
    private TextView m_tvAnswerDetailsFraction;


    private ImageView m_ivUserImg;//用户头像
    private LinearLayout mLlAnswerFraction;
    private TextView mTvAnswerFraction;
    private ExtTextView m_etvAnswerUserName;//用户姓名
    private TextView m_tvAnswerDate;//作业时间
    private TextView m_tvAnswerContent;//作业内容


    private RelativeLayout mrlMyAnswerMedia;
    private RotateImageView m_ivMyAnswerImg;//作业图片
    private TextImageView mTivMyAnswerVideo;//播放作业视频
    private GridView m_gvMyAnswerImageList;//多图展示

    private LinearLayout m_llVoiceDisplayVoice;//声音
    private TextImageView mDisplayVoicePlay;
    private TextView mDisplayVoiceTime;
    private ProgressBar mDisplayVoiceProgressBar;

    private TextView m_tvFractionHintNum;// 评分提示
    private TextView m_tvCommentHintNum;//评论提示


    /**
     * Starts as the object passed in the intent, used only for its ID. setDetailView replaces it
     * with the server's full record.
     */
    private AnswerInfoModel answerInfo;
    private ClassCircleInfoManages circleManages;
    private OnListInfoItemLoadListener mCommInfosItemLoadListener;
    private OnHttpRequestCallback requestCallback;
    private AnswerCommentListAdapter commentAdapter;  //作业评论列表
    private UserPingFenListAdapter userPingFenAdapter; // 作业评分列表
    /**
     * Set by commentSuccess so that onBackPressed hands RESULT_OK back to the caller.
     */
    private boolean isUpdate = false;
    private String loginUserID;
    /**
     * IDs the server returns for uploaded comment media, collected in upload order and then set on
     * commentInfo before publishing.
     */
    private ArrayList<MediaInfoMode> mediaList;
    private ArrayList<MediaInfoMode> localMediaList; // 发布前的本地媒体文件
    /**
     * Position in commentInfo's media list of the file now uploading. The handler reads it to show
     * "n/total" progress.
     */
    private int mediaIndex;
    /**
     * The comment being published, kept so the upload callbacks can read its media and publish it
     * once they finish.
     */
    private CommentInfoModel commentInfo;
    private int OperateType = 1;// 1: 评论    2:评分
    private boolean isPublishUpdate; // 评论成功强刷加载一次

    private MediaInfoManages uploadMedia;
    private CommentEditInputBox m_inputBoxDialog;// 输入框弹窗
    private float[] screenWH;
    /**
     * 80% of the screen width and 50% of its height. These bound the single image's size, and the
     * width is also the basis for the grid cell size.
     */
    private int restrictWidth;
    private int restrictHeight;
    /**
     * True only for the first detail load from initData. In that case setDetailView opens the
     * input box automatically.
     */
    boolean isInitCall;
    /**
     * Created lazily by playVoice and reused through reset. It is released in onDestroy, and also
     * in pauseVoice on Meizu devices.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * First media item of the answer, set by setDetailView. The voice play button reads it.
     */
    private MediaInfoMode mediaInfo;

    /**
     * Exposes whether the header's voice clip is playing or preparing.
     */
    public boolean isPlayState() {
        return mPlayState;
    }

    /**
     * True from prepareAsync until pauseVoice. onPrepared checks it to skip starting a clip the
     * user already stopped.
     */
    public boolean mPlayState = false;
    /**
     * Pixel width of one grid cell for multi-image answers, worked out in initData.
     */
    private int gridImageSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageName = "作业-答题详情";
        setContentView(R.layout.activity_school_work_answer_detail);

        // The fetchers must exist before initView, because the adapters built there receive them.
        initImageFetcher();

        initView();
        // initData runs last because initLoadData needs circleManages and the loading views, which
        // initView creates.
        initData();
    }

    private void initImageFetcher() {
        // Both fetchers share this one cache params object. 0.1f is passed as its memory-cache
        // size percent.
        final ImageCache.ImageCacheParams cacheParams =
                new ImageCache.ImageCacheParams(this, "http_photo_thumbnails");
        cacheParams.setMemCacheSizePercent(0.1f);
        // Avatars use an 88x88 target size and show default_head while they load.
        m_headThumbnail = new HttpImageFetcher(this, 88, 88);
        m_headThumbnail.setLoadingImage(R.mipmap.default_head);
        m_headThumbnail.addImageCache(this, cacheParams);

        m_photoThumbnail = new HttpImageFetcher(this, 960, 540);
        m_photoThumbnail.addImageCache(this, cacheParams);
    }

    @Override
    public void onPause() {
        // While the screen is hidden, both fetchers are told to exit their tasks early and their
        // caches are flushed. onResume clears the flag again.
        if (m_headThumbnail != null) {
            m_headThumbnail.setExitTasksEarly(true);
            m_headThumbnail.flushCache();
        }
        if (m_photoThumbnail != null) {
            m_photoThumbnail.setExitTasksEarly(true);
            m_photoThumbnail.flushCache();
        }
        // Stops the header clip and any clip the comment adapter is playing, so audio does not
        // continue behind another screen.
        if (mPlayState) {
            pauseVoice();
        }
        // commentAdapter is created in initView, so it is not null once the activity is running.
        if (commentAdapter.isStartPlay) {
            commentAdapter.pauseVoice();
            commentAdapter.notifyDataSetChanged();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (m_headThumbnail != null) {
            m_headThumbnail.setExitTasksEarly(false);
        }
        if (m_photoThumbnail != null) {
            m_photoThumbnail.setExitTasksEarly(false);
        }

        // The key state is true only while the input box is showing. If the box was open when the
        // screen paused, its keyboard is enabled again.
        if (AppConfig.getInstance().getKeyState() && m_inputBoxDialog != null) {
            m_inputBoxDialog.enableKeyboard();
        }
        super.onResume();
    }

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
        // Frees the player, whether it was created on first play or recreated after the Meizu
        // release in pauseVoice.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The caller receives RESULT_OK with its own intent only after at least one comment or
        // score succeeded.
        if (isUpdate) {
            setResult(RESULT_OK, getIntent());
        }
        super.onBackPressed();
    }

    private void initView() {
        setBackIcon();
        setTitle("详情");
        // The header must be inflated before it is added as the list's first header.
        initAnswerInfoView();
        m_pRefreshCommentList = (PullToRefreshListView) findViewById(R.id.prlv_comment_list);
        // The detail header is added before the tab bar header. onScroll and the scroll after
        // publishing treat position 2 as the point past this header content.
        m_pRefreshCommentList.getRefreshableView().addHeaderView(m_headView);  // 详情

        m_pRefreshCommentList.setOnRefreshListener(refreshListener2);
        m_pRefreshCommentList.setOnScrollListener(scrollListener);

        // Tab bar inflated with no parent, because the list places it as its second header.
        View headerSwitch = getLayoutInflater().inflate(R.layout.theme_qa_detail_operate_tab, null);
        m_pRefreshCommentList.getRefreshableView().addHeaderView(headerSwitch);  // 评论和评分

        m_mrgSwitchOperateTabHead = (MyRadioGroup) headerSwitch.findViewById(R.id.mrg_switch_operate_Tab_header);
        m_mrgSwitchOperateTabHead.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // The two tab groups call setChecked on each other's buttons through
                // switchOperateTab, which fires this listener again. isLoading is false while a
                // comment or score is being sent, so those checks change the tab without reloading
                // the detail; commentSuccess or a failed send sets it back to true.
                if (!isLoading) {
                    return;
                }
                switchOperateTab(group, checkedId);
                isInitCall = false; // 请求数据
                setDetailView(answerInfo);

            }
        });


        // Starts hidden; only scrollListener.onScroll toggles it.
        m_rlSwitchOperateTab = (RelativeLayout) findViewById(R.id.rl_switch_operate_tab);
        m_rlSwitchOperateTab.setVisibility(View.GONE);

        m_mrgSwitchOperateTab = (MyRadioGroup) findViewById(R.id.mrg_switch_operate_Tab);
        // Same rules as the header group's listener, for the floating copy of the tab bar.
        m_mrgSwitchOperateTab.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                if (!isLoading) {
                    return;
                }
                switchOperateTab(group, checkedId);
                isInitCall = false; // 请求数据
                setDetailView(answerInfo);

            }
        });


        initLoadHintView();


        m_llhomeDetailBottom = (LinearLayout) findViewById(R.id.ll_answer_detail_bottom);
        m_llAnswerComment = (LinearLayout) findViewById(R.id.ll_answer_comment);
        m_tivAnswerComment = (TextImageView) findViewById(R.id.tiv_answer_comment);
        m_tvAnswerComment = (TextView) findViewById(R.id.tv_answer_comment);
        m_llAnswerDetailsFraction = (LinearLayout) findViewById(R.id.ll_answer_details_fraction);
        m_tivAnswerDetailsFraction = (TextImageView) findViewById(R.id.tiv_answer_details_fraction);
        m_tvAnswerDetailsFraction = (TextView) findViewById(R.id.tv_answer_details_fraction);

        m_tivAnswerComment.setTypeface(fontFace);
        m_tivAnswerDetailsFraction.setTypeface(fontFace);
        m_llAnswerComment.setOnClickListener(click);
        m_llAnswerDetailsFraction.setOnClickListener(click);

        // The comment adapter takes both fetchers in an array: index 0 for avatars, index 1 for
        // photos.
        ImageResizer[] array = new ImageResizer[2];
        array[0] = m_headThumbnail;
        array[1] = m_photoThumbnail;
        commentAdapter = new AnswerCommentListAdapter(this, array);
        // When a row is deleted from the comment list, the header count is lowered locally,
        // without reloading the detail.
        commentAdapter.setOnCommentOperateListener(new AnswerCommentListAdapter.OnCommentOperateListener() {
            @Override
            public void deleteDataSetChanged() {
                answerInfo.setCorrCount(answerInfo.getCorrCount() - 1);
                m_tvCommentHintNum.setText("" + answerInfo.getCorrCount());
            }
        });

        // The score list shows only avatars, so it gets just the head fetcher.
        userPingFenAdapter = new UserPingFenListAdapter(this, m_headThumbnail);
        // The comment adapter is attached first; only switchOperateTab swaps in the score adapter.
        m_pRefreshCommentList.setAdapter(commentAdapter);

        // initHttpData creates circleManages and uploadMedia with the shared callback.
        // initListHttpData then attaches the page listener to the same circleManages. Both must
        // finish before initData calls initLoadData.
        initHttpData();
        initListHttpData();

    }
    //加载时提示
    private void initLoadHintView() {
        // The loading panel is visible from the start, until the first detail or list response
        // arrives.
        findViewById(R.id.i_comment_list_loading).setVisibility(View.VISIBLE);
        m_llListLoading = (LinearLayout)findViewById(R.id.i_comment_list_loading);
        m_tvListInfoHint = (TextView)findViewById(R.id.tv_get_list_info_hint);
        // The hint is shown as a retry prompt after a failed load. Tapping it reloads with
        // isInitCall false, so the input box does not reopen.
        m_tvListInfoHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initLoadData(false);
            }
        });
    }


    //布局header 信息
    private void initAnswerInfoView() {

        // Inflated with no parent because the list adds it as a header view.
        m_headView = getLayoutInflater().inflate(R.layout.theme_detail_header,null);

        m_ivUserImg = (ImageView)m_headView.findViewById(R.id.iv_user_img);
        mLlAnswerFraction = (LinearLayout) m_headView.findViewById(R.id.ll_theme_fraction);
        mTvAnswerFraction = (TextView) m_headView.findViewById(R.id.tv_theme_fraction);
        // The score badge stays hidden until setDetailView finds a mean score.
        mLlAnswerFraction.setVisibility(View.GONE);
        m_headView.findViewById(R.id.ll_theme_fraction).setVisibility(View.GONE);
        m_etvAnswerUserName = (ExtTextView)m_headView.findViewById(R.id.etv_theme_user_name);
        m_tvAnswerDate = (TextView)m_headView.findViewById(R.id.tv_theme_date);
        LinearLayout llMyAnswerContent = (LinearLayout) m_headView.findViewById(R.id.ll_theme_content);
        // Keeps the content area at least 40dp tall even when the answer has no text.
        llMyAnswerContent.setMinimumHeight(DisplayUtil.dip(this, 40));
        m_tvAnswerContent = (TextView)m_headView.findViewById(R.id.tv_theme_content);

        mrlMyAnswerMedia = (RelativeLayout) m_headView.findViewById(R.id.rl_my_theme_media);
        m_ivMyAnswerImg = (RotateImageView)m_headView.findViewById(R.id.iv_my_theme_img);
        mTivMyAnswerVideo = (TextImageView)m_headView.findViewById(R.id.tiv_my_theme_video_play);
        mTivMyAnswerVideo.setText(getString(R.string.video_play_icon));
        mTivMyAnswerVideo.setTypeface(fontFace);
        mTivMyAnswerVideo.enableExtState(true);
        mTivMyAnswerVideo.setVisibility(View.GONE);
        m_gvMyAnswerImageList = (GridView)m_headView.findViewById(R.id.gv_my_theme_image_list);
        m_gvMyAnswerImageList.setVisibility(View.GONE);
        m_llVoiceDisplayVoice = (LinearLayout)m_headView.findViewById(R.id.theme_voice_display_layout);
        m_llVoiceDisplayVoice.setVisibility(View.GONE);
        mDisplayVoicePlay = (TextImageView)m_headView.findViewById(R.id.theme_voice_display_play);
        mDisplayVoicePlay.setTypeface(fontFace);
        mDisplayVoiceProgressBar = (ProgressBar)m_headView.findViewById(R.id.theme_voice_display_progressbar);
        mDisplayVoiceTime = (TextView)m_headView.findViewById(R.id.theme_voice_display_time);
        // The praise count is hidden on this screen.
        m_headView.findViewById(R.id.ll_praise_num).setVisibility(View.GONE);
        TextImageView mTivFraction = (TextImageView) m_headView.findViewById(R.id.tiv_fraction_num);
        mTivFraction.setText(getString(R.string.fraction_num_icon));
        mTivFraction.setTypeface(fontFace);
        m_tvFractionHintNum = (TextView)m_headView.findViewById(R.id.tv_fraction_hint_num);
        // fraction_num_hint is also used later as a format string, filled with the score count in
        // setDetailView.
        m_tvFractionHintNum.setText(getString(R.string.fraction_num_hint));

        TextImageView mTivComment = (TextImageView) m_headView.findViewById(R.id.tiv_comment_num);
        mTivComment.setText(getString(R.string.comment_num_icon));
        mTivComment.setTypeface(fontFace);
        m_tvCommentHintNum = (TextView)m_headView.findViewById(R.id.tv_comment_hint_num);
        // The comment label shows the "ping" text until setDetailView finds a non-zero comment
        // count.
        m_tvCommentHintNum.setText(getString(R.string.ping));


        mDisplayVoicePlay.setOnClickListener(click);
        m_ivMyAnswerImg.setOnClickListener(click);
        m_ivUserImg.setOnClickListener(click);
        m_etvAnswerUserName.setOnClickListener(click);

    }

    //获取数据
    private void initData() {
        Intent intent = getIntent();
        answerInfo = (AnswerInfoModel)intent.getSerializableExtra("answerInfo");
        // Defaults to 0 when the extra is missing. With 0 the input box is not opened
        // automatically, because setDetailView needs a value above 0, and the list loads comments,
        // because only 2 selects scores.
        OperateType = intent.getIntExtra("OperateType", 0);
        loginUserID = UserUtils.getInstance().userLoginId(this);
        screenWH = ScreenUtils.aspectRatio(this);   // 0:宽     1:高
        // Example: a 1080x1920 screen gives restrictWidth 864 and restrictHeight 960.
        restrictWidth = (int) (screenWH[0] * 0.8f);
        restrictHeight = (int) (screenWH[1] * 0.5f);
        int space = DisplayUtil.dip(this, 3);
        // Three columns share restrictWidth less two gaps. If the gap comes back as 9 px, (864 -
        // 18) / 3 = 282 px per cell.
        gridImageSize = (restrictWidth - (2 * space)) / 3;
        initLoadData(true);
    }

    /**
     * 加载答题详情
     */
    public void initLoadData(boolean isInitCall) {
        // Does nothing while circleManages is null, which is only the case before initView has
        // run.
        if (circleManages != null) {
            this.isInitCall = isInitCall;
            m_llListLoading.setVisibility(View.VISIBLE);
            m_tvListInfoHint.setVisibility(View.GONE);
            // INVISIBLE rather than GONE, so the list keeps its layout while the spinner shows.
            m_pRefreshCommentList.setVisibility(View.INVISIBLE);
            // The reply arrives in requestCallback under this code. Success goes to setDetailView
            // and failure goes to the retry panel in uploadFailure.
            circleManages.getWorkAnswerDetails(25426, answerInfo.getID(), loginUserID);
        }
    }

    /**
     * Keeps both tab bars in step. It sets OperateType, moves the underline in the tapped group,
     * checks that group's button, copies the underline to the other group, and attaches the
     * matching adapter. Any other checkedId changes nothing.
     */
    public void switchOperateTab(MyRadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_comment:// 评论标签
                OperateType = 1;
                group.findViewById(R.id.v_comment).setVisibility(View.VISIBLE);
                group.findViewById(R.id.v_fraction).setVisibility(View.GONE);
                ((RadioButton) group.findViewById(R.id.rb_comment)).setChecked(true);
                if (group.getId() == R.id.mrg_switch_operate_Tab_header) {
                    m_mrgSwitchOperateTab.findViewById(R.id.v_comment).setVisibility(View.VISIBLE);
                    m_mrgSwitchOperateTab.findViewById(R.id.v_fraction).setVisibility(View.GONE);
                } else {
                    m_mrgSwitchOperateTabHead.findViewById(R.id.v_comment).setVisibility(View.VISIBLE);
                    m_mrgSwitchOperateTabHead.findViewById(R.id.v_fraction).setVisibility(View.GONE);
                }
                // Swapping adapters shows the items that adapter already holds. Callers then call
                // setDetailView, which fetches the list again.
                m_pRefreshCommentList.setAdapter(commentAdapter);

                break;
            case R.id.rb_fraction:// 评分标签
                OperateType = 2;
                group.findViewById(R.id.v_comment).setVisibility(View.GONE);
                group.findViewById(R.id.v_fraction).setVisibility(View.VISIBLE);
                ((RadioButton) group.findViewById(R.id.rb_fraction)).setChecked(true);
                if (group.getId() == R.id.mrg_switch_operate_Tab_header) {
                    m_mrgSwitchOperateTab.findViewById(R.id.v_comment).setVisibility(View.GONE);
                    m_mrgSwitchOperateTab.findViewById(R.id.v_fraction).setVisibility(View.VISIBLE);
                } else {

                    m_mrgSwitchOperateTabHead.findViewById(R.id.v_comment).setVisibility(View.GONE);
                    m_mrgSwitchOperateTabHead.findViewById(R.id.v_fraction).setVisibility(View.VISIBLE);
                }
                // Score rows use their own adapter, so comment rows are kept intact while the
                // score tab is shown.
                m_pRefreshCommentList.setAdapter(userPingFenAdapter);


                break;
        }
    }

    /**
    *   内容刷新
    * */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Voice playback is stopped before refreshing, because the list rows are rebuilt.
            if (mPlayState) {
                pauseVoice();
            }
            if (commentAdapter.isStartPlay) {
                commentAdapter.pauseVoice();
                commentAdapter.notifyDataSetChanged();
            }
            // Refreshes only the list for the current tab; the detail header is not fetched again.
            loadAnswerInfoItems(true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!m_bListViewRefreshing) {
                // The next page is requested only when no refresh is in flight. Its rows arrive
                // through mCommInfosItemLoadListener.
                circleManages.nextPage();
            }
        }
    };
    //滚动监听
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Image loading pauses during a fling only when Utils.hasIceCreamSandwich() is false.
            // Every other scroll state resumes it.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING && !Utils.hasIceCreamSandwich()) {
                m_headThumbnail.setPauseWork(true);
                m_photoThumbnail.setPauseWork(true);
            } else {
                m_headThumbnail.setPauseWork(false);
                m_photoThumbnail.setPauseWork(false);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Once the first visible item is at position 2 or beyond, the header tab bar has
            // scrolled away, so the floating copy is shown.
            if (firstVisibleItem >= 2) {
                m_rlSwitchOperateTab.setVisibility(View.VISIBLE);
            } else {
                m_rlSwitchOperateTab.setVisibility(View.GONE);
            }
        }
    };

    //刷新
    private void loadAnswerInfoItems(boolean bRefresh){
        // With false, this starts the list's refreshing state after 500 ms instead of sending a
        // request directly.
        if (!bRefresh){
            m_pRefreshCommentList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_pRefreshCommentList.setRefreshing();
                }
            },500);
        }else{
            // A refresh is already running, so the new pull is simply closed. This is posted to
            // run after the list has entered its refreshing state.
            if (m_bListViewRefreshing){
                m_pRefreshCommentList.post(new Runnable() {
                    @Override
                    public void run() {
                        m_pRefreshCommentList.onRefreshComplete();
                    }
                });

            }else {
                // Cleared again by onGetPageFinish or onError.
                m_bListViewRefreshing = true;
                if (circleManages != null) {
                    // OperateType 2 loads the users who scored; any other value loads comments.
                    if (OperateType == 2) {
                        circleManages.startGetAnswerScoreUserList(25433, answerInfo.getID());
                    } else {
                        circleManages.startGetAnswerCommentList(25427, answerInfo.getID());
                    }
                }
            }
        }
    }

    //初始数据
    private void setDetailView(Object data) {
        // Called with a server reply, and also by the tab listeners with the current answerInfo to
        // redraw the header and reload the list.
        answerInfo = (AnswerInfoModel) data;
        // A missing answer or an empty ID shows the retry prompt and hides the bottom bar. The
        // list stays invisible, as initLoadData left it.
        if (answerInfo == null || TextUtils.isEmpty(answerInfo.getID())) {
            m_llListLoading.setVisibility(View.GONE);
            m_llhomeDetailBottom.setVisibility(View.GONE);
            m_tvListInfoHint.setVisibility(View.VISIBLE);
            m_tvListInfoHint.setText("获取信息失败,请点击重试");
            return;
        }

        // Only the first load, with an OperateType set by the caller, opens the input box on its
        // own.
        if (isInitCall && OperateType > 0) {
            showInputBoxDialog();
        }
        // Every call reloads the list, before the header is filled.
        loadAnswerInfoItems(true);


        if (!TextUtils.isEmpty(answerInfo.getHeadPhotoUrl()) && m_headThumbnail != null) {
            m_headThumbnail.loadImage(answerInfo.getHeadPhotoUrl(), m_ivUserImg);
        } else {
            m_ivUserImg.setImageResource(R.mipmap.default_head);
        }


        m_etvAnswerUserName.setText(answerInfo.getUserName());

        // The creation date is shown as the gap from now, as DateTimeUtils.getGapCount formats it;
        // an empty date shows nothing.
        String createDate = TextUtils.isEmpty(answerInfo.getCreateDate()) ? "" :
                DateTimeUtils.getGapCount(answerInfo.getCreateDate());
        m_tvAnswerDate.setText(createDate);

        if (!TextUtils.isEmpty(answerInfo.getContent())) {
            m_tvAnswerContent.setVisibility(View.VISIBLE);
            // The content is stored encoded and decoded with CRMUtils.unicode2String before
            // display.
            m_tvAnswerContent.setText(CRMUtils.unicode2String(answerInfo.getContent()));
        } else {
            m_tvAnswerContent.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(answerInfo.getMeanscore())) {
            mLlAnswerFraction.setVisibility(View. VISIBLE);
            mTvAnswerFraction.setText(answerInfo.getMeanscore());
        } else {
            mLlAnswerFraction.setVisibility(View.GONE);
        }

        // A count of 0 shows the "ping" label instead of a number.
        m_tvCommentHintNum.setText(answerInfo.getCorrCount()!=0?String.valueOf(answerInfo.getCorrCount()):getString(R.string.ping));
        // The mean score count is turned into a string first, so the format string receives text.
        String string = String.format(getString(R.string.fraction_num_hint), answerInfo.getMeanscoreCount()+"");
        m_tvFractionHintNum.setText(string);
        // All media views are hidden first, so a view from an earlier call does not stay visible.
        mrlMyAnswerMedia.setVisibility(View.GONE);
        m_gvMyAnswerImageList.setVisibility(View.GONE);
        m_llVoiceDisplayVoice.setVisibility(View.GONE);
        // Media type 0 or an empty media list means no media is shown.
        if (answerInfo.getMediaType() == 0
                || answerInfo.getMediaList() == null || answerInfo.getMediaList().size() == 0) {
            return;
        }

        // The first item drives the single image, voice and video cases, and is kept for the voice
        // play button.
        mediaInfo = answerInfo.getMediaList().get(0);
        switch (answerInfo.getMediaType()) {
            case 1: // 图片
                // More than one image is shown as a grid; a single image gets the large view.
                if (answerInfo.getMediaList().size() > 1) {
                    m_gvMyAnswerImageList.setVisibility(View.VISIBLE);
                    if (gridImageSize > 0) {
                        m_gvMyAnswerImageList.setColumnWidth(gridImageSize);
                    }
                    ArrayList<MediaInfoMode> modeList = answerInfo.getMediaList();
                    // Entries that are null or have no URL are removed from the answer's own list.
                    // i is stepped back so the item shifted into slot i is checked too. For [a,
                    // null, b], removing index 1 brings b into index 1 and it is checked next.
                    for (int i = 0; i < modeList.size(); i++) {
                        if (modeList.get(i) == null || TextUtils.isEmpty(modeList.get(i).getMediaUrl())) {
                            modeList.remove(i);
                            i--;
                        }
                    }
                    // Four images are laid out 2x2; any other count uses 3 columns.
                    m_gvMyAnswerImageList.setNumColumns(modeList.size() == 4 ? 2 : 3);
                    ThemeGridImageAdapter adapter = new ThemeGridImageAdapter(AnswerDetailActivity.this,
                            gridImageSize, m_photoThumbnail, modeList);
                    m_gvMyAnswerImageList.setAdapter(adapter);
                } else {
                    mrlMyAnswerMedia.setVisibility(View.VISIBLE);
                    // The view is sized before loading, so the HD image appears at its final size.
                    calculateImageSzie(mediaInfo, m_ivMyAnswerImg);
                    m_photoThumbnail.loadImage(mediaInfo.getHDImageUrl(), m_ivMyAnswerImg);
                    mTivMyAnswerVideo.setVisibility(View.GONE);
                }
                break;
            case 2: // 音频
                m_llVoiceDisplayVoice.setVisibility(View.VISIBLE);
                // The stored length is treated as milliseconds. For example, 15300 sets the bar's
                // maximum to 15300 and shows 15″.
                mDisplayVoiceProgressBar.setMax((int)mediaInfo.getMediaLength());
                mDisplayVoiceProgressBar.setProgress(0);
                mDisplayVoiceTime.setText(((int)mediaInfo.getMediaLength()/1000) + "″");
                break;
            case 3: // 视频
                mrlMyAnswerMedia.setVisibility(View.VISIBLE);
                calculateImageSzie(mediaInfo, m_ivMyAnswerImg);
                // For video, the media URL is loaded as a still into the image view, with the play
                // icon shown on top.
                m_photoThumbnail.loadImage(mediaInfo.getMediaUrl(), m_ivMyAnswerImg);
                mTivMyAnswerVideo.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * 计算图片的尺寸
     * @param info
     * @param imageView
     */
    private void calculateImageSzie(MediaInfoMode info, ImageView imageView) {

        // The ratios use float division, so a zero width or height gives Infinity or NaN here
        // rather than an exception.
        float height2width = Float.parseFloat("" + info.getHeight()) / Float.parseFloat("" + info.getWidth());
        float width2height = Float.parseFloat("" + info.getWidth()) / Float.parseFloat("" + info.getHeight());
        // Video always fills restrictWidth. A 1280x720 clip with restrictWidth 864 has a ratio of
        // 1.778, giving h = 486.
        if (info.getMediaType() == 3) {    // 视频按照宽度做适配
            int h = (int)(restrictWidth / width2height);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(restrictWidth, h));
        } else if (info.getWidth() > restrictWidth && info.getHeight() > restrictHeight) {
            // 高度和宽度都超过限制尺寸，确定是等高算，还是等宽算
            if ((float) restrictHeight / info.getHeight() < (float) restrictWidth / info.getWidth()) {
                // 等高算
                int w = (int) (restrictHeight * width2height);
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(w, restrictHeight));
            } else {
                // 等宽算
                int h = (int) (restrictWidth * height2width);
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(restrictWidth, h));
            }
        } else if (info.getWidth() > restrictWidth) { // 宽度超过需要量，按照宽度量
            // 等宽算
            int h = (int) (restrictWidth * height2width);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(restrictWidth, h));
        } else if (info.getHeight() > restrictHeight) { // 高度超过限制，按照高度量
            // 等高算
            int w = (int) (restrictHeight * width2height);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(w, restrictHeight));
        } else {  // 宽高都在限制范围直接按照原有的数据显示
            // 不改变尺寸
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                    (info.getWidth() < 100 ? (RelativeLayout.LayoutParams.WRAP_CONTENT) : info.getWidth())
                    , (info.getHeight() < 100 ? (RelativeLayout.LayoutParams.WRAP_CONTENT) : info.getHeight())));
        }
    }



    //点击事件
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Tapping the large media view opens the video or the image pager. Video info is
                // fetched first under a loading dialog, and requestCallback opens the player when
                // it arrives.
                case R.id.iv_my_theme_img: // 本人主题图片

                    if (answerInfo.getMediaType() == 3) {
                        SysAlertDialog.showLoadingDialog(AnswerDetailActivity.this, "播放准备中...");
                        String videoId = answerInfo.getMediaList().get(0).getMediaId();
                        uploadMedia.getVideoInfo(4120, videoId);
                    } else if (answerInfo.getMediaType() == 1) {
                        ArrayList<MediaInfoMode> imageList = answerInfo.getMediaList();
                        lookImage(imageList);
                    }
                    break;
                // Both bottom buttons set the mode before opening the input box, because the
                // dialog and the send path read OperateType.
                case R.id.ll_answer_comment:
                    OperateType = 1;
                    showInputBoxDialog();
                    break;
                case R.id.ll_answer_details_fraction:
                    OperateType = 2;
                    showInputBoxDialog();
                    break;
                case R.id.theme_voice_display_play: // 播放录音
                    // Any clip playing in the comment list is stopped first, so only one voice
                    // plays at a time.
                    if (commentAdapter.isStartPlay) {
                        commentAdapter.pauseVoice();
                        commentAdapter.notifyDataSetChanged();
                    }
                    if (mediaInfo == null || TextUtils.isEmpty(mediaInfo.getMediaUrl())) {
                        SysAlertDialog.showAutoHideDialog(AnswerDetailActivity.this, "温馨提示", "播放失败，因为当前不存在播放路径", 0);
                        return;
                    }
                    // Clips shorter than 1000 ms are refused.
                    if (mediaInfo.getMediaLength() < 1000) {
                        SysAlertDialog.showAutoHideDialog(AnswerDetailActivity.this, "", "播放时间过短，无法进行播放", 0);
                        return;
                    }
                    // playVoice toggles, so a second tap stops playback.
                    playVoice(mediaInfo.getMediaUrl());
                    break;
                // Both the avatar and the name open the author's contact page.
                case R.id.iv_user_img:
                case R.id.etv_theme_user_name:
                    Intent intent = new Intent(AnswerDetailActivity.this, ContactsDetailInfoActivity.class);
                    intent.putExtra("UserID", answerInfo.getUserID());
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Starts true. inputBoxClickListener sets it false before a send, and it is set back to true
     * on success, on a failed voice upload, when the image retry dialog is cancelled, and in
     * uploadFailure's final branch.
     */
    private boolean isLoading = true;
    public void showInputBoxDialog() {

        // A user can score an answer only once. isScored comes from the server and is also set
        // after a successful score.
        if (OperateType == 2) {// 评分
            if (answerInfo.getIsScored()) {
                toast("您已评分了，不能再评分");
                return;
            }
        }
        // Passes 3 to the input box for scoring and 1 for a comment.
        m_inputBoxDialog = new CommentEditInputBox(AnswerDetailActivity.this,
                OperateType == 2 ? 3 : 1,
                "");
        m_inputBoxDialog.setOnPublicInputBoxClickListener(inputBoxClickListener);
        // Clears the key state on dismiss, so onResume does not bring the keyboard back.
        m_inputBoxDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                AppConfig.getInstance().setKeyState(false);
            }
        });
        // Attaching images is offered only for comments.
        m_inputBoxDialog.setSelectedImage(OperateType != 2);
        m_inputBoxDialog.show();
        AppConfig.getInstance().setKeyState(true);
    }

    public void dismissCommentEditInputBox() {
        // Dropping the reference after dismissing means onActivityResult and onResume only see a
        // box that is still open.
        if (m_inputBoxDialog != null) {
            m_inputBoxDialog.dismiss();
            m_inputBoxDialog = null;
        }
    }

    private CommentEditInputBox.OnPublicInputBoxClickListener inputBoxClickListener = new CommentEditInputBox.OnPublicInputBoxClickListener() {
        @Override
        public void inputTextContent(CommentInfoModel commInfoItem) {
            // A score must be numeric and between 60 and 100 inclusive. For example, "59" is
            // refused and "100" is accepted.
            if (OperateType == 2) {// 评分
                if (!StringUtils.isNumeric(commInfoItem.getCommContent())) {
                    toast("输入有误");
                    return;
                }
                int score = Integer.parseInt(commInfoItem.getCommContent());
                if (score < 60 || score > 100) {
                    SysAlertDialog.showAlertDialog(AnswerDetailActivity.this, "温馨提示",
                            "评分范围为60-100分", "确定", null, "", null);
                    return;
                }
                // isLoading is cleared before switching tabs, so the check-change listeners this
                // triggers do not reload the detail.
                isLoading = false;
                // Switches whichever tab bar the user is looking at: the floating one when it is
                // visible, otherwise the header one.
                switchOperateTab(m_rlSwitchOperateTab.getVisibility() == View.VISIBLE ? m_mrgSwitchOperateTab : m_mrgSwitchOperateTabHead, R.id.rb_fraction);
                SysAlertDialog.showLoadingDialog(AnswerDetailActivity.this, "正在发送中，请稍后...");
                if (circleManages != null) {
                    // The reply arrives under 25430: success marks the answer scored and runs
                    // commentSuccess, and failure toasts the server message.
                    circleManages.workAnswerScore(25430, score + "", answerInfo.getID(),loginUserID,answerInfo.getUserID());
                }
            } else {
                // Comments go to the comment tab and are published; any attached media is uploaded
                // first.
                isLoading = false;
                switchOperateTab(m_rlSwitchOperateTab.getVisibility() == View.VISIBLE ? m_mrgSwitchOperateTab : m_mrgSwitchOperateTabHead, R.id.rb_comment);
                publishWorkAnswerComment(commInfoItem);
            }
        }
    };

    public void publishWorkAnswerComment(CommentInfoModel commInfoItem) {
        commentInfo = commInfoItem;
        // A comment without media (type 0) is published at once. Any other type uploads its files
        // first.
        if (commentInfo.getMediaType() == 0 && circleManages != null) {
            SysAlertDialog.showLoadingDialog(AnswerDetailActivity.this, "正在发送中，请稍后...");
            circleManages.publishWorkAnswerComment(25428, answerInfo.getID(), commentInfo);
        } else {
            // Starts a fresh list of server IDs. localMediaList keeps the local paths so
            // commentSuccess can delete those files.
            mediaList = new ArrayList<>();
            localMediaList = commentInfo.getMediaLists();
            startUpdateWorkMedia();
        }
    }


    // 播放语音
    private void playVoice(String path) {
        // Acts as a toggle: when nothing is playing it starts the clip, otherwise it stops it.
        boolean playState = !mPlayState;
        if (playState) {
            try {
                // The player and its listeners are set up once, then reused for each play.
                if (mMediaPlayer == null) {
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // When a clip ends, the button and progress bar are reset through the
                            // same path as a manual stop.
                            pauseVoice();
                        }
                    });
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            if (!mPlayState) return; // 准备期间已停止播放
                            mMediaPlayer.start();
                            // The real duration from the player replaces the stored length as the
                            // bar's maximum.
                            mDisplayVoiceProgressBar.setMax(mMediaPlayer.getDuration());
                            mDisplayVoiceProgressBar.setProgress(0);
                            // A pool thread polls the playback position into the progress bar
                            // until the player stops or is released.
                            ThreadPoolUtils.execute(new Runnable() {
                                @Override
                                public void run() {
                                    while (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                                        mDisplayVoiceProgressBar.setProgress(mMediaPlayer.getCurrentPosition());
                                    }
                                }
                            });
                            // The button shows the stop icon only once playback has really
                            // started.
                            mDisplayVoicePlay.setText(getResources().getString(R.string.voice_stop_icon));
                        }
                    });
                }
                // reset lets the same player take a new source after an earlier play or stop.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(path);
                // All devices prepare asynchronously, so the calling thread is not blocked while
                // the source loads.
                mMediaPlayer.prepareAsync();
                // The flag is set before preparation ends, so a second tap meanwhile calls
                // pauseVoice and onPrepared then skips start.
                mPlayState = true;
            } catch (IllegalArgumentException e) {
                // On any failure to set the source or prepare, a toast is shown and mPlayState
                // stays false.
                e.printStackTrace();
                toast("播放失败");
            } catch (IllegalStateException e) {
                e.printStackTrace();
                toast("播放失败");
            } catch (IOException e) {
                e.printStackTrace();
                toast("播放失败");
            }

        } else {
            pauseVoice();
        }
    }

    public void pauseVoice() {
        // Acts only when the answer's media is voice; for other types nothing, not even
        // mPlayState, changes.
        if (answerInfo.getMediaType() == 2) {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                // On Meizu devices the stopped player is also released and nulled, so the next
                // playVoice builds a new one.
                if("Meizu".equals(Build.BRAND)){
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            }
            // The button and progress bar are reset even when the player was already stopped.
            mPlayState = false;
            mDisplayVoicePlay.setText(getResources().getString(R.string.voice_play_icon));
            mDisplayVoiceProgressBar.setProgress(0);
        }
    }



    // 查看图片
    public void lookImage(ArrayList<MediaInfoMode> selectedList) {
        // A null list opens nothing. Otherwise only image entries with an HD URL are passed to the
        // pager, which opens at index 0; an empty result still opens it.
        if (selectedList != null) {
            ArrayList<ExtraLargeImageInfoModel> lookSelectedList = new ArrayList<ExtraLargeImageInfoModel>();
            for (MediaInfoMode item : selectedList) {
                if (item != null && !TextUtils.isEmpty(item.getHDImageUrl())) {
                    if (item.getMediaType() == 1) {
                        lookSelectedList.add(new ExtraLargeImageInfoModel(item.getMediaId(), item.getHDImageUrl()));
                    }
                }
            }
            Intent intent = new Intent(this, ImagePagerActivity.class);
            intent.putExtra("operate_type", 2);
            intent.putExtra("image_info", lookSelectedList);
            intent.putExtra("image_current_index", 0);
            startActivity(intent);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that end in RESULT_OK are handled. Each adds paths to the input box's image
        // grid and then sets the send button and the add slot from the new count.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 115: {
                    // With no returned data, nothing is added.
                    if (data == null) {
                        return;
                    }
                    ArrayList<String> selectedPathList = data.getStringArrayListExtra("image_info");
                    if (selectedPathList != null) {
                        m_inputBoxDialog.getGridImageAdapter().addAllItems(selectedPathList);
                        // Send is enabled only when the grid adapter reports more than one item.
                        // The add slot stays until the path list reaches MAX_IMAGE_NUM.
                        m_inputBoxDialog.setIsSendEnabled(m_inputBoxDialog.getGridImageAdapter().getCount() > 1);
                        m_inputBoxDialog.getDragableGridView().setLastInsertAdd(
                                m_inputBoxDialog.getGridImageAdapter().getImagePathList().size() != m_inputBoxDialog.getGridImageAdapter().MAX_IMAGE_NUM);
                    }
                }
                break;

                case 111: { // 拍照
                    // A camera result whose file is missing brings up a retake prompt, and nothing
                    // is added.
                    if (m_inputBoxDialog.getImageFile() == null || !m_inputBoxDialog.getImageFile().exists()) {
                        SysAlertDialog.showAlertDialog(AnswerDetailActivity.this, "温馨提示","当前拍摄的图片文件不存在，请重新拍摄" ,
                                "确定",null,null, null);
                        return;
                    }
                    String path = m_inputBoxDialog.getImageFile().getAbsolutePath();
                    // The photo is reloaded with its rotation applied, bounded to 500x500, and
                    // written back over the same file at quality 100 before its path is added.
                    Bitmap bitmap = BitmapUtils.rotationLoadBitmap(path, 500, 500);
                    BitmapUtils.saveBitmapToFile(bitmap, path, 100);
                    if (bitmap != null) {
                        // The bitmap is recycled once saved; only the path is needed from here on.
                        bitmap.recycle();
                    }
                    m_inputBoxDialog.getGridImageAdapter().addItem(path);
                    m_inputBoxDialog.getGridImageAdapter().notifyDataSetChanged();
                    m_inputBoxDialog.setIsSendEnabled(m_inputBoxDialog.getGridImageAdapter().getCount() > 1);
                    m_inputBoxDialog.getDragableGridView().setLastInsertAdd(
                            m_inputBoxDialog.getGridImageAdapter().getImagePathList().size() != m_inputBoxDialog.getGridImageAdapter().MAX_IMAGE_NUM);
                }
                break;

                case 112: {
                    // Paths selected from the media list are added the same way as in the 115
                    // case.
                    ArrayList<String> selectedPathList = data.getStringArrayListExtra("selected_media_list");
                    if (selectedPathList != null) {
                        m_inputBoxDialog.getGridImageAdapter().addAllItems(selectedPathList);
                        m_inputBoxDialog.setIsSendEnabled(m_inputBoxDialog.getGridImageAdapter().getCount() > 1);
                        m_inputBoxDialog.getDragableGridView().setLastInsertAdd(
                                m_inputBoxDialog.getGridImageAdapter().getImagePathList().size() != m_inputBoxDialog.getGridImageAdapter().MAX_IMAGE_NUM);
                    }
                }
                break;

            }
        }
    }

    //初始作业评论和作业评分数据
    private void initHttpData() {
        // One callback serves both managers. onSuccess routes by request code, and every failure
        // goes to uploadFailure.
        if (requestCallback == null) {
            requestCallback = new OnHttpRequestCallback() {
                @Override
                public void onSuccess(int requestCode, Object data) {
                    // A voice upload result is handled before the loading dialog is closed,
                    // because publishing continues under the same dialog.
                    if (requestCode == 4005) { // 语音上传成功
                        VoiceInfoModel voiceInfo = (VoiceInfoModel) data;
                        if (voiceInfo == null) {
                            isLoading = true;
                            SysAlertDialog.cancelLoadingDialog();
                            toast(  "上传失败");
                            return;
                        }
                        String mVoicePath = voiceInfo.getVoiceID();
                        // The voice ID is stored as a type 2 media item, and the comment is
                        // published with it.
                        mediaList.add(new MediaInfoMode(2, mVoicePath));
                        commentInfo.setMediaLists(mediaList);
                        circleManages.publishWorkAnswerComment(25428, answerInfo.getID(), commentInfo);
                        return;
                    }
                    // For every other code the loading dialog is closed first.
                    SysAlertDialog.cancelLoadingDialog();
                    if (requestCode == 25426) { // 作业 答题详情
                        setDetailView(data);

                    } else if (requestCode == 4120) {  // 拿视频信息
                        VideoInfoModel info = (VideoInfoModel) data;
                        // Video info without a path is ignored without any message.
                        if (TextUtils.isEmpty(info.getVideoPath())) {
                            return;
                        }
                        Intent intent = new Intent(AnswerDetailActivity.this, VideoPlayMiniActivity.class);
                        intent.putExtra("video_info", info);
                        startActivity(intent);
                    } else if (requestCode == 25428) {// 发布作业评论
                        commentSuccess();
                    } else if (requestCode == 4001) { // 图片上传成功
                        ImageInfoModel model = (ImageInfoModel) data;
                        if (model == null || TextUtils.isEmpty(model.getImageID())) {
                            uploadFailure(requestCode, data);
                            return;
                        }
                        mediaList.add(new MediaInfoMode(1, model.getImageID()));
                        imageUploading();
                    } else if (requestCode == 25430) { // 评分
                        toast(data.toString());
                        answerInfo.setIsScored(1);
                        commentSuccess();
                    }
                }

                @Override
                public void onFailure(int requestCode, Object data) {
                    uploadFailure(requestCode, data);
                }

                @Override
                public void onProgress(int requestCode, int progress) {

                }
            };
        }
        // Each manager is created once; initlize rebinds the callback on every call.
        if (circleManages == null) {
            circleManages = new ClassCircleInfoManages();
        }
        circleManages.initlize(this, requestCallback);
        if (uploadMedia == null) {
            uploadMedia = new MediaInfoManages();
        }
        uploadMedia.initlize(this, requestCallback);
    }

    //评论作业，上传作业图片语音
    private void startUpdateWorkMedia() {
        // Uploads always start from the first file.
        mediaIndex = 0;

        // Voice uses the plain loading dialog; image uploads use the handler's progress dialog.
        if (commentInfo.getMediaType() == 2) {
            SysAlertDialog.showLoadingDialog(AnswerDetailActivity.this, "正在发送中，请稍后...");
        }

        // The work runs on a pool thread. mHandler was created on the main thread, so its dialog
        // work runs there.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                switch (commentInfo.getMediaType()) {
                    case 1: // 图片
                        mHandler.sendEmptyMessage(SATRT_UPLOAD);
                        updateCommentImage();
                        break;
                    case 2: // 音频
                        // Only the first voice file, at mediaIndex 0, is uploaded.
                        MediaInfoMode mode = commentInfo.getMediaLists().get(mediaIndex);
                        String voicePath = mode.getMediaUrl();
                        uploadMedia.uploadVoice(4005
                                , UserUtils.getInstance().userLoginId(AnswerDetailActivity.this), mode.getMediaLength(),
                                voicePath, voicePath.substring(voicePath.lastIndexOf(".") + 1, voicePath.length()));
                        break;
                }
            }
        });
    }

    public void updateCommentImage() {
        // Uploads the file at mediaIndex. The reply comes back as 4001 and then goes to
        // imageUploading or uploadFailure.
        MediaInfoMode modeInfo = commentInfo.getMediaLists().get(mediaIndex);
        mHandler.removeMessages(0);
        // The progress dialog is updated to this file's number before its upload begins.
        mHandler.sendEmptyMessage(UPLOAD_NUM);
        uploadMedia.uploadImage(4001, UserUtils.getInstance().userLoginId(this),
                modeInfo.getMediaUrl());
    }
    // 图片上传成功
    private void imageUploading() {
        // Moves to the next file until all are done, then publishes. With 3 images, the third
        // success brings mediaIndex to 3 and the comment is published with all three IDs.
        mediaIndex = mediaIndex + 1;
        if (mediaIndex < commentInfo.getMediaLists().size()) {
            updateCommentImage();
        } else { // 图片全部上传
            commentInfo.setMediaLists(mediaList);
            circleManages.publishWorkAnswerComment(25428, answerInfo.getID(), commentInfo);
        }
    }

    private void uploadFailure(int requestCode, Object data) {
        SysAlertDialog.cancelLoadingDialog();
        // A failed detail load shows the retry prompt and hides the bottom bar.
        if (requestCode == 25426) {
            m_llListLoading.setVisibility(View.GONE);
            m_llhomeDetailBottom.setVisibility(View.GONE);
            m_tvListInfoHint.setVisibility(View.VISIBLE);
            m_tvListInfoHint.setText("获取信息失败，请点击重试");

        } else if (requestCode == 4001) {

            // A failed image upload shows a dialog with that file's local path, built on the UI
            // thread. Choosing item 2 retries the same mediaIndex and keeps the IDs already
            // collected.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                   UploadImageHintDialog uploadImageHintDialog =  UploadImageHintDialog.showAlertUploadImageDialog(AnswerDetailActivity.this,
                            "由于网络环境异常，发布过程中此图片上传失败",
                            commentInfo.getMediaLists().get(mediaIndex).getMediaUrl(),
                            new UploadImageHintDialog.OnItemClickListener() {
                                @Override
                                public void onClick(int item) {
                                    if (item == 2) {
                                        mHandler.sendEmptyMessage(SATRT_UPLOAD);
                                        updateCommentImage();
                                    }
                                }
                            }, 0);
                    uploadImageHintDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling closes the progress dialog and re-enables tab reloads;
                            // the comment is not published.
                            isLoading = true;
                            mHandler.sendEmptyMessage(COMPLETED);
                        }
                    });
                }
            });
        } else {
            // Every other failure, including publishing, scoring, voice upload and video info,
            // shows the server message as a toast.
            isLoading = true;
            toast(data.toString());
        }
    }



    /**
     * Message codes for mHandler, which drives the media upload progress dialog.
     */
    private final int COMPLETED = 2;
    private final int SATRT_UPLOAD = 1;
    private final int UPLOAD_NUM = 3;
    private final int SUCCESS = 4;
    private Handler mHandler = new Handler() {

        // Owned by the handler; it is null whenever no progress dialog is showing.
        private ExtProgressDialog progressDialog;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SATRT_UPLOAD: // 开始上传
                    String title = "开始上传";
                    if (commentInfo.getMediaType() == 1) {
                        // Image comments show "n/total" in the title, such as "1/3"; the maximum
                        // is 100 per file.
                        title = mediaIndex + 1 + "/" + commentInfo.getMediaLists().size();
                    }
                    progressDialog = SysAlertDialog.showProgressDialog(AnswerDetailActivity.this, title,
                            false, true, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                        progressDialog = null;
                                    }
                                }
                            });
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMax(commentInfo.getMediaLists().size() * 100);
                    progressDialog.setProgress(0);
                    break;
                // Fills the bar and closes the dialog; it is sent when the user cancels the retry
                // dialog.
                case COMPLETED: // 上传完成
                    if (progressDialog != null) {
                        progressDialog.setMax(commentInfo.getMediaLists().size() * 100);
                        progressDialog.setProgress(commentInfo.getMediaLists().size() * 100);
                        progressDialog.setMessage("上传完成");
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    break;
                case UPLOAD_NUM: // 更新上传进度
                    if (progressDialog != null) {
                        progressDialog.setMessage(mediaIndex + 1 + "/" + commentInfo.getMediaLists().size());
                        // Progress is set before each upload: the second of three files shows 200
                        // of 300.
                        progressDialog.setProgress((mediaIndex + 1) * 100);
                    }
                    break;
                // Closes any progress dialog and adds one to the header comment count.
                // commentSuccess sends this after a score as well.
                case SUCCESS: // 上传成功操作
                    if (progressDialog != null) {
                        progressDialog.setMax(commentInfo.getMediaLists().size() * 100);
                        progressDialog.setProgress(commentInfo.getMediaLists().size() * 100);
                        progressDialog.setMessage("上传完成");
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    answerInfo.setCorrCount(answerInfo.getCorrCount() + 1);
                    m_tvCommentHintNum.setText(""+answerInfo.getCorrCount());
                    break;
            }
        }
    };

    //发布评论成功后的信息反馈
    private void commentSuccess() {
        // Clears the send state, closes the input box and marks the screen as changed for
        // onBackPressed.
        isLoading = true;
        isUpdate = true;
        dismissCommentEditInputBox();
        mHandler.sendEmptyMessage(SUCCESS);
        // Once a media comment has been published, the local files in localMediaList are deleted.
        if (commentInfo != null && commentInfo.getMediaType() != 0 && localMediaList != null) {
            for (MediaInfoMode item : localMediaList) {
                File file = new File(item.getMediaUrl());
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        // The flag makes the next finished list page scroll down to the list.
        isPublishUpdate = true;
        // The detail is reloaded without reopening the input box, and setDetailView then reloads
        // the list.
        initLoadData(false);
    }



    private void initListHttpData() {
        if (mCommInfosItemLoadListener == null){
            mCommInfosItemLoadListener = new OnListInfoItemLoadListener() {

                // Buffers one page of rows as they arrive; onGetPageFinish or onError clears it.
                private ArrayList<AnswerCommentInfoModel> m_arrCommInfoItems;
                @Override
                public void onGetItem(Object commInfoItem) {
                    AnswerCommentInfoModel tmp = (AnswerCommentInfoModel) commInfoItem;
                    if (m_arrCommInfoItems == null) {
                        m_arrCommInfoItems = new ArrayList<AnswerCommentInfoModel>();
                    }
                    m_arrCommInfoItems.add(tmp);
                }

                @Override
                public void onGetPageStart() {

                }

                @Override
                public void onGetPageFinish(boolean isRefresh) {
                    // Ends the refresh lock and loading views whether the page has rows or not.
                    m_bListViewRefreshing = false;
                    m_llListLoading.setVisibility(View.GONE);
                    m_tvListInfoHint.setVisibility(View.GONE);

                    m_pRefreshCommentList.onRefreshComplete();
                    m_pRefreshCommentList.setVisibility(View.VISIBLE);
                    // The page goes to the score adapter when OperateType is 2, and to the comment
                    // adapter otherwise.
                    if (OperateType == 2 && userPingFenAdapter != null) {
                        // A refresh replaces the rows; otherwise the page is appended.
                        if (isRefresh) {
                            userPingFenAdapter.clearAllItems();
                        }
                        if (m_arrCommInfoItems != null) {
                            userPingFenAdapter.addAllItems(m_arrCommInfoItems);
                            m_arrCommInfoItems.clear();
                            m_arrCommInfoItems = null;
                        }

                        // A full page enables pulling both ways so more pages can load. A short
                        // page allows pull-down only, and no rows disables pulling. With a page
                        // size of 20: 20 rows gives BOTH, 7 gives PULL_FROM_START and 0 gives
                        // DISABLED.
                        m_pRefreshCommentList.setMode(userPingFenAdapter.getCount() >= circleManages.getPageSize() ? PullToRefreshBase.Mode.BOTH :
                                (userPingFenAdapter.getCount() <= 0 ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_START));

                    } else {
                        if (commentAdapter != null) {
                            if (isRefresh) {
                                commentAdapter.clearAllItems();
                            }
                            if (m_arrCommInfoItems != null) {
                                commentAdapter.addAllItems(m_arrCommInfoItems);
                                m_arrCommInfoItems.clear();
                                m_arrCommInfoItems = null;
                            }

                            m_pRefreshCommentList.setMode(commentAdapter.getCount() >= circleManages.getPageSize() ? PullToRefreshBase.Mode.BOTH :
                                    (commentAdapter.getCount() <= 0 ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_START));
                        }
                    }
                    // After publishing, the list scrolls to position 2 so the new rows come into
                    // view.
                    if (isPublishUpdate) {// 发布成功
                        isPublishUpdate = false;// 定位到评论列表
                        ((ListView)m_pRefreshCommentList.getRefreshableView()).smoothScrollToPosition(2);
                    }
                }

                @Override
                public void onError(boolean isRefresh, int errorCode, String errorInfo) {
                    // On error the publish scroll is dropped and the refresh lock is released.
                    isPublishUpdate = false;
                    m_bListViewRefreshing = false;

                    m_pRefreshCommentList.onRefreshComplete();
                    // The list's visibility follows the bottom bar, so it stays hidden when the
                    // detail itself failed.
                    m_pRefreshCommentList.setVisibility(m_llhomeDetailBottom.getVisibility());
                    if (isRefresh) {
                        if (OperateType == 2) {
                            userPingFenAdapter.clearAllItems();
                        } else {
                            commentAdapter.clearAllItems();
                        }
                    }
                    if (m_arrCommInfoItems != null) {
                        m_arrCommInfoItems.clear();
                        m_arrCommInfoItems = null;
                    }
                    m_llListLoading.setVisibility(View.GONE);
                    m_tvListInfoHint.setText(errorInfo);
                    // The error text is shown only when the list is not visible.
                    m_tvListInfoHint.setVisibility(m_pRefreshCommentList.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
                }
            };
        }
        // circleManages may already exist from initHttpData; initlizePage attaches the page
        // listener to it.
        if (circleManages == null){
            circleManages = new ClassCircleInfoManages();
        }
        circleManages.initlizePage(this,mCommInfosItemLoadListener);
    }

}
