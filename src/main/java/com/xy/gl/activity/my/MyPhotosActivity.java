/*
 * Shows a user's photo album as a paged, pull-to-refresh grid and, when the album is the logged-in
 * user's own, uploads photos picked from the gallery or taken with the camera. Listing goes
 * through UserInfoManages paging: loadInfoItems sends request 1040, and the page listener buffers
 * items and hands each finished page to MyPhotosAdapter. Uploads run one file at a time:
 * updatePhoto sends request 4001 through MediaInfoManages, its success sends 1041 to attach the
 * returned image ID, and that success moves mediaIndex to the next file. Both managers share one
 * HTTP callback, so request codes tell the steps apart, while uploadPhotoList and mediaIndex hold
 * the queue state and mHandler applies progress changes to the views.
 */
package com.xy.gl.activity.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.xy.cache.HttpImageFetcher;
import com.xy.cache.ImageCache;
import com.xy.gl.R;
import com.xy.gl.activity.other.PermissionsActivity;
import com.xy.gl.activity.other.PhotoPickerActivity;
import com.xy.gl.adapter.my.MyPhotosAdapter;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.MediaInfoManages;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.OnListInfoItemLoadListener;
import com.xy.gl.http.UserInfoManages;
import com.xy.gl.model.media.ImageInfoModel;
import com.xy.gl.model.my.PhotoListModel;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.TextImageView;
import com.xy.gl.view.UploadImageHintDialog;
import com.xy.gridview.HeaderGridView;
import com.xy.gridview.PullToRefreshGridView;
import com.xy.utils.BitmapUtils;
import com.xy.utils.CameraUtils;
import com.xy.utils.PathUtils;
import com.xy.utils.SysAlertDialog;
import com.xy.utils.ThreadPoolUtils;
import com.xy.utils.Utils;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 我的相册
 */
public class MyPhotosActivity extends BaseActivity {

    public static String ACTION = MyPhotosActivity.class.getSimpleName();
    /**
     * Stays empty when the intent has no "UserID"; initData then returns before any list request
     * is made.
     */
    private String UserID = "";
    /**
     * True only when the intent's UserID equals the logged-in ID; it decides whether the upload
     * button is shown and is passed to the adapter.
     */
    private boolean isCurrentUser = false;
    private PullToRefreshGridView m_gridPhotoList;
    /**
     * Set true when a list request is sent and cleared in onGetPageFinish or onError, so
     * overlapping list requests are refused.
     */
    private boolean m_bListViewRefreshing;
    private MyPhotosAdapter mAdapter;
    private HttpImageFetcher m_photoThumbnail;
    private TextImageView mTivEdit;
    private LinearLayout m_llListLoading;
    private TextView m_tvListInfoHint, m_tvUploadTaskNum;
    private ProgressBar m_pbMediaUploading;
    // 用户管理
    private UserInfoManages userInfoManages;

