/*
 * Walks the start path of the app: splash, login, the login-number history, password reset by SMS
 * code, and the forced re-login pushed after a login elsewhere. Each test builds the real
 * activities with Robolectric and talks to the test server. It then checks which screen is started
 * next and what `AppConfig`, `UserUtils`, the chat client and the server's stored user hold
 * afterwards. Logging in fills both the app's saved state and the server's user record, so several
 * tests log in first and finish the main screen to reuse that saved login.
 */
package com.xy.gl.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tencent.android.tpush.XGPushManager;
import com.xy.gl.AppTestSupport;
import com.xy.gl.R;
import com.xy.gl.activity.LogoActivity;
import com.xy.gl.activity.MainActivity;
import com.xy.gl.activity.my.FindPsdActivity;
import com.xy.gl.activity.my.LoginActivity;
import com.xy.gl.app.AppConfig;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.util.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import io.rong.imkit.RongIM;
import server.Store;

/** The start path: splash, login, login history, forgotten password, forced re-login. */
public class LoginTest extends AppTestSupport {

    @Test
    public void launchLoggedOutOpensTheLoginScreen() {
        // With no saved login, the splash must send the user to the login screen.
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // The pause lets the splash's delay run out before the next started activity is checked.
        pause(2000);
        startNext(LoginActivity.class);
        assertTrue(logo.isFinishing());
    }

    @Test
    public void launchWithAStoredLoginOpensTheMainScreenAfterTheRoles() {
        // Finishing the main screen keeps the saved login, as if the app were closed and launched
        // again.
        login("13800000003").finish();
        UserUtils.getInstance().setJurisdictionList(null); // a new process knows no roles yet
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // The splash must fetch the roles again before moving on, so the test waits until a role
        // check succeeds.
        waitFor("9700", () -> UserUtils.getInstance().checkJurisdictionIsCanDo(4004));
        pause(2000);
        // The main screen's intent action names the splash as the screen that started it.
        assertEquals("LogoActivity", startNext(MainActivity.class).getIntent().getAction());
        assertTrue(logo.isFinishing());
    }

