/*
 * Covers the screens behind my page's account security and software settings, plus the QR code and
 * permission screens built on their own. Most tests log in through fromMyPage, click a row, and
 * check the intent that was started, the store, the saved login state or the toast and alert
 * texts. Password checks compare the store's PassWord field with Store.md5 of a password. The
 * permission tests deny or grant the camera through Robolectric's shadow application and use pause
 * and resume to mimic the system permission dialog closing, after which the screen's result code
 * and finishing state are checked.
 */
package com.xy.gl.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.xy.gl.AppTestSupport;
import com.xy.gl.R;
import com.xy.gl.activity.MainActivity;
import com.xy.gl.activity.my.AboutSoftwareActivity;
import com.xy.gl.activity.my.AccountSecurityActivity;
import com.xy.gl.activity.my.AdviceFeedbacActivity;
import com.xy.gl.activity.my.ChangePsdActivity;
import com.xy.gl.activity.my.CreateQRCodeActivity;
import com.xy.gl.activity.my.LoginActivity;
import com.xy.gl.activity.my.OfficialWebsiteActivity;
import com.xy.gl.activity.my.SoftwareSettingActivity;
import com.xy.gl.activity.other.PermissionsActivity;
import com.xy.gl.app.AppConfig;
import com.xy.gl.util.UserUtils;
import com.xy.utils.PathUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import io.rong.imkit.RongIM;
import server.Store;

/** Account security and software settings, my QR code, the permission screen. */
public class SettingsTest extends AppTestSupport {

    /**
     * Set only by fromMyPage. The logout test needs it to deliver the new intent to the screen on
     * top.
     */
    private MainActivity main;

    /** Logs in, goes to my page and opens one of its entries. */
    private <T extends Activity> T fromMyPage(int entry, Class<T> screen) {
        // Each call logs in again, so each test gets its own main screen.
        main = login("13800000001");
        return openFromMyPage(main, entry, screen);
    }