    /**
     * 当list刷新的进程，然后调用下拉刷新和上拉刷新
     */
    private PullToRefreshBase.OnRefreshListener2<HeaderGridView> refreshGridListener2 = new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
            // Goes through the same guard as the first load, so a pull during a running request
            // only closes the header.
            loadInfoItems(true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
            // 加载下一页数据
            if (!m_bListViewRefreshing && !userInfoManages.nextPage()) {
                // 加载完毕
                Toast.makeText(MyPhotosActivity.this, "当前信息加载完毕!", Toast.LENGTH_SHORT).show();
                // When no next page exists the header would stay open, so completion is posted to
                // run after the widget finishes handling the pull.
                m_gridPhotoList.post(new Runnable() {

                    @Override
                    public void run() {
                        m_gridPhotoList.onRefreshComplete();
                    }
                });
            }
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Image loading pauses during a fling only before Ice Cream Sandwich; on later
            // versions and in every other scroll state it keeps running.
            if (scrollState == SCROLL_STATE_FLING) {
                if (!Utils.hasIceCreamSandwich()) {
                    m_photoThumbnail.setPauseWork(true);
                } else {
                    m_photoThumbnail.setPauseWork(false);
                }
            } else {
                m_photoThumbnail.setPauseWork(false);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageName = "我的相册";
        setContentView(R.layout.activity_my_photos);

        // 初始化图片获取类
        initImageFetcher();
        // 初始化资源
        initView();
    }

    /**
     * 初始化图片缓存类
     */
    private void initImageFetcher() {
        String imageCAcheFilePathName = "http_photo_thumbnails";
        // The disk cache lives under this folder name and the memory cache takes a tenth of the
        // available share.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, imageCAcheFilePathName);
        cacheParams.setMemCacheSizePercent(0.10f);
        // Must exist before initView, because the adapter is given this fetcher when it is built.
        m_photoThumbnail = new HttpImageFetcher(this, 160, 120);
        m_photoThumbnail.setLoadingImage(R.drawable.theme_load_image);
        m_photoThumbnail.addImageCache(this, cacheParams);
    }

    @Override
    public void onPause() {
        if (m_photoThumbnail != null) {
            // Lets pending image tasks quit early and writes the cache out while the screen is
            // hidden; onResume clears the early-exit flag again.
            m_photoThumbnail.setExitTasksEarly(true);
            m_photoThumbnail.flushCache();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (m_photoThumbnail != null) {
            m_photoThumbnail.setExitTasksEarly(false);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (m_photoThumbnail != null) {
            m_photoThumbnail.cleanUpCache();
            m_photoThumbnail = null;
        }
        // A bitmap can still be held if a resize step was interrupted, so it is freed here.
        if (mThumbnailBitmap != null) {
            mThumbnailBitmap.recycle();
            mThumbnailBitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The visible progress bar marks a running upload, since SATRT_UPLOAD and UPLOAD_NUM show
        // it and COMPLETED hides it; confirming finishes the screen, cancel keeps it.
        if (m_pbMediaUploading.getVisibility() == View.VISIBLE) {
            SysAlertDialog.showAlertDialog(this, "上传提示", "正在上传图片到相册，确定退出上传？", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }, "取消", null);
        } else {
            super.onBackPressed();
        }
    }

    private void initView() {
        setBackIcon();
        // This button starts uploads; initData hides it when the album is not the current user's.
        mTivEdit = setRightTitle("上传");
        mTivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择编辑操作
                selectEditOptions();
            }
        });
        // 图片列表
        m_gridPhotoList = (PullToRefreshGridView) findViewById(R.id.grid_photo_list);
        m_gridPhotoList.setOnRefreshListener(refreshGridListener2);
        m_gridPhotoList.setOnScrollListener(scrollListener);
        m_llListLoading = (LinearLayout) findViewById(R.id.ll_my_photo_load_hint);
        m_tvListInfoHint = (TextView) findViewById(R.id.tv_get_list_info_hint);
        m_tvUploadTaskNum = (TextView) findViewById(R.id.tv_upload_task_num_hint);
        // The count hint and the bar stay hidden until an upload starts; INVISIBLE keeps the bar's
        // space in the layout, and its 0 to 100 range matches the percent values from onProgress.
        m_tvUploadTaskNum.setVisibility(View.GONE);
        m_pbMediaUploading = (ProgressBar) findViewById(R.id.pb_media_uploading);
        m_pbMediaUploading.setMax(100);
        m_pbMediaUploading.setProgress(0);
        m_pbMediaUploading.setVisibility(View.INVISIBLE);
        mAdapter = new MyPhotosAdapter(this, m_photoThumbnail);
        m_gridPhotoList.setAdapter(mAdapter);

        // Both HTTP setups run before initData because initData sends the first list request.
        initHttpData();
        initListHttpData();
        initData();
    }

