/*
 * Signs a user in by phone number and password, then runs a chain of server requests and an
 * instant-messaging connection before opening the main screen. On the first start, storage
 * permission is requested if it is missing, and the form is set up only once it is granted.
 * Phone-state permission is requested when login is tapped, because the device and SIM identifiers
 * are hashed into a device key. Every response arrives in one callback keyed by request code, so
 * 1011, 1901, the RongIM connect, 1151 and 9700 run in that order. The user id and tokens pass
 * through fields until the 1151 step stores them.
 */
package com.xy.gl.activity.my;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.gl.R;
import com.xy.gl.activity.MainActivity;
import com.xy.gl.activity.other.PermissionsActivity;
import com.xy.gl.app.AppConfig;
import com.xy.gl.http.OnHttpRequestCallback;
import com.xy.gl.http.UserInfoManages;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.util.AppInitPermissionUtils;
import com.xy.gl.util.ScreenUtils;
import com.xy.gl.util.UserUtils;
import com.xy.gl.view.TextImageView;
import com.xy.net.MD5;
import com.xy.ui.ExtEditText;
import com.xy.utils.DisplayUtil;
import com.xy.utils.Log;
import com.xy.utils.SysAlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.SettingService;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    private TextImageView m_userLogIcon;
    private TextImageView m_userPassIcon;
    private TextImageView m_userLoginPhone;
    private ExtEditText m_etUserLoginPhoneNum;
    private ExtEditText m_etUserLoginPassword;
    /**
     * Built only when saved login numbers exist and stays null otherwise; the history click checks
     * for that.
     */
    private PopupWindow morePopup;
    private TextView m_tvUserLogin;
    private TextView m_LoginForgetPsd;
    /**
     * Set in onCreate and cleared on the first onStart, so the permission check and form setup run
     * once per instance rather than on every return to the foreground.
     */
    private boolean isInit;
    /**
     * Last six characters of the device hash; empty until userLogin or setLoginHash fills it.
     */
    private String m_szUniqueID = "";
    private List<String> loginNumbers;

    /**
     * Only sets the layout; views are bound later in initData, because the form waits for storage
     * permission.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        isInit = true;
    }

    /**
     * 初始化
     */
    private void initData() {
        // Reached either from onStart when storage access is already granted, or from
        // onActivityResult for request 101 after PermissionsActivity returns OK, or for 103 once
        // storage access is granted in the settings.
        AppInitPermissionUtils.getInstance().init();

        // 先初始化视图，才能填入传入的手机号
        initView();

        // The caller may pass a number in the "loginNumber" extra; the field is then prefilled
        // with the cursor placed after the last digit.
        Intent intent = getIntent();
        String loginNumber = intent.getStringExtra("loginNumber");
        if (m_etUserLoginPhoneNum != null) {
            if (!TextUtils.isEmpty(loginNumber)) {
                m_etUserLoginPhoneNum.setText(loginNumber);
                m_etUserLoginPhoneNum.setSelection(loginNumber.length());
            }
        }
    }

    /**
     * 提示语
     */
    private void toast(String str) {
        SysAlertDialog.showAutoHideDialog(this, "", str,
                Toast.LENGTH_SHORT);
    }

    /**
     * Built once in initHttp; userLogin and setLoginHash send nothing while it is null.
     */
    private UserInfoManages userManages;
    private OnHttpRequestCallback requestCallback;
    /**
     * Values from the 1011 reply, kept here across the later steps until the 1151 handler writes
     * them into AppConfig.
     */
    private String userId;
    private String m_WebToken, RongToken;
    private int userType;

    /**
     * 初始化视图
     */
    private void initView() {
        // Binds the form, puts glyph text on the three icon views and wires the click targets.
        m_etUserLoginPhoneNum = (ExtEditText) findViewById(R.id.et_user_login_phone_num);
        m_etUserLoginPassword = (ExtEditText) findViewById(R.id.et_user_login_password);
        m_LoginForgetPsd = (TextView) findViewById(R.id.tv_login_forget_psd);
        m_userLogIcon = (TextImageView) findViewById(R.id.iv_login_phone);
        m_userPassIcon = (TextImageView) findViewById(R.id.iv_login_psd);
        m_userLogIcon.setText("@");
        m_userPassIcon.setText("?");

        m_userLoginPhone = (TextImageView) findViewById(R.id.tiv_user_login_phone);
        m_userLoginPhone.setOnClickListener(this);
        m_userLoginPhone.setText(getResources().getText(R.string.grop_close));

        // The icon texts set above are drawn with this bundled font.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + "CrmFonts.ttf");
        m_userLogIcon.setTypeface(typeface);
        m_userPassIcon.setTypeface(typeface);
        m_userLoginPhone.setTypeface(typeface);

        m_LoginForgetPsd.setOnClickListener(this);

        m_tvUserLogin = (TextView) findViewById(R.id.tv_user_login);
        m_tvUserLogin.setOnClickListener(this);

        // Must run before any login click, since userLogin only sends its request once userManages
        // exists.
        initHttp();

        m_etUserLoginPhoneNum.requestFocus();

        //历史登录记录
        setLoginPhoneList();
    }

    /**
     * 历史登录记录
     */
    private void setLoginPhoneList() {
        // With no saved numbers no popup is built, and tapping the history icon shows a no-history
        // message instead.
        loginNumbers = UserUtils.getInstance().getLoginNumbers();
        if (loginNumbers != null && loginNumbers.size() > 0) {
            View contentView = getLayoutInflater().inflate(R.layout.pw_login_phone_list_layout, null, false);
            ListView lv_login_phone_list_popup = (ListView) contentView.findViewById(R.id.lv_login_phone_list_popup);

            ArrayAdapter myAdapter = new ArrayAdapter<String>(LoginActivity.this, R.layout.pw_login_phone_list_item, loginNumbers);
            lv_login_phone_list_popup.setAdapter(myAdapter);
            lv_login_phone_list_popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads from the same list the adapter shows, so the clicked position maps
                    // straight to its number.
                    String loginNumber = loginNumbers.get(position);
                    if (m_etUserLoginPhoneNum != null) {
                        if (!TextUtils.isEmpty(loginNumber)) {
                            m_etUserLoginPhoneNum.setText(loginNumber);
                            m_etUserLoginPhoneNum.setSelection(loginNumber.length());
                        }
                    }
                    if (morePopup != null) {
                        morePopup.dismiss();
                    }
                }
            });
            // Width is the screen width less 80 dip and height is 45 dip per saved number, so
            // three numbers give a list 135 dip tall; the last argument makes the popup focusable.
            morePopup = new PopupWindow(contentView, ScreenUtils.getScreenWidth(LoginActivity.this) - DisplayUtil.dip(LoginActivity.this, 80), DisplayUtil.dip(LoginActivity.this, loginNumbers.size() * 45), true);
            // A background drawable is set so that touches outside the popup can dismiss it.
            morePopup.setBackgroundDrawable(new BitmapDrawable());
            morePopup.setOutsideTouchable(true);
            morePopup.setFocusable(true);
            morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The click that opened the popup already flipped the icon's selected state,
                    // so flipping it again on dismiss brings back the closed text.
                    m_userLoginPhone.setSelected(!m_userLoginPhone.isSelected());
                    if (m_userLoginPhone.isSelected()) {
                        m_userLoginPhone.setText(getResources().getText(R.string.grop_open));
                    } else {
                        m_userLoginPhone.setText(getResources().getText(R.string.grop_close));
                    }
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isInit) {
            //申请系统权限
            isInit = false;
            // When storage access is already held the form is set up at once; otherwise
            // PermissionsActivity is started with request 101 and onActivityResult continues from
            // there.
            if (AndPermission.hasPermission(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                initData();
            } else {
                Intent intent = new Intent(this, PermissionsActivity.class);
                String[] permissionsArray = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                intent.putExtra("permissionsArray", permissionsArray);
                startActivityForResult(intent, 101);
            }
        }
    }

    /**
     * 返回键确认退出
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back closes the screen only after the user
        // confirms; cancel keeps it open.
        SysAlertDialog.showAlertDialog(this, "温馨提示",
                "确定退出当前应用？", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginActivity.this.finish();
                    }
                }, "取消", null);
    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_user_login:
                // Login first passes through the phone-state permission check.
                acquirePermission();
                break;
            case R.id.tv_login_forget_psd:
                Intent intent1 = new Intent(LoginActivity.this, FindPsdActivity.class);
                // FindPsdActivity may return a phone number, which onActivityResult writes into
                // the field.
                startActivityForResult(intent1, 126);
                break;
            case R.id.tiv_user_login_phone:
                if (loginNumbers == null || loginNumbers.size() <= 0) {
                    toast("暂无历史记录");
                    return;
                }
                if (morePopup != null) {
                    // Flips the icon to its open state before showing the popup; the popup's
                    // dismiss listener flips it back.
                    m_userLoginPhone.setSelected(!m_userLoginPhone.isSelected());
                    if (m_userLoginPhone.isSelected()) {
                        m_userLoginPhone.setText(getResources().getText(R.string.grop_open));
                    } else {
                        m_userLoginPhone.setText(getResources().getText(R.string.grop_close));
                    }
                    // Drops below the phone field, shifted 10 dip to the left.
                    this.morePopup.showAsDropDown(m_etUserLoginPhoneNum, DisplayUtil.dip(LoginActivity.this, -10), 0);
                }
                break;
        }
    }

    /**
     * 获取系统权限
     */
    private void acquirePermission() {
        // With READ_PHONE_STATE held the login starts now; otherwise request 102 is sent, and
        // userLogin runs from onActivityResult on OK.
        if (AndPermission.hasPermission(LoginActivity.this, Manifest.permission.READ_PHONE_STATE)) {
            userLogin();
        } else {
            Intent intent = new Intent(this, PermissionsActivity.class);
            String[] permissionsArray = new String[]{Manifest.permission.READ_PHONE_STATE};
            intent.putExtra("permissionsArray", permissionsArray);
            startActivityForResult(intent, 102);
        }
    }

    /**
     * 判断软键盘是否显示，如显示隐藏
     * 当点击非edittext区域时，隐藏掉软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down is checked, and the event is always passed on, so the touched view
        // still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 点击editText以外区域，隐藏软键盘
    private boolean isShouldHideInput(View v, MotionEvent ev) {
        // Returns true only when an EditText has focus and the touch falls outside its window
        // bounds; the comparisons are strict, so edges count as outside. Example: for a field at
        // left 40 with width 200, a touch at x = 100 keeps the keyboard and a touch at x = 260
        // hides it.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                // 点击editText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是editText，忽略它。
        return false;
    }

    private void hideSoftInput(IBinder token) {
        // A view with no window gives a null token, and then nothing is hidden.
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 用户登录
     */
    private void userLogin() {
        // The phone number is trimmed, but the password is used exactly as typed.
        String phoneNum = m_etUserLoginPhoneNum.getText().toString().trim();
        String password = m_etUserLoginPassword.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            toast("请输入手机号");
            m_etUserLoginPhoneNum.requestFocus();
            return;
        } else if (TextUtils.isEmpty(password)) {
            toast("请输入您的登录密码");
            m_etUserLoginPassword.requestFocus();
            return;
        }
        // After trimming, the number must have exactly 11 characters; ten or twelve are rejected
        // before any network call.
        if (phoneNum.length() != 11) {
            toast("手机号码输入不正确，请重新输入");
            m_etUserLoginPhoneNum.requestFocus();
            return;
        }

        // This loading dialog stays up through the later steps and is closed by the chain's
        // failure branches or by the 9700 handler.
        SysAlertDialog.showLoadingDialog(this, "正在登录，请稍候...");
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Checks again in case the permission was revoked after acquirePermission; the settings
        // screen opened from this dialog reports back under request 102.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            final SettingService settingService = AndPermission.defineSettingDialog(LoginActivity.this, 102);
            // 用户拒绝了权限，提示去设置界面开启。
            Dialog dialog = SysAlertDialog.showAlertDialog(this, "权限申请失败", "请在设置中允许获取手机标识或者电话权限后，才能进行登录操作！",
                    "去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            settingService.execute();
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            settingService.cancel();
                        }
                    });
            // Neither an outside touch nor back closes it, so the user must choose one of the two
            // buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            return;
        }
        // The device key joins the device id and the SIM serial; the full hash is stored as the
        // device value, and its last six characters become the login hash sent with the request.
        String uniqueStr = telephonyManager.getDeviceId() + telephonyManager.getSimSerialNumber();
        AppConfig.getInstance().setDevice(MD5.getMD5(uniqueStr));
        m_szUniqueID = MD5.getMD5(uniqueStr);
        m_szUniqueID = m_szUniqueID.substring(m_szUniqueID.length() - 6);
        AppConfig.getInstance().setLoginHashStr(m_szUniqueID);

        if (userManages != null) {
            // The password goes through MD5.getXY_MD5 before sending, and the reply comes back to
            // onSuccess as 1011.
            userManages.loginUser(1011, phoneNum, MD5.getXY_MD5(password), m_szUniqueID, AppConfig.getInstance().getDevice());
        }
    }

    private void initHttp() {
        // The callback and the manager are created once and reused, but initlize is called on
        // every pass and binds the manager to this activity and callback.
        if (requestCallback == null) {
            requestCallback = new OnHttpRequestCallback() {
                @Override
                public void onSuccess(int requestCode, Object obj) {
                    // Step one: the login reply carries UserID, WebToken, RongToken and UserType;
                    // an empty reply counts as a failure and clears the password.
                    if (requestCode == 1011) {
                        if (TextUtils.isEmpty(obj.toString())) {
                            SysAlertDialog.cancelLoadingDialog();
                            toast("登录失败");
                            m_etUserLoginPassword.setText("");
                        } else {
                            try {
                                // A missing key makes the getter throw JSONException, which ends
                                // the chain with a failure message.
                                JSONObject json = new JSONObject(obj.toString());
                                userId = json.getString("UserID");
                                m_WebToken = json.getString("WebToken");
                                RongToken = json.getString("RongToken");
                                userType = json.getInt("UserType");

                                // Next the device hash is registered, and its answer arrives as
                                // 1901.
                                setLoginHash();

                            } catch (JSONException e) {
                                SysAlertDialog.cancelLoadingDialog();
                                toast("登录失败");
                                Log.e("LoginActivity", "登录成功后解析：" + e.getMessage());
                            }
                        }
                    } else if (requestCode == 1901) {
                        // Hash accepted, so the IM connection comes next.
                        loginRongIM();
                    } else if (requestCode == 1151) {
                        //保存登录信息
                        AppConfig.getInstance().setUserId(userId);
                        // The tokens and user type from the 1011 reply reach AppConfig only here,
                        // so a failure at an earlier step never stores them.
                        AppConfig.getInstance().setWebToken(m_WebToken);
                        AppConfig.getInstance().setRongToken(RongToken);
                        AppConfig.getInstance().setUserType(userType);

                        // For 1151 the payload is a UserInfoModel rather than text; a null payload
                        // skips storing the profile.
                        UserInfoModel userInfo = (UserInfoModel) obj;
                        if (userInfo != null) {
                            UserUtils.getInstance().setUserInfo(LoginActivity.this, userInfo);
                        }

                        //检测消息数据
                        UserUtils.getInstance().checkNewsInfoUpdate();

                        //获取角色权限
                        userManages.getUserJurisdictionList(9700, userId);
                    } else if (requestCode == 9700) {
                        // Final step: the role permissions have arrived, so login settings are
                        // applied, the dialog is closed and the main screen opens.
                        UserUtils.getInstance().loginSet(LoginActivity.this);
                        SysAlertDialog.cancelLoadingDialog();
                        gotoMain();
                    }
                }

                @Override
                public void onFailure(int requestCode, Object obj) {
                    SysAlertDialog.cancelLoadingDialog();
                    // A 1151 failure shows a fixed message; any other code shows the failure
                    // object's text.
                    if (requestCode == 1151) {
                        toast("登录失败");
                    } else {
                        toast(obj.toString());
                    }
                    m_etUserLoginPassword.setText("");
                    // Clearing the stored hash after a 1901 failure makes the next setLoginHash
                    // recompute it from the device identifiers.
                    if (requestCode == 1901) {
                        AppConfig.getInstance().setLoginHashStr("");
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

    /**
     * 设备唯一标识
     */
    public void setLoginHash() {
        // Recomputes the six-character hash with the same recipe as userLogin when either copy is
        // empty, for example in a fresh instance whose field starts empty.
        if (TextUtils.isEmpty(m_szUniqueID) || TextUtils.isEmpty(AppConfig.getInstance().getLoginHashStr())) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);//获取系统服务
            // Without the permission it returns without sending request 1901.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            m_szUniqueID = MD5.getMD5(telephonyManager.getDeviceId() + telephonyManager.getSimSerialNumber());
            m_szUniqueID = m_szUniqueID.substring(m_szUniqueID.length() - 6);
            AppConfig.getInstance().setLoginHashStr(m_szUniqueID);
        }

        if (userManages != null) {
            // Sends the copy stored in AppConfig; the reply arrives as 1901 and triggers
            // loginRongIM.
            userManages.setLoginHash(1901, userId, AppConfig.getInstance().getLoginHashStr());
        }
    }

    /**
     * 登录融云
     */
    private void loginRongIM() {
        // An empty RongToken in the login reply ends the chain before any connection attempt.
        if (TextUtils.isEmpty(RongToken)) {
            SysAlertDialog.cancelLoadingDialog();
            toast("登录失败");
            return;
        }
        // The IM state is set to 1 before connecting, to 0 when the connection matches, and to 2
        // on either connect failure.
        UserUtils.getInstance().setIMloginState(1);
        // The connect token is derived from the stored token and the user id through
        // loginIMDecode, not used as received.
        String token = UserUtils.getInstance().loginIMDecode(userId, RongToken);
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.e("LoginActivity", "onTokenIncorrect:连接融云服务器失败！");
                UserUtils.getInstance().setIMloginState(2);
                SysAlertDialog.cancelLoadingDialog();
                toast("登录失败，点击重新登录");
            }

            @Override
            public void onSuccess(String s) {
                Log.e("LoginActivity", "onSuccess:连接融云服务器成功！");
                // The id the server reports for this connection must equal the UserID from the
                // login reply; a mismatch ends the chain without fetching details.
                if (s.equals(userId)) {
                    UserUtils.getInstance().setIMloginState(0);
                    userManages.getUserDetails(1151, userId, userId);
                } else {
                    SysAlertDialog.cancelLoadingDialog();
                    toast("登录失败");
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("LoginActivity", "onError 连接融云服务器异常:" + errorCode.getValue());
                UserUtils.getInstance().setIMloginState(2);
                SysAlertDialog.cancelLoadingDialog();
                toast("登录失败");
            }
        });
    }

    /**
     * 去首页
     */
    private void gotoMain() {
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already on the back stack, removes the
        // activities above it and delivers this intent through onNewIntent; the action marks the
        // intent with this screen's name.
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        intent.setAction("LoginActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Finishing means back cannot return to the login form.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the storage permission, 102 the phone-state permission, 103 the storage settings,
        // and 117 and 126 a result carrying a "phone" extra.
        switch (requestCode) {
            // Granted: set up the form. Denied: a dialog that cannot be dismissed offers the
            // settings screen, answered as 103, or closes this screen.
            case 101: {
                if (resultCode == RESULT_OK) {
                    initData();
                } else {
                    // 用户拒绝存储读写权限，提示必须授予权限才能使用。
                    final SettingService settingService = AndPermission.defineSettingDialog(LoginActivity.this, 103);
                    Dialog dialog = SysAlertDialog.showAlertDialog(this, "权限申请失败", "必须拥有访问存储卡读写权限，否则将无法使用当前应用！",
                            "去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    settingService.execute();
                                }
                            }, "退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    settingService.cancel();
                                    LoginActivity.this.finish();
                                }
                            });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                }
            }
            break;
            case 102: {
                if (resultCode == RESULT_OK) {
                    // Phone-state permission was granted, through PermissionsActivity or the
                    // settings screen opened from userLogin, so the login is retried.
                    userLogin();
                } else {
                    SysAlertDialog.showAutoHideDialog(this, "", "未获取授权，请点击重试", Toast.LENGTH_SHORT);
                }
            }
            break;
            case 103:
                // The settings screen can return without a grant; the request is then repeated
                // under 101, looping until the permission is granted or the user quits.
                if (AndPermission.hasPermission(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    initData();
                } else {
                    Intent intent = new Intent(this, PermissionsActivity.class);
                    intent.putExtra("permissionsArray", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                    startActivityForResult(intent, 101);
                }
                break;
            case 126:
            case 117:
                if (resultCode == RESULT_OK) {
                    // The phone number the returning screen put in its extra replaces the field
                    // text, and the cursor is not moved.
                    String phone = data.getStringExtra("phone");
                    m_etUserLoginPhoneNum.setText(phone);
                }
                break;
        }
    }
}
