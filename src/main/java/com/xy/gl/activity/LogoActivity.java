/*
 * Splash screen that decides where the app goes next. onCreate prepares the HTTP callback and
 * UserInfoManages. onStart then either forwards a push-notification click to MainActivity or, on
 * the first start only, checks for storage write permission, asking through PermissionsActivity
 * and onActivityResult if it is missing. initData starts a one-second counter and, for a logged-in
 * user, sends a request; the callback keeps the splash up for about two seconds at least before
 * opening MainActivity or handing a failure to UserUtils.isAnewLogin. A user who is not logged in
 * goes to LoginActivity after two seconds.
 */
package com.xy.gl.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.xy.gl.R;
import com.xy.gl.activity.my.LoginActivity;
import com.xy.gl.activity.other.PermissionsActivity;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.UserInfoManages;
import com.xy.gl.util.AppInitPermissionUtils;
import com.xy.gl.util.UserUtils;
import com.xy.utils.Log;
import com.xy.utils.SysAlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.SettingService;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoActivity extends Activity {

    private Timer timer;
    /**
     * Volatile because the Timer thread increments it while the HTTP callback reads it.
     */
    private volatile int currentTime;//程序运行时长（秒）
    private OnHttpRequestCallback requestCallback;
    private UserInfoManages userManages;
    private boolean isInit;//用于控制执行一次的初始化

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        isInit = true;//第一次进入时此值赋真
        // Runs before onStart can reach initData, so userManages already exists when the request
        // is sent.
        initHttp();
    }

    /**
     * Runs only once storage write permission is held, reached from onStart or from the permission
     * result in onActivityResult.
     */
    private void initData() {
        // 初始化系统权限信息
        AppInitPermissionUtils.getInstance().init();
        // 检测新闻列表信息是否更新，授权成功后更新新闻信息
        UserUtils.getInstance().checkNewsInfoUpdate();
        timer = new Timer();
        currentTime = 0;
        // The first tick runs at once, so currentTime stays one ahead of whole elapsed seconds: it
        // becomes 1 immediately and 2 after about one second.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                currentTime++;
            }
        }, 0, 1000);
        if (UserUtils.getInstance().userIsLogin()) {
            // Serial 9700 tags this request; the callback below does not check the serial and
            // treats every success or failure the same way.
            userManages.getUserJurisdictionList(
                    9700,
                    UserUtils.getInstance().userLoginId());
        } else {
            // 等待2s，进入登录页面
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(LogoActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 2000);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A non-null result means the activity was opened by tapping a push notification, and that
        // path replaces the normal start-up.
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if (null != click) {
            // 判断是否来自信鸽的打开方式
            String customContent = click.getCustomContent();
            // Empty custom content, or JSON without ActionCode, just closes the splash without
            // opening anything.
            if (customContent != null && customContent.length() != 0) {
                try {
                    JSONObject obj = new JSONObject(customContent);
                    if (!obj.isNull("ActionCode")) {
                        // ActionCode is read as a string and converted to an int before being
                        // passed to MainActivity under the same key.
                        int actionCode = Integer.valueOf(obj.getString("ActionCode"));
                        Log.d("LogoActivity", "推送接收到编号：" + actionCode);
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.setAction("XGPushReceiver");
                        intent.putExtra("ActionCode", actionCode);
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }
                } catch (JSONException e) {
                    // On malformed JSON the error is only printed and the activity is left open.
                    e.printStackTrace();
                }
            } else {
                finish();
            }
        } else {
            // 屏蔽重复循环
            if (isInit) {
                // onStart runs again each time the activity comes back to the front, for example
                // after PermissionsActivity closes. The flag stops the check and initData from
                // running twice, because that return is handled in onActivityResult.
                isInit = false;//将第一次进入的值改为假，后面不再执行
                if (AndPermission.hasPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    initData();
                } else {
                    // 申请存储卡读写权限
                    Intent intent = new Intent(this, PermissionsActivity.class);
                    intent.putExtra("permissionsArray", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                    // Request code 101 is the one onActivityResult matches to re-check the
                    // permission.
                    startActivityForResult(intent, 101);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer is null when initData never ran, for example after a push click or a refused
        // permission.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 进入主页面
     */
    private void gotoMain() {
        // An incoming intent with extras and the action IMPushNotificationReceiver is passed on
        // itself, retargeted to MainActivity, so extras such as PushOpenType, TargetId and Title
        // arrive unchanged. Every other case builds a fresh intent with the action LogoActivity.
        Intent intent = getIntent();
        Intent mIntent = null;
        if (intent != null && intent.getExtras() != null) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                mIntent = new Intent(this, MainActivity.class);
                mIntent.setAction("LogoActivity");
            } else if ("IMPushNotificationReceiver".equals(action)) {
                intent.setClass(this, MainActivity.class);
                mIntent = intent;
            } else {
                mIntent = new Intent(this, MainActivity.class);
                mIntent.setAction("LogoActivity");
            }
        } else {
            mIntent = new Intent(this, MainActivity.class);
            mIntent.setAction("LogoActivity");
        }
        // setFlags replaces any flags the reused intent carried, and CLEAR_TOP with SINGLE_TOP
        // brings an existing MainActivity forward instead of creating another.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mIntent);
        finish();
    }

    /**
     * 初始化网络请求
     */
    private void initHttp() {
        if (requestCallback == null) {
            requestCallback = new OnHttpRequestCallback() {
                @Override
                public void onSuccess(int serialNumber, Object response) {
                    // Stopping the timer freezes currentTime, and the remaining wait is (2 -
                    // currentTime) seconds. For example, a reply with currentTime 1 waits 1000 ms,
                    // while a value of 2 or more proceeds at once.
                    timer.cancel();
                    if (currentTime >= 2) {
                        gotoMain();
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                gotoMain();
                            }
                        }, (2 - currentTime) * 1000);
                    }
                }

                @Override
                public void onFailure(int serialNumber, Object error) {
                    // Failure follows the same minimum-wait rule, then passes this activity to
                    // UserUtils.isAnewLogin with argument 7.
                    timer.cancel();
                    if (currentTime >= 2) {
                        UserUtils.getInstance().isAnewLogin(LogoActivity.this, 7);
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UserUtils.getInstance().isAnewLogin(LogoActivity.this, 7);
                            }
                        }, (2 - currentTime) * 1000);
                    }
                }

                @Override
                public void onProgress(int serialNumber, int currentProgress) {

                }
            };
        }

        if (userManages == null) {
            userManages = new UserInfoManages();
        }
        userManages.initlize(this, requestCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            // resultCode is ignored; only whether the permission is now held decides the path.
            if (AndPermission.hasPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                initData();
            } else {
                // 用自定义的提示语
                final SettingService settingService =
                        AndPermission.defineSettingDialog(this, 101);
                // The setting service is created with request code 101, the same code this method
                // checks.
                Dialog dialog = SysAlertDialog.showAlertDialog(
                        this, "权限申请失败", "必须拥有访问存储卡读写权限，否则将无法使用当前应用！",
                        "去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int
                                    which) {
                                settingService.execute();
                            }
                        }, "退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int
                                    which) {
                                settingService.cancel();
                                finish();
                            }
                        });
                // Neither a touch outside nor back dismisses the dialog, so the user must pick
                // settings or exit.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
            }
        }
    }
}
