/*
 * Shows the logged-in user's profile, fetched with request 1151, and lets the user change the head
 * image and the self-introduction before submitting with request 1201. The head image goes through
 * a chain of activity results: a menu choice, a permission check (PermissionsActivity, 101), then
 * the photo picker (112) or the camera (111), then CropImageActivity (114). Crop output lands in
 * one shared temp file, which is uploaded on a pool thread as request 4001. One
 * OnHttpRequestCallback serves every request id and both managers. The enabled state of the "完成"
 * title button doubles as the unsaved-changes flag that complete() and onBackPressed() check.
 */
package com.xy.gl.activity.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.cache.HttpImageFetcher;
import com.xy.cache.ImageCache;
import com.xy.gl.R;
import com.xy.gl.activity.other.CropImageActivity;
import com.xy.gl.activity.other.PermissionsActivity;
import com.xy.gl.activity.other.PhotoPickerActivity;
import com.xy.gl.app.AppConfig;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.MediaInfoManages;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.UserInfoManages;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.model.media.ImageInfoModel;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.PublicInputBoxDialog;
import com.xy.gl.view.TextImageView;
import com.xy.ui.ExtProgressDialog;
import com.xy.utils.BitmapUtils;
import com.xy.utils.CameraUtils;
import com.xy.utils.DateTimeUtils;
import com.xy.utils.PathUtils;
import com.xy.utils.SysAlertDialog;
import com.xy.utils.ThreadPoolUtils;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout m_RlHeadImg;
    private TextImageView m_btnTitleComplete;
    private ImageView m_ivHead;
    private TextView m_tvRemarkName;
    private TextView m_tvGender;
    private TextView m_tvAge;
    private TextView m_tvPersonalMyPhone;
    private TextView m_tvPersonalMyEmail;
    private TextView m_tvPersonalTitleAcademy;
    private TextView m_tvPlacePost;
    private LinearLayout m_llPersonalIntro;
    private TextView m_tvPersonalIntro;
    private LinearLayout m_llLoadingWaiting;//显示加载个人信息
    private LinearLayout m_llShowLayout;
    private HttpImageFetcher m_headThumbnail;
    private PublicInputBoxDialog m_inputBoxDialog;
    /**
     * Profile loaded by request 1151; it stays null until that succeeds, and
     * getUpdatePersonalInfo() and complete() do nothing while it is null.
     */
    private UserInfoModel personalInfo;
    /**
     * Starts as an empty model so intro and head edits made before the profile loads have
     * somewhere to go; request 1151 then points it at the same object as personalInfo.
     */
    private UserInfoModel updatePersonalInfo = new UserInfoModel();
    /**
     * Button state captured at the end of every onClick, so MyTextWatcher can restore it when the
     * text matches its stored value again.
     */
    private boolean isEnabled;
    /**
     * One fixed temp file serves as camera output, crop input and output, and upload source;
     * initData sets it before its login check, so it is set even when no user is logged in.
     */
    private File filepath;
    private String userId = "";
    //http
    private OnHttpRequestCallback httpRequestCallback;
    private UserInfoManages userPersonalInfos;
    private ExtProgressDialog progressDialog;
    private MediaInfoManages mediaInfoManages;
    private ImageInfoModel imageInfo;
    /**
     * Action waiting on PermissionsActivity: 0 opens the album, 1 the camera, and -1 means none
     * yet.
     */
    private int mType = -1;

    /**
     * Returns null until the profile has loaded; otherwise it stamps the loaded user ID and the
     * name currently shown into updatePersonalInfo, and every other field keeps what the loaded
     * profile and the edits put there.
     */
    public UserInfoModel getUpdatePersonalInfo() {
        if (personalInfo == null) return null;
        updatePersonalInfo.setUserID(personalInfo.getUserID());
        updatePersonalInfo.setUserName(m_tvRemarkName.getText().toString());

        return updatePersonalInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);

        //判断用户是否已经登录
        UserUtils.getInstance().userIsLogin(this);

        // initView must run before initData, because initView calls initHttpData, which creates
        // userPersonalInfos, and initData then sends request 1151 through it.
        initImageFetcher();
        initView();
        initData();
    }

    private void initImageFetcher() {
        ImageCache.ImageCacheParams cacheParams =
                new ImageCache.ImageCacheParams(this, "http_photo_thumbnails");
        // Caps the memory cache at 10% of the memory class; thumbnails are fetched at 88x88 with
        // no fade, and the default head shows while loading.
        cacheParams.setMemCacheSizePercent(0.1f); // Set memory cache to 10% of mem class
        // The ImageFetcher takes care of loading images into our ImageView children asynchronously
        m_headThumbnail = new HttpImageFetcher(this, 88, 88);
        m_headThumbnail.setImageFadeIn(false);
        m_headThumbnail.setLoadingImage(R.mipmap.default_head);
        m_headThumbnail.addImageCache(this, cacheParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The key-state flag is true only while the intro dialog is open (set in
        // showInputBoxDialog, cleared on dismiss), so returning to the screen brings its keyboard
        // back.
        if (AppConfig.getInstance().getKeyState() && null != m_inputBoxDialog) {
            m_inputBoxDialog.enableKeyboard();
        }
    }


    @Override
    public void onBackPressed() {
        // An enabled "完成" button means unsaved edits, so the user must confirm. "放弃" finishes
        // without saving, and "继续编辑" has no listener and only closes the alert.
        if (m_btnTitleComplete.isEnabled()) {
            SysAlertDialog.showAlertDialog(this, "温馨提示", "是否放弃对个人信息的修改？",
                    "继续编辑", null, "放弃",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        } else {
            super.onBackPressed();
        }
    }

    private void initView() {
        //titleBar
        setBackIcon();
        setTitle(getStr(R.string.my_peronal_info));
        m_btnTitleComplete = setRightTitle("完成");
        // Disabled until the user edits something; onClick and a successful upload enable it.
        m_btnTitleComplete.setEnabled(false);
        m_btnTitleComplete.setOnClickListener(this);

        TextImageView tiv = (TextImageView) findViewById(R.id.personal_info_tiv_head_img);
        tiv.setTypeface(fontFace);

        m_llLoadingWaiting = (LinearLayout) findViewById(R.id.ll_personal_info_load_hint);
        m_llShowLayout = (LinearLayout) findViewById(R.id.ll_show_personal_info);
        m_RlHeadImg = (LinearLayout) findViewById(R.id.personal_info_rl_head_iamg);
        m_ivHead = (ImageView) findViewById(R.id.personal_info_iv_head_iamg);
        m_tvRemarkName = (TextView) findViewById(R.id.personal_info_tv_name);
        m_tvGender = (TextView) findViewById(R.id.personal_info_tv_gender);
        m_tvAge = (TextView) findViewById(R.id.personal_info_tv_age);
        m_tvPersonalMyPhone = (TextView) findViewById(R.id.personal_info_tv_phone);
        m_tvPersonalMyEmail = (TextView) findViewById(R.id.personal_info_tv_email);
        m_tvPersonalTitleAcademy = (TextView) findViewById(R.id.personal_info_tv_place_scholl);
        m_tvPlacePost = (TextView) findViewById(R.id.personal_info_tv_place_post);
        m_llPersonalIntro = (LinearLayout) findViewById(R.id.personal_info_ll_self_intor);
        m_tvPersonalIntro = (TextView) findViewById(R.id.personal_info_tv_self_intro);
        m_RlHeadImg.setOnClickListener(this);
        m_llPersonalIntro.setOnClickListener(this);

        // Binds both HTTP managers to the shared callback before initData sends its first request.
        initHttpData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        filepath = new File(PathUtils.getInstance().getXYTempPath(), "user_head_crop.jpg");
        userId = UserUtils.getInstance().userLoginId(this);
        // With no logged-in user, no request is sent and the layouts keep their initial
        // visibility.
        if (TextUtils.isEmpty(userId))  return;

        m_llLoadingWaiting.setVisibility(View.VISIBLE);
        m_llShowLayout.setVisibility(View.GONE);
        // Request id 1151 routes the reply to the profile branch of onSuccess; the loading hint
        // stays visible until a success or failure callback hides it.
        userPersonalInfos.getUserDetails(1151, userId, userId);
    }

    @Override
    public void onClick(View v) {
        //点击头像之外的按钮，"完成"都可以激活
        if (R.id.personal_info_rl_head_iamg != v.getId() && !m_btnTitleComplete.isEnabled()) {
            m_btnTitleComplete.setEnabled(true);
        }

        switch (v.getId()) {
            case R.id.personal_info_rl_head_iamg:
                selectHeadIcon();
                break;
            case R.id.tiv_title_bar_right:
                complete();
                break;
            case R.id.personal_info_ll_self_intor:
                showInputBoxDialog();
                break;
            default:
                break;
        }

        // The snapshot is taken after the switch, so it reflects any change made by the clicked
        // action.
        isEnabled = m_btnTitleComplete.isEnabled();
    }

    public void complete() {
        // Guards against submitting with no pending edits or before the HTTP managers exist.
        if (!m_btnTitleComplete.isEnabled() || userPersonalInfos == null) return;

        UserInfoModel infoModel = getUpdatePersonalInfo();
        if (infoModel == null) return;

        SysAlertDialog.showLoadingDialog(this, "正在修改中...");
        // Sends the uploaded image's ID, or an empty string when no new head image was uploaded in
        // this session.
        userPersonalInfos.upateUserInfo(1201, infoModel,
                imageInfo == null ? "" : imageInfo.getImageID());
    }

    private void selectHeadIcon() {
        String[] items = new String[]{"相册", "拍照"};
        SysAlertDialog.showListviewAlertMenu(this, "", items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 (album) needs storage permission and item 1 (camera) needs camera
                // permission; the item index doubles as the type passed on to hasPermissionsToDo.
                if (which == 0) {
                    requestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
                } else {
                    requestPermission(android.Manifest.permission.CAMERA, 1);
                }
            }
        });
    }

    private void requestPermission(String permission, int type) {
        // If permission is already granted, the action runs at once. Otherwise the type is saved
        // in mType and PermissionsActivity is started with request 101; the action resumes in
        // onActivityResult only if that activity returns RESULT_OK.
        if (AndPermission.hasPermission(this, permission)) {
            //有权限
            hasPermissionsToDo(type);
        } else {
            //无权限
            mType = type;
            Intent intent2 = new Intent(this, PermissionsActivity.class);
            intent2.putExtra("permissionsArray", new String[]{permission});
            startActivityForResult(intent2, 101);
        }
    }

    private void hasPermissionsToDo(int type) {
        // The album picker opens with its camera entry hidden, select_mode 0 and max_num 9, but
        // only the first returned path is used on result 112.
        if (type == 0) {
            Intent it = new Intent(this, PhotoPickerActivity.class);
            it.putExtra("is_show_camera", false);
            it.putExtra("select_mode", 0);
            it.putExtra("max_num", 9);
            startActivityForResult(it, 112);
        } else {
            // Deletes any earlier capture, so the existence check on result 111 proves the camera
            // wrote a new file.
            if (filepath.exists()) filepath.delete();

            Uri uri = null;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(PersonalInfoActivity.this, "com.xy.gl.fileprovider", filepath);
            } else {
                uri = Uri.fromFile(filepath);
            }

            CameraUtils.OpenCemaraImage(PersonalInfoActivity.this, uri, 111);
        }
    }

    private void showInputBoxDialog() {
        // A new dialog is built on each open, seeded with the current intro text; its cancel
        // listener does nothing, so cancelling keeps the old text.
        m_inputBoxDialog = new PublicInputBoxDialog(this, m_tvPersonalIntro.getText().toString(),
                inputBoxClickListener, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        m_inputBoxDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the reference and the key state stops onResume from re-enabling the
                // keyboard of a closed dialog.
                m_inputBoxDialog = null;
                AppConfig.getInstance().setKeyState(false);
            }
        });
        m_inputBoxDialog.show();
        AppConfig.getInstance().setKeyState(true);
    }

    private PublicInputBoxDialog.OnPublicInputBoxClickListener inputBoxClickListener
            = new PublicInputBoxDialog.OnPublicInputBoxClickListener() {
        @Override
        public void inputTextContent(EditText et) {
            String content = et.getText().toString();
            // The view shows the text exactly as typed, but the model gets the emoji-filtered
            // version, so what is saved can differ from what is shown.
            m_tvPersonalIntro.setText(content);

            content = CRMUtils.filterEmoji(content);//过滤emoji
            updatePersonalInfo.setMyMsg(content);
        }
    };

    private void uploadHeae() {
        // One progress dialog is reused across uploads. Its cancel listener only dismisses it and
        // clears the field; the upload already running is not touched.
        if (progressDialog == null) {
            progressDialog = SysAlertDialog.showProgressDialog(this, "正在上传图片,请稍等...", false, true,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                    });
            progressDialog.setCanceledOnTouchOutside(false);
        }

        progressDialog.setMax(100);
        progressDialog.setProgress(0);

        // The upload runs off the main thread, which is why the callback sends its progress-dialog
        // and head-view updates through runOnUiThread. It uploads filepath for the current user as
        // request 4001.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                mediaInfoManages.uploadImage(4001, UserUtils.getInstance().userLoginId(PersonalInfoActivity.this), filepath.getAbsolutePath());
            }
        });
    }

    private void initHttpData() {
        if (httpRequestCallback == null) {
            httpRequestCallback = new OnHttpRequestCallback() {
                @Override
                public void onSuccess(int requestId, Object object) {
                    SysAlertDialog.cancelLoadingDialog();
                    m_llLoadingWaiting.setVisibility(View.GONE);
                    m_llShowLayout.setVisibility(View.VISIBLE);

                    // Upload finished: the progress dialog is set to 100, labelled, dismissed and
                    // cleared on the UI thread.
                    if (requestId == 4001) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.setMax(100);
                                    progressDialog.setProgress(100);
                                    progressDialog.setMessage("上传完成");
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }
                        });

                        imageInfo = (ImageInfoModel) object;
                        // A missing result or empty path shows a failure toast and leaves the head
                        // view and "完成" unchanged.
                        if (imageInfo == null || TextUtils.isEmpty(imageInfo.getPath())) {
                            toast("修改用户头像失败");
                            return;
                        }

                        // Storing the path here puts it into the update sent by complete(),
                        // alongside the image ID.
                        updatePersonalInfo.setHeadImagePath(imageInfo.getPath());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                m_btnTitleComplete.setEnabled(true);
                                m_headThumbnail.loadImage(imageInfo.getPath(), m_ivHead);
                            }
                        });
                    } else if (requestId == 1151) {
                        // Both fields now refer to the same object, so later edits made through
                        // updatePersonalInfo also change personalInfo.
                        updatePersonalInfo = personalInfo = (UserInfoModel) object;
                        setUserInfo();

                    } else if (requestId == 1201) {
                        // Saves the submitted model as the local user info, then closes the
                        // screen.
                        UserUtils.getInstance().setUserInfo(PersonalInfoActivity.this, updatePersonalInfo);
                        finish();
                    }

                }

                @Override
                public void onProgress(int requestId, final int progress) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null) {
                                progressDialog.setProgress(progress);
                                progressDialog.setMessage("已上传：" + progress + "%");
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int requestId, Object object) {
                    // On failure, an upload also closes its progress dialog. Every id then hides
                    // the loading states and toasts the failure object's text, which must not be
                    // null.
                    if (requestId == 4001) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.setMessage("上传失败");
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }
                        });
                    }

                    SysAlertDialog.cancelLoadingDialog();
                    m_llLoadingWaiting.setVisibility(View.GONE);
                    m_llShowLayout.setVisibility(View.VISIBLE);
                    toast(object.toString());

                    // A failed submit still closes the screen, so the user's edits are dropped
                    // after the toast.
                    if (requestId == 1201) {
                        finish();
                    }

                }
            };
        }

        if (userPersonalInfos == null) userPersonalInfos = new UserInfoManages();
        userPersonalInfos.initlize(this, httpRequestCallback);

        if (mediaInfoManages == null) mediaInfoManages = new MediaInfoManages();
        mediaInfoManages.initlize(this, httpRequestCallback);
    }

    private void setUserInfo() {
        // Empty strings fall back to "" and a missing head path keeps the default image. Gender is
        // hidden when sex is 0 or less, "女" when it is 2 and "男" for any other positive value: sex
        // 1 shows "男", sex 0 hides the view.
        if (!TextUtils.isEmpty(personalInfo.getHeadImagePath())) {
            m_headThumbnail.loadImage(personalInfo.getHeadImagePath(), m_ivHead);
        }

        String name = TextUtils.isEmpty(personalInfo.getUserName()) ? "" : personalInfo.getUserName();
        m_tvRemarkName.setText(name);

        int sex = personalInfo.getSex();
        m_tvGender.setVisibility(sex > 0 ? View.VISIBLE : View.GONE);
        m_tvGender.setText(sex == 2 ? "女" : "男");

        String date = personalInfo.getBirthday();
        if (!TextUtils.isEmpty(date)) {
            m_tvAge.setVisibility(View.VISIBLE);
            // Age is derived from the birthday string by DateTimeUtils; a blank birthday hides the
            // age view.
            m_tvAge.setText(DateTimeUtils.getAgeByBirth(date));
        } else {
            m_tvAge.setVisibility(View.GONE);
        }

        String phone = TextUtils.isEmpty(personalInfo.getPhone()) ? "" : personalInfo.getPhone();
        m_tvPersonalMyPhone.setText(phone);

        String email = TextUtils.isEmpty(personalInfo.getMail()) ? "" : personalInfo.getMail();
        m_tvPersonalMyEmail.setText(email);

        name = TextUtils.isEmpty(personalInfo.getSchoolName()) ? "" : personalInfo.getSchoolName();
        m_tvPersonalTitleAcademy.setText(name);

        String post = TextUtils.isEmpty(personalInfo.getJobPositionName()) ? "" : personalInfo.getJobPositionName();
        m_tvPlacePost.setText(post);

        String content = !TextUtils.isEmpty(personalInfo.getMyMsg()) ? personalInfo.getMyMsg() : "";
        // The stored intro is decoded with unicode2String before display.
        content = CRMUtils.unicode2String(content);
        m_tvPersonalIntro.setText(content);
    }

    /**
     * @param imagePath 代表原始图片的路径
     * @param savePath  代表输出裁剪图片的路径
     * @param outputX   :裁剪图片宽度
     * @param outputY   :裁剪图片高度
     */
    public void cropPic(String imagePath, String savePath, int outputX, int outputY, int code) {
        // code comes back as the requestCode in onActivityResult; every caller here passes 114
        // with a 500x500 output.
        Intent intent = new Intent(this, CropImageActivity.class);
        intent.putExtra("imagePath", imagePath);
        intent.putExtra("savePath", savePath);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        startActivityForResult(intent, code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, including a refused permission, which leaves
        // mType pending.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case 101:
                // Resumes the action saved in mType when PermissionsActivity returns OK.
                hasPermissionsToDo(mType);
                break;
            case 114://截图保存后
                // The crop writes into filepath; if that file is absent there is nothing to
                // upload.
                if (filepath.exists() == false) {
                    toast("图片路径不存在");
                    return;
                }

                uploadHeae();
                break;
            case 112:
                // Only the first selected path is cropped into filepath at 500x500, and the crop
                // returns as 114.
                ArrayList<String> list = data.getStringArrayListExtra("selected_media_list");
                if (null != list && list.size() > 0) {
                    String imgUrl = list.get(0);
                    if (!TextUtils.isEmpty(imgUrl)) {
                        cropPic(imgUrl, filepath.getAbsolutePath(), 500, 500, 114);
                    }
                }
                break;
            case 111://拍照返回
                // The camera wrote straight into filepath; no file means the shot was not saved.
                if (filepath == null || !filepath.exists()) {
                    SysAlertDialog.showAlertDialog(this, "温馨提示", "当前拍摄的图片文件不存在，请重新拍摄", "确定", null, null, null);
                    return;
                } else {
                    String fpath = filepath.getAbsolutePath();
                    // Reloads the capture within 500x500 bounds, writes it back to the same file
                    // at quality 100, then crops it in place.
                    Bitmap bm = BitmapUtils.rotationLoadBitmap(fpath, 500, 500);
                    BitmapUtils.saveBitmapToFile(bm, fpath, 100);
                    if (bm != null) bm.recycle();

                    cropPic(fpath, fpath, 500, 500, 114);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Enables "完成" when the text differs from m_Text; when they match again it restores the button
     * state captured by the last onClick.
     */
    class MyTextWatcher implements TextWatcher {
        private String m_Text;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!m_Text.equals(s.toString())) {
                m_btnTitleComplete.setEnabled(true);
            } else {
                m_btnTitleComplete.setEnabled(isEnabled);
            }
        }
    }
}
