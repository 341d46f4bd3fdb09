/*
 * Records a field sign-in: a remark measured by a weighted length, a visit target, an incident
 * type, a Baidu location fix or a picked address, and up to nine photos, then sends it to the
 * server. Tapping the sign button sets a guard flag, checkPublishInfo and addSignInRecord validate
 * the inputs and build an AddNewSignInModel, and pushOuterSignInfo either sends the record at once
 * or first uploads the photos one at a time. Both HTTP managers share one callback that tells
 * requests apart by id: each 4001 success adds a server image ID and moves mediaIndex on, and
 * after the last photo the 20501 record request goes out carrying those IDs. The pickers,
 * permission screens and camera report back through onActivityResult, keyed by request code. A
 * Handler drives the progress bar and the remaining-photo count, and every failure path clears
 * isCilickButton so the button works again.
 */
package com.xy.gl.activity.home.signIn;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.xy.cache.GalleryImageFetcher;
import com.xy.cache.ImageCache;
import com.xy.gl.R;
import com.xy.gl.activity.other.ImagePagerActivity;
import com.xy.gl.activity.other.PermissionsActivity;
import com.xy.gl.activity.other.PhotoPickerActivity;
import com.xy.gl.adapter.other.DragGridImageAdapter;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.MediaInfoManages;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.WorkInfoManages;
import com.xy.gl.model.media.ImageInfoModel;
import com.xy.gl.model.media.MediaInfoMode;
import com.xy.gl.model.other.ExtraLargeImageInfoModel;
import com.xy.gl.model.work.signIn.AddNewSignInModel;
import com.xy.gl.util.CRMUtils;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.TextImageView;
import com.xy.gl.view.UploadImageHintDialog;
import com.xy.ui.DragableGridView;
import com.xy.ui.ExtEditText;
import com.xy.utils.BitmapUtils;
import com.xy.utils.CameraUtils;
import com.xy.utils.PathUtils;
import com.xy.utils.SysAlertDialog;
import com.xy.utils.ThreadPoolUtils;
import com.xy.utils.Utils;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 功能 : 外勤签到
 */
public class SignInPublishActivity extends BaseActivity {

    // 布局
    private TextImageView mCallOnPersonIcon, mCallOnPersonIn, mSginLoacIcon, mSginLoacIn,
            mSginIncidentIcon, mSginIncidentIn;
    private TextView mCallOnPersonText, mSginIncidentText, mSginLoacText, mSginRemarkTextNum,
            mNowSign;
    /**
     * Limit in units of Utils.calculateWeiboLength, not raw characters; the counter view shows how
     * many units remain.
     */
    private final int MAX_TEXT = 5000;
    private InputMethodManager imm;
    private ExtEditText mSginRemarkText;
    private LinearLayout mSignInLayout, mCallPersonLayout, mSignIncidentLayout;
    /**
     * Guard against double submission: set on the first tap of the sign button, cleared by each
     * validation failure, upload failure, cancel choice and after success; while it is true,
     * further taps do nothing.
     */
    private boolean isCilickButton;

    // 拜访对象ID、拜访对象类型和拜访事件ID
    private String mCallPersonId, mVisitToType, mIncidentId;

    // 坐标
    private double mCurrentLat, mCurrentLon;

    /**
     * Built fresh by addSignInRecord on each submit, then read by the upload chain, the failure
     * dialog and the Handler's remaining-count display.
     */
    private AddNewSignInModel mSignModel;
    /**
     * mediaInfoList holds local file paths, or one empty placeholder for a text-only record;
     * mediaList collects server image IDs during upload and replaces the model's list just before
     * the record is sent.
     */
    private ArrayList<MediaInfoMode> mediaList, mediaInfoList;
    /**
     * Holds only a temporary decoded image, which is recycled and nulled right after it is written
     * to a file.
     */
    private Bitmap mSignInBitmap;
    private WorkInfoManages infoManages;
    private MediaInfoManages uploadMediaInfoManages;
    private OnHttpRequestCallback requestCallback;
    /**
     * mediaType 0 means text only and 1 means photos; it also controls whether onResume forces the
     * keyboard open.
     */
    private int MAX_IMAGE_NUM = 9, mediaType = 0;
    private DragableGridView m_dgvImageList;
    private DragGridImageAdapter m_gridImageAdapter;
    private LinearLayout m_llEditOptions;
    private TextImageView m_tivEditImage, m_tivEditCamera;
    /**
     * Loads the grid thumbnails; it is told to exit early and flushes its cache in onPause, and is
     * resumed in onResume.
     */
    protected GalleryImageFetcher m_photoThumbnail;
    /**
     * Target file for the current camera capture, read back when request code 111 returns.
     */
    private File imageFile;

