/*
 * Requests the permissions passed in the intent through AndPermission. The outcome goes back to
 * the caller as RESULT_OK carrying the launching intent, or as RESULT_CANCELED. Each branch here
 * that ends the request also finishes the activity. A repeated request after a refusal first shows
 * a rationale dialog. Permanently denied permissions lead to a settings dialog, and its return is
 * handled in onActivityResult by checking the permissions again.
 */
package com.xy.gl.activity.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.xy.gl.R;
import com.xy.utils.SysAlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.SettingService;

import java.util.List;

/**
 * AndPermission的权限申请Activity
 * 参数 "permissionsArray"：权限数组
 * 参数 "dialogHint"：被拒绝后弹出的提示框内容
 */
public class PermissionsActivity extends Activity {

    private String[] permissionsArray;
    private String dialogHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);
        initData();
    }


    /**
     * 读取参数并申请权限
     */
    private void initData() {
        Intent intent = getIntent();
        permissionsArray = intent.getStringArrayExtra("permissionsArray");
        dialogHint = intent.getStringExtra("dialogHint");

        // Request code 201; the rationale listener runs when the user has refused these
        // permissions before.
        AndPermission.with(this)
                .requestCode(201)
                .permission(permissionsArray)
                .callback(permissionListener)
                // rationale作用是：用户拒绝一次权限，再次申请时先征求用户同意，再打开授权系统框
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        // "继续" resumes the system request; "取消" cancels it and ends with
                        // RESULT_CANCELED.
                        Dialog dialog = SysAlertDialog.showAlertDialog(PermissionsActivity.this,
                                "权限已被拒绝",
                                "您已经拒绝过我们申请授权，请您同意授权，否则功能无法正常使用！",
                                "继续",
                                (dialogInterface, i) -> rationale.resume(),
                                "取消",
                                (dialogInterface, i) -> {
                                    rationale.cancel();
                                    setResult(RESULT_CANCELED);
                                    finish();
                                });
                        // Neither an outside touch nor back can dismiss the dialog, so the user
                        // must press a button, and each button moves the request forward or ends
                        // it.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                    }
                })
                .start();
    }


    /**
     * 申请权限结果的回调。
     * <p>
     * onSucceed：权限申请成功。
     * onFailed：权限申请失败。
     */
    private PermissionListener permissionListener = new PermissionListener() {

        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // The launching intent is returned as data, so the caller receives its own extras
            // back.
            setResult(RESULT_OK, getIntent());
            finish();
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(PermissionsActivity.this, deniedPermissions)) {
                // Request code 101 for the settings page; returning from it arrives in
                // onActivityResult.
                final SettingService settingService = AndPermission.defineSettingDialog(PermissionsActivity.this, 101);
                Dialog dialog = SysAlertDialog.showAlertDialog(PermissionsActivity.this,
                        "权限申请失败",
                        "我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！",
                        "去设置",
                        (DialogInterface dialogInterface, int i) -> settingService.execute(),
                        "取消",
                        (DialogInterface dialogInterface, int i) -> {
                            settingService.cancel();
                            setResult(RESULT_CANCELED);
                            finish();
                        });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
            } else {
                // An ordinary refusal ends the activity immediately with RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    };


    /**
     * Activity 返回结果
     *
     * @param requestCode 请求码
     * @param resultCode 返回码
     * @param intent 返回intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // resultCode and requestCode are ignored; the permissions are checked again to decide
        // between RESULT_OK and RESULT_CANCELED.
        if (AndPermission.hasPermission(PermissionsActivity.this, permissionsArray)) {
            setResult(RESULT_OK, getIntent());
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
