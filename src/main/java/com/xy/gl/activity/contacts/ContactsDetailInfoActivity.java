/*
 * Shows one user's profile, photo strip and contact actions, and lets the viewer add or remove
 * that user as a frequent contact. onCreate builds three image fetchers, then initView wires the
 * views, registers requestCallback (initHttp) and mListItemLoadListener (initListHttpData) on one
 * shared UserInfoManages, and finally loadUserDetails reads the intent extras and sends the
 * details request (task 1151). Its result goes to setUserInfo, which fills the views, starts the
 * photo request, and appends the title-bar menu entries to popupList. Menu choices send task 2004
 * (add) or 2050 (remove), or flip the RongIM private conversation's notification status, and the
 * 2004/2050 results update isFriend, popupList and the bottom bar and send a local refresh
 * broadcast. Calls go through a CALL_PHONE check, falling back to PermissionsActivity with request
 * code 101.
 */
package com.xy.gl.activity.contacts;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xy.cache.HttpImageFetcher;
import com.xy.cache.ImageCache;
import com.xy.gl.R;
import com.xy.gl.activity.MainActivity;
import com.xy.gl.activity.my.MyPhotosActivity;
import com.xy.gl.activity.other.ImagePagerActivity;
import com.xy.gl.activity.other.PermissionsActivity;
import com.xy.gl.adapter.contacts.ContactsInfoOtherPhoneAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.OnListInfoItemLoadListener;
import com.xy.gl.http.UserInfoManages;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.model.my.PhotoListModel;
import com.xy.gl.model.other.ExtraLargeImageInfoModel;
import com.xy.gl.model.other.OptionOperateModel;
import com.xy.gl.util.ScreenUtils;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.MyPopupWindow;
import com.xy.gl.view.TextImageView;
import com.xy.ui.MyAddWhiteClickGridView;
import com.xy.ui.MyListView;
import com.xy.ui.PreviewFrameLayout;
import com.xy.utils.DateTimeUtils;
import com.xy.utils.DisplayUtil;
import com.xy.utils.StringUtils;
import com.xy.utils.SysAlertDialog;
import com.yanzhenjie.permission.AndPermission;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息详情
 */
