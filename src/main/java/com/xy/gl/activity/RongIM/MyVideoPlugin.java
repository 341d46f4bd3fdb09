/*
 * Adds a short-video button to the chat input bar that records a clip with the Qupai recorder and
 * sends it as a Rong media message. The file is uploaded by the app's own HTTP layer rather than
 * the SDK. A tap stores the fragment and extension, checks the camera permission, and either
 * records at once or opens PermissionsActivity. onActivityResult resumes the flow on request code
 * 101 (permission) or 121 (recording). sendVideo fills mediaInfo and builds the message;
 * sendVideoMessage then uploads the file, fetches the video details and hands the returned URL to
 * the SDK's uploader.
 */
package com.xy.gl.activity.RongIM;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.duanqu.qupai.android.app.QupaiServiceImpl;
import com.duanqu.qupai.editor.EditorResult;
import com.duanqu.qupai.engine.session.MovieExportOptions;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.recorder.EditorCreateInfo;
import com.xy.gl.R;
import com.xy.gl.activity.other.PermissionsActivity;
import com.xy.gl.http.MediaInfoManages;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.model.media.MediaInfoMode;
import com.xy.gl.model.media.VideoInfoModel;
import com.xy.gl.util.QupaiConfig;
import com.xy.gl.util.UserUtils;
import com.xy.utils.Log;
import com.xy.utils.PathUtils;
import com.xy.utils.SysAlertDialog;
import com.yanzhenjie.permission.AndPermission;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.io.File;

/**
 * @title: 多功能拓展栏，自定义视频功能
 * @description: 实现IPluginModule
 */
public class MyVideoPlugin implements IPluginModule {

    private final String TAG    = "MyVideoPlugin";

    /**
     * Created lazily by getInstance. MyExtensionModule adds this same object for every
     * conversation type, so all the fields below are shared, and each new tap overwrites them.
     */
    private static  MyVideoPlugin g_instance = null;

    /**
     * Rebuilt by each shootVideo; sendVideo reads imageFile, so a recording must have been started
     * on this instance before a result is sent.
     */
    private File videoFile;
    private File imageFile;

    /**
     * Only a reference to the latest upload's manager; each onAttached replaces it.
     */
    private MediaInfoManages uploadMediaInfoManages;
    private OnHttpRequestCallback httpRequestCallback;
    /**
     * Written by sendVideo and read later in onAttached, which takes its upload parameters from
     * whatever this holds when the SDK calls back.
     */
    private MediaInfoMode mediaInfo;

    /**
     * Set in onClick; every later step reaches the activity and the conversation target through
     * these, so onClick must run before any result arrives.
     */
    private Fragment mFragment;
    private RongExtension mRongExtension;

    /**
     * 获取MyVideoPlugin单例
     * @return 返回
     */
    public static MyVideoPlugin getInstance() {

        if (g_instance == null) {
            g_instance = new MyVideoPlugin();
        }

        return g_instance;
    }