    @Test
    public void loginRunsTheWholeChainAndStoresTheUser() {
        // A single login must leave every trace checked below: the device and login hash stored on
        // the server, the chat client's user, the cached user info and roles, the number at the
        // head of the history, and a login time.
        MainActivity main = login("13800000001");
        com.google.gson.JsonObject u = server.store().user("u-admin-000001");
        assertEquals(AppConfig.getInstance().getDevice(), Store.s(u, "Device"));            // 1011
        assertEquals(AppConfig.getInstance().getLoginHashStr(), Store.s(u, "LoginHash"));   // 1901
        assertEquals("u-admin-000001", RongIM.getInstance().getCurrentUserId());            // chat
        UserInfoModel info = UserUtils.getInstance().getUserInfo(app);                       // 1151
        assertEquals("张校长", info.getUserName());
        assertTrue(info.toString().contains("j-dean-000002"));   // the job list reads back
        assertTrue(UserUtils.getInstance().checkJurisdictionIsCanDo(4004));                 // 9700
        assertEquals("13800000001", UserUtils.getInstance().getLoginNumbers().get(0));
        assertFalse(AppConfig.getInstance().getLoginTime().isEmpty());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aWrongPasswordIsRefusedAndCleared() {
        // A wrong password must show the server's message, clear only the password field and store
        // no user id.
        LoginActivity login = typeLogin("13800000001", "654321");
        waitFor("refusal", () -> "用户名密码错误".equals(alertMessage()));
        assertEquals("", text(login, R.id.et_user_login_password));
        assertEquals("", AppConfig.getInstance().getUserId());
    }

    @Test
    public void anEmptyPasswordSendsNothing() {
        typeLogin("13800000001", "");
        // Nothing is sent for an empty password, so `idle` suffices. The server's `LoginHash`
        // staying empty shows no login reached it.
        idle();
        assertEquals("请输入您的登录密码", alertMessage());
        assertEquals("", Store.s(server.store().user("u-admin-000001"), "LoginHash"));
    }

    @Test
    public void storageGrantedInTheSystemSettingsAfterARefusalLetsTheLoginGoOn() {
        // Storage is denied first, so starting the login screen asks for it and the first answer
        // refuses it.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        answer(login, Activity.RESULT_CANCELED, null);
        assertEquals("必须拥有访问存储卡读写权限，否则将无法使用当前应用！", alertMessage());
        // The alert's positive button leads to the app's system settings page; the permission is
        // granted there before returning.
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This answer goes to that settings screen. Even a cancelled result lets the login go on
        // once the permission is held.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, answer(login, Activity.RESULT_CANCELED, null).getAction());
        ((EditText) login.findViewById(R.id.et_user_login_phone_num)).setText("13800000002");
        ((EditText) login.findViewById(R.id.et_user_login_password)).setText("123456");
        login.findViewById(R.id.tv_user_login).performClick();
        waitForNext(MainActivity.class);
        assertEquals("u-teacher-000002", AppConfig.getInstance().getUserId());
    }

    @Test
    public void aNumberIsPickedFromTheLoginHistory() {
        // The history is kept as a comma-separated string, newest first; the popup shows one row
        // per number.
        AppConfig.getInstance().setLoginNumberJson("13800000002,13800000001");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tiv_user_login_phone).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.lv_login_phone_list_popup);
        assertEquals(2, list.getAdapter().getCount());
        // Picking row 1 fills in the second stored number and closes the popup.
        list.performItemClick(null, 1, 1);
        assertEquals("13800000001", text(login, R.id.et_user_login_phone_num));
        assertFalse(popup.isShowing());
    }

    @Test
    public void aForgottenPasswordIsResetByTheSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_forget_psd).performClick();
        FindPsdActivity find = startNext(FindPsdActivity.class);
        ((EditText) find.findViewById(R.id.et_find_user_phone)).setText("13800000002");
        find.findViewById(R.id.tv_get_msm_verfication).performClick();
        // The code the server sent by SMS is read back from its store, as the user would read it
        // from the message.
        waitFor("1005", () -> server.store().find("SmsCodes", "Phone", "13800000002") != null);
        String code = Store.s(server.store().find("SmsCodes", "Phone", "13800000002"), "Code");
        ((EditText) find.findViewById(R.id.et_find_user_verification)).setText(code);
        ((EditText) find.findViewById(R.id.et_find_user_re_psd)).setText("abc123");
        ((EditText) find.findViewById(R.id.et_find_user_anew_psd)).setText("abc123");
        find.findViewById(R.id.tv_find_psd_commit).performClick();
        waitFor("1028", () -> "密码修改成功，为了你的账号安全，请重新登录".equals(alertMessage()));
        // The server stores the new password as its MD5 hash.
        assertEquals(Store.md5("abc123"), Store.s(server.store().user("u-teacher-000002"), "PassWord"));
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        // After the reset, the main screen is started with the action "LoginActivity" and the
        // reset screen finishes.
        assertEquals("LoginActivity", startNext(MainActivity.class).getIntent().getAction());
        assertTrue(find.isFinishing());
    }

    @Test
    public void aLoginOnAnotherDeviceForcesARelogin() {
        mediaPlaysFor(300);
        login("13800000001").finish();
        // A push with this custom content, delivered to the splash, must end the session.
        Intent push = new Intent(app, LogoActivity.class)
                .putExtra(XGPushManager.EXTRA_CUSTOM_CONTENT, "{\"ActionCode\":\"900\"}");
        Robolectric.buildActivity(LogoActivity.class, push).setup();
        startNext(MainActivity.class);
        assertEquals("你的账号在另一台设备上登录，为了你的账号安全，请重新登录修改密码", alertMessage());
        // The user id is cleared as soon as the alert shows, before the user answers it.
        assertEquals("", AppConfig.getInstance().getUserId());
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        Intent again = shadowOf(app).getNextStartedActivity();
        // The intent started by the alert's button carries the number that was logged in.
        assertEquals("13800000001", again.getStringExtra("loginNumber"));
        Robolectric.buildActivity(MainActivity.class, again).setup();
        // The main screen passes that number on, so the login screen opens with it filled in.
        LoginActivity login = startNext(LoginActivity.class);
        assertEquals("13800000001", text(login, R.id.et_user_login_phone_num));
    }
}