public class ContactsDetailInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * m_allLayout and m_loadingLayout are toggled as a pair: content hidden and loading shown
     * while the details request runs, then swapped back by the photo page finish or error, by any
     * request failure, or by a null details result.
     */
    private LinearLayout m_allLayout;
    private LinearLayout m_loadingLayout;

    private ImageView m_headBgImage;
    private ImageView m_headImage;
    private TextView m_tvNik;
    private TextImageView m_tivGender;
    private TextView m_tvAge;

    private MyAddWhiteClickGridView m_gvPhotos;

    private TextView m_tvName;
    private TextView m_tvUserType;
    private TextView m_tvSchool;
    private TextView m_tvPhone;
    private TextView m_tvEmail;
    private TextView m_tvPerson;

    /**
     * Send-message bar; shown only when the viewed user is a frequent contact (isFriend 1) and is
     * not the logged-in user.
     */
    private LinearLayout m_llBottom;
    private TextView m_SendMessage;
    private TextImageView m_CallPhoneIcon;

    private MyListView m_otherPhoneMyLv;
    private ContactsInfoOtherPhoneAdpater infoOtherPhoneAdpater;


    // 头像、背景头像、相册图片的缓存加载
    private HttpImageFetcher m_headThumbnail;
    private HttpImageFetcher mbg_imageThumb;
    private HttpImageFetcher m_imageThumb;
    private MyPhotosAdapter mAdapter;
    /**
     * Side length in pixels of each square photo cell, computed once in initView and applied to
     * every cell in MyPhotosAdapter.getView.
     */
    private int imgWidth;
    private OnListInfoItemLoadListener mListItemLoadListener;

    /**
     * Shared by both request paths; initHttp and initListHttpData each create it only if it is
     * still null, so both callbacks end up on the same instance.
     */
    private UserInfoManages userManages;
    /**
     * Null until task 1151 succeeds; the click handlers, menu actions and call paths read it
     * afterwards.
     */
    private UserInfoModel userInfo;
    private String userId = "";
    private String loginUserId = "";
    /**
     * The "Type" extra, 0 when absent; it chooses how send-message opens a chat (0, 4, 5 directly;
     * 2, 3 via MainActivity) and whether the menu button is shown (4 or 5).
     */
    private int operationType;

    /**
     * Read from the intent only when operationType is 5; otherwise both stay null and go out as
     * null extras in the refresh broadcasts.
     */
    private String mDeptID,mDeptName; // 公司部门添加常用联系人刷新列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contacts_detail_info);

        UserUtils.getInstance().userIsLogin(this);

        // The fetchers must exist before initView, because initView ends by sending the details
        // request whose result loads images through them.
        initImageFetcher();

        initView();

    }

    private void initImageFetcher() {
        // All three fetchers share this one params object and so the same cache name; they differ
        // only in decode size (120x120 for head and photos, 160x120 for the background) and in the
        // placeholder shown while loading.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "http_photo_thumbnails");
        cacheParams.setMemCacheSizePercent(0.1f);// Set memory cache to 10% of app memory
        m_headThumbnail = new HttpImageFetcher(this, 120, 120);
        m_headThumbnail.setLoadingImage(R.mipmap.default_head);
        m_headThumbnail.addImageCache(this, cacheParams);
        //加载Bg头像
        mbg_imageThumb = new HttpImageFetcher(this, 160, 120);
        mbg_imageThumb.setLoadingImage(R.mipmap.default_head);
        mbg_imageThumb.addImageCache(this, cacheParams);
        //加载图片
        m_imageThumb = new HttpImageFetcher(this, 120, 120);
        m_imageThumb.setLoadingImage(R.drawable.theme_load_image);
        m_imageThumb.addImageCache(this, cacheParams);
    }


    @Override
    protected void onPause() {

        // Each fetcher is told to drop pending work and flush its cache before the screen leaves
        // the foreground; onResume clears the early-exit flag so loading starts again.
        if (m_headThumbnail != null) {
            m_headThumbnail.setExitTasksEarly(true);
            m_headThumbnail.flushCache();
        }
        if (mbg_imageThumb != null) {
            mbg_imageThumb.setExitTasksEarly(true);
            mbg_imageThumb.flushCache();
        }
        if (m_imageThumb != null) {
            m_imageThumb.setExitTasksEarly(true);
            m_imageThumb.flushCache();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (m_headThumbnail != null) {
            m_headThumbnail.setExitTasksEarly(false);
        }
        if (mbg_imageThumb != null) {
            mbg_imageThumb.setExitTasksEarly(false);
        }
        if (m_imageThumb != null) {
            m_imageThumb.setExitTasksEarly(false);
        }
    }

    @Override
    protected void onDestroy() {
        // After cleanUpCache each fetcher is nulled, so the null checks in onPause, onResume and
        // setUserInfo skip it from then on.
        if (m_headThumbnail != null) {
            m_headThumbnail.setExitTasksEarly(true);
            m_headThumbnail.cleanUpCache();
            m_headThumbnail = null;
        }
        if (mbg_imageThumb != null) {
            mbg_imageThumb.setExitTasksEarly(true);
            mbg_imageThumb.cleanUpCache();
            mbg_imageThumb = null;
        }
        if (m_imageThumb != null) {
            m_imageThumb.setExitTasksEarly(true);
            m_imageThumb.cleanUpCache();
            m_imageThumb = null;
        }
        super.onDestroy();
    }

    /**
     * 初始化界面相关组件
     */
    private void initView() {

        setBackIcon();
        // The right title-bar button opens the more-options popup; it stays invisible until
        // setUserInfo decides from the viewed user and operationType.
        operateBtn = getRightTitleFontType(getStr(R.string.save_icon));
        operateBtn.setText(getString(R.string.title_bar_more_icon));
        operateBtn.setVisibility(View.INVISIBLE);
        operateBtn.setOnClickListener(this);

        m_allLayout = (LinearLayout) findViewById(R.id.ll_contacts_detail_info_all);

        PreviewFrameLayout m_ContactsPFL = (PreviewFrameLayout) findViewById(R.id.rl_contacts_detail_head_bg);
        m_ContactsPFL.setAspectRatio(16d / 9d);// 宽比高 1.77777777778>1
        m_ContactsPFL.setParentLimit(true);

        m_headBgImage = (ImageView) findViewById(R.id.iv_contacts_detail_head_bg);
        m_headImage = (ImageView) findViewById(R.id.iv_contacts_detail_head);
        m_tvNik = (TextView) findViewById(R.id.tv_contacts_detail_nik);
        m_tivGender = (TextImageView) findViewById(R.id.tv_contacts_detail_gender);
        //设置Icon
        m_tivGender.setTypeface(fontFace);
        // Hidden until setUserInfo receives a sex value above 0.
        m_tivGender.setVisibility(View.GONE);
        m_tvAge = (TextView) findViewById(R.id.tv_contacts_detail_age);

        m_gvPhotos = (MyAddWhiteClickGridView) findViewById(R.id.gv_contacts_detail_photos);

        m_tvName = (TextView) findViewById(R.id.tv_contacts_detail_name);
        m_tvUserType = (TextView) findViewById(R.id.tv_contacts_detail_user_type);
        m_tvSchool = (TextView) findViewById(R.id.tv_contacts_detail_school);
        m_tvPhone = (TextView) findViewById(R.id.tv_contacts_detail_phone);
        m_tvEmail = (TextView) findViewById(R.id.tv_contacts_detail_email);
        m_tvPerson = (TextView) findViewById(R.id.tv_contacts_detail_person);

        m_llBottom = (LinearLayout) findViewById(R.id.ll_contacts_detail_bottom);
        // Hidden until the viewed user is known to be a frequent contact.
        m_llBottom.setVisibility(View.GONE);
        m_SendMessage = (TextView) findViewById(R.id.tv_contacts_detail_send_message);

        m_otherPhoneMyLv = (MyListView) findViewById(R.id.mylv_contacts_other_phone_list);
        infoOtherPhoneAdpater = new ContactsInfoOtherPhoneAdpater(this);
        m_otherPhoneMyLv.setAdapter(infoOtherPhoneAdpater);

        m_loadingLayout = (LinearLayout) findViewById(R.id.ll_contacts_detail_loading);

        m_CallPhoneIcon = (TextImageView) findViewById(R.id.tiv_contacts_details_phone_icon);
        m_CallPhoneIcon.setTypeface(fontFace);


        m_SendMessage.setOnClickListener(this);
        m_CallPhoneIcon.setOnClickListener(this);
        m_headImage.setOnClickListener(this);

        mAdapter = new MyPhotosAdapter(this);
        m_gvPhotos.setAdapter(mAdapter);
        //计算每个图像的宽度
        imgWidth = (ScreenUtils.getScreenWidth(this) - ScreenUtils.dip2px(this, 30) - ScreenUtils.dip2px(this, 6) * 4) / 5;

        // Order matters: both callbacks are registered on userManages before loadUserDetails sends
        // the first request.
        initHttp();
        initListHttpData();
        loadUserDetails();
    }

    /**
     * 加载详情
     */
    private void loadUserDetails() {

        Intent intent = getIntent();
        // When the "UserID" extra is missing or empty, no request is sent and the profile is never
        // filled in.
        userId = intent.getStringExtra("UserID");
        operationType = intent.getIntExtra("Type", 0);

        if(operationType == 5){
            mDeptID = intent.getStringExtra("DeptID");
            mDeptName = intent.getStringExtra("DeptName");
        }


        loginUserId = UserUtils.getInstance().userLoginId();

        // A fresh menu list; setUserInfo appends entries to it, and its size when the popup is
        // first built sets the popup height.
        popupList = new ArrayList<>();

        if (userManages != null && !TextUtils.isEmpty(userId)) {
            m_allLayout.setVisibility(View.GONE);
            m_loadingLayout.setVisibility(View.VISIBLE);
            // Task id 1151 tags this request so requestCallback.onSuccess routes the result to
            // setUserInfo.
            userManages.getUserDetails(1151, userId, loginUserId);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tiv_title_bar_right:
                // Built lazily, with height 45dp per entry plus 6dp, so two entries give 96dp;
                // because popupItemClick nulls morePopup after every choice, the next open
                // rebuilds it with the current popupList size.
                if (morePopup == null) {
                    morePopup = new MyPopupWindow(this, popupList, popupItemClick, (ScreenUtils.getScreenWidth(this) / 2), DisplayUtil.dip(this, (45 * popupList.size() + 6)), 0);
                }
                //点击图标和状态栏的高度
                morePopup.showAtLocation(operateBtn, Gravity.NO_GRAVITY, ScreenUtils.getScreenWidth(this) / 2 - DisplayUtil.dip(this, 15), operateBtn.getHeight() + ScreenUtils.getStatusHeight(this));
                break;
            case R.id.tv_contacts_detail_send_message:

                // A chat account id must be present before any conversation is opened.
                if(TextUtils.isEmpty(userInfo.getAli_openim_uid())){
                    toast("用户不存在");
                    return;
                }

                // Types 0, 4 and 5 open a RongIM private chat titled with the user name, or "会话聊天"
                // when the name is empty; types 2 and 3 return to MainActivity with the id and
                // name, and CLEAR_TOP with SINGLE_TOP lets an existing MainActivity instance
                // receive the intent instead of stacking a new one.
                if(operationType == 0 || operationType == 4 || operationType == 5){
                    if(RongIM.getInstance()==null){
                        return;
                    }
                    RongIM.getInstance().startPrivateChat(this, userInfo.getUserID(),TextUtils.isEmpty(userInfo.getUserName())?"会话聊天":userInfo.getUserName());
                }else if(operationType == 2 || operationType == 3){
                    intent = new Intent(this, MainActivity.class);
                    intent.setAction("ContactsDetailInfoActivity");
                    intent.putExtra("UserID", userInfo.getUserID());
                    intent.putExtra("UserName", userInfo.getUserName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                // Every type that passes the account check closes this screen afterwards,
                // including types that match neither branch.
                finish();
                break;
            case R.id.tiv_contacts_details_phone_icon:
                gotoDialCall();
                break;
            case R.id.iv_contacts_detail_head:
                // The head image opens full screen as a one-item list at index 0 with operate_type
                // 0; with no user or no head path the tap does nothing.
                if (userInfo == null || TextUtils.isEmpty(userInfo.getHeadImagePath()))
                    return;
                ArrayList<ExtraLargeImageInfoModel> infoList = new ArrayList<>();
                infoList.add(new ExtraLargeImageInfoModel(0, userInfo.getHeadImagePath()));
                intent = new Intent(this, ImagePagerActivity.class);
                intent.putExtra("operate_type", 0);
                intent.putExtra("image_info", infoList);
                intent.putExtra("image_current_index", 0);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 添加联系人
     */
    private void addContact() {
        // The loading dialog is cancelled by requestCallback on either success or failure; the
        // result arrives there as task 2004.
        SysAlertDialog.showLoadingDialog(this, "正在发送，请稍候...");
        if (userManages != null) {
            userManages.setAddContacts(2004, UserUtils.getInstance().userLoginId(), userInfo.getUserID());
        }
    }

    /**
     * 拨打电话
     */
    private void gotoDialCall() {

        // The phone must be non-empty and pass StringUtils.isNumeric; otherwise a toast is shown
        // and no call is placed.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getPhone()) || !StringUtils.isNumeric(userInfo.getPhone())) {
            toast("联系电话不正确");
            return;
        }
        // With the permission already held, ACTION_CALL dials directly, and the platform
        // checkSelfPermission repeats the check, returning silently if it fails.
        if (AndPermission.hasPermission(this, Manifest.permission.CALL_PHONE)) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + userInfo.getPhone());
            intent.setData(data);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(intent);
        } else {
            // Without the permission, PermissionsActivity asks for CALL_PHONE and its result comes
            // back to onActivityResult under request code 101.
            Intent intent = new Intent(this, PermissionsActivity.class);
            intent.putExtra("permissionsArray", new String[]{Manifest.permission.CALL_PHONE});
            startActivityForResult(intent, 101);
        }

    }

    /**
     * 初始化请求
     */
    private void initListHttpData() {
        if (mListItemLoadListener == null) {
            // Built once; rsInfoList collects the items of one page across onGetItem calls and is
            // cleared once the adapter has copied them, so the next page starts empty.
            mListItemLoadListener = new OnListInfoItemLoadListener() {
                private ArrayList<PhotoListModel> rsInfoList;

                @Override
                public void onGetPageStart() {

                }

                @Override
                public void onGetItem(Object object) {
                    PhotoListModel photoInfo = (PhotoListModel) object;
                    if (rsInfoList == null) {
                        rsInfoList = new ArrayList<>();
                    }
                    rsInfoList.add(photoInfo);
                }

                @Override
                public void onGetPageFinish(boolean hasError) {

                    // The page finish is what reveals the content after the details request,
                    // because setUserInfo starts the photo request without swapping the layouts
                    // itself.
                    m_allLayout.setVisibility(View.VISIBLE);
                    m_loadingLayout.setVisibility(View.GONE);

                    // A page with no items hides the grid instead of showing an empty strip.
                    if (rsInfoList != null && rsInfoList.size() > 0) {
                        m_gvPhotos.setVisibility(View.VISIBLE);
                        mAdapter.addAllItems(rsInfoList);
                        rsInfoList.clear();
                    } else {
                        m_gvPhotos.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(boolean hasError, int msgType, String errorInfo) {

                    // Items already collected on a failing page are dropped so they do not mix
                    // into a later page.
                    if(rsInfoList!=null){
                        rsInfoList.clear();
                    }
                    m_allLayout.setVisibility(View.VISIBLE);
                    m_loadingLayout.setVisibility(View.GONE);

                    m_gvPhotos.setVisibility(View.GONE);

                    toast(errorInfo);

                }
            };
        }
        if (userManages == null) {
            userManages = new UserInfoManages();
        }
        userManages.initlizePage(this, mListItemLoadListener);
        // With a page size of 6, a full page gives photoCount 6 in MyPhotosAdapter, which is what
        // shows the "more" cover on the fifth cell.
        userManages.setPageSize(6);
    }


    /**
     * One callback serves every request on userManages and is dispatched on taskId: 1151 details,
     * 2004 add contact, 2050 remove contact.
     */
    private OnHttpRequestCallback requestCallback;

    private void initHttp() {
        if (requestCallback == null) {
            requestCallback = new OnHttpRequestCallback() {
                @Override
                public void onFailure(int taskId, Object error) {
                    // A failure of any task dismisses the dialog, reveals the content, hides the
                    // grid and toasts the error's string form.
                    SysAlertDialog.cancelLoadingDialog();

                    m_allLayout.setVisibility(View.VISIBLE);
                    m_loadingLayout.setVisibility(View.GONE);

                    m_gvPhotos.setVisibility(View.GONE);

                    toast(error.toString());
                }

                @Override
                public void onSuccess(int taskId, Object object) {
                    SysAlertDialog.cancelLoadingDialog();
                    if (taskId == 1151) {
                        setUserInfo(object);
                    } else if (taskId == 2004) {
                        toast(object.toString());

                        //刷新列表
                        Intent intent = new Intent();
                        // In-app broadcast with ActionCode 500 and the department extras, so a
                        // department contact list can refresh; the same broadcast is sent after
                        // removal.
                        intent.setAction("com.xy.gl.activity.action.DYNAMIC_NEW_MESSAGE");
                        intent.putExtra("ActionCode", 500);
                        intent.putExtra("DeptID", mDeptID);
                        intent.putExtra("DeptName", mDeptName);
                        LocalBroadcastManager.getInstance(ContactsDetailInfoActivity.this).sendBroadcast(intent);

                        // Local state mirrors the server change: the friend flag is set and the
                        // send-message bar appears.
                        userInfo.setIsFriend(1);
                        m_llBottom.setVisibility(View.VISIBLE);

                        // The menu goes from one entry to two: entry 0 becomes the remove action
                        // and entry 1, the notification toggle, is appended.
                        if(popupList != null && popupList.size()>0){
                            //用户设置为常用联系人之后，显示在会话设置页面
                            popupList.get(0).setName("取消常用联系人");
                            OptionOperateModel optionOperateModel = new OptionOperateModel();
                            optionOperateModel.setName("接收不提示");
                            popupList.add(optionOperateModel);


                            // 添加常用联系人成功之后，若未设置免打扰，则设为免打扰
                            RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, userInfo.getUserID(), new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                                @Override
                                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                                    // Both branches end with entry 1 labelled "接收并提示", because the
                                    // conversation is DO_NOT_DISTURB either way afterwards.
                                    if (Conversation.ConversationNotificationStatus.DO_NOT_DISTURB == conversationNotificationStatus) {//免打扰
                                        popupList.get(1).setName("接收并提示");
                                    }else{

                                        RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.PRIVATE, userInfo.getUserID(), Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, null);
                                        popupList.get(1).setName("接收并提示");
                                    }
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    toast("操作失败");
                                }
                            });

                        }

                    } else if (taskId == 2050) {
                        // 好友被删除之后提示界面、修改弹出数据
                        toast(object.toString());

                        // Removal reverses the add: flag 0, bar hidden, entry 0 back to the add
                        // action and entry 1 dropped.
                        userInfo.setIsFriend(0);
                        m_llBottom.setVisibility(View.GONE);

                        if(popupList != null && popupList.size()>0){
                            popupList.get(0).setName("设为常用联系人");

                            if(popupList.size() > 1){
                                popupList.remove(1);
                            }
                        }

                        // Conversation and local messages are removed with null callbacks; finish
                        // follows without waiting for them.
                        RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, userInfo.getUserID(), null);
                        RongIM.getInstance().deleteMessages(Conversation.ConversationType.PRIVATE, userInfo.getUserID(), null);


                        //刷新列表
                        Intent intent = new Intent();
                        intent.setAction("com.xy.gl.activity.action.DYNAMIC_NEW_MESSAGE");
                        intent.putExtra("ActionCode", 500);
                        intent.putExtra("DeptID", mDeptID);
                        intent.putExtra("DeptName", mDeptName);
                        LocalBroadcastManager.getInstance(ContactsDetailInfoActivity.this).sendBroadcast(intent);

                        finish();
                    }
                }

                @Override
                public void onProgress(int progress, int total) {

                }
            };
        }
        if (userManages == null) {
            userManages = new UserInfoManages();
        }
        userManages.initlize(this, requestCallback);
    }

    private void setUserInfo(Object object) {
        // A null result falls back to the same view state as a failed request.
        if (object == null) {
            m_allLayout.setVisibility(View.VISIBLE);
            m_loadingLayout.setVisibility(View.GONE);

            m_gvPhotos.setVisibility(View.GONE);

            toast("加载信息失败");
            return;
        }
        userInfo = (UserInfoModel) object;

        // The photo request (task 1040) starts as soon as the user id is known; the grid is filled
        // by mListItemLoadListener.
        userManages.startGetMyPhotosLists(1040, userInfo.getUserID());

        // With a head path, the background drawable is cleared and both views load the same head
        // image, the background one decoded at 160x120; without one, default images are used.
        if (m_headThumbnail != null && !TextUtils.isEmpty(userInfo.getHeadImagePath())) {
            m_headBgImage.setBackgroundDrawable(null);
            m_headBgImage.setBackgroundResource(0);
            m_headThumbnail.loadImage(userInfo.getHeadImagePath(), m_headImage);
            mbg_imageThumb.loadImage(userInfo.getHeadImagePath(), m_headBgImage);
        } else {
            m_headImage.setImageResource(R.mipmap.default_head);
            m_headBgImage.setImageResource(R.mipmap.default_head_bg);
        }

        m_tvNik.setText(TextUtils.isEmpty(userInfo.getUserName()) ? "未填写" : userInfo.getUserName());

        // Sex 2 gives the woman icon on pink; any other positive value gives the man icon on blue;
        // 0 or below hides the view.
        if (userInfo.getSex() > 0) {
            m_tivGender.setVisibility(View.VISIBLE);
            m_tivGender.setText(getString(userInfo.getSex() == 2 ? R.string.woman_icon : R.string.man_icon));
            m_tivGender.setBackgroundResource(userInfo.getSex() == 2 ? R.color.xy_pink : R.color.xy_blue);
        } else {
            m_tivGender.setVisibility(View.GONE);
        }

        // Age appears only when the birthday is non-empty and getAgeByBirth returns a non-empty
        // string for it.
        if (TextUtils.isEmpty(userInfo.getBirthday()) || TextUtils.isEmpty(DateTimeUtils.getAgeByBirth(userInfo.getBirthday()))) {
            m_tvAge.setVisibility(View.GONE);
        } else {
            m_tvAge.setVisibility(View.VISIBLE);
            m_tvAge.setText(DateTimeUtils.getAgeByBirth(userInfo.getBirthday()));
        }

        m_tvName.setText(TextUtils.isEmpty(userInfo.getUserName()) ? "未填写" : userInfo.getUserName());
        m_tvUserType.setText(TextUtils.isEmpty(userInfo.getUserTypeName()) ? "未填写" : userInfo.getUserTypeName());
        m_tvSchool.setText(TextUtils.isEmpty(userInfo.getSchoolName()) ? "未填写" : userInfo.getSchoolName());
        m_tvPerson.setText(TextUtils.isEmpty(userInfo.getMyMsg()) ? "未填写" : userInfo.getMyMsg());

        // On one's own profile phone and email are shown as stored, the menu and bottom bar stay
        // hidden, and popupList and the other-phone list are left empty.
        if (loginUserId.equals(userInfo.getUserID())) {
            m_llBottom.setVisibility(View.GONE);
            operateBtn.setVisibility(View.INVISIBLE);
            m_tvPhone.setText(TextUtils.isEmpty(userInfo.getPhone()) ? "未填写" : userInfo.getPhone());
            m_tvEmail.setText(TextUtils.isEmpty(userInfo.getMail()) ? "未填写" : userInfo.getMail());
            return;
        }

        // For other users, phone and email pass through jiaMIPhone and jiaMIEmail before display.
        m_tvPhone.setText(TextUtils.isEmpty(userInfo.getPhone()) ? "未填写" : StringUtils.jiaMIPhone(userInfo.getPhone()));
        m_tvEmail.setText(TextUtils.isEmpty(userInfo.getMail()) ? "未填写" : StringUtils.jiaMIEmail(userInfo.getMail()));

        infoOtherPhoneAdpater.addAllItem(userInfo.getMorePhoneNumber());
        // The menu button is shown only for types 4 and 5.
        operateBtn.setVisibility(operationType == 4 || operationType == 5 ? View.VISIBLE : View.INVISIBLE);
        // A friend gets two menu entries, with entry 1 labelled "接收不提示" until RongIM reports the
        // current status; a non-friend gets only the add entry.
        if (userInfo.getIsFriend() == 1) {
            m_llBottom.setVisibility(View.VISIBLE);

            OptionOperateModel optionOperateModel = new OptionOperateModel();
            optionOperateModel.setName("取消常用联系人");
            popupList.add(optionOperateModel);

            OptionOperateModel optionOperateModel1 = new OptionOperateModel();
            optionOperateModel1.setName("接收不提示");
            popupList.add(optionOperateModel1);


            RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, userInfo.getUserID(), new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                    if (Conversation.ConversationNotificationStatus.DO_NOT_DISTURB == conversationNotificationStatus) {//免打扰
                        popupList.get(1).setName("接收并提示");
                    }else{
                        popupList.get(1).setName("接收不提示");
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    toast("操作失败");
                }
            });

        } else {
            m_llBottom.setVisibility(View.GONE);


            OptionOperateModel optionOperateModel = new OptionOperateModel();
            optionOperateModel.setName("设为常用联系人");
            popupList.add(optionOperateModel);

        }
    }

    /**
     * Builds the pager list from the photos and opens it at the tapped photo; operateType is 3 on
     * one's own profile and 2 otherwise.
     */
    private void lookImage(ArrayList<PhotoListModel> rsInfoList, int index) {

        Intent intent;

        int operateType = userId.equals(loginUserId) ? 3 : 2;
        if (rsInfoList != null) {
            ArrayList<ExtraLargeImageInfoModel> infoList = new ArrayList<>();
            int currentIndex = index;
            int itemPosition = 0;
            for (PhotoListModel photoInfo : rsInfoList) {
                // Photos with no thumbnail path are skipped, and each skip before the tapped
                // position moves currentIndex down by one. For [A, B without thumb, C, D] and
                // index 3: B is skipped at position 1 < 3, so currentIndex becomes 2, which is D
                // in the built list [A, C, D].
                if (photoInfo == null || TextUtils.isEmpty(photoInfo.getThumPath())) {
                    if (itemPosition++ < index) {
                        currentIndex--;
                    }
                    continue;
                }
                itemPosition++;
                // The pager gets the full path and creation date, while the filter above checks
                // the thumbnail path.
                infoList.add(new ExtraLargeImageInfoModel(photoInfo.getCreatedate(), photoInfo.getPath()));
            }
            intent = new Intent(this, ImagePagerActivity.class);
            intent.putExtra("operate_type", operateType);
            intent.putExtra("image_info", infoList);
            intent.putExtra("image_current_index", currentIndex);
            startActivity(intent);
        }
    }


    /**
     * Grid adapter that shows at most five photos and remembers in photoCount whether the page
     * held more.
     */
    class MyPhotosAdapter extends BaseAdapter {
        private Context m_context;
        private ArrayList<PhotoListModel> photoList;
        /**
         * Starts at 5 so no cover appears before data arrives.
         */
        private int photoCount = 5;

        public MyPhotosAdapter(Context context) {
            this.m_context = context;
            photoList = new ArrayList<>();
        }

        public void addAllItems(ArrayList<PhotoListModel> rsInfoList) {
            // Each call replaces the previous contents instead of appending.
            if (photoList.size() > 0) {
                photoList.clear();
            }
            // photoCount is the page size before trimming; with a 6-item page it is 6, the item at
            // index 5 is removed from the caller's list, and five items remain.
            photoCount = rsInfoList.size();
            if (rsInfoList.size() > 5) {
                rsInfoList.remove(5);
            }
            photoList.addAll(rsInfoList);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return photoList.size();
        }

        @Override
        public PhotoListModel getItem(int position) {
            return photoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycled views are reused, but the cell size is reset on every call so each cell
            // stays imgWidth square.
            if (convertView == null) {
                convertView = LayoutInflater.from(m_context).inflate(R.layout.contacts_photo_grid_item, null);
            }
            View rl_image_and_text = convertView.findViewById(R.id.rl_image_and_text);
            ViewGroup.LayoutParams params = rl_image_and_text.getLayoutParams();
            params.width = imgWidth;
            params.height = imgWidth;
            rl_image_and_text.setLayoutParams(params);

            ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            TextView tv_image_cover = (TextView) convertView.findViewById(R.id.tv_image_cover);

            final PhotoListModel photoInfo = getItem(position);
            // A null item returns the cell without loading an image or setting listeners.
            if (photoInfo == null)
                return convertView;
            if (!TextUtils.isEmpty(photoInfo.getThumPath())) {
                m_imageThumb.loadImage(photoInfo.getThumPath(), iv_image);
            } else {
                iv_image.setImageResource(R.color.theme_image_bg);
            }

            // Tapping a photo passes the adapter's whole list and this position to lookImage,
            // which maps the position past photos without thumbnails.
            iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lookImage(photoList, position);
                }
            });

            // The cover sits on the fifth cell only when the page held more than five photos;
            // tapping it opens MyPhotosActivity for userId with the title "个人相册".
            if (position == 4 && photoCount > 5) {
                tv_image_cover.setVisibility(View.VISIBLE);
            } else {
                tv_image_cover.setVisibility(View.GONE);
            }

            tv_image_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ContactsDetailInfoActivity.this, MyPhotosActivity.class).putExtra("title", "个人相册").putExtra("UserID", userId));
                }
            });
            return convertView;
        }
    }


    /**
     * Nulled after every menu choice so the next open rebuilds it for the current entry count.
     */
    private PopupWindow morePopup;
    private TextImageView operateBtn;


    /**
     * Entry 0 is the add or remove contact action; entry 1, present only for friends, toggles
     * notifications.
     */
    private List<OptionOperateModel> popupList;
    private AdapterView.OnItemClickListener popupItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            switch (position) {
                case 0:
                    // For a friend, a confirm dialog leads to deleteFrend (task 2050); for a
                    // non-friend, addContact runs only when userType is 0, and otherwise the
                    // choice does nothing.
                    if (userInfo.getIsFriend() == 1) {
                        SysAlertDialog.showAlertDialog(ContactsDetailInfoActivity.this, "温馨提示", "确定移除选择的联系人？", "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SysAlertDialog.showLoadingDialog(ContactsDetailInfoActivity.this, "正在操作中...");
                                userManages.deleteFrend(2050, UserUtils.getInstance().userLoginId(), userInfo.getUserID());
                            }
                        }, "取消", null);
                    } else {
                        if(userInfo != null && userInfo.getUserType() == 0){
                            addContact();
                        }
                    }
                    break;
                case 1:


                    // Reads the current status, then flips between DO_NOT_DISTURB and NOTIFY and
                    // relabels the entry to offer the opposite action next time.
                    RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, userInfo.getUserID(), new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                        @Override
                        public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                            if (Conversation.ConversationNotificationStatus.DO_NOT_DISTURB == conversationNotificationStatus) {//免打扰
                                RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.PRIVATE, userInfo.getUserID(), Conversation.ConversationNotificationStatus.NOTIFY, null);
                                popupList.get(position).setName("接收不提示");
                            }else{
                                RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.PRIVATE, userInfo.getUserID(), Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, null);
                                popupList.get(position).setName("接收并提示");
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            toast("操作失败");
                        }
                    });

                    break;
                default:
                    break;
            }
            // The popup is dismissed and dropped after any choice, including positions with no
            // action.
            if (morePopup != null) {
                morePopup.dismiss();
                morePopup = null;
            }
        }
    };

    /**
     *  获取拨打电话权限之后回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            case 101 :
                // Request 101 comes from gotoDialCall; on success it dials the viewed user's
                // stored phone after the same platform permission check.
                if(resultCode == RESULT_OK){

                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data1 = Uri.parse("tel:" + userInfo.getPhone());
                    intent.setData(data1);
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                        return;
                    }
                    startActivity(intent);
                }else{
                    toast("未获取授权，拨打电话失败！");
                }
                break;
            case 102 :
                // Request 102 dials the number returned in the dialogHint extra and does nothing
                // when that extra is absent.
                if(resultCode == RESULT_OK){
                    String dialogHint = data.getStringExtra("dialogHint");
                    if(dialogHint == null){
                        return;
                    }

                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri dataUri = Uri.parse("tel:" + dialogHint);
                    intent.setData(dataUri);
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                }else{
                    toast("未获取授权，拨打电话失败！");
                }
                break;
        }
    }
}