    /**
     * setText bypasses key events, but any TextWatcher on the field still fires.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void thePasswordChangesOnlyWithTheRightOldOne() {
        // The password screen is reached through the account security screen's change-password
        // row.
        fromMyPage(R.id.account_security, AccountSecurityActivity.class).findViewById(R.id.rl_recompose_psd).performClick();
        ChangePsdActivity change = startNext(ChangePsdActivity.class);
        // A wrong old password with matching new ones, so only the old-password check can refuse
        // the change.
        type(change, R.id.change_psd_input_old_psd, "000000");
        type(change, R.id.change_psd_input_new_psd, "abc123");
        type(change, R.id.change_psd_annew_input_psd, "abc123");
        change.findViewById(R.id.commit_change_psd).performClick();
        waitFor("1027 refused", () -> "旧密码错误".equals(toast()));
        // The stored hash is still that of 123456, so the refusal left the record unchanged.
        assertEquals(Store.md5("123456"), Store.s(server.store().user("u-admin-000001"), "PassWord"));

        // Only the old field is retyped; the new and repeat fields still hold abc123.
        type(change, R.id.change_psd_input_old_psd, "123456");
        change.findViewById(R.id.commit_change_psd).performClick();
        waitFor("1027", () -> "密码修改成功，为了你的账号安全，请重新登录".equals(alertMessage()));
        assertEquals(Store.md5("abc123"), Store.s(server.store().user("u-admin-000001"), "PassWord"));
        // An empty saved user id shows the app logged the user out after the change.
        assertEquals("", AppConfig.getInstance().getUserId());
    }

    @Test
    public void logOutForgetsTheUserAndOpensTheLoginScreen() {
        AccountSecurityActivity account = fromMyPage(R.id.account_security, AccountSecurityActivity.class);
        // The asserts after the click check that the saved user id, the cached user info and the
        // chat SDK's current user are all cleared.
        account.findViewById(R.id.account_security_tv_exit).performClick();
        assertEquals("", AppConfig.getInstance().getUserId());
        assertEquals("", UserUtils.getInstance().getUserInfo(app).getUserID());
        assertNull(RongIM.getInstance().getCurrentUserId());
        // Robolectric only records the started intent and does not deliver it. Its action is the
        // account screen's name, so the test delivers it by hand.
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals("AccountSecurityActivity", back.getAction());
        new Instrumentation().callActivityOnNewIntent(main, back); // MainActivity is on top: CLEAR_TOP|SINGLE_TOP
        // Main reacts to the new intent by starting the login screen, and both main and the
        // account screen end up finishing.
        startNext(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertTrue(account.isFinishing());
    }

    @Test
    public void feedbackIsSent() {
        fromMyPage(R.id.ll_software_setting, SoftwareSettingActivity.class).findViewById(R.id.rl_advice_feedback).performClick();
        AdviceFeedbacActivity feedback = startNext(AdviceFeedbacActivity.class);
        type(feedback, R.id.et_feedback_content, "希望增加夜间模式");
        feedback.findViewById(R.id.tiv_title_bar_right).performClick();
        waitFor("9002", feedback::isFinishing);
        // The store's Feedback row for this user holds the typed text under ReportMsg.
        assertEquals("希望增加夜间模式", Store.s(server.store().find("Feedback", "UserID", "u-admin-000001"), "ReportMsg"));
    }

    @Test
    public void clearingTheCacheDeletesTempFilesAndTheLoginHistory() throws Exception {
        // A 4096-byte file is written before the settings screen opens, so clearing must remove
        // files the screen did not create.
        File junk = new File(PathUtils.getInstance().getXYTempPath(), "junk.tmp");
        Files.write(junk.toPath(), new byte[4096]);
        SoftwareSettingActivity settings = fromMyPage(R.id.ll_software_setting, SoftwareSettingActivity.class);
        settings.findViewById(R.id.ll_clear_cache).performClick();
        assertFalse(junk.exists());
        // The size label is recomputed after clearing and reads 0KB.
        assertEquals("0KB", text(settings, R.id.tv_clear_cache));
        // Clearing the cache also empties the saved list of login numbers.
        assertTrue(UserUtils.getInstance().getLoginNumbers().isEmpty());
    }

    @Test
    public void theHotlineIsCalled() {
        fromMyPage(R.id.ll_software_setting, SoftwareSettingActivity.class).findViewById(R.id.rl_client_phone).performClick();
        // The call intent is only recorded, not placed. Its number comes from the string resource,
        // so changing the resource needs no change here.
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + app.getString(R.string.software_setting_client_phone_num), call.getDataString());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheOfficialWebsite() {
        fromMyPage(R.id.ll_software_setting, SoftwareSettingActivity.class).findViewById(R.id.rl_about_software).performClick();
        AboutSoftwareActivity about = startNext(AboutSoftwareActivity.class);
        // The version label is read as laid out by the about screen.
        assertEquals("管理端V1.0", text(about, R.id.tv_about_software_version_name));
        about.findViewById(R.id.about_software_official_website).performClick();
        OfficialWebsiteActivity site = startNext(OfficialWebsiteActivity.class);
        // The official-site row opens a screen whose WebView loads this URL.
        assertEquals("http://www.official-site.example/", loadedUrl(site, R.id.wv_official_website));
    }

    @Test
    public void myQrCodeImageHoldsItsText() throws Exception {
        // Built straight from Robolectric without logging in; the image it shows is decoded back
        // with ZXing.
        CreateQRCodeActivity qr = Robolectric.buildActivity(CreateQRCodeActivity.class).setup().get();
        Bitmap image = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_create_qr_code)).getDrawable()).getBitmap();
        // getPixels fills ARGB ints row by row with a stride equal to the width, which is the
        // layout RGBLuminanceSource takes.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        // HybridBinarizer turns luminance into black and white using local thresholds, which
        // QRCodeReader needs.
        BinaryBitmap read = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
        // The decoded text must equal the string the screen encodes.
        assertEquals("用户信息", new QRCodeReader().decode(read).getText());
    }

    @Test
    public void thePermissionScreenReturnsWhatTheUserGranted() {
        // Denying first makes the screen request the camera when it is created.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Intent ask = new Intent(app, PermissionsActivity.class).putExtra("dialogHint", "扫码")
                .putExtra("permissionsArray", new String[]{Manifest.permission.CAMERA});
        ActivityController<PermissionsActivity> screen = Robolectric.buildActivity(PermissionsActivity.class, ask).setup();
        // The shadow records the screen's permission request; its first permission must be the
        // camera.
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions[0]);
        // Granting before resume means the screen's recheck on resume finds the camera allowed.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        screen.pause().resume(); // the system's permission dialog closes
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
        // The caller's dialogHint extra comes back in the result intent, so the caller can tell
        // which request was answered.
        assertEquals("扫码", shadowOf(screen.get()).getResultIntent().getStringExtra("dialogHint"));
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void aRefusedPermissionOffersTheSettingsAndEndsCanceled() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Intent ask = new Intent(app, PermissionsActivity.class).putExtra("permissionsArray", new String[]{Manifest.permission.CAMERA});
        ActivityController<PermissionsActivity> screen = Robolectric.buildActivity(PermissionsActivity.class, ask).setup();
        // Nothing was granted, so the recheck on resume finds the camera still denied and shows
        // the alert that offers the settings.
        screen.pause().resume();
        assertTrue(alertMessage().startsWith("我们需要的一些权限被您拒绝"));
        // The negative button ends the screen with RESULT_CANCELED.
        clickAlert(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen.get()).getResultCode());
        assertTrue(screen.get().isFinishing());
    }
}
