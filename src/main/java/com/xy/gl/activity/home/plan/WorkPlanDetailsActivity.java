/*
 * Shows one work plan handed over by the calling screen: its times, type, priority, optional voice
 * recording and a paged list of comments. initHttp runs before initView so that the
 * WorkInfoManages instance and its two listeners exist when the view setup fires the first comment
 * request. Comment pages arrive item by item through onGetItem into m_commentList, and
 * onGetPageFinish moves them into the adapter. The pull handler, loadPlanDeatils and the load
 * callbacks share m_bListViewRefreshing to skip starting a load while one is pending. Add-comment,
 * delete-comment and delete-plan requests report to onSuccess by request code, which either
 * reloads the comments or closes the screen with RESULT_OK.
 */
package com.xy.gl.activity.home.plan;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.xy.gl.R;
import com.xy.gl.adapter.home.plan.WorkPlanCommentAdpater;
import com.xy.gl.app.AppConfig;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.OnListInfoItemLoadListener;
import com.xy.gl.http.WorkInfoManages;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.model.work.plan.WorkPlanCommentModel;
import com.xy.gl.model.work.plan.WorkPlanInfoModel;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.PublicInputBoxDialog;
import com.xy.gl.view.TextImageView;
import com.xy.ui.MyListView;
import com.xy.utils.DateTimeUtils;
import com.xy.utils.SysAlertDialog;
import com.xy.utils.ThreadPoolUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 个人工作计划详情界面
 */

public class WorkPlanDetailsActivity extends BaseActivity {
    /**
     * Read from an Intent extra in initView. plantDetailsInitView, the voice player and the
     * comment and delete requests read it without a null check, so the calling screen must supply
     * it.
     */
    private WorkPlanInfoModel planInfo;//工作计划信息实体类
    private TextView m_tvStartTime;//开始时间
    private TextView m_tvEndTime;//结束时间
    private TextView m_tvPlanType;//计划类型
    private TextView m_tvPriority;//计划优先级别
    private TextView m_planInputText;//输入框文本
    private TextView m_tv_comment;//评论

    /**
     * Shows either the message from onError or "暂无评论" after an empty page. Tapping it retries the
     * load through onClick.
     */
    private TextView m_nullContxtHint;
    private LinearLayout m_llListLoading;//没有数据显示加载信息
    private PullToRefreshScrollView m_planScrollView;

    //计划语音相关视图
    private RelativeLayout mDisplayVoiceLayout;
    private TextImageView mDisplayVoicePlay;
    private ProgressBar mDisplayVoiceProgressBar;
    private TextView mDisplayVoiceTime;
    private TextImageView mTivClearUpVoice;

    private TextImageView m_deleteIcon;
    private View m_commentTopLine;

    private WorkPlanCommentAdpater m_commentAdpater;
    private MyListView m_mlvComment;
    private ArrayList<WorkPlanCommentModel> m_commentList;
    /**
     * True from the moment a comment request is sent until its page finishes or fails.
     */
    private boolean m_bListViewRefreshing;
    private boolean m_isMySelf;//true代表查看自己的工作计划，false代表查看他人的工作计划
    /**
     * Used only for the title when viewing someone else's plan; when null the title falls back to
     * "计划".
     */
    private UserInfoModel infoModel;

    /**
     * Created on the first play and reused for later plays; released and set to null in onDestroy.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Updated on the UI thread from the player's position while playback runs, and reset to 0 on
     * each play and pause.
     */
    private int mPlayCurrentPosition;//播放录音的位置
    /**
     * True from the moment the voice source is accepted until pauseVoice. onPrepared starts
     * playback only while it is still true, so a pause during preparation keeps the recording from
     * starting.
     */
    private boolean mPlayState;//播放状态


