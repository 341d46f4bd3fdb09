/*
 * Shows one recruitment lead's follow-up details: a header filled from a student-info request, a
 * pull-to-refresh list of follow-up records, and bottom actions to call, text or add a record.
 * Requests go through one WorkInfoManages and one MediaInfoManages that both report to a single
 * OnHttpRequestCallback, which branches on the request code, while list pages arrive through
 * OnListInfoItemLoadListener. Calls are recorded by a phone-state listener, and calls, SMS and
 * manual entries all become records through AddCallBackRecordActivity under request 140. Media is
 * uploaded before the record is posted. onCreate must set up the HTTP helpers and image fetchers
 * before initView, which sends the first request.
 */
package com.xy.gl.activity.home.consult;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.cache.HttpImageFetcher;
import com.xy.cache.ImageCache;
import com.xy.gl.R;
import com.xy.gl.activity.contacts.ContactsDetailInfoActivity;
import com.xy.gl.activity.contacts.SectionMembersActivity;
import com.xy.gl.activity.other.PermissionsActivity;
import com.xy.gl.adapter.home.consult.StudentCallBackAdpater;
import com.xy.gl.app.AppConfig;
import com.xy.gl.app.BaseFragmentActivity;
import com.xy.gl.http.MediaInfoManages;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.OnListInfoItemLoadListener;
import com.xy.gl.http.WorkInfoManages;
import com.xy.gl.model.media.ImageInfoModel;
import com.xy.gl.model.media.MediaInfoMode;
import com.xy.gl.model.media.VideoInfoModel;
import com.xy.gl.model.media.VoiceInfoModel;
import com.xy.gl.model.other.OptionOperateModel;
import com.xy.gl.model.work.consult.StudentCallBackListModel;
import com.xy.gl.util.ScreenUtils;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.MyPopupWindow;
import com.xy.gl.view.PublicInputBoxDialog;
import com.xy.gl.view.TextImageView;
import com.xy.gl.view.UploadImageHintDialog;
import com.xy.utils.DateTimeUtils;
import com.xy.utils.DisplayUtil;
import com.xy.utils.PathUtils;
import com.xy.utils.SysAlertDialog;
import com.xy.utils.ThreadPoolUtils;
import com.xy.utils.Utils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.SettingService;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 招生线索-回访详情
 */