    /**
     * 装载信息
     */
    private void initData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        } else {
            setTitle("相册");
        }

        // With no UserID the title is still set but ownership, button visibility and the first
        // load are all skipped.
        UserID = intent.getStringExtra("UserID");
        if (TextUtils.isEmpty(UserID)) {
            return;
        }
        if (UserUtils.getInstance().userLoginId(this).equals(UserID)) {
            isCurrentUser = true;
        }

        mAdapter.setCurrentUser(isCurrentUser);
        mTivEdit.setVisibility(isCurrentUser ? View.VISIBLE : View.INVISIBLE);

        // The loading view stays up until the first page finishes or fails.
        m_llListLoading.setVisibility(View.VISIBLE);
        m_tvListInfoHint.setVisibility(View.GONE);

        // 我的相册列表
        loadInfoItems(true);
    }

    private void loadInfoItems(boolean bUpdate) {
        // The false path only shows the refreshing header after 500 ms and sends no request
        // itself.
        if (!bUpdate) {
            m_gridPhotoList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_gridPhotoList.setRefreshing();
                }
            }, 500);
        } else {
            // If a request is already running, only the new pull's header is closed; the running
            // request still delivers its page.
            if (m_bListViewRefreshing) {
                m_gridPhotoList.post(new Runnable() {
                    @Override
                    public void run() {
                        m_gridPhotoList.onRefreshComplete();
                    }
                });
            } else {
                m_bListViewRefreshing = true;
                if (userInfoManages != null) {
                    userInfoManages.startGetMyPhotosLists(1040, UserID);
                }
            }
        }
    }

    /**
     * Index 0 opens the gallery and 1 the camera; the same index travels through
     * requestPermission, mType and hasPermissionsToDo.
     */
    String[] editOptions = {"本地相册", "拍照"};

    private void selectEditOptions() {
        SysAlertDialog.showListviewAlertMenu(this, null, editOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 0);
                } else {
                    requestPermission("android.permission.CAMERA", 1);
                }
            }
        });
    }

    private void requestPermission(String writeExternalStorage, int index) {
        // With permission granted the action runs at once; otherwise the index is kept in mType
        // and PermissionsActivity is started with request 101, whose OK result resumes it in
        // onActivityResult.
        if (AndPermission.hasPermission(MyPhotosActivity.this, writeExternalStorage)) {
            hasPermissionsToDo(index);
        } else {
            mType = index;
            Intent intentPermi = new Intent(MyPhotosActivity.this, PermissionsActivity.class);
            intentPermi.putExtra("permissionsArray", new String[]{writeExternalStorage});
            startActivityForResult(intentPermi, 101);
        }
    }

    /**
     * Holds the pending action while PermissionsActivity is open; -1 until the first request.
     */
    private int mType = -1;

    /**
     * The parameter hides the field of the same name, so callers pass the index explicitly.
     */
    private void hasPermissionsToDo(int mType) {
        if (mType == 0) {
            Intent intent = new Intent();
            intent.setClass(this, PhotoPickerActivity.class);
            // Picker in mode 1 with up to 9 images; the chosen paths come back under request 112
            // as "selected_media_list".
            intent.putExtra("select_mode", 1);
            intent.putExtra("max_num", 9);
            startActivityForResult(intent, 112);
        } else {
            // 拍照选择图片
            imageFile = new File(PathUtils.getInstance().getXYTempPath(),
                    "upload_user_photo.jpg");
            // The camera always writes the same temp file, so the old copy is removed and an
            // existing file after the shot can only be the new photo.
            if (imageFile.exists()) {
                imageFile.delete();
            }
            // 选择图片
            File file = new File(PathUtils.getInstance().getXYTempPath(), "upload_user_photo.jpg");
            Uri outputFileUri;
            // From API 24 a plain file URI given to another app throws, so a FileProvider content
            // URI is used there instead.
            if (Build.VERSION.SDK_INT >= 24) {
                outputFileUri = FileProvider.getUriForFile(MyPhotosActivity.this, "com.xy.gl.fileprovider", file);
            } else {
                outputFileUri = Uri.fromFile(file);
            }
            CameraUtils.OpenCemaraImage(MyPhotosActivity.this, outputFileUri, 111);
        }
    }

    /**
     * Kept as a field because the camera result under request 111 reads it back.
     */
    private File imageFile;
    /**
     * Scratch bitmap for each resize; it is recycled right after saving, so it is only non-null
     * mid-conversion.
     */
    private Bitmap mThumbnailBitmap;

    /**
     * Runs on the main thread from the confirm dialog. Each picked image is shrunk with the 500 by
     * 500 arguments and saved at quality 100 to a temp file whose UUID name ends in
     * "_upload_user_photo.jpg"; a path that already ends that way is queued as is. For example
     * [a.jpg, b_upload_user_photo.jpg] becomes [temp/<uuid>_upload_user_photo.jpg,
     * b_upload_user_photo.jpg].
     */
    private void setMeidaList(ArrayList<String> list) {
        SysAlertDialog.showLoadingDialog(MyPhotosActivity.this, "上传准备中，请稍后...");
        if (uploadPhotoList.size() > 0) {
            uploadPhotoList.clear();
        }
        for (String media : list) {
            if (!media.endsWith("_upload_user_photo.jpg")) {
                mThumbnailBitmap = BitmapUtils.getbigImage(media, 500, 500);
                media = PathUtils.getInstance().getXYTempPath() + "/" + UUID.randomUUID().toString() + "_upload_user_photo.jpg";
                BitmapUtils.saveBitmapToFile(mThumbnailBitmap, media, 100);
                if (mThumbnailBitmap != null) {
                    mThumbnailBitmap.recycle();
                    mThumbnailBitmap = null;
                }
            }
            // Every queued path, passed-through ones included, is deleted after the last upload
            // succeeds.
            uploadPhotoList.add(media);
        }
        startUpdatePhoto();
    }

    private void startUpdatePhoto() {
        SysAlertDialog.cancelLoadingDialog();
        // Restarting at 0 makes updatePhoto send the first queued file; both callers queue at
        // least one path, which updatePhoto needs since it reads the current index.
        mediaIndex = 0;
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The UI change goes through mHandler because this runnable runs on a pool thread.
                mHandler.sendEmptyMessage(SATRT_UPLOAD);
                // 执行上传图片文件
                updatePhoto();
            }
        });
    }

    /**
     * 更新图片
     */
    public void updatePhoto() {
        mHandler.removeMessages(0);
        // UPLOAD_NUM shows the files still to send, e.g. 3 queued with mediaIndex 1 shows "2".
        mHandler.sendEmptyMessage(UPLOAD_NUM);
        // Cleared so the result of the previous file cannot be read for this one.
        imageInfo = null;
        // Request 4001 uploads the current file; the shared callback then sends 1041 and, after
        // that, calls imageUploading for the next file.
        mediaInfoManages.uploadImage(4001, UserID, uploadPhotoList.get(mediaIndex));
    }

    private int mediaIndex;
    private ImageInfoModel imageInfo;
    private OnHttpRequestCallback httpRequestCallback;
    private MediaInfoManages mediaInfoManages;

    private void initHttpData() {
        if (httpRequestCallback == null) {
            // Built once and given to both managers, so every upload and attach step arrives here
            // keyed by request code.
            httpRequestCallback = new OnHttpRequestCallback() {
                @Override
                public void onSuccess(int requestStatusCode, Object obj) {
                    SysAlertDialog.cancelLoadingDialog();
                    if (4001 == requestStatusCode) {
                        imageInfo = (ImageInfoModel) obj;
                        // A 4001 reply without an image ID is handled exactly like a failed
                        // request.
                        if (imageInfo == null || TextUtils.isEmpty(imageInfo.getImageID())) {
                            uploadFailure(requestStatusCode, obj);
                            return;
                        }
                        // Request 1041 attaches the uploaded image ID to this user's album.
                        userInfoManages.uploadUserImage(1041, UserID, imageInfo.getImageID());
                    } else if (1041 == requestStatusCode) {
                        m_pbMediaUploading.setProgress(100);
                        imageUploading();
                    }
                }

                @Override
                public void onProgress(int requestStatusCode, int progress) {
                    // 上传文件进度
                    m_pbMediaUploading.setProgress(progress - 5);
                }

                @Override
                public void onFailure(int requestStatusCode, Object obj) {
                    uploadFailure(requestStatusCode, obj);
                }
            };
        }
        // Whichever of initHttpData or initListHttpData runs first creates the manager, and both
        // then set it up on the same instance.
        if (userInfoManages == null) {
            userInfoManages = new UserInfoManages();
        }
        userInfoManages.initlize(MyPhotosActivity.this, httpRequestCallback);
        if (mediaInfoManages == null) {
            mediaInfoManages = new MediaInfoManages();
        }
        mediaInfoManages.initlize(MyPhotosActivity.this, httpRequestCallback);
    }

    private void imageUploading() {
        // With 3 queued files, the third success lifts mediaIndex to 3, which is not below 3, so
        // the cleanup branch runs.
        mediaIndex++;
        if (mediaIndex < uploadPhotoList.size()) {
            updatePhoto();
        } else {
            for (String mPath : uploadPhotoList) {
                File imagePath = new File(mPath);
                if (imagePath.exists()) {
                    imagePath.delete();
                }
            }
            mHandler.sendEmptyMessage(COMPLETED);
            // Reloads the album so the new photos appear.
            loadInfoItems(true);
        }
    }

    public void uploadFailure(final int requestStatusCode, final Object obj) {
        SysAlertDialog.cancelLoadingDialog();
        // Dialogs and toasts are posted to the main thread so this can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Upload and attach failures stop the queue at the file at mediaIndex, show that
                // file in the dialog, and reset the upload UI only when the dialog is cancelled;
                // later files are not sent.
                if (4001 == requestStatusCode || 1041 == requestStatusCode) {
                    UploadImageHintDialog.showAlertUploadImageDialog(MyPhotosActivity.this, "由于网络环境异常，发布过程中此图片上传失败",
                            uploadPhotoList.get(mediaIndex), null, 1).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mHandler.sendEmptyMessage(COMPLETED);
                        }
                    });
                } else {
                    // Other codes reset the upload UI at once; 11001 and 11005 get fixed messages
                    // and anything else shows the reply object's text.
                    mHandler.sendEmptyMessage(COMPLETED);
                    if (11001 == requestStatusCode) {
                        SysAlertDialog.showAlertDialog(MyPhotosActivity.this, "上传失败", "未达到该功能最低等级", "", null, "", null);
                    } else if (11005 == requestStatusCode) {
                        SysAlertDialog.showAlertDialog(MyPhotosActivity.this, "上传失败", "已达到最大上传数量", "", null, "", null);
                    } else {
                        toast(obj.toString());
                    }
                }
            }
        });
    }

    /**
     * Message codes for mHandler, sent from pool threads, callbacks and dialogs.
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
                    // The upload button stays disabled while a batch runs, so a second batch
                    // cannot replace uploadPhotoList mid-queue.
                    mTivEdit.setEnabled(false);
                    break;
                case COMPLETED:
                    m_pbMediaUploading.setVisibility(View.INVISIBLE);
                    m_pbMediaUploading.setProgress(0);
                    mTivEdit.setEnabled(true);
                    m_tvUploadTaskNum.setVisibility(View.GONE);
                    break;
                case UPLOAD_NUM:
                    // Appending "" makes this a String, since setText with an int would look it up
                    // as a resource ID.
                    m_tvUploadTaskNum.setText(uploadPhotoList.size() - mediaIndex + "");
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
    /**
     * Paths of the current batch, cleared when a new batch is prepared and read by index during
     * upload.
     */
    private ArrayList<String> uploadPhotoList = new ArrayList<>();

    private OnListInfoItemLoadListener mThemeInfosItemLoadListener;

    private void initListHttpData() {
        if (mThemeInfosItemLoadListener == null) {
            mThemeInfosItemLoadListener = new OnListInfoItemLoadListener() {

                // Buffers the items of one page between onGetItem and onGetPageFinish, and is
                // emptied after each hand-off.
                private ArrayList<PhotoListModel> rsInfoList;

                @Override
                public void onGetPageStart() {
                }

                @Override
                public void onGetItem(Object item) {
                    PhotoListModel themeInfo = (PhotoListModel) item;
                    if (rsInfoList == null) {
                        rsInfoList = new ArrayList<>();
                    }
                    rsInfoList.add(themeInfo);
                }

                @Override
                public void onGetPageFinish(boolean bNewQuery) {
                    m_bListViewRefreshing = false;
                    m_gridPhotoList.onRefreshComplete();
                    m_llListLoading.setVisibility(View.GONE);
                    m_tvListInfoHint.setVisibility(View.GONE);
                    // 数据集合
                    if (mAdapter != null) {
                        // A new query replaces the grid contents; otherwise the page is appended.
                        if (bNewQuery) {
                            mAdapter.clearAllItems();    // 清空所有图片
                        }
                        int pageCount = rsInfoList != null ? rsInfoList.size() : 0;
                        if (rsInfoList != null) {
                            mAdapter.addAllItems(rsInfoList);
                            rsInfoList.clear();
                        }
                        // A page of at least the page size, 24 as set below, may have more after
                        // it, so pull-up stays on; 10 items mean the last page and leave only
                        // pull-down.
                        m_gridPhotoList.setMode(pageCount >= userInfoManages.getPageSize() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                        if (mAdapter.getCount() <= 0) {
                            // 提示列表项没有数据
                            m_tvListInfoHint.setVisibility(View.VISIBLE);
                            m_tvListInfoHint.setText("相册还没有图片");
                        }
                    }
                }

                @Override
                public void onError(boolean bNewQuery, int errorCode, String errorMsg) {
                    m_bListViewRefreshing = false;
                    m_gridPhotoList.onRefreshComplete();
                    if (bNewQuery) {
                        mAdapter.clearAllItems();
                    }
                    if (rsInfoList != null) {
                        rsInfoList.clear();
                        rsInfoList = null;
                    }
                    // After an error only pull-down stays on, so recovery is a fresh reload.
                    m_gridPhotoList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    m_llListLoading.setVisibility(View.GONE);
                    m_tvListInfoHint.setVisibility(View.VISIBLE);
                    // A network check result of 0 shows the no-network pull-down hint; any other
                    // value shows the empty album text.
                    if (Utils.checkNetworkInfo(MyPhotosActivity.this) == 0) {
                        m_tvListInfoHint.setText(getString(R.string.not_network_pull_down_hint));
                    } else {
                        m_tvListInfoHint.setText("相册还没有图片");
                    }
                }
            };
        }
        if (userInfoManages == null) {
            userInfoManages = new UserInfoManages();
        }
        userInfoManages.initlizePage(MyPhotosActivity.this, mThemeInfosItemLoadListener);
        // The page size is also what onGetPageFinish compares each page count against.
        userInfoManages.setPageSize(24);    // 查询页长
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only OK results are handled; a cancelled permission, picker or camera screen leaves
        // everything as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                // Resumes the action stored in mType before PermissionsActivity was opened.
                hasPermissionsToDo(mType);
                return;
            } else if (requestCode == 112) {
                final ArrayList<String> listfile = intent.getStringArrayListExtra("selected_media_list");
                if (listfile != null && listfile.size() > 0) {
                    // Nothing is converted until the user confirms the number of images.
                    SysAlertDialog.showAlertDialog(MyPhotosActivity.this, "上传提示", "共选择了" + listfile.size() + "张图片，确定是否上传？", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setMeidaList(listfile);
                        }
                    }, "取消", null);
                }
            } else if (127 == requestCode) {
                // A 127 result reloads the list only when it carries isUpdate set to true.
                boolean isUpdate = intent.getBooleanExtra("isUpdate", false);
                if (isUpdate) {
                    loadInfoItems(true);
                }
            } else if (111 == requestCode) {
                if (imageFile != null && imageFile.exists()) {
                    final String mPath = imageFile.getAbsolutePath();
                    // The photo is loaded with rotation handling and written back in place before
                    // the user is asked.
                    mThumbnailBitmap = BitmapUtils.rotationLoadBitmap(mPath, 500, 500);
                    BitmapUtils.saveBitmapToFile(mThumbnailBitmap, mPath, 100);
                    if (mThumbnailBitmap != null) {
                        mThumbnailBitmap.recycle();
                        mThumbnailBitmap = null;
                    }
                    SysAlertDialog.showAlertDialog(MyPhotosActivity.this, "上传提示", "来自拍照返回的图片，确定是否上传？", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SysAlertDialog.showLoadingDialog(MyPhotosActivity.this, "上传准备中，请稍后...");
                            String mPath = imageFile.getAbsolutePath();
                            // On confirm the same file is loaded and saved in place again, then
                            // queued on its own; it is deleted by imageUploading after a
                            // successful upload.
                            mThumbnailBitmap = BitmapUtils.rotationLoadBitmap(mPath, 500, 500);
                            BitmapUtils.saveBitmapToFile(mThumbnailBitmap, mPath, 100);
                            if (mThumbnailBitmap != null) {
                                mThumbnailBitmap.recycle();
                                mThumbnailBitmap = null;
                            }
                            if (uploadPhotoList.size() > 0) {
                                uploadPhotoList.clear();
                            }
                            uploadPhotoList.add(mPath);
                            startUpdatePhoto();
                        }
                    }, "取消", null);
                } else {
                    // Shown when the camera returned OK but left no file at the expected path.
                    SysAlertDialog.showAlertDialog(MyPhotosActivity.this, "温馨提示", "当前拍摄的图片文件不存在，请重新拍摄", "确定", null, null, null);
                }
            }
        }
    }
}