    /**
     * Serves two kinds of call: single requests answered through httpRequestCallback, and the
     * paged comment load answered through loadListener. Both are wired up in initHttp.
     */
    private WorkInfoManages workInfoManages;
    private OnHttpRequestCallback httpRequestCallback;
    private OnListInfoItemLoadListener loadListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_details_plan);
        // Must come before initView, because initView ends with loadPlanDeatils, which needs
        // workInfoManages to send the first comment request.
        initHttp();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        // pauseVoice stops the player rather than pausing it, so coming back to the screen plays
        // the recording again from the start.
        pauseVoice();//界面掉用pause方法，结束播放语音
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        //界面退出时，播放语音正在播放中，需要结束语音播放
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            // Setting the field to null after release also ends the progress loop in
            // startProgressUpdate, which checks for null on each pass.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    private void initView() {
        setBackIcon();//初始化界面返回键的初始状态

        //初始化垃圾桶图标
        m_deleteIcon = getRightTitleFontType(getStr(R.string.delete_icon));
        //获取上个界面传输过来的值-----工作计划
        Intent intent = getIntent();
        // These keys must match the ones the calling screen puts in the Intent. is_Myself defaults
        // to false, so a missing flag shows the plan as someone else's.
        planInfo = (WorkPlanInfoModel) intent.getSerializableExtra("paln_details");
        m_isMySelf = intent.getBooleanExtra("is_Myself", false);
        infoModel = (UserInfoModel) intent.getSerializableExtra("User_info");

        m_planScrollView = (PullToRefreshScrollView) findViewById(R.id.prsv_plant_comment_scroll);
        // Pulling from the end stays off until onGetPageFinish finds at least a full page and
        // switches the mode to BOTH.
        m_planScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        m_planScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull from the end loads the next page of comments.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END && !m_bListViewRefreshing && workInfoManages != null) {
                    // Set before nextPage so that a second pull-up is ignored until
                    // onGetPageFinish or onError clears the flag.
                    m_bListViewRefreshing = true;
                    workInfoManages.nextPage();
                    return;
                }
                // Reached by any pull from the start, and by a pull from the end while a load is
                // pending. In that second case loadPlanDeatils only ends the pull gesture.
                loadPlanDeatils(true);
            }
        });
        //计划时间
        m_tvStartTime = (TextView) findViewById(R.id.tv_work_plan_start_time);
        m_tvEndTime = (TextView) findViewById(R.id.tv_work_plan_end_time);
        //计划类型
        m_tvPlanType = (TextView) findViewById(R.id.tv_work_plan_type);
        //计划的优先级
        m_tvPriority = (TextView) findViewById(R.id.tv_work_plan_priority);
        //自定义计划内容
        m_planInputText = (TextView) findViewById(R.id.tv_work_plan_input_text);
        //点击评论
        m_tv_comment = (TextView) findViewById(R.id.tiv_commit_plant_comment);

        //计划评论
        m_commentTopLine = findViewById(R.id.v_comment_layout_top_line);
        m_mlvComment = (MyListView) findViewById(R.id.mylv_work_plant);
        m_nullContxtHint = (TextView) findViewById(R.id.tv_plan_details_loading_hint);
        m_llListLoading = (LinearLayout) findViewById(R.id.ll_plant_deails_loading_info);
        m_nullContxtHint.setVisibility(View.GONE);

        // The loading row stays visible and the hint stays hidden until the first page finishes or
        // fails.
        m_llListLoading.setVisibility(View.VISIBLE);

        //计划语音相关视图
        mDisplayVoiceLayout = (RelativeLayout) findViewById(R.id.voice_display_voice_layout);
        // Hidden by default; plantDetailsInitView shows it only for plans that have a recording.
        mDisplayVoiceLayout.setVisibility(View.GONE);
        mDisplayVoicePlay = (TextImageView) findViewById(R.id.tiv_voice_display_voice_play);
        mDisplayVoicePlay.setText(getStr(R.string.voice_play_icon));
        mDisplayVoicePlay.setTypeface(fontFace);
        mDisplayVoiceProgressBar = (ProgressBar) findViewById(R.id.voice_display_voice_progressbar);
        mDisplayVoiceTime = (TextView) findViewById(R.id.voice_display_voice_time);
        mTivClearUpVoice = (TextImageView) findViewById(R.id.tiv_clear_up);
        mTivClearUpVoice.setText(getStr(R.string.close_icon));
        mTivClearUpVoice.setTypeface(fontFace);

        //设置监听
        m_deleteIcon.setOnClickListener(onClick);
        m_tv_comment.setOnClickListener(onClick);
        m_nullContxtHint.setOnClickListener(onClick);
        // All four clicks go to the shared onClick listener, which switches on the view id.
        mDisplayVoicePlay.setOnClickListener(onClick);

        // The adapter is created in this call, so it must run before loadPlanDeatils and the load
        // callbacks that fill the adapter.
        plantDetailsInitView();
        setLayoutHide(m_isMySelf);
        loadPlanDeatils(true);
    }

    //工作计划详情界面初始化数据
    private void plantDetailsInitView() {
        //设置自定义计划内容
        m_planInputText.setText(CRMUtils.unicode2String(planInfo.getPlanName()));
        // Visibility is decided by the raw name, so an empty or null name hides the text view.
        m_planInputText.setVisibility(TextUtils.isEmpty(planInfo.getPlanName()) ? View.GONE : View.VISIBLE);
        //显示开始和结束时间
        m_tvStartTime.setText(TextUtils.isEmpty(planInfo.getStartDate()) ? "" : DateTimeUtils.getYMDHMdate(planInfo.getStartDate()));
        // Empty dates show a blank instead of being passed to the date formatter.
        m_tvEndTime.setText(TextUtils.isEmpty(planInfo.getEndDate()) ? "" : DateTimeUtils.getYMDHMdate(planInfo.getEndDate()));
        //语音布局
        mTivClearUpVoice.setVisibility(View.GONE);
        if (planInfo.getIsVoice()) {
            mDisplayVoiceLayout.setVisibility(View.VISIBLE);
            mDisplayVoicePlay.setText(getStr(R.string.voice_play_icon));
            // The length is treated as milliseconds, the same unit as
            // MediaPlayer.getCurrentPosition, which later drives this bar.
            mDisplayVoiceProgressBar.setMax(planInfo.getMediaLength());
            mDisplayVoiceProgressBar.setProgress(0);
            // Integer division drops the remainder, so a length of 12500 shows as 12″.
            mDisplayVoiceTime.setText((planInfo.getMediaLength() / 1000) + "″");
        }

        //根据类型，显示对应的类型名字
        switch (planInfo.getPlanType()) {
            case 1:
                m_tvPlanType.setText("部门计划");
                break;
            case 2:
                m_tvPlanType.setText("个人工作");
                break;
            case 3:
                m_tvPlanType.setText("个人事务");
                break;
            default:
                m_tvPlanType.setText("未指定");
                break;

        }
        //显示计划优先级别
        switch (planInfo.getLevel()) {
            case 1:
                m_tvPriority.setText("延缓");
                break;
            case 2:
                m_tvPriority.setText("一般");
                break;
            case 3:
                m_tvPriority.setText("紧急");
                break;
            default:
                m_tvPriority.setText("未指定");
                break;
        }
        //初始化布局适配器
        m_commentAdpater = new WorkPlanCommentAdpater(this);
        // This adapter is never replaced. onGetPageFinish and onError fill and clear it.
        m_mlvComment.setAdapter(m_commentAdpater);
        m_mlvComment.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //只能删除自己的评论信息
                if (UserUtils.getInstance().userLoginId(WorkPlanDetailsActivity.this).equals(m_commentAdpater.getItem(position).getUserID())) {
                    deletePlanComment(position);
                } else {
                    toast("你不能删除他人的评论");
                }
                return false;
            }
        });
    }

    /**
     * 删除工作计划的评论
     *
     * @param position
     */
    private void deletePlanComment(final int position) {
        // The dialog has a single option, so which is 0 when the user picks delete.
        SysAlertDialog.showSelectDialog(this, "", new String[]{"删除该评论"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        if (workInfoManages != null) {
                            // Uses the position captured when the dialog opened. Success arrives
                            // in onSuccess with code 1545, which reloads the whole comment list.
                            workInfoManages.deleteWorkPlanComment(1545, UserUtils.getInstance().userLoginId(WorkPlanDetailsActivity.this), m_commentAdpater.getItem(position).getCommID());
                        }
                        break;
                }
            }
        });
    }

    /**
     * 获取计划评论
     */
    private void loadPlanDeatils(boolean finish) {
        // With finish false no request is sent; the pull gesture just ends after 500 ms.
        if (!finish) {
            m_planScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_planScrollView.onRefreshComplete();
                }
            }, 500);
        } else {
            // This flag keeps a second pull from starting an overlapping request. It is cleared in
            // onGetPageFinish and onError, and before each reload triggered by an add, a delete or
            // a retry.
            if (m_bListViewRefreshing) { //正在刷新时只结束本次下拉状态
                // Posted so that the completion runs after the current refresh callback has
                // returned.
                m_planScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        m_planScrollView.onRefreshComplete();
                    }
                });
            } else {
                m_bListViewRefreshing = true;
                if (workInfoManages != null && planInfo != null) {
                    // The items of the page come back through loadListener, first through
                    // onGetItem and then through onGetPageFinish or onError.
                    workInfoManages.getWorkPlanComment(1535, planInfo.getPlanID());
                } else {
                    m_planScrollView.onRefreshComplete();
                }
            }
        }
    }

    /**
     * 设置界面布局，根据判断改变相关布局状态
     *
     * @param is_myself
     */
    private void setLayoutHide(boolean is_myself) {
        // On your own plan, delete is shown and the comment entry is hidden. On someone else's
        // plan, delete is disabled and INVISIBLE, which keeps its space in the title bar, and the
        // comment entry is shown.
        if (is_myself) {
            //是自己的计划
            setTitle("我的计划");
            m_deleteIcon.setEnabled(true);
            m_deleteIcon.setVisibility(View.VISIBLE);
            m_commentTopLine.setVisibility(View.GONE);
            m_tv_comment.setVisibility(View.GONE);
        } else {
            //是别人的计划
            setTitle(infoModel == null ? "计划" : infoModel.getUserName());
            m_deleteIcon.setEnabled(false);
            m_deleteIcon.setVisibility(View.INVISIBLE);
            m_commentTopLine.setVisibility(View.VISIBLE);
            m_tv_comment.setVisibility(View.VISIBLE);
        }

    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tiv_title_bar_right://删除个人工作计划
                    deleteDayPlan();
                    break;
                case R.id.tiv_commit_plant_comment:
                    showInputBoxDialog();//显示自定义评论对话框
                    break;
                case R.id.tv_plan_details_loading_hint:
                    m_llListLoading.setVisibility(View.VISIBLE);
                    m_nullContxtHint.setVisibility(View.GONE);
                    // Cleared first so that loadPlanDeatils sends a new request instead of only
                    // ending the pull gesture.
                    m_bListViewRefreshing = false;
                    loadPlanDeatils(true);
                    break;
                case R.id.tiv_voice_display_voice_play://语音播放
                    playVoice();
                    break;
            }
        }
    };

    private PublicInputBoxDialog m_inputBoxDialog;//自定义评论对话框
    private PublicInputBoxDialog.OnPublicInputBoxClickListener inputBoxClickListener = new PublicInputBoxDialog.OnPublicInputBoxClickListener() {
        @Override
        public void inputTextContent(EditText editText) {
            // The trimmed text has emoji filtered out before it is sent. Success comes back to
            // onSuccess with code 1540, which reloads the comments.
            String str = editText.getText().toString().trim();
            if (workInfoManages != null) {
                workInfoManages.addWorkPlanComment(1540, UserUtils.getInstance().userLoginId(WorkPlanDetailsActivity.this), planInfo.getPlanID(), CRMUtils.filterEmoji(str));
            }
        }
    };

    /**
     * 点击评论时弹出的自定义对话框
     */
    private void showInputBoxDialog() {

        // A new dialog is built for each tap. The dismiss listener drops the reference and resets
        // the key state that is set after show.
        m_inputBoxDialog = new PublicInputBoxDialog(this, "", inputBoxClickListener, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        m_inputBoxDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                m_inputBoxDialog = null;
                AppConfig.getInstance().setKeyState(false);
            }
        });
        m_inputBoxDialog.setTitle("评论");
        m_inputBoxDialog.setHint("输入评论内容");
        m_inputBoxDialog.show();
        // Set after show and reset in the dismiss listener, so the flag stays true only while the
        // dialog is open.
        AppConfig.getInstance().setKeyState(true);
    }

    /**
     * 删除工作计划
     */
    private void deleteDayPlan() {
        SysAlertDialog.showAlertDialog(this, "温馨提示", "确定删除当前计划吗？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The loading dialog stays up until onSuccess for code 1508 or onFailure cancels
                // it.
                SysAlertDialog.showLoadingDialog(WorkPlanDetailsActivity.this, "正在删除中...");
                workInfoManages.deleteDayPlan(1508, planInfo.getPlanID(), UserUtils.getInstance().userLoginId(WorkPlanDetailsActivity.this));
            }
        }, "取消", null);
    }

    /**
     * 播放录音
     */
    public void playVoice() {
        // Works as a toggle: a tap while playing stops playback, and any other tap starts from the
        // beginning.
        if (mPlayState) {
            pauseVoice();
        } else {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        pauseVoice();
                    }
                });
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (mPlayState) {
                            mp.start();
                            startProgressUpdate();
                        }
                    }
                });
            }
            try {
                // The player is reused after stop. setDataSource is only allowed in the Idle
                // state, which reset returns it to.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(planInfo.getVoiceUrl());
                // prepareAsync() returns at once, and start() runs in onPrepared once the source is
                // ready.
                mMediaPlayer.prepareAsync();
                // Re-applied on each play so the bar's range matches the plan's recorded length.
                mDisplayVoiceProgressBar.setMax(planInfo.getMediaLength());
                mPlayCurrentPosition = 0;
                // The state and icon change only after the source is accepted. After an exception
                // the button still shows play, and mPlayState stays false.
                mPlayState = true;
                mDisplayVoicePlay.setText(getStr(R.string.voice_stop_icon));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void startProgressUpdate() {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread and keeps posting position updates to the UI thread for as
                // long as the player exists and is playing.
                while (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mDisplayVoiceProgressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread, where the view may be updated.
                            mPlayCurrentPosition = mMediaPlayer.getCurrentPosition();
                            mDisplayVoiceProgressBar.setProgress(mPlayCurrentPosition);
                        }
                    });
                }
            }
        });
    }

    /**
     * Also called from onPause and on completion. It stops the player, so the next play goes
     * through reset and prepare again.
     */
    private void pauseVoice() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
        }
        mPlayState = false;
        mDisplayVoicePlay.setText(getStr(R.string.voice_play_icon));
        mPlayCurrentPosition = 0;
        mDisplayVoiceProgressBar.setProgress(mPlayCurrentPosition);
    }

    private void initHttp() {
        if (httpRequestCallback == null) {
            httpRequestCallback = new OnHttpRequestCallback() {
                @Override
                public void onSuccess(int requestCode, Object result) {
                    // Request codes are the ones given at the call sites: 1508 for deleteDayPlan,
                    // 1540 for addWorkPlanComment and 1545 for deleteWorkPlanComment.
                    if (requestCode == 1508) {
                        SysAlertDialog.cancelLoadingDialog();
                        Intent intent = getIntent();
                        // Hands back the Intent the screen was started with, marked RESULT_OK,
                        // before closing.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (requestCode == 1540) {
                        // The flag is cleared so that loadPlanDeatils sends a fresh request. The
                        // loading row is shown until that page arrives.
                        m_bListViewRefreshing = false;
                        m_llListLoading.setVisibility(View.VISIBLE);
                        m_nullContxtHint.setVisibility(View.GONE);
                        loadPlanDeatils(true);
                    } else if (requestCode == 1545) {
                        m_bListViewRefreshing = false;
                        m_llListLoading.setVisibility(View.VISIBLE);
                        m_nullContxtHint.setVisibility(View.GONE);
                        loadPlanDeatils(true);
                    }
                }

                @Override
                public void onFailure(int requestCode, Object msg) {
                    // Any failed single request closes the loading dialog and shows the server's
                    // message. The refresh flag is left as it was.
                    SysAlertDialog.cancelLoadingDialog();
                    toast(msg.toString());
                }

                @Override
                public void onProgress(int requestCode, int progress) {

                }
            };
        }
        if (loadListener == null) {
            loadListener = new OnListInfoItemLoadListener() {
                @Override
                public void onGetItem(Object o) {
                    // Items are buffered here and reach the adapter only when onGetPageFinish
                    // runs.
                    WorkPlanCommentModel model = (WorkPlanCommentModel) o;
                    if (m_commentList == null) {
                        m_commentList = new ArrayList<WorkPlanCommentModel>();
                    }
                    m_commentList.add(model);
                }

                @Override
                public void onError(boolean isRefresh, int code, String msg) {
                    m_bListViewRefreshing = false;
                    m_planScrollView.onRefreshComplete();
                    // On an error the list is emptied and the loading row is replaced by the
                    // message, which can be tapped to retry.
                    m_commentAdpater.clearItem();
                    m_llListLoading.setVisibility(View.GONE);
                    m_nullContxtHint.setVisibility(View.VISIBLE);
                    m_nullContxtHint.setText(msg);
                }

                @Override
                public void onGetPageStart() {

                }

                @Override
                public void onGetPageFinish(boolean isRefresh) {
                    m_bListViewRefreshing = false;
                    m_planScrollView.onRefreshComplete();
                    m_llListLoading.setVisibility(View.GONE);
                    m_nullContxtHint.setVisibility(View.GONE);
                    m_planScrollView.setVisibility(View.VISIBLE);
                    if (m_commentAdpater != null) {
                        // A refresh replaces the shown comments; a next-page load appends to them.
                        if (isRefresh) {
                            m_commentAdpater.clearItem();
                        }
                        if (m_commentList != null) {
                            m_commentAdpater.addAllItem(m_commentList);
                            // Emptied so that the next page does not add these items again.
                            m_commentList.clear();
                        }
                        if (m_commentAdpater.getCount() == 0) {
                            m_nullContxtHint.setText("暂无评论");
                            m_nullContxtHint.setVisibility(View.VISIBLE);
                        } else {
                            m_nullContxtHint.setVisibility(View.GONE);
                        }
                        // The total shown count is compared, not the size of the last page. With a
                        // page size of 10, 7 comments keep PULL_FROM_START, while 10, or 13 after
                        // a second page, give BOTH.
                        m_planScrollView.setMode(m_commentAdpater.getCount() >= workInfoManages.getPageSize() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            };
        }

        if (workInfoManages == null) {
            workInfoManages = new WorkInfoManages();
        }
        // initlizePage gets the paged-list listener and initlize gets the single-request callback.
        // The null guards above keep existing listeners if this method runs again.
        workInfoManages.initlizePage(this, loadListener);
        workInfoManages.initlize(this, httpRequestCallback);
    }
}
