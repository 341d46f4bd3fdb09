/*
 * Downloads files in a background service, keeping at most five non-APK downloads running and
 * queuing the rest. onStartCommand reads an OffLineFileModel from the intent and either starts it
 * through startDownLoad, which hands a DownLoadRunnable to the thread pool, or appends it to
 * waitlList. A main-thread Handler polls waitlList every second. The static modelList and
 * waitlList are guarded by LIST_LOCK and shared with other classes through checkIsLoadDown and the
 * public fields; their sizes drive both admission and stopSelf. Each runnable reports progress to
 * its own notification and to local "update_progress" broadcasts. On completion it encrypts and
 * stores non-APK files and shows a summary notification, while APK downloads open the system
 * installer instead.
 */
package com.xy.gl.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.xy.gl.R;
import com.xy.gl.activity.home.school.OffLineFileListActivity;
import com.xy.gl.app.AppConfig;
import com.xy.gl.db.OffLineFileListHelper;
import com.xy.gl.model.work.school.OffLineFileModel;
import com.xy.gl.util.FileAESUtil;
import com.xy.net.HttpResponseHandler;
import com.xy.net.XYOKHttpClient;
import com.xy.utils.ThreadPoolUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 文件下载服务
 */

public class DownLoadService extends Service {
    /**
     * APK downloads never count against this limit because they never enter modelList.
     */
    private final int MAX_THREAD = 5; //最大可同时下载的文件数
    /**
     * Notification channel id used by every builder on Android O and above; it must match the
     * channel created in onCreate.
     */
    String id = "channel_1";
    String name = "channel_name_1";
    /**
     * Active non-APK downloads; public and static so other classes can read it, and every change
     * made here happens under LIST_LOCK.
     */
    public static ArrayList<OffLineFileModel> modelList = new ArrayList<>();
    /**
     * Requests held while modelList is full; the poller always takes index 0, so queued items
     * start in the order they were added.
     */
    public static ArrayList<OffLineFileModel> waitlList = new ArrayList<>();
    /**
     * Single monitor for both lists, shared by the service's main-thread code, the runnables on
     * pool threads and the static checkIsLoadDown.
     */
    private static final Object LIST_LOCK = new Object();
    private NotificationManager manager;
    /**
     * Created on the first overflow and then reused; while waitlList has entries it reschedules
     * itself every second.
     */
    private Handler checkModelListHandler;

    /**
     * Counts failures for the summary text; unlike the static successNumber, it belongs to this
     * service instance and is not pushed to AppConfig.
     */
    private int failedNumber = 0;
    public static int successNumber = 0;


