/*
 * Shows one school assignment: a header with its title, publisher, dates, course, content,
 * submitters and an optional image, image grid, video or voice attachment, above a pull-to-refresh
 * list of answers. Start-up runs in a fixed order: the image fetchers first, because the answer
 * adapter takes them; then the views and the shared request object; then the details request with
 * command 25423. A successful details response fills the header and requests the first page of
 * answers. Those answers arrive one by one into a buffer and reach the adapter when the page
 * finishes. One callback routes the details, video-info and close results by command code, and a
 * successful close makes back navigation return RESULT_OK.
 */
package com.xy.gl.activity.class_circle;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.cache.HttpImageFetcher;
import com.xy.cache.ImageCache;
import com.xy.cache.ImageResizer;
import com.xy.gl.R;
import com.xy.gl.activity.other.ImagePagerActivity;
import com.xy.gl.activity.other.VideoPlayMiniActivity;
import com.xy.gl.adapter.class_circle.ThemeGridImageAdapter;
import com.xy.gl.adapter.class_circle.WorkAnswerListAdapter;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.ClassCircleInfoManages;
import com.xy.gl.http.MediaInfoManages;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.OnListInfoItemLoadListener;
import com.xy.gl.model.class_circle.AnswerInfoModel;
import com.xy.gl.model.class_circle.SchoolWorkInfoModel;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.model.media.MediaInfoMode;
import com.xy.gl.model.media.VideoInfoModel;
import com.xy.gl.model.other.ExtraLargeImageInfoModel;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.TextImageView;
import com.xy.ui.ExtTextView;
import com.xy.ui.RotateImageView;
import com.xy.utils.DateTimeUtils;
import com.xy.utils.DisplayUtil;
import com.xy.utils.SysAlertDialog;
import com.xy.utils.ThreadPoolUtils;
import com.xy.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

public class SchoolWorkDetailsActivity extends BaseActivity{
    /**
     * Starts as the model passed in the intent under "work_info" and is replaced by the details
     * response. Its ID keys every request, and its media type decides which attachment view is
     * shown and whether pauseVoice acts.
     */
    private SchoolWorkInfoModel workInfo;//作业详情model
    private OnHttpRequestCallback requestCallback;
    private ClassCircleInfoManages circleManages;
    private MediaInfoManages uploadMedia;

    private OnListInfoItemLoadListener listInfoItemLoadListener;
    private HttpImageFetcher m_headThumbnail;//头像加载工具
    private HttpImageFetcher m_photoThumbnail;//图片加载工具

    /**
     * Read once in initData and sent with the details, answer-list and close requests.
     */
    private String loginUserID;
    private float[] screenWH;//屏幕宽高
    private int gridImageSize;//图片的大小
    /**
     * Set only after a successful close; onBackPressed then returns RESULT_OK.
     */
    private boolean isUpdate = false;

    //标题右则按钮
    private TextImageView m_tivTitleRight;

    private PullToRefreshListView m_lvWorksAnswers;
    private View m_headView;//列表头部
    private LinearLayout m_llListLoading, m_llVoiceDisplayVoice;
    private TextView m_tvListInfoHint, m_tvWorkCreateDate, m_tvWorkCourseInfo, m_tvWorkContent, m_tvWorkUserCountAndNames,
    m_tvWorkTitle;//内容，开始时间，课程内容,联系人

    private RelativeLayout mrlMyWorkMedia;
    private GridView m_gvMyWorkImageList;
    private RotateImageView m_ivMyWorkImg;
    private TextImageView mDisplayVoicePlay, mTivMyWorkVideo;
    private ProgressBar mDisplayVoiceProgressBar;//播放进度条
    private TextView mDisplayVoiceTime, m_tvWorkEndDate;//语音时长、作业结束时间
    private ExtTextView m_etvWorkUserName;//发布人
    private MediaInfoMode mediaInfo;//作业附件
    private MediaPlayer mMediaPlayer;
    /**
     * True from the moment playVoice queues preparation until pauseVoice runs, so it is already
     * true while the source is still preparing.
     */
    public boolean mPlayState;//播放状态

    private WorkAnswerListAdapter answerAdapter;
    private boolean m_bListViewRefreshing;//是否在刷新列表
    private int restrictWidth, restrictHeight;//图片宽高

