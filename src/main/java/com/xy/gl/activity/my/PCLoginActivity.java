/*
 * Confirms a desktop login started by scanning a code, sending the launch intent's "param" value
 * with the stored web token and device through UserInfoManages under request code 105. onCreate
 * sets up the HTTP callback and manager before the views, so the login button always has a
 * configured manager. Success closes the screen, while a failure leads to a re-login prompt, a
 * timeout dialog or a toast, depending on the error code.
 */
package com.xy.gl.activity.my;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xy.gl.R;
import com.xy.gl.app.AppConfig;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.UserInfoManages;
import com.xy.gl.util.UserUtils;
import com.xy.utils.SysAlertDialog;

/**
 * pc登录页面
 */
public class PCLoginActivity extends BaseActivity {

    /**
     * Scan payload from the intent's "param" extra; while it is null or empty, the login button
     * does nothing.
     */
    private String param;

    private UserInfoManages userInfoManages;
    private OnHttpRequestCallback httpRequestCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_login);

        initHttp();
        initView();
    }

    private void initView() {
        setBackIcon();

        TextView login = (TextView) findViewById(R.id.tv_my_pc_login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(param)) {
                    return;
                }
                SysAlertDialog.showLoadingDialog(PCLoginActivity.this, "登录验证中，请稍后...");
                // Request code 105 is the value onSuccess checks before closing the screen.
                userInfoManages.QRCodeLogin(105, param,
                        AppConfig.getInstance().getWebToken(), AppConfig.getInstance().getDevice());
            }
        });

        TextView noLogin = (TextView) findViewById(R.id.tv_my_pc_no_login);
        noLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PCLoginActivity.this.finish();
            }
        });

        // Read after the listeners are attached, but clicks are only handled once onCreate
        // returns, so it is set by then.
        param = getIntent().getStringExtra("param");
    }

    private void initHttp() {
        // The null checks reuse existing objects if this runs again, but initlize is still called
        // every time.
        if (httpRequestCallback == null) {
            httpRequestCallback = new OnHttpRequestCallback() {
                @Override
                public void onProgress(int i, int i1) {

                }

                @Override
                public void onSuccess(int requestCode, Object object) {
                    // Closes the loading dialog that the login click opened, on success and on
                    // failure.
                    SysAlertDialog.cancelLoadingDialog();

                    if (requestCode == 105) {//扫描登录
                        toast("登录成功");
                        finish();
                    }
                }

                @Override
                public void onFailure(int requestCode, Object object) {
                    SysAlertDialog.cancelLoadingDialog();
                    // A request that got no answer (network, parsing) hands over a text, not a code.
                    int err = object instanceof Integer ? (Integer) object : 0;
                    if (err == 10088) {
                        // Error 10088 hands control to UserUtils with the value 8.
                        UserUtils.getInstance().isAnewLogin(PCLoginActivity.this, 8);
                    } else if (err == 30002) {
                        // For 30002, confirming closes the screen; cancelling keeps it open so the
                        // user can press login again.
                        SysAlertDialog.showAlertDialog(PCLoginActivity.this, "温馨提示", "验证登录超时，请重新扫描登录",
                                "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finish();
                                    }
                                }, "取消", null).setCanceledOnTouchOutside(false);
                    } else {
                        // Any other code ends here, including non-integer failures, which were
                        // mapped to 0.
                        toast("登录失败");
                    }
                }
            };
        }
        if (userInfoManages == null) {
            userInfoManages = new UserInfoManages();
        }
        userInfoManages.initlize(this, httpRequestCallback);
    }
}