    //实现一个超过5个任务直接加入到waitListModel中，等到线程队列中任务小于5个的时候自动开始下载
    @Override
    public void onCreate() {
        super.onCreate();
        // The channel must exist before any notify call on Android O and above; IMPORTANCE_LOW
        // keeps the frequent progress updates silent.
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(mChannel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can receive a null intent, and in that case nothing is started or
        // queued.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        OffLineFileModel offLineFileModel = (OffLineFileModel) intent.getSerializableExtra("offLineFileModel");

        // APK downloads bypass both the limit and the queue.
        if (offLineFileModel.isApk()) {
            startDownLoad(offLineFileModel);
            return super.onStartCommand(intent, flags, startId);
        }

        // Example: with five entries in modelList, a sixth request is queued and the user sees a
        // toast; with four entries it starts at once.
        if (modelList.size() >= MAX_THREAD) {
            synchronized (LIST_LOCK) {
                waitlList.add(offLineFileModel);
            }
            Toast.makeText(getApplicationContext(), "已加入下载列表", Toast.LENGTH_SHORT).show();

            if (checkModelListHandler == null) {
                // onStartCommand runs on the main thread, so this Handler binds to the main
                // looper, and the poller and any startDownLoad it calls run there too.
                checkModelListHandler = new Handler();
                checkModelListHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (LIST_LOCK) {
                            // Starts at most one queued item per tick; the item leaves waitlList
                            // only later, when its runnable moves it into modelList on a pool
                            // thread.
                            if (modelList.size() >= 0 && modelList.size() < MAX_THREAD && waitlList.size() > 0) {    //说明有可以下载的任务
                                startDownLoad(waitlList.get(0));
                            }
                        }
                        // The poller reschedules itself first and then clears all pending
                        // callbacks once the queue is empty, which ends the loop.
                        checkModelListHandler.postDelayed(this, 1000);
                        if (waitlList.size() == 0) {
                            checkModelListHandler.removeCallbacksAndMessages(null);
                        }
                    }
                }, 1000);
            }
            return super.onStartCommand(intent, flags, startId);
        } else {
            startDownLoad(offLineFileModel);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds the progress layout with a bar at 0 of 100; this RemoteViews becomes the contentView
     * of the runnable's notification.
     */
    private void startDownLoad(OffLineFileModel offLineFileModel) {
        Toast.makeText(getApplicationContext(), "正在下载" + offLineFileModel.getReadName(), Toast.LENGTH_SHORT).show();
        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.file_update_notification);
        rv.setTextViewText(R.id.name, "正在下载" + offLineFileModel.getReadName());
        rv.setProgressBar(R.id.progressBar, 100, 0, false);

        // The runnable is constructed here on the calling thread, so its updateHandler field binds
        // to this thread's looper and its messages are handled here rather than on the pool
        // thread.
        ThreadPoolUtils.execute(new DownLoadRunnable(offLineFileModel, rv, manager));
    }

    //如果已经存在，则返回true
    public static boolean checkIsLoadDown(OffLineFileModel offLineFileModel) {
        // Both lists are scanned inside one lock, so a model that is being moved from the queue to
        // the active list is found in one of them; a running APK is never found because it enters
        // neither list.
        synchronized (LIST_LOCK) {
        if (modelList != null && modelList.size() > 0) {
            for (OffLineFileModel model : modelList) {
                if (model.getId() == offLineFileModel.getId()) {
                    return true;
                }
            }
        }
        if (waitlList != null && waitlList.size() > 0) {
            for (OffLineFileModel model : waitlList) {
                if (model.getId() == offLineFileModel.getId()) {
                    return true;
                }
            }
        }
        return false;
        }
    }

    /**
     * Handles one download. It is constructed on the caller's thread and runs on a pool thread.
     * Its HTTP callbacks post message codes to updateHandler: non-negative values are progress
     * percentages, -1 means failure and -2 means success.
     */
    public class DownLoadRunnable implements Runnable {
        private OffLineFileModel offLineFileModel;
        private NotificationManager notificationManager;
        private Notification notification;
        private NotificationCompat.Builder notifyBuilder;

        public DownLoadRunnable(OffLineFileModel offLineFileModel, RemoteViews rv, NotificationManager notificationManager) {
            this.offLineFileModel = offLineFileModel;
            this.notificationManager = notificationManager;
            // Below Android O, the builder constructor without a channel is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notifyBuilder = new NotificationCompat.Builder(getApplicationContext(), id);
            } else {
                notifyBuilder = new NotificationCompat.Builder(getApplicationContext());
            }
            // Fields are set directly on the built Notification, using the passed RemoteViews as
            // its contentView; FLAG_AUTO_CANCEL lets a tap dismiss it.
            notification = notifyBuilder.build();
            String tickerText = "正在下载文件" + offLineFileModel.getReadName();
            notification.tickerText = tickerText;
            notification.when = System.currentTimeMillis();
            notification.icon = R.mipmap.ic_launcher;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.contentView = rv;
        }

        @Override
        public void run() {
            if (!offLineFileModel.isApk()) { //不是apk类型，才添加到列表
                // Moving the model from waitlList to modelList under one lock keeps hasPendingWork
                // from seeing both lists empty mid-move; the downloading count in AppConfig
                // follows modelList's size.
                synchronized (LIST_LOCK) {
                    modelList.add(offLineFileModel);
                    AppConfig.getInstance().setDownLoadingNum(modelList.size());

                    if (waitlList.contains(offLineFileModel)) {
                        waitlList.remove(offLineFileModel);
                    }
                }
            }

            // The URL's hashCode is the notification id, so progress updates and the final cancel
            // for this model target the same entry.
            notificationManager.notify(offLineFileModel.getDownloadUrl().hashCode(), notification);
            File apkFile = new File(offLineFileModel.getPath());
            HttpResponseHandler responseHandler = new HttpResponseHandler() {
                // Holds the last percentage sent. Example: callbacks 10, 10, 11 produce updates
                // only for 10 and 11, and a first callback of 0 is dropped because this starts at
                // 0.
                int oldProgress = 0;

                @Override
                public void onSuccess(JSONObject resultInfo) {
                    if (offLineFileModel.isApk()) { //apk类型就自动安装就行
                        // The installer is launched from updateHandler's -2 case; APKs are not
                        // stored, counted or broadcast.
                        Message msg = new Message();
                        msg.what = -2;
                        updateHandler.sendMessage(msg);
                        return;
                    }
                    // The model is removed before encryption and storage, so the poller can start
                    // a queued item while this file is still being encrypted.
                    synchronized (LIST_LOCK) {
                        if (modelList.contains(offLineFileModel)) {
                            modelList.remove(offLineFileModel);
                            AppConfig.getInstance().setDownLoadingNum(modelList.size());
                        }
                    }
                    offLineFileModel.setDownLoadDate(System.currentTimeMillis());

                    // Only files whose type has neither encryption suffix are encrypted: the plain
                    // file is written to its path plus ENCRYPT_CODE1, and both path and type gain
                    // that suffix, so the check skips the file on any later pass.
                    if (!offLineFileModel.getType().endsWith(OffLineFileModel.ENCRYPT_CODE1) && !offLineFileModel.getType().endsWith(OffLineFileModel.ENCRYPT_CODE2)) {
                        String tempPath = offLineFileModel.getPath();
                        String newPath = tempPath + OffLineFileModel.ENCRYPT_CODE1;
                        FileAESUtil.setAESFile(tempPath, newPath);
                        offLineFileModel.setPath(newPath);
                        offLineFileModel.setType(offLineFileModel.getType() + OffLineFileModel.ENCRYPT_CODE1);
                    }

                    // The record is stored with the encrypted path and the completion time set
                    // above.
                    OffLineFileListHelper.getInstance().insertData(offLineFileModel);
                    successNumber++;
                    AppConfig.getInstance().setDownLoadedNum(successNumber);

                    Intent intent = new Intent("update_progress");
                    Bundle bundle = new Bundle();
                    // In the broadcast, a progress of -1 tells listeners the download succeeded,
                    // while onError sends -2 for failure.
                    offLineFileModel.setProgressInt(-1);
                    bundle.putSerializable("offLineFileModel", offLineFileModel);
                    intent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(DownLoadService.this).sendBroadcast(intent);
                    Message msg = new Message();
                    msg.what = -2;
                    updateHandler.sendMessage(msg);
                }

                @Override
                public void onProgress(int progress) {
                    if (oldProgress == progress) {
                        return;
                    }

                    // APK progress updates only the notification; no broadcast is sent.
                    if (offLineFileModel.isApk()) {
                        Message msg = new Message();
                        msg.what = progress;
                        oldProgress = progress;
                        updateHandler.sendMessage(msg);
                        return;
                    }

                    Intent intent = new Intent("update_progress");
                    Bundle bundle = new Bundle();
                    offLineFileModel.setProgressInt(progress);
                    bundle.putSerializable("offLineFileModel", offLineFileModel);
                    intent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(DownLoadService.this).sendBroadcast(intent);
                    Message msg = new Message();
                    msg.what = progress;
                    oldProgress = progress;
                    updateHandler.sendMessage(msg);
                }

                @Override
                public void onError(int errorCode, String message) {
                    if (offLineFileModel.isApk()) {
                        Message msg = new Message();
                        msg.what = -1;
                        updateHandler.sendMessage(msg);
                        return;
                    }

                    // A broadcast is sent only if this call actually removed the model from
                    // modelList, so listeners hear about a given failure at most once.
                    boolean removed = false;
                    synchronized (LIST_LOCK) {
                        if (modelList.contains(offLineFileModel)) {
                            modelList.remove(offLineFileModel);
                            AppConfig.getInstance().setDownLoadingNum(modelList.size());
                            removed = true;
                        }
                    }
                    if (removed) {
                        Intent intent = new Intent("update_progress");
                        Bundle bundle = new Bundle();
                        offLineFileModel.setProgressInt(-2);
                        bundle.putSerializable("offLineFileModel", offLineFileModel);
                        intent.putExtras(bundle);
                        LocalBroadcastManager.getInstance(DownLoadService.this).sendBroadcast(intent);
                    }
                    // APK failures return earlier, so only non-APK failures reach this counter and
                    // the summary.
                    failedNumber++;
                    Message msg = new Message();
                    msg.what = -1;
                    updateHandler.sendMessage(msg);
                }
            };
            try {
                // The target file is recreated empty before every download so no bytes from an
                // earlier attempt remain; an IOException is reported through onError with code -1,
                // like a network failure.
                if (!apkFile.exists()) {
                    apkFile.createNewFile();
                } else {
                    apkFile.delete();
                    apkFile.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
                responseHandler.onError(-1, e.getMessage());
                return;
            }
            XYOKHttpClient.downLoadFile(offLineFileModel.getDownloadUrl(), apkFile, responseHandler);
        }

        /**
         * The no-argument Handler constructor runs during DownLoadRunnable construction, so this
         * handler uses the looper of the thread that called startDownLoad.
         */
        private Handler updateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Case -1 writes the failure text into the same progress notification and, for
                    // non-APK files, refreshes the summary; the service stops once both lists are
                    // empty.
                    case -1:
                        Toast.makeText(getApplicationContext(), offLineFileModel.getReadName() + "下载失败", Toast.LENGTH_SHORT).show();
                        notification.contentView.setTextViewText(R.id.name, offLineFileModel.getReadName() + "下载失败！ ");
                        manager.notify(offLineFileModel.getDownloadUrl().hashCode(), notification);
                        if (!offLineFileModel.isApk()) setNotification();
                        if (!hasPendingWork()) stopSelf();
                        break;
                    case -2:
                        // Nulling notification makes the default case ignore any progress message
                        // that arrives after completion.
                        manager.cancel(offLineFileModel.getDownloadUrl().hashCode());
                        notification = null;
                        Toast.makeText(getApplicationContext(), offLineFileModel.getReadName() + "已下载完成", Toast.LENGTH_SHORT).show();
                        if (offLineFileModel.isApk()) {
                            File apkFile = new File(offLineFileModel.getPath());
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(getApplicationContext(), "com.xy.gl.fileprovider", apkFile);
                            } else {
                                uri = Uri.fromFile(apkFile);
                            }

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                            intent.setAction(Intent.ACTION_VIEW);
                            startActivity(intent);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        } else {
                            setNotification();
                        }

                        // The service stops only after the last active or queued item finishes.
                        if (!hasPendingWork()) stopSelf();
                        break;
                    default:
                        if (notification == null) {
                            return;
                        }
                        // msg.what is the percentage: 42 shows "已下载42%" and sets the bar to 42 of
                        // 100.
                        notification.contentView.setTextViewText(R.id.tv_progress, "已下载" + msg.what + "%");
                        notification.contentView.setProgressBar(R.id.progressBar, 100, msg.what, false);
                        manager.notify(offLineFileModel.getDownloadUrl().hashCode(), notification);
                }
            }
        };
    }

    /**
     * 通知消息告知下载完成多少个文件，失败多少个文件
     */
    private void setNotification() {
        // Builds a separate summary notification with the fixed id 0, so each call replaces the
        // previous summary. Example: 3 successes and 1 failure produce "已成功下载3个文件, 失败1个文件".
        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.service_down_load_notification);
        String text;
        if (failedNumber != 0) {
            text = "已成功下载" + successNumber + "个文件, 失败" + failedNumber + "个文件";
        } else {
            text = "已成功下载" + successNumber + "个文件";
        }
        rv.setTextViewText(R.id.tv_progress, text);

        NotificationCompat.Builder notifyBuilder;
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifyBuilder = new NotificationCompat.Builder(getApplicationContext(), id);
        } else {
            notifyBuilder = new NotificationCompat.Builder(getApplicationContext());
        }

        notification = notifyBuilder.build();
        notification.tickerText = text;
        notification.when = System.currentTimeMillis();
        notification.icon = R.mipmap.ic_launcher;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.contentView = rv;
        // Tapping the summary opens the offline file list; SINGLE_TOP reuses that activity if it
        // is already on top, and FLAG_UPDATE_CURRENT refreshes an existing PendingIntent.
        Intent intent = new Intent(this, OffLineFileListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pd = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pd;
        manager.notify(0, notification);
    }

    private boolean hasPendingWork() {
        // Decides whether the service may stop: it returns true while anything is active or
        // queued.
        synchronized (LIST_LOCK) {
            return !modelList.isEmpty() || !waitlList.isEmpty();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; callers use start intents and the static lists.
        return null;
    }
}