    /**
     * 显示在bar上的图片
     *
     * @param context context
     * @return drawable
     */
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_short_video);
    }


    /**
     * 显示在bar上的图片下的文字
     *
     * @param context context
     * @return obtainTitle
     */
    @Override
    public String obtainTitle(Context context) {
        return "视频";
    }


    /**
     * 点击事件
     *
     * @param fragment    fragment
     * @param extension   extension
     */
    @Override
    public void onClick(Fragment fragment, RongExtension extension) {
        mFragment = fragment;
        mRongExtension = extension;

        // Camera is the only permission checked before recording.
        requestPermission(Manifest.permission.CAMERA);
    }


    private void shootVideo() {

        // The same file name is reused for every recording, so the previous clip and its cover are
        // deleted before the new one is made.
        videoFile = new File(PathUtils.getInstance().getXYTempPath(), "recreation_video.mp4");

        if (videoFile.exists()) {
            videoFile.delete();
        }

        // The cover path is the video path with every "mp4" replaced by "jpg", e.g.
        // .../recreation_video.mp4 becomes .../recreation_video.jpg.
        imageFile = new File(videoFile.getAbsolutePath().toString().replace("mp4", "jpg"));

        if (imageFile.exists()) {
            imageFile.delete();
        }

        // 视频导出选项设置
        MovieExportOptions options = new MovieExportOptions.Builder()
                .setVideoProfile(QupaiConfig.DEFAULT_CODING_GRADE)//编码等级
                .setVideoBitrate(QupaiConfig.DEFAULT_BITRATE)//视频比特率
                .setVideoPreset(QupaiConfig.DEFAULT_VIDEO_Preset)// 编码速度
                .setVideoRateCRF(QupaiConfig.DEFAULT_VIDEO_RATE_CRF)// 码率
                .setOutputVideoLevel(QupaiConfig.DEFAULT_VIDEO_LEVEL)// 视频等级
                .setOutputVideoTune(QupaiConfig.DEFAULT_VIDEO_TUNE)// 视频优化
                .configureMuxer(QupaiConfig.DEFAULT_VIDEO_MOV_FLAGS_KEY, QupaiConfig.DEFAULT_VIDEO_MOV_FLAGS_VALUE)
                .build();

        // 发布视频设置
        VideoSessionCreateInfo sessionCreateInfo = new VideoSessionCreateInfo.Builder()
                .setOutputDurationLimit(QupaiConfig.DEFAULT_DURATION_MAX_LIMIT)// 最大时长
                .setOutputDurationMin(QupaiConfig.DEFAULT_DURATION_LIMIT_MIN)// 最小时长
                .setMovieExportOptions(options)
                .setBeautyProgress(QupaiConfig.DEFAULT_BEAUTY)
                .setBeautySkinOn(true)
                .setCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK)// 摄像头
                .setVideoSize(QupaiConfig.DEFAULT_VIDEO_WIDTH, QupaiConfig.DEFAULT_VIDEO_HIGH)// 视频大小
                .setCaptureHeight(QupaiConfig.DEFAULT_VIDEO_HIGH)// 拍摄短视频框的高,和视频大小一样大
                .setBeautySkinViewOn(true)// 展示美颜view
                .setFlashLightOn(true)// 打开闪光灯
                .setTimelineTimeIndicator(true)
                .build();

        // 创建参数
        EditorCreateInfo editorCreateInfo = new EditorCreateInfo();
        editorCreateInfo.setSessionCreateInfo(sessionCreateInfo);
        editorCreateInfo.setNextIntent(null);// 编辑器跳转的界面
        editorCreateInfo.setOutputThumbnailSize(QupaiConfig.DEFAULT_VIDEO_WIDTH, QupaiConfig.DEFAULT_VIDEO_HIGH);// 生成指定大小的封面
        editorCreateInfo.setOutputVideoPath(videoFile.getAbsolutePath());
        editorCreateInfo.setOutputThumbnailPath(imageFile.getAbsolutePath());
        QupaiServiceImpl ser = new QupaiServiceImpl.Builder().setEditorCreateInfo(editorCreateInfo).build();

        // 121 is the request code onActivityResult matches to pick up the finished recording.
        ser.showRecordPage(mFragment.getActivity(), 121);

    }


    /**
     * 已有权限时直接拍摄，否则跳转到权限申请界面
     *
     * @param permission 要申请的权限
     */
    private void requestPermission(String permission) {

        // With the permission already granted, recording starts at once. Otherwise
        // PermissionsActivity is started through the fragment with code 101, and the flow
        // continues in onActivityResult.
        if (AndPermission.hasPermission(mFragment.getActivity(), permission)) {

            shootVideo();

        } else {
            Intent intent = new Intent(mFragment.getActivity(), PermissionsActivity.class);
            intent.putExtra("permissionsArray", new String[]{permission});
            mFragment.startActivityForResult(intent, 101);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any other request code is ignored.
        switch (requestCode) {

            case 101: {
                // A denial shows a brief notice and stops; only RESULT_OK goes on to recording.
                if (resultCode != Activity.RESULT_OK) {
                    SysAlertDialog.showAutoHideDialog(mFragment.getActivity(), "", "未获取授权，视频拍摄失败！", 0);
                    return;
                } else {
                    shootVideo();
                }
                break;
            }

            case 121:

                // A cancelled recording or missing data sends nothing.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    sendVideo(data);
                }
                break;
        }
    }


    public void sendVideo(Intent data) {

        EditorResult result = new EditorResult(data);
        String imagePath = imageFile.getAbsolutePath();

        // getDuration is divided by 1,000,000 and truncated, e.g. 15,600,000 gives 15. That whole
        // number goes into the message, and setMediaLength below gets the same quotient without
        // the int cast.
        int duration = (int) (result.getDuration() / 1000000);
        Log.d(TAG, "路径：" + result.getPath() + "\n缩略图：" + imagePath + "\n" + "时长：" + duration);

        // The message is built from the path the recorder reports; if no file exists there,
        // nothing is sent.
        final File file = new File(result.getPath());
        if (!file.exists())
            return;

        mediaInfo = new MediaInfoMode();
        mediaInfo.setMediaType(3);
        mediaInfo.setMediaLength(result.getDuration() / 1000000);
        mediaInfo.setMediaUrl(result.getPath());
        // Width and height are the configured defaults the recorder was given, not values read
        // from the file.
        mediaInfo.setWidth(QupaiConfig.DEFAULT_VIDEO_WIDTH);
        mediaInfo.setHeight(QupaiConfig.DEFAULT_VIDEO_HIGH);
        mediaInfo.setHDImageUrl(imagePath);

        // 覆盖封装videoMessage，保存视频封面的本地路径
        VideoMessage videoMessage = VideoMessage.obtain(Uri.parse("file://" + imagePath), file, mediaInfo.getWidth(), mediaInfo.getHeight(), duration);
        // The message is addressed to the conversation stored at click time and tagged with the
        // custom object name "XSP:videomsg".
        Message message = Message.obtain(mRongExtension.getTargetId(), mRongExtension.getConversationType(), videoMessage);
        message.setObjectName("XSP:videomsg");

        sendVideoMessage(message);
    }


    /**
     * 发送融云视频消息
     * @param message       需要发送的视频消息
     */
    private void sendVideoMessage(Message message) {

        // The uploader callback lets the app do the upload itself: the SDK calls onAttached, and
        // the message settles only when the uploader's success or error is called.
        io.rong.imkit.RongIM.getInstance().sendMediaMessage(message, "发送短视频", "短视频消息", new IRongCallback.ISendMediaMessageCallbackWithUploader() {

            @Override
            public void onAttached(final Message message, final IRongCallback.MediaMessageUploader uploader) {

                Log.e(TAG, "onAttached:" + message.getSentStatus());

                // 上传视频，回调需绑定本条消息的uploader
                final MediaInfoManages mediaInfoManages = new MediaInfoManages();
                httpRequestCallback = new OnHttpRequestCallback() {
                    @Override
                    public void onSuccess(int flag, Object object) {

                        // Two-step chain. Flag 4010 is the upload, and its result text is taken as
                        // the media IDs; an empty result fails the message. Otherwise getVideoInfo
                        // runs with flag 4120, and that response's video path becomes the
                        // message's remote Uri.
                        if (4010 == flag) {

                            if (TextUtils.isEmpty(object.toString())) {
                                SysAlertDialog.showAutoHideDialog(mFragment.getActivity(), "", "更新图片信息失败", 0);
                                uploader.error();
                                return;
                            }

                            String mediaIDs = object.toString();
                            mediaInfoManages.getVideoInfo(4120, mediaIDs);

                        } else if (4120 == flag) {

                            VideoInfoModel videoInfo = (VideoInfoModel) object;

                            uploader.success(Uri.parse(videoInfo.getVideoPath()));           // 上传完成，返回视频地址
                        }
                    }

                    @Override
                    public void onProgress(int flag, int progress) {
                        // Progress from either request is forwarded to the SDK's progress display
                        // for this message.
                        uploader.update(progress);
                    }

                    @Override
                    public void onFailure(int flag, Object error) {
                        // Any failure in either step marks the message failed through its
                        // uploader.
                        uploader.error();
                    }
                };

                uploadMediaInfoManages = mediaInfoManages;
                uploadMediaInfoManages.initlize(mFragment.getActivity(), httpRequestCallback);


                //上传视频参数
                VideoInfoModel uploadVideo = new VideoInfoModel();
                // All the upload parameters come from mediaInfo as sendVideo filled it, including
                // the local paths of the video and its cover.
                uploadVideo.setUploadUserID(UserUtils.getInstance().userLoginId());
                uploadVideo.setVideoWidth(mediaInfo.getWidth());
                uploadVideo.setVideoHeight(mediaInfo.getHeight());
                uploadVideo.setCoverImagePath(mediaInfo.getHDImageUrl());
                uploadVideo.setVideoPath(mediaInfo.getMediaUrl());
                uploadVideo.setMediaLength(mediaInfo.getMediaLength());

                // Flag 4010 routes this upload's response to the first branch of onSuccess above.
                uploadMediaInfoManages.uploadVideo(4010, uploadVideo, 2);

            }

            @Override
            public void onCanceled(Message message) {
                // The remaining callbacks only log the message's send status.
                Log.e(TAG, "onCanceled:" + message.getSentStatus());
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "onError:" + message.getSentStatus());
            }

            @Override
            public void onSuccess(Message message) {
                Log.e(TAG, "onSuccess:" + message.getSentStatus());
            }

            @Override
            public void onProgress(Message message, int progress) {
                Log.e(TAG, "onProgress:" + message.getSentStatus() + ":" + progress);
            }

        });

    }
}