    public boolean isPlayState(){
        return mPlayState;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageName = "作业详情";
        setContentView(R.layout.activity_school_work_details);
        // Order matters: the fetchers must exist before initView hands them to the answer adapter,
        // and initView creates the views and request objects that initData uses to send the
        // details request.
        initImageFetcher();
        initView();
        initData();
    }
    /**
     * 初始化图片加载工具
     *
     */
    private void initImageFetcher() {
        // 初始化缓冲图片
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "http_photo_thumbnails");
        // Set memory cache to 20% of app memory
        cacheParams.setMemCacheSizePercent(0.2f);
        //列表中的头像加载
        m_headThumbnail = new HttpImageFetcher(this, 120, 120);
        //设置默认的头像
        m_headThumbnail.setLoadingImage(R.mipmap.default_head);
        // Both fetchers get the same cache parameters, so head and photo thumbnails go through one
        // cache named http_photo_thumbnails.
        m_headThumbnail.addImageCache(this, cacheParams);
        //加载回复消息框中的图片
        m_photoThumbnail = new HttpImageFetcher(this, 512, 288);
        // No loading image is set for this fetcher, so photos stay blank until fetched; 512 by 288
        // is the size given to it.
        m_photoThumbnail.addImageCache(this, cacheParams);
    }
    @Override
    public void onPause() {
        // Pending loads of both fetchers are told to stop early and their caches flushed; the
        // header voice is paused only if it is marked as playing.
        if (m_headThumbnail != null) {
            m_headThumbnail.setExitTasksEarly(true);
            // 清空新加载的任务
            m_headThumbnail.flushCache();
        }
        if (m_photoThumbnail != null) {
            m_photoThumbnail.setExitTasksEarly(true);
            // 清空新加载的任务
            m_photoThumbnail.flushCache();
        }
        if (mPlayState) {
            pauseVoice();//暂停播放
        }
        // The adapter's voice is paused as well and its rows redrawn, so no answer keeps playing
        // while the page is hidden.
        if (answerAdapter != null) {
            answerAdapter.pauseVoice();
            answerAdapter.notifyDataSetChanged();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Undoes the early-exit flag set in onPause so queued images load again.
        if (m_headThumbnail != null) {
            m_headThumbnail.setExitTasksEarly(false);
        }
        if (m_photoThumbnail != null) {
            m_photoThumbnail.setExitTasksEarly(false);
        }
        super.onResume();
    }
    @Override
    public void onDestroy() {
        if (m_headThumbnail != null) {
            m_headThumbnail.cleanUpCache();
        }
        if (m_photoThumbnail != null) {
            m_photoThumbnail.cleanUpCache();
        }
        // Released here because pauseVoice releases the player only on one device brand; the field
        // is then nulled so nothing later uses the released player.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // isUpdate is set only by a successful close, so the caller gets RESULT_OK with the
        // original intent only when the assignment's state changed.
        if (isUpdate) {
            setResult(RESULT_OK, getIntent());
        }
        super.onBackPressed();
    }

    private void initView(){
        setBackIcon();//返回按钮
        setTitle(mPageName);//标题
        // The right title button stays hidden until the details arrive, since its glyph and
        // enabled state depend on the work state applied in updateWorkLockBtn.
        m_tivTitleRight = getRightTitleFontType("?");//标题右则按钮图片
        m_tivTitleRight.setVisibility(View.INVISIBLE);
        m_tivTitleRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        m_tivTitleRight.setOnClickListener(click);//右则按钮（关闭按钮）

        m_llListLoading = (LinearLayout) findViewById(R.id.ll_answer_list_load_hint);//列表加载
        m_tvListInfoHint = (TextView) findViewById(R.id.tv_get_list_info_hint);
        // Tapping the hint retries the details load: it shows the spinner, hides the hint and
        // list, and sends command 25423, which onSuccess and onFailure treat as the details
        // request.
        m_tvListInfoHint.setOnClickListener(new View.OnClickListener() {//默认显示文本
            @Override
            public void onClick(View v) {
                //重新获取作业详情
                if (circleManages != null) {
                    m_llListLoading.setVisibility(View.VISIBLE);
                    m_tvListInfoHint.setVisibility(View.GONE);
                    m_lvWorksAnswers.setVisibility(View.INVISIBLE);
                    circleManages.getWorkAnswerDetails(25423, workInfo.getID(), loginUserID);
                }
            }
        });

        //回复列表
        m_lvWorksAnswers = (PullToRefreshListView) findViewById(R.id.prlv_school_work_answer);
        // Only pull-down is allowed at first; onGetPageFinish widens or disables the modes once
        // the answer count is known.
        m_lvWorksAnswers.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//下拉刷新
        m_lvWorksAnswers.setOnRefreshListener(refreshListener2);
        m_lvWorksAnswers.setOnScrollListener(scrollListener);

        // The header is added before setAdapter below, because older ListView versions reject
        // addHeaderView once an adapter is set.
        addHeaderView();

        //加载头像工具类
        ImageResizer[] fetchers = new ImageResizer[]{m_headThumbnail, m_photoThumbnail};
        //适配器
        answerAdapter = new WorkAnswerListAdapter(this, fetchers);
        // After the adapter is set, initHttpData and initListHttpData create the shared
        // ClassCircleInfoManages and attach both the single-request callback and the paging
        // listener to it.
        m_lvWorksAnswers.setAdapter(answerAdapter);
        //网络请求回调
        initHttpData();
        //list列表回调
        initListHttpData();
    }

    /**
     * 初始化列表头部
     *
     */
    private void addHeaderView() {
        m_headView = LayoutInflater.from(this).inflate(R.layout.school_work_detail_header, null);
        m_lvWorksAnswers.getRefreshableView().addHeaderView(m_headView);

        m_tvWorkTitle = (TextView) m_headView.findViewById(R.id.tv_work_title);
        m_etvWorkUserName = (ExtTextView) m_headView.findViewById(R.id.etv_work_user_name);
        m_tvWorkCreateDate = (TextView) m_headView.findViewById(R.id.tv_work_create_date);
        m_tvWorkCourseInfo = (TextView) m_headView.findViewById(R.id.tv_work_course_info);
        m_tvWorkContent = (TextView) m_headView.findViewById(R.id.tv_work_content);
        mrlMyWorkMedia = (RelativeLayout) m_headView.findViewById(R.id.rl_my_work_media);
        m_ivMyWorkImg = (RotateImageView) m_headView.findViewById(R.id.iv_my_work_img);
        mTivMyWorkVideo = (TextImageView)m_headView.findViewById(R.id.tiv_my_work_video_play);//视频播放按钮
        // The video overlay uses the voice play glyph in the icon font and starts hidden;
        // setDetailView shows it only for video attachments.
        mTivMyWorkVideo.setText(getStr(R.string.voice_play_icon));
        mTivMyWorkVideo.setTypeface(fontFace);
        mTivMyWorkVideo.enableExtState(true);
        mTivMyWorkVideo.setVisibility(View.GONE);
        m_gvMyWorkImageList = (GridView) m_headView.findViewById(R.id.gv_my_work_image_list);
        m_gvMyWorkImageList.setVisibility(View.GONE);

        m_llVoiceDisplayVoice = (LinearLayout) m_headView.findViewById(R.id.work_voice_display_layout);
        // The grid and the voice bar start hidden; setDetailView reveals at most one attachment
        // view.
        m_llVoiceDisplayVoice.setVisibility(View.GONE);
        mDisplayVoicePlay = (TextImageView) m_headView.findViewById(R.id.work_voice_display_play);
        mDisplayVoicePlay.setTypeface(fontFace);//设置字体
        mDisplayVoiceProgressBar = (ProgressBar) m_headView.findViewById(R.id.work_voice_display_progressbar);
        mDisplayVoiceTime = (TextView) m_headView.findViewById(R.id.work_voice_display_time);

        m_tvWorkEndDate = (TextView) m_headView.findViewById(R.id.tv_work_end_date);
        m_tvWorkUserCountAndNames = (TextView) m_headView.findViewById(R.id.tv_school_answer_num);

        //设置点击事件
        mDisplayVoicePlay.setOnClickListener(click);
        // These header views and the title button all route through the click listener's switch on
        // view ID.
        m_ivMyWorkImg.setOnClickListener(click);
        m_etvWorkUserName.setOnClickListener(click);
    }
    private void initData(){
        //取得数据
        workInfo = (SchoolWorkInfoModel)getIntent().getSerializableExtra("work_info");
        //获取用户登录id
        loginUserID = UserUtils.getInstance().userLoginId(this);
        //根据屏幕大小计算图片显示范围
        screenWH = CRMUtils.aspectRatio(this);
        // Attachments may use 92% of the screen width and 40% of its height, e.g. a 1080 by 1920
        // screen gives 993 by 768 pixels after truncation.
        restrictWidth = (int) (screenWH[0] * 0.92f);
        restrictHeight = (int) (screenWH[1] * 0.4f);
        //动态计算grid视图显示
        int gridMargin = DisplayUtil.dip(this, 3);
        // Three columns with two gaps fill restrictWidth: if the 3 dp margin comes to 9 pixels,
        // (993 - 18) / 3 gives a column width of 325.
        gridImageSize = (restrictWidth - 2 * gridMargin);
        gridImageSize = (int) (gridImageSize / 3);

        // circleManages already exists here because initView ran initHttpData; the list stays
        // hidden and the spinner shown until setDetailView or onFailure changes them.
        if (this.circleManages != null) {
            m_llListLoading.setVisibility(View.VISIBLE);
            m_tvListInfoHint.setVisibility(View.GONE);
            m_lvWorksAnswers.setVisibility(View.INVISIBLE);
            //获取作业详情
            circleManages.getWorkDetails(25423, workInfo.getID(), loginUserID);
        }
    }

    /**
     * View.OnClickListener
     */
    private View.OnClickListener click = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's ID; IDs without a case are ignored.
            switch (v.getId()){
                case R.id.tiv_title_bar_right://关闭
                    deleteWorkById();
                    break;

                case R.id.work_voice_display_play://语音播放(滴答声)
                    // Stops an answer's voice in the list first so the header voice does not play
                    // over it.
                    if (answerAdapter.isStartPlay) {
                        answerAdapter.pauseVoice();//暂停播放
                        answerAdapter.notifyDataSetChanged();
                    }
                    if (mediaInfo == null || TextUtils.isEmpty(mediaInfo.getMediaUrl())) {
                        SysAlertDialog.showAutoHideDialog(SchoolWorkDetailsActivity.this, "温馨提示", "播放失败，因为当前不存在播放路径", 0);
                        return;
                    }
                    // Lengths are treated as milliseconds, as the header shows length / 1000
                    // seconds, so anything below 1000 is refused; e.g. 800 is rejected while 4500
                    // plays and is labelled 4 seconds.
                    if (mediaInfo.getMediaLength() < 1000) {//播放时间小于1秒，不能播放
                        SysAlertDialog.showAutoHideDialog(SchoolWorkDetailsActivity.this, "", "播放时间过短，无法进行播放", 0);
                        return;
                    }
                    playVoice(mediaInfo.getMediaUrl());
                    break;
                case R.id.iv_my_work_img://图片或视频
                    // Media type 3 asks for video info with command 4120 and the player opens when
                    // onSuccess receives it with a path; type 1 opens the full-screen pager; other
                    // types do nothing on tap.
                    if (workInfo.getMediaType() == 3) {//视频
                        SysAlertDialog.showLoadingDialog(SchoolWorkDetailsActivity.this, "播放准备中...");
                        String medID = workInfo.getMediaList().get(0).getMediaId();
                        uploadMedia.getVideoInfo(4120, medID);
                    } else if (workInfo.getMediaType() == 1) {//图片
                        ArrayList<MediaInfoMode> photoList = workInfo.getMediaList();
                        lookImage(photoList);
                    }
                    break;
            }
        }
    };
    /**
     * 关闭作业
     */
    private void deleteWorkById(){
        // Command 25402 is sent only after the user confirms; the cancel button has no listener
        // and just dismisses. The loading dialog stays up until onSuccess or onFailure cancels it.
        SysAlertDialog.showAlertDialog(this, "提示", "确认关闭当前作业？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SysAlertDialog.showLoadingDialog(SchoolWorkDetailsActivity.this, "正在关闭中，请稍后...");
                circleManages.deleteWork(25402, loginUserID, workInfo.getID());
            }
        }, "取消", null);
    }

    /**
     * 刷新回复列表
     *
     * @param isFirstPage
     */
    private void loadInfoItems(boolean isFirstPage) {
        // With false, only the refreshing indicator is shown after 500 ms; this branch sends no
        // request itself.
        if (!isFirstPage) {
            m_lvWorksAnswers.postDelayed(new Runnable() {

                @Override
                public void run() {
                    m_lvWorksAnswers.setRefreshing();
                }
            }, 500);
        }else {
            // A first-page request already in flight is not repeated: the pull animation is ended
            // and the call returns. The flag is cleared by onGetPageFinish or onError.
            if (m_bListViewRefreshing) {
                m_lvWorksAnswers.post(new Runnable() {
                    @Override
                    public void run() {
                        m_lvWorksAnswers.onRefreshComplete();
                    }
                });
                return;
            }

            m_bListViewRefreshing = true;

            // Command 25424 starts paging from the first page; the items then flow through the
            // listener built in initListHttpData.
            if (circleManages != null) {
                //获取回复列表
                circleManages.startGetWorkAnswerList(25424, workInfo.getID(),loginUserID);
            }
        }
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only RESULT_OK with request code 133 reloads the first page of answers; any other result
        // is ignored.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 133:
                        //更新列表
                        loadInfoItems(true);
                        break;
                }
        }
    }

    /**
     * 显示详情内容
     *
     * @param detailInfo
     */
    private void setDetailView(Object detailInfo) {
        // A null result leaves the header unfilled and turns the hint into a retry button whose
        // click resends the details request.
        if (detailInfo == null) {
            //提示用户，未获取到信息
            m_llListLoading.setVisibility(View.GONE);
            m_tvListInfoHint.setVisibility(View.VISIBLE);
            m_lvWorksAnswers.setVisibility(View.INVISIBLE);
            m_tvListInfoHint.setText("获取信息失败,请点击重试");

        }else {
            // The response replaces the intent's model, so later requests and media checks use the
            // server's data.
            workInfo = (SchoolWorkInfoModel) detailInfo;
            //更新回复列表数据
            loadInfoItems(true);

            // Answers are requested first, then the title button is shown with the glyph and state
            // that match the work state.
            m_tivTitleRight.setVisibility(View.VISIBLE);
            updateWorkLockBtn();

            m_tvWorkTitle.setText(TextUtils.isEmpty(workInfo.getName()) ? "" : workInfo.getName());
            m_etvWorkUserName.setText("发布者：" + (TextUtils.isEmpty(workInfo.getUserName()) ? "" : workInfo.getUserName()));
            m_tvWorkCreateDate.setText(TextUtils.isEmpty(workInfo.getCourseDate()) ? "" : DateTimeUtils.getYMDdate(workInfo.getCourseDate()));

            m_tvWorkCourseInfo.setVisibility(View.VISIBLE);
            // Course info combines time and course name: both present gives "time/course", e.g.
            // 08:00 and Math give "08:00/Math"; one present shows only it; neither hides the view
            // but keeps its space.
            if (TextUtils.isEmpty(workInfo.getTimeString()) && TextUtils.isEmpty(workInfo.getCourseName())) {
                m_tvWorkCourseInfo.setText("");
                m_tvWorkCourseInfo.setVisibility(View.INVISIBLE);
            } else if (TextUtils.isEmpty(workInfo.getTimeString())) {
                m_tvWorkCourseInfo.setText(workInfo.getCourseName());
            } else if (TextUtils.isEmpty(workInfo.getCourseName())) {
                m_tvWorkCourseInfo.setText(workInfo.getTimeString());
            } else {
                m_tvWorkCourseInfo.setText(workInfo.getTimeString() + "/" + workInfo.getCourseName());
            }

            if (!TextUtils.isEmpty(workInfo.getContent())) {
                m_tvWorkContent.setVisibility(View.VISIBLE);
                // Content passes through CRMUtils.unicode2String before display; empty content
                // removes the view from the layout.
                m_tvWorkContent.setText(CRMUtils.unicode2String(workInfo.getContent()));
            } else {
                m_tvWorkContent.setVisibility(View.GONE);
            }
            m_tvWorkEndDate.setText(TextUtils.isEmpty(workInfo.getEndTime()) ? "" : DateTimeUtils.getYMDHMdate(workInfo.getEndTime()));
            // Builds "[done/total]", the label and the submitters, e.g. DoCount 2 and Count 5 with
            // users A and B give "[2/5]" then "A,B"; a comma follows every name but the last, and
            // a null or empty user list leaves only the count and label.
            String viewedneedNamesList = "[" + workInfo.getDoCount() + "/" + workInfo.getCount() + "]" + "已交人员：";
            String names = "";
            if (workInfo.getUserList() != null && workInfo.getUserList().size() > 0) {
                ArrayList<UserInfoModel> nameslists = workInfo.getUserList();
                for (int i = 0; i < nameslists.size(); i++) {
                    if (i == nameslists.size() - 1) {
                        names += nameslists.get(i).getUserName();
                    } else {
                        names += nameslists.get(i).getUserName() + ",";
                    }
                }
            }
            m_tvWorkUserCountAndNames.setText(viewedneedNamesList + names);

            //附件内容（图片、声音、视频）
            mrlMyWorkMedia.setVisibility(View.GONE);
            m_gvMyWorkImageList.setVisibility(View.GONE);
            m_llVoiceDisplayVoice.setVisibility(View.GONE);

            // The attachment views were all hidden just above, so a reload never keeps an earlier
            // one visible. Type 0 or no media ends here; otherwise the first item is kept in
            // mediaInfo, which the voice click reads for its URL and length.
            if (workInfo.getMediaType() == 0 || workInfo.getMediaList() == null || workInfo.getMediaList().size() == 0) {
                return;
            } else {
                mediaInfo = workInfo.getMediaList().get(0);
                switch (workInfo.getMediaType()) {
                    case 1://image
                        // Several images go to the grid; a single image gets the large view, sized
                        // by calculateImageSzie and loaded from its HD URL.
                        if (workInfo.getMediaList().size() > 1) {
                            m_gvMyWorkImageList.setVisibility(View.VISIBLE);
                            if (gridImageSize > 0) {
                                m_gvMyWorkImageList.setColumnWidth(gridImageSize);
                            }
                            ArrayList<MediaInfoMode> photoList = workInfo.getMediaList();
                            // Entries that are null or have no URL are removed in place; i is
                            // stepped back so the item that slides into the freed index is checked
                            // too.
                            for (int i = 0; i < photoList.size(); i++) {
                                if (photoList.get(i) == null || TextUtils.isEmpty(photoList.get(i).getMediaUrl())) {
                                    photoList.remove(i);
                                    i--;
                                }
                            }
                            // Four images use a 2 by 2 grid; any other count uses three columns,
                            // e.g. 5 images fill one row of three and a second row of two.
                            m_gvMyWorkImageList.setNumColumns((photoList.size() == 4) ? 2 : 3);//设置列数
                            ThemeGridImageAdapter imageAdapter = new ThemeGridImageAdapter(this, gridImageSize, m_photoThumbnail, photoList);
                            m_gvMyWorkImageList.setAdapter(imageAdapter);
                        } else {
                            mrlMyWorkMedia.setVisibility(View.VISIBLE);
                            calculateImageSzie(mediaInfo, m_ivMyWorkImg, mTivMyWorkVideo);
                            m_photoThumbnail.loadImage(mediaInfo.getHDImageUrl(), m_ivMyWorkImg);
                            mTivMyWorkVideo.setVisibility(View.GONE);
                        }
                        break;
                    case 3://video
                        // The video's media URL is loaded through the photo fetcher into the image
                        // view and the play overlay is shown over it; a tap then goes through
                        // command 4120.
                        mrlMyWorkMedia.setVisibility(View.VISIBLE);
                        calculateImageSzie(mediaInfo, m_ivMyWorkImg, mTivMyWorkVideo);
                        m_photoThumbnail.loadImage(mediaInfo.getMediaUrl(), m_ivMyWorkImg);
                        mTivMyWorkVideo.setVisibility(View.VISIBLE);
                        break;
                    case 2://voices
                        m_llVoiceDisplayVoice.setVisibility(View.VISIBLE);
                        // Until playback starts, the bar's max is the stored length and the label
                        // shows whole seconds, e.g. 4500 shows 4; onPrepared later replaces the
                        // max with the player's duration.
                        mDisplayVoiceProgressBar.setMax((int) mediaInfo.getMediaLength());
                        mDisplayVoiceProgressBar.setProgress(0);
                        mDisplayVoiceTime.setText((int) mediaInfo.getMediaLength() / 1000 + "″");
                        break;
                }
            }
        }
    }
    private void updateWorkLockBtn(){
        // Work states 2 and 3 show the second glyph, disable the button and color it red; other
        // states show the glyph the button starts with. Nothing here re-enables the button, so
        // once locked it stays locked on this page.
        m_tivTitleRight.setText(workInfo.getWorkState() == 2 || workInfo.getWorkState() == 3 ? "a" : "?");
        if (workInfo.getWorkState() == 2 || workInfo.getWorkState() == 3) {
            m_tivTitleRight.setEnabled(false);
            m_tivTitleRight.setTextColor(getResources().getColor(R.color.xy_red));
        }
    }

    /**
     * 根据图片实际宽高计算图片展示比例
     *
     * @param info
     * @param img
     * @param play
     */
    private void calculateImageSzie(MediaInfoMode info, ImageView img, TextImageView play) {
        // Both ratios are computed as floats so the divisions are not done in integers.
        float ratioHW = Float.parseFloat("" + info.getHeight()) / Float.parseFloat("" + info.getWidth());
        float ratioWH = Float.parseFloat("" + info.getWidth()) / Float.parseFloat("" + info.getHeight());
        // Videos always span restrictWidth with the height taken from the aspect ratio, e.g. 1280
        // by 720 at width 993 gives height 558; restrictHeight is not checked here.
        if (info.getMediaType() == 3) {
            int videoHeight = (int) (restrictWidth / ratioWH);
            img.setLayoutParams(new RelativeLayout.LayoutParams(restrictWidth, videoHeight));
            // The play view gets the same dimensions as the image in every branch, so the overlay
            // matches it.
            play.setLayoutParams(new RelativeLayout.LayoutParams(restrictWidth, videoHeight));
        } else {
            // When both sides overflow, the side with the smaller scale factor wins so the result
            // fits both limits, e.g. 2000 by 3000 against 993 by 768: 768/3000 = 0.256 is below
            // 993/2000 = 0.4965, so the height becomes 768 and the width 768 * 0.667 = 512.
            if (info.getWidth() > restrictWidth && info.getHeight() > restrictHeight) {//长宽都溢出
                if ((float) restrictHeight / info.getHeight() < (float) restrictWidth / info.getWidth()) {//以高为标准进行缩放
                    int imgWidth = (int) (restrictHeight * ratioWH);
                    img.setLayoutParams(new RelativeLayout.LayoutParams(imgWidth, restrictHeight));
                    play.setLayoutParams(new RelativeLayout.LayoutParams(imgWidth, restrictHeight));
                } else {//以宽为标准进行缩放
                    int imgHeight = (int) (restrictWidth * ratioHW);
                    img.setLayoutParams(new RelativeLayout.LayoutParams(restrictWidth, imgHeight));
                    play.setLayoutParams(new RelativeLayout.LayoutParams(restrictWidth, imgHeight));
                }
            } else if (info.getWidth() > restrictWidth) {//宽度溢出，以宽为标准进行缩放
                int imgHeight = (int) (restrictWidth * ratioHW);
                img.setLayoutParams(new RelativeLayout.LayoutParams(restrictWidth, imgHeight));
                play.setLayoutParams(new RelativeLayout.LayoutParams(restrictWidth, imgHeight));
            } else if (info.getHeight() > restrictHeight) {//高溢出，以高为标准
                int imgWidth = (int) (restrictHeight * ratioWH);
                img.setLayoutParams(new RelativeLayout.LayoutParams(imgWidth, restrictHeight));
                play.setLayoutParams(new RelativeLayout.LayoutParams(imgWidth, restrictHeight));
            } else {
                // Images within both limits keep their own size, except that any side under 100
                // pixels falls back to WRAP_CONTENT.
                img.setLayoutParams(new RelativeLayout.LayoutParams(info.getWidth() < 100 ? RelativeLayout.LayoutParams.WRAP_CONTENT : info.getWidth(), info.getHeight() < 100 ? RelativeLayout.LayoutParams.WRAP_CONTENT : info.getHeight()));
                play.setLayoutParams(new RelativeLayout.LayoutParams(info.getWidth() < 100 ? RelativeLayout.LayoutParams.WRAP_CONTENT : info.getWidth(), info.getHeight() < 100 ? RelativeLayout.LayoutParams.WRAP_CONTENT : info.getHeight()));
            }
        }
    }

    /**
     * 查看大图
     *
     * @param photoList
     */
    public void lookImage(ArrayList<MediaInfoMode> photoList) {
        // Only entries of media type 1 with an HD URL are passed on, and the pager starts at the
        // first of them with operate type 2. A null list opens nothing, but a list with no usable
        // entries still opens the pager with an empty list.
        if (photoList != null) {
            ArrayList<ExtraLargeImageInfoModel> largeImageLists = new ArrayList<>();
            for (MediaInfoMode imageInfo : photoList) {
                if (imageInfo != null && !TextUtils.isEmpty(imageInfo.getHDImageUrl()) && imageInfo.getMediaType() == 1) {
                    largeImageLists.add(new ExtraLargeImageInfoModel(imageInfo.getMediaId(), imageInfo.getHDImageUrl()));
                }
            }
            //查看大图
            Intent i = new Intent(this, ImagePagerActivity.class);
            i.putExtra("operate_type", 2);//普通图片类型
            i.putExtra("image_info", largeImageLists);
            i.putExtra("image_current_index", 0);
            startActivity(i);
        }
    }

    /**
     * 播放语音
     *
     * @param urlPath
     */
    private void playVoice(String urlPath) {
        // Acts as a toggle: a call while mPlayState is true stops playback instead of starting it.
        if (!mPlayState) {
            try {
                // The player and its listeners are created once and reused; they are rebuilt only
                // after pauseVoice or onDestroy drops the player.
                if (mMediaPlayer == null) {
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer arg0) {
                            // Completion goes through pauseVoice so the flag, icon and bar reset
                            // the same way as a manual stop.
                            pauseVoice();
                        }
                    });
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            if (!mPlayState) return; // 准备期间已停止播放
                            mMediaPlayer.start();
                            // The bar's maximum switches to the player's real duration, replacing
                            // the stored length set in setDetailView.
                            mDisplayVoiceProgressBar.setMax(mMediaPlayer.getDuration());
                            mDisplayVoiceProgressBar.setProgress(0);
                            final MediaPlayer player = mp;
                            ThreadPoolUtils.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Polls on a pool thread until this player stops playing
                                        // or another player replaces it in mMediaPlayer; if the
                                        // player throws IllegalStateException, the loop ends at
                                        // the catch.
                                        while (mMediaPlayer == player && player.isPlaying()) {
                                            mDisplayVoiceProgressBar.setProgress(player.getCurrentPosition());
                                        }
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    }
                                }});
                            mDisplayVoicePlay.setText(getResources().getString(R.string.voice_stop_icon));
                        }
                    });
                }
                // reset returns a reused player to the idle state, which setDataSource requires.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(urlPath);
                // The player prepares asynchronously on every brand, so nothing blocks here.
                // Playback only starts in the onPrepared listener above.
                mMediaPlayer.prepareAsync();
                // The flag is set before preparation finishes, so a second tap during preparation
                // runs pauseVoice, and onPrepared then skips start.
                mPlayState = true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                toast("播放失败");
            } catch (IllegalStateException e) {
                e.printStackTrace();
                toast("播放失败");
            } catch (IOException e) {
                e.printStackTrace();
                toast("播放失败");
            }
        }else {
            pauseVoice();
        }
    }
    /**
     * 暂停声音
     */
    public void pauseVoice() {
        // Only acts when the assignment's attachment is voice; for other media types nothing
        // changes.
        if (workInfo.getMediaType() == 2) {
            if (mMediaPlayer != null) {
                // stop is called only while playing; a player still preparing or already finished
                // is left as is, and only the flag, icon and bar are reset.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                    if ("Meizu".equals(Build.BRAND)) {
                        // For this one device brand, the stopped player is released and
                        // dropped. The next playVoice then builds a new one and attaches its
                        // listeners again.
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                }
            }
            mPlayState = false;
            mDisplayVoicePlay.setText(getResources().getString(R.string.voice_play_icon));
            mDisplayVoiceProgressBar.setProgress(0);
        }
    }

    /**
     * 初始化http回调
     *
     */
    private void initHttpData() {
        // The callback is created once and shared by both request objects, so every response
        // arrives here and is told apart by command code.
        if (requestCallback == null) {
            requestCallback = new OnHttpRequestCallback() {

                @Override
                public void onProgress(int command, int progress) {
                }

                @Override
                public void onFailure(int command, Object errorMsg) {
                    // The loading dialog is cancelled on every failure, including the close and
                    // video requests that opened it.
                    SysAlertDialog.cancelLoadingDialog();
                    toast(errorMsg.toString());
                    // The error text goes into the hint view. A failed details request also shows
                    // the hint so it can be tapped to retry.
                    m_tvListInfoHint.setText(errorMsg.toString());
                    m_llListLoading.setVisibility(View.GONE);
                    // Only a failed details request shows the hint; other failures just toast and
                    // change the hint's text.
                    if (command == 25423) {
                        m_tvListInfoHint.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSuccess(int command, Object resultObj) {
                    SysAlertDialog.cancelLoadingDialog();
                    // setDetailView also handles a null result by showing the retry hint.
                    if (command == 25423) {//作业详情
                        setDetailView(resultObj);
                    }else if (command == 4120) {//视频信息
                        VideoInfoModel videoInfo = (VideoInfoModel)resultObj;
                        // A video response without a path ends silently once the dialog is
                        // dismissed.
                        if (TextUtils.isEmpty(videoInfo.getVideoPath())) {
                            return;
                        }
                        Intent i = new Intent(SchoolWorkDetailsActivity.this, VideoPlayMiniActivity.class);
                        i.putExtra("video_info", videoInfo);
                        startActivity(i);
                    }else if (command == 25402) {//关闭作业
                        toast(resultObj.toString());
                        // Marks the page as changed for onBackPressed and locks the title button
                        // by setting state 3 locally.
                        isUpdate = true;
                        workInfo.setWorkState(3);
                        updateWorkLockBtn();
                    }
                }
            };
        }

        //作业回复操作类
        if (circleManages==null) {
            // initlize is called whether the instance is new or reused, so the callback is always
            // attached.
            circleManages = new ClassCircleInfoManages();
        }
        circleManages.initlize(this, requestCallback);
        if (uploadMedia == null) {
            uploadMedia = new MediaInfoManages();
        }
        uploadMedia.initlize(this, requestCallback);
    }

    /**
     * 加载回复列表
     *
     */
    private void initListHttpData() {
        if (listInfoItemLoadListener == null) {
            listInfoItemLoadListener = new OnListInfoItemLoadListener() {
                // Buffers the answers of the current page; onGetItem fills it and onGetPageFinish
                // moves it into the adapter and empties it.
                private ArrayList<AnswerInfoModel> m_arrAnswerItems;
                @Override
                public void onGetPageStart() {

                }

                @Override
                public void onGetPageFinish(boolean isFirstPage) {
                    // Clearing the flag lets loadInfoItems and pull-up paging send new requests.
                    m_bListViewRefreshing = false;

                    m_lvWorksAnswers.onRefreshComplete();
                    m_lvWorksAnswers.setVisibility(View.VISIBLE);

                    // A first page replaces the list; later pages append to it.
                    if (isFirstPage) {
                        answerAdapter.clearAllItems();
                    }

                    if (m_arrAnswerItems != null) {
                        answerAdapter.addAllItems(m_arrAnswerItems);
                        m_arrAnswerItems.clear();
                    }

                    // The mode follows the total count: at least one full page enables pull-up for
                    // more, an empty list disables pulling, and otherwise only pull-down works;
                    // e.g. if the page size were 10, 10 items allow both and 3 allow only
                    // pull-down.
                    m_lvWorksAnswers.setMode(answerAdapter.getCount() >= circleManages.getPageSize() ?
                            PullToRefreshBase.Mode.BOTH : ((answerAdapter.getCount() <= 0) ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_START));
                    m_llListLoading.setVisibility(View.GONE);
                    m_tvListInfoHint.setVisibility(View.GONE);
                }

                @Override
                public void onGetItem(Object Obj) {
                    AnswerInfoModel answerInfo = (AnswerInfoModel) Obj;
                    if (m_arrAnswerItems == null) {
                        m_arrAnswerItems = new ArrayList<AnswerInfoModel>();
                    }
                    m_arrAnswerItems.add(answerInfo);
                }

                @Override
                public void onError(boolean isFirstPage, int errorNo, String errorMsg) {
                    m_bListViewRefreshing = false;

                    m_lvWorksAnswers.onRefreshComplete();
                    m_lvWorksAnswers.setVisibility(View.VISIBLE);

                    if (isFirstPage) {
                        answerAdapter.clearAllItems();
                    }

                    // Items buffered from a failed page are dropped, so they never reach the
                    // adapter.
                    if (m_arrAnswerItems != null) {
                        m_arrAnswerItems.clear();
                        m_arrAnswerItems = null;
                    }

                    m_llListLoading.setVisibility(View.GONE);
                    m_tvListInfoHint.setText(errorMsg);
                    m_tvListInfoHint.setVisibility((m_lvWorksAnswers.getVisibility() != View.VISIBLE) ? View.VISIBLE : View.GONE);
                }
            };
        }

        //回复列表加载
        if (circleManages == null) {
            // Normally already created by initHttpData; initlizePage attaches the paging listener
            // to that same instance.
            circleManages = new ClassCircleInfoManages();
        }
        circleManages.initlizePage(this, listInfoItemLoadListener);

    }
    /**
     * 滚动加载
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            // Pulling down silences both the header voice and any answer voice before the first
            // page is reloaded.
            if (mPlayState) pauseVoice();//暂停播放声音
            if (answerAdapter.isStartPlay) {//暂停语言播放（滴答声）
                answerAdapter.pauseVoice();
                answerAdapter.notifyDataSetChanged();
            }
            loadInfoItems(true);//下拉时进行刷新
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-up asks for the next page only when no first-page load is running.
            if (!m_bListViewRefreshing) {
                circleManages.nextPage();//滚动加载
            }
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Image loads are paused during a fling only on systems older than Ice Cream Sandwich;
            // any other scroll state, or a newer system, resumes them.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING && !Utils.hasIceCreamSandwich()) {
                // 低于ICS的系统在快速滑动时暂停图片加载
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

}