    /**
     * 百度地图环境
     */
    public LocationClient mLocationClient = null;
    /**
     * Last fix received, which may be an error fix; it stays null until the first callback and
     * decides whether tapping the location row locates again or opens the address picker.
     */
    private BDLocation locations;
    /**
     * Works as a one-shot listener: killLocation at the end of each callback stops the client, so
     * each getLocation call yields one fix.
     */
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            SysAlertDialog.cancelLoadingDialog();
            // An error fix is still stored, so the next tap on the location row asks for a new fix
            // instead of opening the picker.
            if (isErrorBDLocation(location)) {
                locations = location;
                mSginLoacText.setText("点击获取位置");
                mSginLoacIcon.setTextColor(getResources().getColor(R.color.xy_little_gray));
                toast("获取当前位置信息失败,请检查网络环境！");
            } else {
                locations = location;
                mCurrentLat = location.getLatitude();
                mCurrentLon = location.getLongitude();
                mSginLoacText.setText(location.getAddrStr());
                mSginLoacIcon.setTextColor(getResources().getColor(R.color.xy_outsign_blue));
            }
            // isPermit is set to 103 only after location permission was granted from the location
            // row, so that the fix arriving next opens the address picker without another tap.
            if (isPermit == 103) {
                Intent intent = new Intent(SignInPublishActivity.this, SignlocationAddressActivity.class);
                intent.putExtra("ADDRESS", locations.getAddrStr()).putExtra("LATITUDE", locations.getLatitude()).putExtra("LONGITUDE", locations.getLongitude());
                startActivityForResult(intent, 145);
            }
            killLocation();
        }
    };

    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_sign_location_layout:// 选择签到位置
                    // With no usable fix, the tap starts a new location request instead of opening
                    // the picker.
                    if (isErrorBDLocation(locations)) {
                        SysAlertDialog.showLoadingDialog(SignInPublishActivity.this, "正在加载...");
                        getLocation();
                    } else if (AndPermission.hasPermission(SignInPublishActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        Intent intent = new Intent(SignInPublishActivity.this, SignlocationAddressActivity.class);
                        String content = mSginLoacText.getText().toString().trim();
                        // The placeholder text means no address was ever resolved, so there is
                        // nothing to hand to the picker.
                        if (TextUtils.isEmpty(content) || content.equals("点击获取位置")) {
                            toast("当前位置有误");
                        } else {
                            intent.putExtra("ADDRESS", mSginLoacText.getText().toString().trim());
                            intent.putExtra("LATITUDE", mCurrentLat);
                            intent.putExtra("LONGITUDE", mCurrentLon);
                            startActivityForResult(intent, 145);
                        }
                    } else {
                        // Request code 103 marks a permission request that came from this row;
                        // onActivityResult then locates and sets isPermit.
                        Intent intent = new Intent(SignInPublishActivity.this, PermissionsActivity.class);
                        intent.putExtra("permissionsArray", new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
                        startActivityForResult(intent, 103);
                    }
                    break;
                case R.id.ll_sign_call_on_person_layout:// 选择拜访对象
                    Intent intent = new Intent(SignInPublishActivity.this, CallOnPersonActivity.class);
                    startActivityForResult(intent, 144);
                    break;
                case R.id.ll_sign_incident_layout:// 选择拜访事件类型
                    intent = new Intent(SignInPublishActivity.this, SignIncidentActivity.class);
                    // Passes the incident text currently shown to the incident picker.
                    intent.putExtra("CallIndident", mSginIncidentText.getText().toString());
                    startActivityForResult(intent, 143);
                    break;
                case R.id.tiv_edit_image: // 选择照片
                    // Index 0 is the gallery and 1 is the camera, the same indexes
                    // switchEditOptions uses.
                    requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
                    break;
                case R.id.tiv_edit_camera: // 选择相机
                    requestPermission(Manifest.permission.CAMERA, 1);
                    break;
                case R.id.tv_now_sgin: // 立即签到
                    // Only the first tap submits until one of the paths that clear the flag runs.
                    if (!isCilickButton) {
                        isCilickButton = true;
                        checkPublishInfo();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initImageFetcher must run before initView, because the grid adapter built there takes
        // m_photoThumbnail; initHttp must run before any request is sent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin_details);
        initImageFetcher();
        initHttp();
        initView();
    }

    // 初始化加载图片所需要的配置
    private void initImageFetcher() {
        // Thumbnails are cached under "gallery_thumbnails" with 10% of the memory cache budget and
        // decoded at 160 by 120.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
                this, "gallery_thumbnails");
        cacheParams.setMemCacheSizePercent(0.1f);
        m_photoThumbnail = new GalleryImageFetcher(this, 160, 120);
        m_photoThumbnail.addImageCache(this, cacheParams);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Runs 100 ms later on the edit text's queue; imm is created lazily here and later used by
        // the validation code. The keyboard is forced open only when mediaType is 0, and the
        // gallery and camera paths set it to 1, so returning from them leaves the keyboard closed.
        mSginRemarkText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (imm == null) {
                    imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                }
                if (mediaType == 0) {
                    mSginRemarkText.requestFocus();
                    imm.showSoftInput(mSginRemarkText, InputMethodManager.SHOW_FORCED);
                }
            }
        }, 100);
        if (m_photoThumbnail != null) {
            m_photoThumbnail.setExitTasksEarly(false);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // imm can still be null if the activity pauses within 100 ms of its first resume, so it is
        // checked first.
        if (imm != null) {
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(mSginRemarkText.getApplicationWindowToken(), 0);
                mSginRemarkText.clearFocus();
            }
        }
        if (m_photoThumbnail != null) {
            m_photoThumbnail.setExitTasksEarly(true);
            m_photoThumbnail.flushCache();
        }
        super.onPause();
    }

    // 停止百度地图环境
    @Override
    protected void onStop() {
        // Stops any running location client, so no fix is delivered while the activity is stopped.
        killLocation();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // The back key always asks for confirmation; only "确定" finishes, and "取消" leaves the draft
        // as it is.
        SysAlertDialog.showAlertDialog(this, "温馨提示", "你正在添加一条签到记录，是否确定退出?", "确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, "取消", null);
    }

    private void initView() {
        setBackIcon();
        setTitle("签到");

        mCallOnPersonIcon = (TextImageView) findViewById(R.id.tiv_sign_call_on_person_icon);
        mCallOnPersonIn = (TextImageView) findViewById(R.id.tiv_sign_call_on_person_in);
        mSginIncidentIcon = (TextImageView) findViewById(R.id.tiv_sign_incident_icon);
        mSginIncidentIn = (TextImageView) findViewById(R.id.tiv_sign_incident_in);
        mSginLoacIcon = (TextImageView) findViewById(R.id.tiv_sign_location_icon);
        mSginLoacIn = (TextImageView) findViewById(R.id.tiv_sign_location_in);

        mCallOnPersonText = (TextView) findViewById(R.id.tv_sign_call_on_person_text);
        mSginIncidentText = (TextView) findViewById(R.id.tv_sign_incident_text);
        mSginLoacText = (TextView) findViewById(R.id.tv_sign_location_text);

        mSginRemarkTextNum = (TextView) findViewById(R.id.tv_sgin_remark_text_number);
        mSginRemarkText = (ExtEditText) findViewById(R.id.eet_input_into_sign_remark);
        mNowSign = (TextView) findViewById(R.id.tv_now_sgin);
        m_tvUploadTaskNum = (TextView) findViewById(R.id.tv_upload_task_num_hint);
        // The upload count and the progress bar stay hidden until the Handler shows them for an
        // upload.
        m_tvUploadTaskNum.setVisibility(View.GONE);
        m_pbMediaUploading = (ProgressBar) findViewById(R.id.pb_media_uploading);
        m_pbMediaUploading.setMax(100);
        m_pbMediaUploading.setProgress(0);
        m_pbMediaUploading.setVisibility(View.GONE);
        mSginRemarkText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The remaining count can go negative for a moment; afterTextChanged then trims
                // the text.
                mSginRemarkTextNum.setText((MAX_TEXT - Utils.calculateWeiboLength(s)) + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
                int editStart = mSginRemarkText.getSelectionStart();
                int editEnd = mSginRemarkText.getSelectionEnd();
                // Over the limit, enough text before the selection start, plus the selection, is
                // removed in one delete, and setTextKeepState keeps the cursor where it was.
                if (Utils.calculateWeiboLength(mSginRemarkText.getText().toString().trim()) > MAX_TEXT) {
                    toast("字数超出限制!");
                    // Example, assuming each character weighs one unit: typing one character at
                    // cursor 100 brings the text to 5001, so editStart becomes 99 and the text
                    // without [99,100) weighs 5000, over is 0 and exactly that one character is
                    // deleted.
                    editStart = editStart - 1;
                    long over = Utils.calculateWeiboLength((s.subSequence(0, editStart).toString()
                            + s.subSequence(editEnd, s.length())).trim()) - MAX_TEXT;
                    // Each pass moves the start back by the current overshoot, never below 0, and
                    // measures again until the text fits.
                    while (over > 0 && editStart > 0) {
                        editStart = (int) Math.max(0, editStart - over);
                        over = Utils.calculateWeiboLength((s.subSequence(0, editStart).toString()
                                + s.subSequence(editEnd, s.length())).trim()) - MAX_TEXT;
                    }
                    s.delete(editStart, editEnd);
                    mSginRemarkText.setTextKeepState(s);
                }
            }
        });

        mSignInLayout = (LinearLayout) findViewById(R.id.ll_sign_location_layout);
        mCallPersonLayout = (LinearLayout) findViewById(R.id.ll_sign_call_on_person_layout);
        mSignIncidentLayout = (LinearLayout) findViewById(R.id.ll_sign_incident_layout);

        // These code points are drawn through fontFace, which is set on the same views below.
        mSginLoacIcon.setText("\u00f1");
        mCallOnPersonIcon.setText("\u00f3");
        mSginIncidentIcon.setText("\u00f2");

        mCallOnPersonIn.setTypeface(fontFace);
        mSginIncidentIn.setTypeface(fontFace);
        mSginLoacIn.setTypeface(fontFace);
        mSginLoacIcon.setTypeface(fontFace);
        mCallOnPersonIcon.setTypeface(fontFace);
        mSginIncidentIcon.setTypeface(fontFace);

        m_llEditOptions = (LinearLayout) findViewById(R.id.ll_edit_options_layout);
        m_llEditOptions.setVisibility(View.VISIBLE);
        m_tivEditImage = (TextImageView) findViewById(R.id.tiv_edit_image);
        m_tivEditImage.setTypeface(fontFace);
        m_tivEditCamera = (TextImageView) findViewById(R.id.tiv_edit_camera);
        m_tivEditCamera.setTypeface(fontFace);
        m_dgvImageList = (DragableGridView) findViewById(R.id.draggable_gv_images_theme);
        // The grid stays hidden until a photo is added. setLastInsertAdd(true) makes the last cell
        // an add slot, which lookGridImage recognizes by its empty item.
        m_dgvImageList.setVisibility(View.GONE);
        m_dgvImageList.setLastInsertAdd(true);
        m_dgvImageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lookGridImage(position);
            }
        });
        m_gridImageAdapter = new DragGridImageAdapter(this, m_photoThumbnail);
        m_dgvImageList.setAdapter(m_gridImageAdapter);
        // The adapter gets the same cap of nine that the gallery picker receives.
        m_gridImageAdapter.setMaxImageNum(MAX_IMAGE_NUM);
        m_tivEditImage.setOnClickListener(onClick);
        m_tivEditCamera.setOnClickListener(onClick);

        mSignInLayout.setOnClickListener(onClick);
        mCallPersonLayout.setOnClickListener(onClick);
        mSignIncidentLayout.setOnClickListener(onClick);
        mNowSign.setOnClickListener(onClick);
        // 申请位置
        if (AndPermission.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            SysAlertDialog.showLoadingDialog(this, "正在定位...");
            getLocation();
        } else {
            Intent intent = new Intent(this, PermissionsActivity.class);
            intent.putExtra("permissionsArray", new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
            startActivityForResult(intent, 101);
        }
    }

    private void getLocation() {
        // A new client is made on each call. The address is requested because the listener shows
        // getAddrStr, and the coordinates come back in bd09ll.
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(mListener);
        mLocationClient.start();
    }

    // 注销定位
    private void killLocation() {
        // The client is stopped only if one was created and is running, so calling this twice, or
        // before any fix, does nothing.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.unRegisterLocationListener(mListener);
            mLocationClient.stop();
        }
    }

    // 定位信息是否无效
    private boolean isErrorBDLocation(BDLocation locations) {
        // Counts null or any of these three location type codes as a failed fix; every other code
        // is treated as usable.
        if (locations == null || locations.getLocType() == 167 || locations.getLocType() == 63
                || locations.getLocType() == 66) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 发送数据
     */
    public void pushOuterSignInfo(AddNewSignInModel model) {
        // The loading dialog stays up until UPDATE_COMPLETED or uploadFailure cancels it. A
        // text-only record goes out at once; otherwise mediaList is emptied and the photo upload
        // chain starts.
        SysAlertDialog.showLoadingDialog(this, "正在发送中，请稍后...");
        if (model.getMediaType() == 0) {
            infoManages.recordOuterSignIn(20501, UserUtils.getInstance().userLoginId(this), model);
        } else {
            mediaList = new ArrayList<MediaInfoMode>();
            startUpdateSignMedia();
        }
    }

    /**
     * 开始上传签到的照片
     */
    public void startUpdateSignMedia() {
        // mediaIndex goes back to 0 so each submit or retry uploads every photo again. The work
        // starts on a pool thread, and the Handler message brings the progress bar change back to
        // the UI thread.
        mediaIndex = 0;
        ThreadPoolUtils.execute(new Runnable() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(SATRT_UPLOAD);
                if (mSignModel.getMediaType() == 1) {
                    updateSignImage();
                }
            }
        });

    }

    private void imageUploading(){
        // Called after each image upload succeeds. Example with three photos: uploads at index 0,
        // 1 and 2 each come back here, and at index 3, which equals the size, the model's paths
        // are swapped for the three server IDs and the record is sent.
        mediaIndex++;
        if (mediaIndex < mSignModel.getMediaList().size()) {
            updateSignImage();
        } else {
            mSignModel.setMediaList(mediaList);
            infoManages.recordOuterSignIn(20501, UserUtils.getInstance().userLoginId(this), mSignModel);
        }
    }

    /**
     * 上传签到图片
     */
    public void updateSignImage() {
        // Uploads the photo at the current mediaIndex. The failure dialog's retry calls this too,
        // so it repeats the same index rather than restarting the chain.
        MediaInfoMode info = mSignModel.getMediaList().get(mediaIndex);
        mHandler.removeMessages(0);
        // UPDATE_NUM refreshes the remaining count before each image starts.
        mHandler.sendEmptyMessage(UPDATE_NUM);
        uploadMediaInfoManages.uploadImage(4001,
                UserUtils.getInstance().userLoginId(this), info.getMediaUrl());
    }

    // 初始化网络请求
    private void initHttp() {
        // One callback serves both managers; requestId 20501 is the sign-in record and 4001 is an
        // image upload.
        if (requestCallback == null) {
            requestCallback = new OnHttpRequestCallback() {

                @Override
                public void onSuccess(int reqeustId, Object obj) {
                    if(reqeustId==20501){//记录在外签到信息
                        mHandler.sendEmptyMessage(UPDATE_COMPLETED);
                        // An empty response body counts as failure. Retry puts the local paths
                        // back into the model, since its list was swapped for server IDs, and
                        // uploads every photo again.
                        if (TextUtils.isEmpty(obj.toString())) {//上传失败
                        SysAlertDialog.showAlertDialog(SignInPublishActivity.this,
                                "签到失败", "签到数据上传失败，是否重新上传?", "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mSignModel.setMediaList(mediaInfoList);
                                        pushOuterSignInfo(mSignModel);
                                    }
                                }, "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        isCilickButton = false;
                                    }
                                });
                    } else {//上传成功
                        // Every path here is a temp file ending in _upload_sign.jpg, either a
                        // camera capture or a scaled copy of a gallery image, so deleting them
                        // leaves the user's gallery untouched.
                        List<MediaInfoMode> list = mediaInfoList;
                        if(mSignModel.getMediaType() != 0){
                            for(MediaInfoMode info : list){
                                File file = new File(info.getMediaUrl());
                                if(file.exists()){
                                    file.delete();
                                }
                            }
                        }
                        // The dialog cannot be dismissed; it stays up until the pool thread
                        // finishes the activity two seconds later with RESULT_OK and the action
                        // "SignInPublishActivity".
                        Dialog dialog = SysAlertDialog.showAlertDialog(SignInPublishActivity.this,
                                "签到成功", "你已签到成功！", "", null, null, null);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        ThreadPoolUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(2000);
                                    Intent intent = getIntent();
                                    intent.setAction("SignInPublishActivity");
                                    setResult(RESULT_OK, intent);
                                    finish();
                                    isCilickButton = false;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    }else{
                        ImageInfoModel info = null;
                        if(reqeustId == 4001){//上传图片成功
                            info = (ImageInfoModel) obj;
                            // A missing image ID is treated like a network failure, which opens
                            // the retry dialog for the same photo.
                            if(info == null || TextUtils.isEmpty(info.getImageID())){
                                uploadFailure(reqeustId,obj);
                                return;
                            }
                            mediaList.add(new MediaInfoMode(1, info.getImageID()));
                            imageUploading();
                        }
                    }
                }

                @Override
                public void onProgress(int requestId, int percent) {
                    // Shows the percentage of the upload in progress; the bar is reset to 0 for
                    // each submit.
                    m_pbMediaUploading.setProgress(percent);
                }

                @Override
                public void onFailure(int reqeustId, Object obj) {
                    uploadFailure(reqeustId, obj);
                }

            };
        }
        if (infoManages == null) {
            infoManages = new WorkInfoManages();
        }
        infoManages.initlize(this, requestCallback);
        if (uploadMediaInfoManages == null) {
            uploadMediaInfoManages = new MediaInfoManages();
        }
        uploadMediaInfoManages.initlize(this, requestCallback);
        if (infoManages == null) {
            infoManages = new WorkInfoManages();
        }
        infoManages.initlize(this, requestCallback);
    }

    /**
     * For an image failure, shows the failed photo's path: choice 2 retries that same index and
     * any other choice clears the guard; cancelling the dialog hides the progress views. Any other
     * failure hides them, shows the message unless the id is 22520, and clears the guard.
     */
    public void uploadFailure(final int reqeustId, final Object obj){
        SysAlertDialog.cancelLoadingDialog();
        if (4001 == reqeustId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UploadImageHintDialog.showAlertUploadImageDialog(SignInPublishActivity.this,
                                    "由于网络环境异常，发布过程中此图片上传失败", mSignModel.getMediaList().get(mediaIndex).getMediaUrl(),
                                    new UploadImageHintDialog.OnItemClickListener() {
                                        @Override
                                        public void onClick(int index) {
                                            if (index == 2) {
                                                updateSignImage();
                                            } else {
                                                isCilickButton = false;
                                            }
                                        }
                                    },
                                    0).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    mHandler.sendEmptyMessage(UPDATE_COMPLETED);
                                }
                            });
                }
            });
        } else {
            mHandler.sendEmptyMessage(UPDATE_COMPLETED);
            if (22520 != reqeustId) {
                toast(obj.toString());
            }
            isCilickButton = false;
        }
    }

    /**
     * 请求权限
     * @param permiss
     */
    private void requestPermission(String permiss, int index){
        // mType remembers the chosen action so that request code 102, when granted, can carry it
        // out.
        if (AndPermission.hasPermission(this, permiss)) {
            switchEditOptions(index);
        } else {
            mType = index;
            Intent intent = new Intent(this, PermissionsActivity.class);
            intent.putExtra("permissionsArray", new String[]{permiss});
            startActivityForResult(intent, 102);
        }
    }

    public void lookGridImage(int position) {
        // A tap on the last cell with an empty item is the add slot and opens the gallery or
        // camera menu; any other cell opens the full-screen pager.
        if (position == m_gridImageAdapter.getCount() - 1
                && TextUtils.isEmpty(m_gridImageAdapter.getItem(position))) {
            selectEditOptions();
        } else {
            if(imageInfoList.size() > 0){
                imageInfoList.clear();
            }
            ArrayList<String> imagePathList = m_gridImageAdapter.getImagePathList();
            for (String imagePath : imagePathList) {
                imageInfoList.add(new ExtraLargeImageInfoModel(imagePath.hashCode(), "file://" + imagePath));
            }
            Intent intent = new Intent(SignInPublishActivity.this, ImagePagerActivity.class);
            intent.setAction("SignInPublishActivity");
            intent.putExtra("operate_type", 4);
            intent.putExtra("image_info", imageInfoList);
            intent.putExtra("image_current_index", position);
            startActivityForResult(intent, 115);
        }
    }

    /**
     * The order of these labels sets the indexes 0 and 1 that switchEditOptions expects.
     */
    String[] editOptions1 = {"本地相册", "拍照"};
    /**
     * Stays -1 until requestPermission stores an action index.
     */
    private int mType = -1;
    private void selectEditOptions() {
        SysAlertDialog.showListviewAlertMenu(SignInPublishActivity.this, null, editOptions1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switchEditOptions(which);
                    }
                });
    }

    private void switchEditOptions(int which) {
        switch (which) {
            case 0:
                // Setting mediaType to 1 keeps onResume from forcing the keyboard open when the
                // picker returns.
                mediaType = 1;
                Intent intent = new Intent();
                intent.setClass(SignInPublishActivity.this, PhotoPickerActivity.class);
                intent.putExtra("select_mode", 1);
                intent.putExtra("max_num", MAX_IMAGE_NUM);
                intent.putStringArrayListExtra("selected_media_list",
                        m_gridImageAdapter.getImagePathList());
                startActivityForResult(intent, 112);
                break;
            case 1:
                mediaType = 1;
                // Capture files get a random UUID name ending in _upload_sign.jpg, which
                // addSignInRecord uses to skip copying them again.
                imageFile = new File(PathUtils.getInstance().getXYTempPath(), UUID
                        .randomUUID().toString()
                        + "_upload_sign.jpg");
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                // On API 24 and above the camera receives a FileProvider content URI, and on older
                // versions a plain file URI.
                CameraUtils.OpenCemaraImage(SignInPublishActivity.this,
                        Build.VERSION.SDK_INT>=Build.VERSION_CODES.N?
                                FileProvider.getUriForFile(this, "com.xy.gl.fileprovider", imageFile) :
                                Uri.fromFile(imageFile) ,
                        111);
                break;
            default:
                break;
        }
    }

    /**
     * 再次确认发送提交信息
     */
    private void checkPublishInfo() {
        String content = mSginRemarkText.getText().toString().trim();
        // Rejects text over the weighted limit. An empty remark passes this check, and whether it
        // is allowed is decided below.
        if (!TextUtils.isEmpty(content) && Utils.calculateWeiboLength(content) > MAX_TEXT) {
            toast("字数不能超过" + MAX_TEXT + "个字");
            mSginRemarkText.requestFocus();
            isCilickButton = false;
            return;
        }
        // mediaType is decided here from the grid: 1 if it holds any path, otherwise 0.
        mediaType = 0;
        if (m_gridImageAdapter.getImagePathList().size() > 0) {
            mediaType = 1;
        }
        if(mediaType == 0 && TextUtils.isEmpty(content)){
            toast("记录内容不能为空，请重新输入");
            mSginRemarkText.requestFocus();
            imm.showSoftInput(mSginRemarkText, InputMethodManager.SHOW_FORCED);
            isCilickButton = false;
        }else{
            // addSignInRecord rejects empty text too, including text that filterEmoji leaves
            // empty.
            content = CRMUtils.filterEmoji(content);
            addSignInRecord(content);
        }
    }

    private void addSignInRecord(String content) {
        //检测拜访对象
        if (TextUtils.isEmpty(mCallPersonId)) {
            toast("请选择拜访对象");
            isCilickButton = false;
            return;
        }

        // 检测拜访类型
        if (TextUtils.isEmpty(mVisitToType)) {
            toast("请选择拜访对象");
            isCilickButton = false;
            return;
        }

        // 检测拜访事件
        if (TextUtils.isEmpty(mIncidentId)) {
            toast("请选拜访事件类型");
            isCilickButton = false;
            return;
        }

        String signLocation = mSginLoacText.getText().toString().trim();
        // trim never returns null, so in practice only the placeholder text is rejected here.
        if (signLocation == null || signLocation.equals("点击获取位置")) {
            toast("请选择你的签到位置");
            isCilickButton = false;
            return;
        }

        mSignModel = new AddNewSignInModel();
        // The coordinates go out as strings built by concatenation, taken from the last fix or the
        // last picked address.
        mSignModel.setLatitude(mCurrentLat + "");
        mSignModel.setLongitude(mCurrentLon + "");
        mSignModel.setAddress(mSginLoacText.getText().toString().trim());
        mSignModel.setSignType(mIncidentId);
        mSignModel.setVisitToType(mVisitToType);
        mSignModel.setVisitToID(mCallPersonId);
        mSignModel.setNote(content);
        mSignModel.setMediaType(mediaType);
        /** 上传媒体文档图片信息*/
        mediaInfoList = new ArrayList<MediaInfoMode>();
        MediaInfoMode model = new MediaInfoMode();
        model.setMediaType(mediaType);
        // 文本格式校验信息
        if(TextUtils.isEmpty(content)){
            toast("内容不能为空，请重新输入");
            isCilickButton = false;
            mSginRemarkText.requestFocus();
            imm.showSoftInput(mSginRemarkText, InputMethodManager.SHOW_FORCED);
            return;
        }
        String path;
        switch (mediaType) {
            case 0:
                // A text-only record still carries one media entry, with mediaType 0 and no URL.
                mediaInfoList.add(model);
                mSignModel.setMediaList(mediaInfoList);
                break;
            case 1:
                ArrayList<String> imagePathList = m_gridImageAdapter.getImagePathList();

                for (String imagePath : imagePathList) {
                    path = imagePath;
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    // Gallery images are scaled to fit 500 by 500 and saved as temp copies at
                    // quality 100; camera captures were already scaled when taken and are used as
                    // they are.
                    if (!path.endsWith("_upload_sign.jpg")) {
                        mSignInBitmap = BitmapUtils.getbigImage(path, 500, 500);
                        path = PathUtils.getInstance().getXYTempPath() + "/" + UUID.randomUUID().toString()
                                + "_upload_sign.jpg";
                        BitmapUtils.saveBitmapToFile(mSignInBitmap, path,
                                100);
                        if (mSignInBitmap != null) {
                            mSignInBitmap.recycle();
                            mSignInBitmap = null;
                        }
                    }
                    model = new MediaInfoMode();
                    model.setMediaType(mediaType);
                    model.setMediaUrl(path);
                    mediaInfoList.add(model);
                    mSignModel.setMediaList(mediaInfoList);

                }
                // Reached when every grid path was empty; the user is sent back to the photo menu.
                if (mediaInfoList.size() <= 0) {
                    SysAlertDialog.cancelLoadingDialog();
                    toast("尚未选择任何图片");
                    selectEditOptions();
                    isCilickButton = false;
                    return;
                }
                break;
        }
        pushOuterSignInfo(mSignModel);
    }

    /**
     * What values for mHandler, posted from pool threads and callbacks.
     */
    private static final int UPDATE_COMPLETED = 2;
    private static final int SATRT_UPLOAD = 1;
    private static final int UPDATE_NUM = 3;
    private int mediaIndex;
    private ProgressBar m_pbMediaUploading;
    private TextView m_tvUploadTaskNum;
    /**
     * Created during construction on the main thread, so handleMessage always runs on the UI
     * thread, even when a pool thread posts the message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SATRT_UPLOAD:
                    m_pbMediaUploading.setProgress(0);
                    m_pbMediaUploading.setVisibility(View.VISIBLE);
                    break;
                case UPDATE_NUM:
                    // Shows the photos left including the current one: with three photos, index 0
                    // shows 3 and index 2 shows 1.
                    m_tvUploadTaskNum.setText(""
                            + (mSignModel.getMediaList().size() - mediaIndex));
                    if (m_tvUploadTaskNum.getVisibility() != View.VISIBLE) {
                        m_tvUploadTaskNum.setVisibility(View.VISIBLE);
                    }
                    if (m_pbMediaUploading.getVisibility() != View.VISIBLE) {
                        m_pbMediaUploading.setVisibility(View.VISIBLE);
                    }
                    break;
                case UPDATE_COMPLETED:
                    m_pbMediaUploading.setVisibility(View.GONE);
                    m_pbMediaUploading.setProgress(0);
                    m_tvUploadTaskNum.setVisibility(View.GONE);
                    SysAlertDialog.cancelLoadingDialog();
                    break;
                default:
                    break;
            }
        }
    };
    private ArrayList<ExtraLargeImageInfoModel> imageInfoList = new ArrayList<ExtraLargeImageInfoModel>();
    /**
     * Set to 103 once location permission is granted from the location row; the location listener
     * checks it.
     */
    private int isPermit = 0 ;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 is handled twice: here for the message, and in the switch below to
        // start locating when it was granted.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                toast("已授权定位权限！");
            } else {
                toast("未授权定位权限！");
                mSginLoacText.setText("点击获取位置");
                mSginLoacIcon
                        .setTextColor(getResources().getColor(R.color.xy_little_gray));
            }
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case 101:
                    getLocation();
                    break;
                case 102:
                    switchEditOptions(mType);
                    break;
                case 103:
                    SysAlertDialog.showLoadingDialog(this, "正在加载...");
                    getLocation();
                    isPermit = 103;
                    break;
                case 111:
                    // The capture is rotated, scaled to fit 1000 by 1000 and written back over the
                    // same file before it is added to the grid; a missing file shows a notice
                    // instead.
                    if ( imageFile != null && imageFile.exists()) {
                        String path = imageFile.getAbsolutePath();
                        mSignInBitmap = BitmapUtils.rotationLoadBitmap(path,
                                1000, 1000);
                        BitmapUtils.saveBitmapToFile(mSignInBitmap, path, 100);
                        if (mSignInBitmap != null) {
                            mSignInBitmap.recycle();
                            mSignInBitmap = null;
                        }
                        m_gridImageAdapter.addItem(path);
                        m_gridImageAdapter.notifyDataSetChanged();
                        m_dgvImageList
                                .setLastInsertAdd(m_gridImageAdapter.getImagePathList().size() == MAX_IMAGE_NUM ? false
                                        : true);
                        // The add buttons and the grid swap visibility, so the buttons show only
                        // while the grid is empty.
                        if (m_gridImageAdapter.getImagePathList().size() == 0) {
                            m_llEditOptions.setVisibility(View.VISIBLE);
                            m_dgvImageList.setVisibility(View.GONE);
                        } else {
                            m_llEditOptions.setVisibility(View.GONE);
                            m_dgvImageList.setVisibility(View.VISIBLE);
                        }
                    } else {
                        SysAlertDialog.showAlertDialog(SignInPublishActivity.this, "温馨提示",
                                "当前拍摄的图片文件不存在，请重新选择", "确定", null, null, null);
                    }
                    break;
                case 112:
                    // The picker received the current selection, and the list it returns is passed
                    // to the adapter's addAllItems.
                    ArrayList<String> selectedMediaList = data.getStringArrayListExtra("selected_media_list");
                    if (selectedMediaList != null) {
                        m_gridImageAdapter.addAllItems(selectedMediaList);
                        m_dgvImageList.setLastInsertAdd(m_gridImageAdapter.getImagePathList().size() == MAX_IMAGE_NUM ? false
                                : true);
                        if (m_gridImageAdapter.getImagePathList().size() == 0) {
                            m_llEditOptions.setVisibility(View.VISIBLE);
                            m_dgvImageList.setVisibility(View.GONE);
                        } else {
                            m_llEditOptions.setVisibility(View.GONE);
                            m_dgvImageList.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 115:
                    if (data == null) {
                        return;
                    }
                    // The pager returns its image list, which is handed to addAllItems the same
                    // way as the gallery result.
                    ArrayList<String> images = data.getStringArrayListExtra("image_info");
                    if (images != null) {
                        m_gridImageAdapter.addAllItems(images);
                        m_dgvImageList
                                .setLastInsertAdd(m_gridImageAdapter.getImagePathList().size() == MAX_IMAGE_NUM ? false
                                        : true);
                        if (m_gridImageAdapter.getImagePathList().size() == 0) {
                            m_llEditOptions.setVisibility(View.VISIBLE);
                            m_dgvImageList.setVisibility(View.GONE);
                        } else {
                            m_llEditOptions.setVisibility(View.GONE);
                            m_dgvImageList.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 143:// 选择拜访事件返回结果
                    String CallIndident = data.getStringExtra("CallIndident");
                    // The incident ID is what the sign-in is validated on and sent with; the text
                    // is only shown.
                    mIncidentId = data.getStringExtra("INCIDENT_ID");
                    mSginIncidentText.setText(CallIndident);
                    mSginIncidentText.setTextColor(getResources().getColor(R.color.xy_gray));
                    mSginIncidentIcon.setTextColor(getResources().getColor(R.color.xy_outsign_blue));
                    break;
                case 144:// 选择拜访对象返回结果
                    String name = data.getStringExtra("STUDENT_NAME");
                    // The visit target ID is read from the "TYPE" extra and the visit type from
                    // "CALL_PERSON_TYPE"; both must be set before a submit passes.
                    mCallPersonId = data.getStringExtra("TYPE");
                    mVisitToType = data.getStringExtra("CALL_PERSON_TYPE");
                    mCallOnPersonText.setText(name);
                    mCallOnPersonText.setTextColor(getResources().getColor(R.color.xy_gray));
                    mCallOnPersonIcon.setTextColor(getResources().getColor(R.color.xy_outsign_blue));
                    break;
                case 145:// 选择签到位置返回结果
                    PoiInfo poi = data.getParcelableExtra("MYPOI_INFO");
                    if (poi == null) {
                        toast("位置信息错误");
                        mSginLoacText.setText("点击获取位置");
                        mSginLoacIcon.setTextColor(getResources().getColor(R.color.xy_little_gray));
                    } else {
                        // A picked place overrides the coordinates and address from the last fix,
                        // and these are what get submitted.
                        LatLng latlng = poi.location;
                        mCurrentLat = latlng.latitude;
                        mCurrentLon = latlng.longitude;
                        mSginLoacText.setText(poi == null ? "点击获取位置" : poi.address);
                        mSginLoacIcon.setTextColor(poi == null ? getResources()
                                .getColor(R.color.xy_little_gray) : getResources().getColor(
                                R.color.xy_outsign_blue));
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