public class RecruitStudentClueDetailsActivity extends BaseFragmentActivity {
    private final String TAG = "RecruitStudentClueDetailsActivity";
    /**
     * m_stuMangetModelID comes from the VisitToID extra and is sent with the student-info, list
     * and record requests; several calls substitute an empty string when it is null.
     */
    private String loginUserId = "", m_stuMangetModelID;
    private StudentCallBackAdpater callBackAdpater;
    private WorkInfoManages infoManages;
    private TextImageView m_iconInfo, m_tivAddRecord, m_tivPhone, m_tivSendNote, m_moreIcon;
    private TextView m_name, m_callBacktime, m_state, m_principalName;
    private LinearLayout m_llAddRecord, m_llNextDate, m_llPhone, m_llSendNote, m_studentInfo, m_buttomLayout;
    private PullToRefreshListView m_lvCallBack;
    private HttpImageFetcher m_headThumbnail, m_photoThumbnail;
    private ImageView m_headImg;
    /**
     * isPriUser is true when the logged-in user is the lead's principal; m_bListViewRefreshing
     * blocks overlapping list requests and is cleared by the list listener; isUpdate makes back
     * navigation report RESULT_OK to the caller.
     */
    private boolean isPriUser, m_bListViewRefreshing, isUpdate;
    private List<OptionOperateModel> popupList;
    private PopupWindow morePopup;
    //加载状态
    private LinearLayout m_llListLoading;
    private TextView m_tvListInfoHint;
    private View m_recordLine, m_TopTitleLine;
    /**
     * Header values filled from the 22520 reply in onSuccess and drawn by pullStudentInfo;
     * m_priUserID decides whether the bottom bar and the more menu are shown.
     */
    private String m_headImgUrl, m_stuName, m_stuState, m_stuCreateName, m_stuPrincipalName, m_priUserID, m_stuNextDate;
    /**
     * Start and end of an outgoing call, both formatted as yyyy-MM-dd HH:mm:ss and compared to
     * reject short calls. They are static, so every instance of this activity shares them.
     */
    private static String m_startTime, m_endTime;
    /**
     * m_callBackCont holds the student's phone number from SelfPhone, used for both calls and SMS;
     * the other two come back from AddCallBackRecordActivity and are sent when the record is
     * posted.
     */
    private String m_callBackContID, m_callBackTypeId, m_callBackCont;
    private OnHttpRequestCallback requestCallback;
    private OnListInfoItemLoadListener loadListener;
    /**
     * All three must be granted before dialing; the same array is checked in
     * agreedCallRelatePermission and handed to PermissionsActivity under request 101.
     */
    private String[] permissionString = {Manifest.permission.RECORD_AUDIO, Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.CALL_PHONE};
    private TelephonyManager telManager;
    private PhoneStateListener listener;
    private File file;
    private MediaRecorder mRecorder;
    /**
     * Set true once a call goes off-hook; the idle handler only builds a record while it is true,
     * so an idle report before the call connects is ignored.
     */
    private boolean isCallBreak;
    private PublicInputBoxDialog m_inputBoxDialog;
    //视频或者语音的发布
    private ArrayList<MediaInfoMode> mediaList;
    private TextView m_tvUploadTaskNum;
    private ProgressBar m_pbMediaUploading;
    private StudentCallBackListModel callBackListModel;
    private int mediaIndex;
    private MediaInfoManages uploadMediaInfoManages;
    private List<MediaInfoMode> localMediaList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruit_student_clue_details);
        // initHttpData creates infoManages and its page listener, initHttp registers the request
        // callback, and initImageFetcher builds m_photoThumbnail; all must run before initView,
        // which sends the first request and hands m_photoThumbnail to the adapter.
        initHttpData();
        initHttp();
        initImageFetcher();
        initView();
        initData();
    }

    private void initImageFetcher() {
        int headImgWidth = 88;
        //指定条目加载图片的大小
        int headImgHeight = 88;
        int photoImgWidth = 960;
        //指定条目加载图片的大小
        int photoImgHeight = 540;
        // Both fetchers share one cache with memory capped at 10% of app memory; the head fetcher
        // decodes to 88x88 and shows default_head while loading, and the photo fetcher decodes to
        // 960x540 for record images.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "http_photo_thumbnails");
        cacheParams.setMemCacheSizePercent(0.1f); // Set memory cache to 10% of app memory
        m_headThumbnail = new HttpImageFetcher(this, headImgWidth, headImgHeight);
        m_headThumbnail.setLoadingImage(R.mipmap.default_head);
        m_headThumbnail.addImageCache(this, cacheParams);
        m_photoThumbnail = new HttpImageFetcher(this, photoImgWidth, photoImgHeight);
        m_photoThumbnail.addImageCache(this, cacheParams);
    }

    @Override
    protected void onPause() {
        // Fetcher work is paused and caches flushed when the screen leaves, and voice playback in
        // the list is paused so audio does not keep running in the background.
        if (m_headThumbnail != null) {
            m_headThumbnail.setExitTasksEarly(true);
            m_headThumbnail.flushCache();
        }
        if (m_photoThumbnail != null) {
            m_photoThumbnail.setExitTasksEarly(true);
            m_photoThumbnail.flushCache();
        }
        //停止语音播放
        if (callBackAdpater != null) {
            callBackAdpater.pauseVoice();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the fetcher work that onPause stopped.
        if (m_headThumbnail != null) {
            m_headThumbnail.setExitTasksEarly(false);
        }
        if (m_photoThumbnail != null) {
            m_photoThumbnail.setExitTasksEarly(false);
        }
    }

    @Override
    protected void onDestroy() {
        if (m_headThumbnail != null) {
            m_headThumbnail.setExitTasksEarly(true);
            m_headThumbnail.cleanUpCache();
            m_headThumbnail = null;
        }
        if (m_photoThumbnail != null) {
            m_photoThumbnail.cleanUpCache();
            m_photoThumbnail = null;
        }

        callBackAdpater.pauseVoice();
        // Unregistering the listener stops call events from reaching this destroyed activity, and
        // stopRecorder releases a recorder left running by an unfinished call.
        if (telManager != null && listener != null) {
            telManager.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
        stopRecorder();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A visible upload bar means media is still being published, so leaving asks first and
        // only the 放弃 button finishes. When an edit, status or principal change set isUpdate, the
        // caller gets RESULT_OK with the original intent so it can refresh.
        if (m_pbMediaUploading.getVisibility() == View.VISIBLE) {
            SysAlertDialog.showAlertDialog(this, "温馨提示", "是否放弃正在进行的发布任务", "继续", null, "放弃", new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    m_pbMediaUploading.setVisibility(View.GONE);
                    finish();
                }
            });
        } else if (isUpdate) {
            setResult(RESULT_OK, getIntent());
            finish();
        } else
            super.onBackPressed();
    }

    private void initView() {
        setBackIcon();
        setTitle("回访详情");
        loginUserId = UserUtils.getInstance().userLoginId(this);
        m_stuMangetModelID = getIntent().getStringExtra("VisitToID");
        m_moreIcon = getRightTitleFontType(getStr(R.string.more_operated_item_icon));
        // Hidden until the student-info reply shows whether the user is the principal and holds a
        // menu permission.
        m_moreIcon.setVisibility(View.INVISIBLE);
        m_name = (TextView) findViewById(R.id.tv_recurit_student_clue_details_name);
        m_llAddRecord = (LinearLayout) findViewById(R.id.ll_recruit_student_bottom_add_record);
        m_llNextDate = (LinearLayout) findViewById(R.id.ll_recruit_stu_time);
        m_llPhone = (LinearLayout) findViewById(R.id.ll_recruit_student_bottom_phone);
        m_llSendNote = (LinearLayout) findViewById(R.id.ll_recruit_student_bottom_send_note);
        m_iconInfo = (TextImageView) findViewById(R.id.tiv_recruit_stu_info);
        m_callBacktime = (TextView) findViewById(R.id.tv_recruit_stu_time);

        m_tivAddRecord = (TextImageView) findViewById(R.id.tiv_recruit_student_bettom_add_record);
        m_tivPhone = (TextImageView) findViewById(R.id.tiv_recruit_student_bottom_phone);
        m_headImg = (ImageView) findViewById(R.id.iv_recruit_student_head_img);
        m_tivSendNote = (TextImageView) findViewById(R.id.tiv_recruit_student_bottom_send_note);
        m_studentInfo = (LinearLayout) findViewById(R.id.ll_recruit_student_info);
        m_state = (TextView) findViewById(R.id.tv_recurit_student_state);
        m_principalName = (TextView) findViewById(R.id.tv_recurit_student_principal_name);
        m_lvCallBack = (PullToRefreshListView) findViewById(R.id.prl_manager_student_call_back);
        m_llListLoading = (LinearLayout) findViewById(R.id.ll_student_record_load_hint);
        m_tvListInfoHint = (TextView) findViewById(R.id.tv_student_record_null_content);
        m_buttomLayout = (LinearLayout) findViewById(R.id.ll_recruit_student_clue_details_buttom);
        m_recordLine = findViewById(R.id.v_title_bar_line);
        m_recordLine.setVisibility(View.GONE);
        m_TopTitleLine = findViewById(R.id.v_record_left_line);
        m_llListLoading.setVisibility(View.VISIBLE);
        m_tvListInfoHint.setVisibility(View.GONE);
        m_tivAddRecord.setTypeface(fontFace);
        m_tivPhone.setTypeface(fontFace);
        m_tivSendNote.setTypeface(fontFace);
        m_iconInfo.setTypeface(fontFace);
        m_lvCallBack.setOnRefreshListener(refreshListener2);
        m_studentInfo.setOnClickListener(clickListener);
        m_moreIcon.setOnClickListener(clickListener);
        m_llPhone.setOnClickListener(clickListener);
        m_llAddRecord.setOnClickListener(clickListener);
        m_llSendNote.setOnClickListener(clickListener);
        m_tvListInfoHint.setOnClickListener(clickListener);

        m_tvUploadTaskNum = (TextView) findViewById(R.id.tv_upload_task_num_hint);
        m_tvUploadTaskNum.setVisibility(View.GONE);
        m_pbMediaUploading = (ProgressBar) findViewById(R.id.pb_media_uploading);
        m_pbMediaUploading.setMax(100);
        m_pbMediaUploading.setProgress(0);
        m_pbMediaUploading.setVisibility(View.GONE);
        // Actions stay disabled until onGetPageFinish enables them; the list is first requested
        // from pullStudentInfo, after the header values have been read.
        setIsClick(false);
        isUpdate = false;


        // First student-info request; its 22520 reply fills the header and then loads the list.
        if (infoManages != null)
            infoManages.getStudentInfo(22520, m_stuMangetModelID == null ?
                    "" : m_stuMangetModelID);
        // The adapter receives m_photoThumbnail, so initImageFetcher must already have run.
        if (callBackAdpater == null) {
            callBackAdpater = new StudentCallBackAdpater(this, m_photoThumbnail);
        }
        m_lvCallBack.setAdapter(callBackAdpater);

        // pageAction 4 opens the add-record screen at once as a text record (media_type 0) under
        // request 140, and its result is handled like a record added from the bottom bar.
        if (getIntent().getIntExtra("pageAction", 0) == 4) {
            Intent addCallBackRecord = new Intent(this, AddCallBackRecordActivity.class);
            addCallBackRecord.putExtra("call_Back_TypeID", m_stuMangetModelID);
            addCallBackRecord.putExtra("media_type", 0);
            addCallBackRecord.putExtra("call_Back_Action_type", true);
            startActivityForResult(addCallBackRecord, 140);
        }
    }


    /**
     * Enables or disables the bottom actions, the info row, the more icon and the avatar together.
     */
    private void setIsClick(boolean isClick) {
        m_llAddRecord.setEnabled(isClick);
        m_llPhone.setEnabled(isClick);
        m_llSendNote.setEnabled(isClick);
        m_studentInfo.setEnabled(isClick);
        m_moreIcon.setEnabled(isClick);
        m_headImg.setEnabled(isClick);
    }

    /**
     * Builds the more-menu entries once, adding each only if the user holds its permission code:
     * 4006 for changing status, 4005 for changing principal. The popup is half the screen wide and
     * 45 dp tall per entry, so two entries give 90 dp and no entries give zero height.
     */
    private void initData() {
        if (popupList == null) {
            popupList = new ArrayList<OptionOperateModel>();
            OptionOperateModel model = new OptionOperateModel();
            model.setIconText("V");
            model.setName("修改学员状态");
            if (UserUtils.getInstance().checkJurisdictionIsCanDo(4006)) {
                popupList.add(model);
            }

            model = new OptionOperateModel();
            model.setIconText("V");
            model.setName("修改负责人");
            if (UserUtils.getInstance().checkJurisdictionIsCanDo(4005)) {
                popupList.add(model);
            }

        }

        if (morePopup == null) {
            morePopup = new MyPopupWindow(this, popupList, popupItemClick, ScreenUtils.getScreenWidth(this) / 2, DisplayUtil.dip
                    (this, popupList.size() * 45), 0);
        }
    }

    private void pullStudentInfo() {
        // The more icon shows only for the principal, and then only if either permission code
        // allows a menu entry; a principal lacking both still sees it hidden.
        m_moreIcon.setVisibility(loginUserId.equals(m_priUserID) ? View.VISIBLE : View.INVISIBLE);
        if (m_moreIcon.getVisibility() == View.VISIBLE) {
            m_moreIcon.setVisibility(UserUtils.getInstance().checkJurisdictionIsCanDo(4005)
                    || UserUtils.getInstance().checkJurisdictionIsCanDo(4006) ? View.VISIBLE : View
                    .INVISIBLE);
        }

        isPriUser = loginUserId.equals(m_priUserID);
        m_buttomLayout.setVisibility(loginUserId.equals(m_priUserID) ? View.VISIBLE : View.GONE);
        m_name.setText(TextUtils.isEmpty(m_stuName) ? "无名称" : m_stuName);
        m_state.setText(TextUtils.isEmpty(m_stuState) ? "无状态" : m_stuState);
        // Shows principal/creator with 暂无 for any missing side, e.g. principal A with no creator
        // gives A/暂无, and neither gives 暂无/暂无.
        m_principalName.setText(TextUtils.isEmpty(m_stuPrincipalName) ? TextUtils.isEmpty(m_stuCreateName) ? "暂无/暂无"
                : "暂无/" + m_stuCreateName : TextUtils.isEmpty(m_stuCreateName) ? m_stuPrincipalName +
                "/暂无" : m_stuPrincipalName + "/" + m_stuCreateName);
        // The next follow-up row is hidden when NextDate is empty; otherwise the date is
        // reformatted through DateTimeUtils.
        m_callBacktime.setText(TextUtils.isEmpty(m_stuNextDate) ? "" : DateTimeUtils.getYMDHMdate(m_stuNextDate));
        m_llNextDate.setVisibility(TextUtils.isEmpty(m_stuNextDate) ? View.GONE : View.VISIBLE);
        m_headThumbnail.loadImage(m_headImgUrl, m_headImg); //加载用户头像

        // Each header redraw also requests the record list, unless a list request is already
        // running, in which case only the refresh animation is ended.
        loadInfoItems(true);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 103 is the return from the settings page opened by the SMS permission dialog; it
        // checks SEND_SMS directly whatever the result code and returns before the RESULT_OK
        // switch.
        if (requestCode == 103) {//己经授权
            if (AndPermission.hasPermission(this, Manifest.permission.SEND_SMS)) {
                //发送短信
                showInputBoxDialog();
            } else {
                toast("未授权发送短信！");
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Every other request is acted on only with RESULT_OK, so a cancelled sub-screen changes
        // nothing.
        if (RESULT_OK == resultCode)
            switch (requestCode) {
                case 137://学生详情编辑界面和负责人变更处理
                    // Return from the student detail editor: isUpdate makes back report a change,
                    // the refreshing flag is cleared so the following list load is not skipped,
                    // and the header is requested again.
                    isUpdate = true;
                    m_bListViewRefreshing = false;
                    m_llListLoading.setVisibility(View.VISIBLE);
                    m_tvListInfoHint.setVisibility(View.GONE);
                    if (infoManages != null)
                        infoManages.getStudentInfo(22520, m_stuMangetModelID == null ?
                                "" : m_stuMangetModelID);

                    break;
                case 139://选择成员返回
                    // The chosen member becomes the new principal through request 22585, whose
                    // success fetches the student info again.
                    String userID = data.getStringExtra("UserID");
                    if (!TextUtils.isEmpty(userID)) {
                        // 修改负责人
                        if (infoManages != null)
                            infoManages.setStudentPrincipal(22585, m_stuMangetModelID == null ?
                                    "" : m_stuMangetModelID, loginUserId, userID);
                    } else
                        toast("无负责人信息");
                    break;
                case 140://添加回访记录
                    // A record screen that returns isCallBreak only resets the flag; any other
                    // result is published.
                    if (data.getBooleanExtra("isCallBreak", false)) {
                        isCallBreak = false;
                        return;
                    }
                    publishRecord(data);
                    break;
                case 141://修改状态界面回调
                    isUpdate = true;
                    m_bListViewRefreshing = false;
                    m_llListLoading.setVisibility(View.VISIBLE);
                    m_tvListInfoHint.setVisibility(View.GONE);
                    if (infoManages != null)
                        infoManages.getStudentInfo(22520, m_stuMangetModelID == null ?
                                "" : m_stuMangetModelID);

                    break;
                // 请求打电话权限请求码
                case 101:
                    // Return from PermissionsActivity with the call permissions: the listener is
                    // registered before dialing so the off-hook change is caught and recording
                    // starts. CALL_PHONE is checked again because ACTION_CALL needs it when
                    // startActivity runs.
                    setPhoneListener();
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    Uri uri = Uri.parse("tel:" + m_callBackCont);
                    callIntent.setData(uri);
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(callIntent);
                    break;
                case 102:
                    if (AndPermission.hasPermission(this, Manifest.permission.SEND_SMS)) {
                        //发送短信
                        showInputBoxDialog();
                    } else {
                        // SEND_SMS is still missing, so a dialog that cannot be cancelled offers
                        // the settings page, which reports back under request 103.
                        SettingService settingService = AndPermission.defineSettingDialog(this, 103);
                        Dialog mPermissionDialog = SysAlertDialog.showAlertDialog(this, "权限申请失败", "我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！", "去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 如果用户同意去设置：
                                settingService.execute();
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 如果用户不同意去设置：
                                settingService.cancel();
                            }
                        });
                        mPermissionDialog.setCanceledOnTouchOutside(false);
                        mPermissionDialog.setCancelable(false);
                    }
                    break;
            }
    }

    public void startRecorder() {
        // Recreates phoneRecord.mp3 in the temp path for every call, so each recording overwrites
        // the previous one.
        file = new File(PathUtils.getInstance().getXYTempPath(), "phoneRecord.mp3");
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            toast("创建音频文件失败");
            return;
        }

        // A recorder is built only when none exists. MediaRecorder needs source, format, encoder
        // and output file set in this order before prepare and start. Failures are printed and the
        // recorder stays assigned, so stopRecorder still releases it.
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
            //1.录入源
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //2.录入格式
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            //3.录音编码
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            mRecorder.setOutputFile(file.getAbsolutePath());
            try {
                mRecorder.prepare();
                mRecorder.start();
            } catch (IllegalStateException e) {
                System.out.print(e.getMessage());
            } catch (IOException e) {
                System.out.print(e.getMessage());
            }
        }

    }

    public void stopRecorder() {
        if (mRecorder != null) {
            // stop throws IllegalStateException when recording never started properly, so reset
            // runs before release in that case. The field is nulled so startRecorder builds a
            // fresh recorder next time.
            try {
                mRecorder.stop();
            } catch (IllegalStateException ex) {
                // 录音未正常开始时重置后释放
                mRecorder.reset();
            }

            mRecorder.release();
            mRecorder = null;
        }
    }

    public void sendSMs(String phoneNumber, String message) {
        //获取短信管理器
        android.telephony.SmsManager smsManager = android.telephony.SmsManager.getDefault();
        Intent sentIntent = new Intent("SENT_SMS_ACTION");
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent, 0);
        //发送广播监听短信发送是否发送成功
        Intent deliveryIntent = new Intent("DELIVERED_SMS_ACTION");
        PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0, deliveryIntent, 0);
        //拆分短信内容（手机短信长度限制）
        List<String> divideContents = smsManager.divideMessage(message);
        for (String text : divideContents) {
            smsManager.sendTextMessage(phoneNumber, null, text, sentPI, deliverPI);
        }
        toast("短信已发送！");

        String time = DateTimeUtils.getCurrentDate();
        // The sent text and current time open the add-record screen under request 140, so the SMS
        // is saved as a follow-up record.
        Intent addCallBackRecord = new Intent(this, AddCallBackRecordActivity.class);
        addCallBackRecord.putExtra("MSG", message);
        addCallBackRecord.putExtra("endTime", time);
        addCallBackRecord.putExtra("call_Back_TypeID", m_stuMangetModelID == null ? "" : m_stuMangetModelID);
        addCallBackRecord.getIntExtra("media_type", 0);
        addCallBackRecord.putExtra("call_Back_Action_type", false);
        startActivityForResult(addCallBackRecord, 140);
    }


    private void agreedCallRelatePermission() {
        // An empty phone number stops early. With all three permissions present the listener is
        // registered and the call placed at once; otherwise PermissionsActivity is started and
        // dialing continues from request 101 in onActivityResult.
        if (TextUtils.isEmpty(m_callBackCont)) {
            toast("暂无联系电话");
            return;
        }
        if (AndPermission.hasPermission(this, permissionString)) {
            setPhoneListener();
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            Uri uri = Uri.parse("tel:" + m_callBackCont);
            callIntent.setData(uri);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(callIntent);
        } else {
            Intent intent = new Intent(this, PermissionsActivity.class);
            intent.putExtra("permissionsArray", permissionString);
            startActivityForResult(intent, 101);
        }
    }


    private void agreedSendMsgPermission() {//请求短信权限
        // Same pattern for SMS: an empty number stops early, a granted SEND_SMS opens the input
        // dialog, and otherwise request 102 asks for it.
        if (TextUtils.isEmpty(m_callBackCont)) {
            toast("暂无联系电话");
            return;
        }
        if (AndPermission.hasPermission(this, Manifest.permission.SEND_SMS)) {
            //发送短信
            showInputBoxDialog();
        } else {
            Intent intent = new Intent(this, PermissionsActivity.class);
            intent.putExtra("permissionsArray", new String[]{Manifest.permission.SEND_SMS});
            startActivityForResult(intent, 102);
        }

    }

    private void showInputBoxDialog() {
        // The dialog sets AppConfig's keyboard-state flag when shown and clears both that flag and
        // this field on dismiss, so the next dialog starts from a null field.
        m_inputBoxDialog = new PublicInputBoxDialog(this, "", inputBoxClickListener, new DialogInterface
                .OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        m_inputBoxDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                m_inputBoxDialog = null;
                AppConfig.getInstance().setKeyState(false);// 取消获取键盘状态
            }
        });
        m_inputBoxDialog.setTitle("编辑短信内容");
        m_inputBoxDialog.show();
        AppConfig.getInstance().setKeyState(true);// 开启获取键盘状态
    }

    private void setPhoneListener() {
        // 获取来电电话状态监听对象
        if (telManager != null && listener != null) {
            telManager.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
        telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        listener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                // Off-hook starts recording and sets isCallBreak; the next idle while isCallBreak
                // is set runs the record flow once, and ringing does nothing.
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE: // 挂机

                        //开始存取语音文件

                        if (isCallBreak) {
                            isCallBreak = false;
                            telManager.listen(this, PhoneStateListener.LISTEN_NONE);
                            stopRecorder();
                            // An empty file means nothing was recorded, so no record screen opens.
                            if (file.length() <= 0) {
                                toast("录音失败");
                                return;
                            }
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            m_endTime = formatter.format(new Date());
                            try {
                                // Calls shorter than five seconds are rejected; both times have
                                // whole-second precision, so a start of 10:00:00 and an end of
                                // 10:00:04 give 4000 ms and fail, while 10:00:05 passes.
                                if (formatter.parse(m_endTime).getTime() - formatter.parse(m_startTime).getTime() <
                                        5000) {
                                    toast("操作失败");
                                    return;
                                }
                            } catch (ParseException e) {
                                toast("操作失败");
                                Log.e(TAG, "监听电话拨打异常：" + e.getMessage());
                                return;
                            }
                            // The recording path and the start time go to the add-record screen as
                            // a call record; its result returns under request 140 and is published
                            // from there.
                            Intent addCallBackRecord = new Intent(RecruitStudentClueDetailsActivity.this,
                                    AddCallBackRecordActivity.class);
                            addCallBackRecord.putExtra("isCallPhone", true);
                            addCallBackRecord.putExtra("path", file.getAbsolutePath());
                            addCallBackRecord.putExtra("StareDate", m_startTime);
                            addCallBackRecord.putExtra("call_Back_TypeID", m_stuMangetModelID);
                            addCallBackRecord.getIntExtra("media_type", 0);
                            addCallBackRecord.putExtra("call_Back_Action_type", false);
                            startActivityForResult(addCallBackRecord, 140);
                            isCallBreak = false;
                            // The listener was already unregistered above, before the early
                            // returns.
                            telManager.listen(listener, PhoneStateListener.LISTEN_NONE);
                        }


                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        startRecorder();
                        isCallBreak = true;
                        break;
                    default:
                        break;
                }
            }
        };
        telManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private PublicInputBoxDialog.OnPublicInputBoxClickListener inputBoxClickListener = new PublicInputBoxDialog.OnPublicInputBoxClickListener() {
        @Override
        public void inputTextContent(EditText editText) {
            // Blank SMS text is refused with a toast; anything else goes to the student's number
            // taken from the header reply.
            String s = editText.getText().toString();
            if (TextUtils.isEmpty(s)) {
                toast("短信内容不能为空");
                return;
            }
            sendSMs(m_callBackCont, s);
        }

    };

    private AdapterView.OnItemClickListener popupItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            // Maps the tapped row to an action. When the only entry exists because the user lacks
            // 4006, that entry is the principal change, so position 0 goes to case 1; otherwise
            // positions follow the order built in initData. Each case checks its permission again
            // before opening its screen.
            switch (popupList.size() == 1 && !UserUtils.getInstance().checkJurisdictionIsCanDo(4006) ? 1 : position) {
                case 0:
                    if (!UserUtils.getInstance().checkJurisdictionIsCanDo(4006)) {
                        toast("暂无该功能的使用权限");
                        return;
                    }

                    intent.setClass(RecruitStudentClueDetailsActivity.this, ChangeStudentTypeActivity.class);
                    intent.putExtra("student_ID", m_stuMangetModelID == null ? "" : m_stuMangetModelID);
                    // The current status text is passed to the status screen, which reports back
                    // under request 141.
                    intent.putExtra("STUDENT_STATE", m_state.getText().toString().trim());
                    startActivityForResult(intent, 141);
                    break;
                case 1:
                    if (!UserUtils.getInstance().checkJurisdictionIsCanDo(4005)) {
                        toast("暂无该功能的使用权限");
                        return;
                    }
                    // Member picker for a new principal; the chosen UserID comes back under
                    // request 139.
                    intent.setClass(RecruitStudentClueDetailsActivity.this, SectionMembersActivity
                            .class);
                    intent.putExtra("type", 2);
                    startActivityForResult(intent, 139);
                    break;
            }

            if (morePopup != null)
                morePopup.dismiss();
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tiv_title_bar_right:
                    // Places the popup 15 dp left of the screen's middle and just below the title
                    // icon, adding the status bar height because showAtLocation measures from the
                    // top of the window.
                    morePopup.showAtLocation(m_moreIcon, Gravity.NO_GRAVITY, (ScreenUtils.getScreenWidth(RecruitStudentClueDetailsActivity
                            .this) / 2) - DisplayUtil.dip(RecruitStudentClueDetailsActivity.this, 15), (m_moreIcon
                            .getHeight() + ScreenUtils.getStatusHeight(RecruitStudentClueDetailsActivity.this)));
                    break;
                case R.id.ll_recruit_student_bottom_phone:
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The call start time is stamped here, before permission checks or dialing,
                    // and later compared with the idle time to enforce the five-second minimum.
                    m_startTime = sdf.format(new Date());
                    agreedCallRelatePermission();
                    break;

                case R.id.ll_recruit_student_bottom_add_record:
                    // A manual record opens as text (media_type 0) in add mode, with its result
                    // under 140.
                    Intent addCallBackRecord = new Intent(RecruitStudentClueDetailsActivity.this, AddCallBackRecordActivity.class);
                    addCallBackRecord.putExtra("call_Back_TypeID", m_stuMangetModelID);
                    addCallBackRecord.putExtra("media_type", 0);
                    addCallBackRecord.putExtra("call_Back_Action_type", true);
                    startActivityForResult(addCallBackRecord, 140);
                    break;

                case R.id.ll_recruit_student_bottom_send_note:
                    agreedSendMsgPermission();
                    break;
                case R.id.ll_recruit_student_info:
                    // Opens the student detail screen with pageAction 2 and whether the user is
                    // principal; edits return under 137.
                    Intent intent = new Intent(RecruitStudentClueDetailsActivity.this, AddStudentDeatilesActivity.class);
                    intent.putExtra("pageAction", 2);
                    intent.putExtra("is_priUser", isPriUser);
                    intent.putExtra("student_ID", m_stuMangetModelID);
                    startActivityForResult(intent, 137);
                    break;
                case R.id.iv_recruit_student_head_img:
                    Intent stuIntent = new Intent(RecruitStudentClueDetailsActivity.this, ContactsDetailInfoActivity
                            .class);
                    stuIntent.putExtra("UserID", m_stuMangetModelID);
                    startActivity(stuIntent);
                    break;
                case R.id.tv_student_record_null_content:
                    // Tapping the empty or error hint forces a reload; the refreshing flag is
                    // cleared first, otherwise loadInfoItems would only end the refresh animation.
                    m_bListViewRefreshing = false;
                    m_llListLoading.setVisibility(View.VISIBLE);
                    m_tvListInfoHint.setVisibility(View.GONE);
                    loadInfoItems(true);
                    break;
            }
        }
    };

    private void loadInfoItems(boolean isLoadNew) {
        // With isLoadNew false the refresh view is shown after a 500 ms delay. With true, a
        // running request only ends the spinner; otherwise the flag is set and the list is
        // requested under 22560, and the page listener clears the flag when a page or an error
        // arrives.
        if (!isLoadNew) {
            //第一次加载,主动刷新进入刷新界面，显示刷新视图
            //发送消息刷新
            m_lvCallBack.postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_lvCallBack.setRefreshing();
                }
            }, 500);
        } else if (m_bListViewRefreshing) {
            m_lvCallBack.post(new Runnable() {
                @Override
                public void run() {
                    m_lvCallBack.onRefreshComplete();
                }
            });
        } else {
            m_bListViewRefreshing = true;
            if (infoManages != null)
                //重新加载列表数据
                infoManages.getRecruiStudentCallBack(22560, m_stuMangetModelID);
        }
    }

    private PullToRefreshBase.OnRefreshListener2 refreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Pull-down reloads through loadInfoItems(true).
            loadInfoItems(true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Pull-up asks for the next page only when no request is running; when nextPage
            // returns false there are no more pages, so the spinner is closed and a toast shown.
            if (!m_bListViewRefreshing) {
                //接下来下一页的内容
                if (!infoManages.nextPage()) {
                    toast("当前信息加载完毕");
                    m_lvCallBack.post(new Runnable() {
                        @Override
                        public void run() {
                            m_lvCallBack.onRefreshComplete();
                        }
                    });
                }
            }
        }
    };

    //发布添加界面返回的回访记录
    public void publishRecord(Intent data) {
        // Reads the record and its IDs from the add-record result. Text records (media type 0) are
        // posted at once under 22570 behind a loading dialog. Other types keep the local files in
        // localMediaList, start an empty mediaList for server IDs and upload first, posting the
        // record only after the uploads succeed.
        if (data == null)
            return;
        callBackListModel = (StudentCallBackListModel) data.getSerializableExtra("call_back_info");
        m_callBackContID = data.getStringExtra("call_Back_ContactID");
        m_callBackTypeId = data.getStringExtra("call_Back_TypeID");

        if (callBackListModel.getMediaType() == 0) {//文字
            SysAlertDialog.showLoadingDialog(this, "正在发送中，请稍后...");
            m_moreIcon.setEnabled(false);
            infoManages.addCallBackRecord(22570, callBackListModel, m_callBackTypeId,
                    m_callBackContID, loginUserId);
        } else {
            //发送媒体数据到服务器
            localMediaList = callBackListModel.getMediaList();
            mediaList = new ArrayList<>();
            startUpdateRecordMedia();
        }
    }

    /**
     * Message codes for mHandler, built on the main thread so upload steps on worker threads can
     * update views: SATRT_UPLOAD shows a reset bar, COMPLETED hides the bar and count and closes
     * the loading dialog, and UPLOAD_NUM shows how many items remain.
     */
    private final int COMPLETED = 2;
    private final int SATRT_UPLOAD = 1;
    private final int UPLOAD_NUM = 3;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SATRT_UPLOAD:
                    m_pbMediaUploading.setProgress(0);
                    m_pbMediaUploading.setVisibility(View.VISIBLE);
                    m_moreIcon.setEnabled(false);//不允许操作
                    break;
                case COMPLETED:
                    m_pbMediaUploading.setVisibility(View.GONE);
                    m_pbMediaUploading.setProgress(0);
                    m_tvUploadTaskNum.setVisibility(View.GONE);
                    m_moreIcon.setEnabled(true);//恢复操作
                    SysAlertDialog.cancelLoadingDialog();
                    break;
                case UPLOAD_NUM:
                    // Remaining count is the list size minus mediaIndex, e.g. 3 images with
                    // mediaIndex 1 shows 2.
                    m_tvUploadTaskNum.setText("" + (callBackListModel.getMediaList().size() - mediaIndex));
                    if (m_tvUploadTaskNum.getVisibility() != View.VISIBLE) {
                        m_tvUploadTaskNum.setVisibility(View.VISIBLE);
                    }
                    if (m_pbMediaUploading.getVisibility() != View.VISIBLE) {
                        m_pbMediaUploading.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    //开始发布
    public void startUpdateRecordMedia() {
        // Runs on the thread pool from the first item. Images go one at a time through
        // updateRecordImage, while voice and video upload only the first list entry, and their
        // 4005 or 4010 reply posts the record.
        mediaIndex = 0;
        ThreadPoolUtils.execute(new Runnable() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(SATRT_UPLOAD);
                switch (callBackListModel.getMediaType()) {
                    case 1://图
                        updateRecordImage();
                        break;
                    case 2://音
                        MediaInfoMode mode = callBackListModel.getMediaList().get(mediaIndex);
                        String filePath = mode.getMediaUrl();
                        // The file type is the text after the last dot, e.g. rec.amr gives amr; a
                        // path without a dot yields the whole path because lastIndexOf returns -1.
                        int startIndex = filePath.lastIndexOf(".");
                        String fileTtype = filePath.substring(startIndex + 1, filePath.length());
                        //上传到服务器
                        uploadMediaInfoManages.uploadVoice(4005,
                                loginUserId, mode.getMediaLength(), filePath, fileTtype);
                        break;
                    case 3://视
                        MediaInfoMode videoUrl = callBackListModel.getMediaList().get(mediaIndex);
                        // Size, cover and path are copied from the chosen item; progress arrives
                        // through onProgress and the reply's text is used as the video ID.
                        VideoInfoModel videoInfoModel = new VideoInfoModel();
                        videoInfoModel.setVideoWidth(videoUrl.getWidth());
                        videoInfoModel.setVideoHeight(videoUrl.getHeight());
                        videoInfoModel.setCoverImagePath(videoUrl.getHDImageUrl());
                        videoInfoModel.setVideoPath(videoUrl.getMediaUrl());
                        videoInfoModel.setMediaLength(videoUrl.getMediaLength());
                        //上传到服务器
                        uploadMediaInfoManages.uploadVideo(4010,
                                videoInfoModel, 2);
                        break;
                }
            }
        });


    }

    //开始处理图片上传
    public void updateRecordImage() {
        // Uploads the image at mediaIndex under 4001 and updates the remaining count. It runs for
        // the first image, after each success through imageUploading, and again for the same index
        // when the user retries after a failure.
        MediaInfoMode mode = callBackListModel.getMediaList().get(mediaIndex);
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessage(UPLOAD_NUM);
        String filePath = mode.getMediaUrl();
        //上传到服务器
        uploadMediaInfoManages.uploadImage(4001,
                loginUserId, filePath);
    }


    private void imageUploading() {
        // Advances after each successful image. Once all are done, the record's media list is
        // replaced by the server IDs, e.g. 3 local paths become 3 image IDs, and the record is
        // posted under 22570.
        mediaIndex++;
        if (mediaIndex < callBackListModel.getMediaList().size()) {//还有图片要上传
            updateRecordImage();
        } else {
            //回调给服务器
            callBackListModel.setMediaList(mediaList);
            infoManages.addCallBackRecord(22570, callBackListModel, m_callBackTypeId,
                    m_callBackContID, loginUserId);
        }
    }

    //上传失败
    public void uploadFailure(int infoType, Object data) {
        // Reached from onFailure and from image replies that lack an ID. An image failure shows a
        // dialog on the UI thread with the failed path: option 2 retries the same mediaIndex,
        // option 1 does nothing, and cancelling ends the task. Other failures end the task and
        // toast the message, except for the 22520 student-info request.
        SysAlertDialog.cancelLoadingDialog();
        m_llListLoading.setVisibility(View.GONE);
        if (4001 == infoType) {//图片上传失败
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UploadImageHintDialog.showAlertUploadImageDialog(RecruitStudentClueDetailsActivity.this, "由于网络" +
                                    "环境异常，发布过程中此图片上传失败", callBackListModel.getMediaList().get(mediaIndex).getMediaUrl(),
                            new UploadImageHintDialog.OnItemClickListener() {
                                @Override
                                public void onClick(int index) {
                                    switch (index) {
                                        case 1:
                                            //取消上传
                                            break;
                                        case 2:
                                            //继续上传
                                            updateRecordImage();
                                            break;
                                    }
                                }
                            }, 0).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mHandler.sendEmptyMessage(COMPLETED);
                        }
                    });
                }
            });

            return;
        }

        //发布任务结束
        mHandler.sendEmptyMessage(COMPLETED);

        if (22520 != infoType)
            toast(data.toString());
    }

    private void initHttpData() {
        // The page listener buffers one page: onGetPageStart empties the buffer, onGetItem appends
        // each non-null item, and onGetPageFinish or onError hands it to the adapter.
        if (loadListener == null) {
            loadListener = new OnListInfoItemLoadListener() {

                private ArrayList<StudentCallBackListModel> m_arrThemeInfoItems;

                @Override
                public void onGetPageStart() {
                    if (m_arrThemeInfoItems == null)
                        m_arrThemeInfoItems = new ArrayList<StudentCallBackListModel>();
                    if (m_arrThemeInfoItems.size() > 0)
                        m_arrThemeInfoItems.clear();
                }

                @Override
                public void onGetItem(Object itemObject) {
                    if (itemObject == null) {
                        return;
                    }
                    m_arrThemeInfoItems.add((StudentCallBackListModel) itemObject);
                }

                @Override
                public void onGetPageFinish(boolean isClearItems) {
                    // Ends the refresh state, enables the actions, then replaces or appends
                    // adapter items depending on isClearItems.
                    if (callBackAdpater == null)
                        return;
                    setIsClick(true);
                    m_bListViewRefreshing = false;
                    m_lvCallBack.onRefreshComplete();
                    m_llListLoading.setVisibility(View.GONE);
                    //清除以前的所有数据
                    if (isClearItems)
                        callBackAdpater.clearAllItems();
                    //添加新的数据
                    if (m_arrThemeInfoItems != null)
                        callBackAdpater.addAllItems(m_arrThemeInfoItems);
                    // Pull-up paging is enabled only when the page just received is a full
                    // page.
                    m_lvCallBack.setMode((m_arrThemeInfoItems == null ? 0 : m_arrThemeInfoItems.size()) >= infoManages.getPageSize() ?
                            PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                    // An empty adapter after merging shows the 暂无回访记录 hint, which can also be
                    // tapped to reload.
                    if (callBackAdpater.getCount() <= 0) {
                        m_tvListInfoHint.setVisibility(View.VISIBLE);
                        m_tvListInfoHint.setText("暂无回访记录");

                    } else {
                        m_tvListInfoHint.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(boolean isClearItems, int errorCode, String errorMessage) {
                    // Clears the refresh state and buffer, limits the list to pull-down, and shows
                    // a tappable hint: the no-network text when Utils reports no connection,
                    // otherwise 获取记录失败.
                    m_bListViewRefreshing = false;
                    m_recordLine.setVisibility(View.INVISIBLE);
                    m_lvCallBack.onRefreshComplete();
                    //清除所有数据
                    if (callBackAdpater != null && isClearItems)
                        callBackAdpater.clearAllItems();
                    if (m_arrThemeInfoItems.size() > 0)
                        m_arrThemeInfoItems.clear();

                    m_lvCallBack.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    m_llListLoading.setVisibility(View.GONE);
                    m_tvListInfoHint.setVisibility(View.VISIBLE);
                    if (Utils.checkNetworkInfo(RecruitStudentClueDetailsActivity.this) == 0)
                        m_tvListInfoHint.setText(getString(R.string.not_network_onclick_hint));
                    else
                        m_tvListInfoHint.setText("获取记录失败");
                }
            };
        }
        // infoManages is shared with initHttp, so whichever runs first creates it; initlizePage
        // ties its paging results to loadListener.
        if (infoManages == null) {
            infoManages = new WorkInfoManages();
        }
        infoManages.initlizePage(RecruitStudentClueDetailsActivity.this, loadListener);

    }

    private void initHttp() {
        if (requestCallback == null) {
            // One callback serves both managers, so onSuccess and onFailure branch on the code
            // passed with each request: 22520 student info, 22570 record post, 22585 principal
            // change, and 4001, 4005 and 4010 for image, voice and video uploads.
            requestCallback = new OnHttpRequestCallback() {

                @Override
                public void onFailure(int infoType, Object errorMsg) {
                    // Any failed request ends the upload state through uploadFailure, then redraws
                    // the header from the last known values and reloads the list, so the screen
                    // leaves its loading state even when student info failed.
                    uploadFailure(infoType, errorMsg);
                    pullStudentInfo();
                    loadInfoItems(true);
                }

                @Override
                public void onSuccess(int infoType, Object data) {
                    if (22520 == infoType) {
                        if (TextUtils.isEmpty(data.toString()))
                            return;
                        // getString throws on a missing key, so the values after it keep what they
                        // held before; the header is drawn anyway.
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(data.toString());
                            m_stuName = jsonObject.getString("student_name");
                            m_stuState = jsonObject.getString("StateName");
                            m_stuCreateName = jsonObject.getString("CreateUserName");
                            m_stuPrincipalName = jsonObject.getString("principal_userName");
                            m_stuNextDate = jsonObject.getString("NextDate");
                            m_headImgUrl = jsonObject.getString("HeadPhotoUrl");
                            m_priUserID = jsonObject.getString("principal_user");
                            m_callBackCont = jsonObject.getString("SelfPhone");
                        } catch (JSONException e) {
                            Log.e(TAG, "获取回访详情异常：" + e.getMessage());
                        }
                        pullStudentInfo();
                    } else if (22570 == infoType) {
                        // A non-empty reply counts as success: the list is reloaded and, for media
                        // records, the local files in localMediaList are deleted since they have
                        // been uploaded.
                        mHandler.sendEmptyMessage(COMPLETED);//发布任务结束
                        if (TextUtils.isEmpty(data.toString())) {
                            toast("发布失败");
                        } else {

                            toast("发布成功");
                            m_bListViewRefreshing = false;
                            loadInfoItems(true);
                            if (callBackListModel.getMediaType() != 0) {//是有媒体文件的返回结果
                                List<MediaInfoMode> list = localMediaList;
                                for (MediaInfoMode mediaInfoMode : list) {
                                    File file = new File(mediaInfoMode.getMediaUrl());
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            }
                        }
                    } else if (4001 == infoType) {
                        // A missing image ID is handled like a failed upload and opens the retry
                        // dialog; otherwise the ID is kept and the next image starts.
                        ImageInfoModel imageModel = (ImageInfoModel) data;
                        if (imageModel == null || TextUtils.isEmpty(imageModel.getImageID())) {
                            //上传失败,弹出错误对话框
                            uploadFailure(infoType, data);
                            return;
                        }
                        //保存已经上传成功的图片信息
                        mediaList.add(new MediaInfoMode(1, imageModel.getImageID()));
                        //继续上传下一张图片
                        imageUploading();
                    } else if (4005 == infoType) {//音频上传返回
                        if (data == null) {
                            mHandler.sendEmptyMessage(COMPLETED);//发布任务结束
                            toast("上传失败");
                            return;
                        }
                        // A voice record holds one file, so the first returned ID completes the
                        // media list and the record is posted at once.
                        VoiceInfoModel infoModel = (VoiceInfoModel) data;
                        String musicId = infoModel.getVoiceID();
                        //保存已经上传成功的音频信息
                        mediaList.add(new MediaInfoMode(2, musicId));
                        callBackListModel.setMediaList(mediaList);
                        infoManages.addCallBackRecord(22570, callBackListModel, m_callBackTypeId,
                                m_callBackContID, loginUserId);

                    } else if (4010 == infoType) {//视频上传返回
                        if (TextUtils.isEmpty(data.toString())) {
                            mHandler.sendEmptyMessage(COMPLETED);//发布任务结束
                            toast("上传失败");
                            return;
                        }
                        // As with voice, the single video ID completes the media list and the
                        // record is posted.
                        String videoId = data.toString();
                        //保存已经上传成功的视频信息
                        mediaList.add(new MediaInfoMode(3, videoId));
                        callBackListModel.setMediaList(mediaList);
                        infoManages.addCallBackRecord(22570, callBackListModel, m_callBackTypeId,
                                m_callBackContID, loginUserId);

                    } else if (22585 == infoType) {
                        //走刷新流程
                        if (infoManages != null) {
                            // After a principal change the refreshing flag is cleared and student
                            // info is fetched again; its reply redraws the header and reloads the
                            // list.
                            m_bListViewRefreshing = false;
                            infoManages.getStudentInfo(22520, m_stuMangetModelID == null ?
                                    "" : m_stuMangetModelID);
                        }
                    }
                }

                @Override
                public void onProgress(int infoType, int progress) {
                    // Upload progress from either manager goes straight to the bar, whose maximum
                    // is 100.
                    m_pbMediaUploading.setProgress(progress);
                }
            };
        }
        if (infoManages == null) {
            infoManages = new WorkInfoManages();
        }
        // Both managers report to requestCallback, and infoManages also keeps the page listener
        // set in initHttpData.
        infoManages.initlize(RecruitStudentClueDetailsActivity.this, requestCallback);
        if (uploadMediaInfoManages == null) {
            uploadMediaInfoManages = new MediaInfoManages();
        }
        uploadMediaInfoManages.initlize(RecruitStudentClueDetailsActivity.this, requestCallback);
    }
}
