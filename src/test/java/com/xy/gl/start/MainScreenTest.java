/*
 * Exercises the main screen after login. It checks the four tab fragments and their "new" dots,
 * which are set by chat unread counts and push broadcasts and cleared by visiting a tab. It checks
 * the "+" menu and home grid, which differ by role, the PC login by QR code, including one with no
 * server listening, and the update offer through to the downloaded package. The `tab` and `opened`
 * helpers turn a tap or a started intent into a class or string the tests compare directly. The
 * update test sets system properties for the test server and clears them in `finally` so later
 * tests are not offered the update.
 */
package com.xy.gl.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;

import com.tencent.android.tpush.XGPushManager;
import com.xy.gl.AppTestSupport;
import com.xy.gl.R;
import com.xy.gl.activity.MainActivity;
import com.xy.gl.activity.RongIM.ConversationListEXFragment;
import com.xy.gl.activity.my.PCLoginActivity;
import com.xy.gl.app.AppConfig;
import com.xy.gl.fragment.contacts.AddressBookPageFragment;
import com.xy.gl.fragment.home.HomePageFragment;
import com.xy.gl.fragment.my.MyPageFragment;
import com.xy.gl.model.other.OperatedItemBtnModel;
import com.xy.gl.model.work.school.OffLineFileModel;
import com.xy.gl.service.DownLoadService;
import com.xy.gl.util.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import server.Store;

/** The main screen: its tabs and badges, the "+" menu, the home grid, the PC login, the update. */
public class MainScreenTest extends AppTestSupport {

    /** Taps a tab and returns the one of the four tab fragments that shows then. */
    private static Class<?> tab(MainActivity main, int id) {
        // Idling runs the fragment transaction the tap started, so the hidden flags are current.
        main.findViewById(id).performClick();
        idle();
        // Returns the first fragment not hidden, or null if all are. This relies on the manager
        // holding only the tab fragments, which
        // `reenteringTheMainScreenAfterALoginKeepsOneSetOfTabs` checks.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) return f.getClass();
        }
        return null;
    }

    /** What a started intent opens: class name and extras. */
    private static String opened(Intent it) {
        String name = it.getComponent().getClassName();
        // Only the simple class name is kept, e.g. "InternalComplainActivity".
        StringBuilder out = new StringBuilder(name.substring(name.lastIndexOf('.') + 1));
        if (it.getExtras() != null) {
            // Extras are sorted by key so the string does not depend on bundle order, e.g.
            // "CRMPublicWebActivity ActionCode=200".
            for (String k : new TreeSet<>(it.getExtras().keySet())) out.append(' ').append(k).append('=').append(it.getExtras().get(k));
        }
        return out.toString();
    }

    @Test
    public void theFourTabsSwitchAndTheirBadgesShowAndClear() {
        // The teacher sends the admin a private chat message before the admin logs in, which gives
        // the admin an unread message for the dot.
        login("13800000002").finish();
        RongIM.getInstance().sendText(Conversation.ConversationType.PRIVATE, "u-admin-000001", "你好");
        MainActivity main = login("13800000001");
        View work = main.findViewById(R.id.tv_show_work_is_new), message = main.findViewById(R.id.tv_show_message_is_new),
                my = main.findViewById(R.id.tv_show_my_is_new);
        waitFor("unread message dot", () -> message.getVisibility() == View.VISIBLE);

        assertEquals(ConversationListEXFragment.class, tab(main, R.id.rl_tab_message));
        // Opening the message tab clears its dot.
        assertEquals(View.GONE, message.getVisibility());
        assertEquals(AddressBookPageFragment.class, tab(main, R.id.ll_tab_address_book));

        // After these two pushes both the work and "my" dots show.
        push("{\"ActionCode\":\"101\"}");
        push("{\"ActionCode\":\"110\"}");
        idle();
        assertEquals(View.VISIBLE, work.getVisibility());
        assertEquals(View.VISIBLE, my.getVisibility());

        assertEquals(MyPageFragment.class, tab(main, R.id.ll_tab_my));
        // Visiting "my" clears its tab dot, while the settings dot inside the page stays.
        assertEquals(View.GONE, my.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_show_setting_is_new).getVisibility());
        assertEquals(HomePageFragment.class, tab(main, R.id.ll_tab_worl));
        // Visiting the work tab clears the work dot.
        assertEquals(View.GONE, work.getVisibility());
    }

    /** A push message with this custom content, as the push service hands it to the app. */
    private void push(String customContent) {
        // Wraps the JSON in the broadcast the push library delivers, so the app's push receiver
        // handles it like a real push.
        app.sendBroadcast(new Intent(XGPushManager.ACTION_PUSH_MESSAGE).putExtra(XGPushManager.EXTRA_CUSTOM_CONTENT, customContent));
    }

    @Test
    public void theMainScreenIgnoresItsBroadcastSentByAnotherApp() {
        MainActivity main = login("13800000001");
        // The intent carries the main screen's own action with `ActionCode` as a plain int extra.
        // The asserts show it neither flags an update nor shows the "my" dot.
        app.sendBroadcast(new Intent("com.xy.gl.activity.action.DYNAMIC_NEW_MESSAGE").putExtra("ActionCode", 110));
        idle();
        assertFalse(AppConfig.getInstance().isHaveVersionUpdate());
        assertEquals(View.GONE, main.findViewById(R.id.tv_show_my_is_new).getVisibility());
    }

    @Test
    public void theWorkDotShowsUnreadNoticesWhenTheMainScreenResumes() {
        MainActivity main = login("13800000002");
        // The work dot only needs a nonzero unread notice count, so the test waits until that
        // count arrives.
        waitFor("1850", () -> UserUtils.getInstance().getSystemNewMsg() != 0);
        assertEquals(MyPageFragment.class, tab(main, R.id.ll_tab_my));
        // Resuming while another tab shows must still bring the work dot back from the stored
        // count.
        new Instrumentation().callActivityOnResume(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_show_work_is_new).getVisibility());
    }

    @Test
    public void reenteringTheMainScreenAfterALoginKeepsOneSetOfTabs() {
        MainActivity main = login("13800000001");
        // A new intent with action "LoginActivity" is what a later login sends to a running main
        // screen.
        new Instrumentation().callActivityOnNewIntent(main, new Intent(app, MainActivity.class).setAction("LoginActivity"));
        idle();
        assertEquals(MyPageFragment.class, tab(main, R.id.ll_tab_my));
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        // Four fragments and one visible: the new intent must not add a second set of tabs.
        assertEquals(4, tabs.size());
        int visible = 0;
        for (Fragment f : tabs) if (!f.isHidden()) visible++;
        assertEquals(1, visible);
    }

    @Test
    public void thePlusMenuOffersWhatTheRoleMayCreate() {
        MainActivity main = login("13800000003");
        main.findViewById(R.id.tiv_main_buttom_add).performClick();
        View overlay = main.findViewById(R.id.rl_main_more_operated_layout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        GridView grid = main.findViewById(R.id.gv_main_more_operated_items);
        // This role gets three "+" entries; the third opens the recruiting screen with
        // `pageAction=3`, and choosing it hides the overlay.
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);
        assertEquals("RecruitStuManagerActivity pageAction=3", opened(shadowOf(app).getNextStartedActivity()));
        assertEquals(View.GONE, overlay.getVisibility());

        main = login("13800000002");
        // A role with nothing to create gets an empty "+" menu.
        assertEquals(0, ((GridView) main.findViewById(R.id.gv_main_more_operated_items)).getAdapter().getCount());
    }

    @Test
    public void theHomeGridShowsTheRolesTilesAndEachOpensItsScreen() {
        MainActivity main = login("13800000002");
        GridView grid = main.findViewById(R.id.gv_home_menu_items);
        List<String> names = new ArrayList<>();
        for (int k = 0; k < grid.getAdapter().getCount(); k++) names.add(((OperatedItemBtnModel) grid.getAdapter().getItem(k)).getName());
        assertEquals(Arrays.asList("最新动态", "外勤签到", "班级相关", "课表", "教学", "内部投诉"), names);

        // Each tap starts exactly one activity, and `getNextStartedActivity` consumes it, so tile
        // k is matched to `screens[k]` in grid order.
        main = login("13800000001");
        grid = main.findViewById(R.id.gv_home_menu_items);
        String[] screens = {"RecentDynamicActivity", "WorkPlantCalendarActivity", "WorkStreamActivity",
                "RecruitStuManagerActivity", "OuterSignInActivity", "CultureSchoolOrTeacherActivity PageActionType=1",
                "CultureSchoolOrTeacherActivity PageActionType=2", "ClassThemeListActivity",
                "MyCourseTableActivity PAGET_ACTION=1", "CRMPublicWebActivity ActionCode=200",
                "CRMPublicWebActivity ActionCode=100", "SchoolDatasWebActivity", "RationalizationProposalActivity",
                "InternalComplainActivity"};
        assertEquals(screens.length, grid.getAdapter().getCount());
        for (int k = 0; k < screens.length; k++) {
            grid.performItemClick(null, k, k);
            assertEquals(screens[k], opened(shadowOf(app).getNextStartedActivity()));
        }
    }

    @Test
    public void aScannedCodeLogsThePcIn() {
        MainActivity main = login("13800000001");
        main.findViewById(R.id.tiv_home_top_scan_QR_code).performClick();
        // The scanner's result carries "pc-code-1"; the returned intent is the scanner that the
        // scan button started.
        Intent scan = answer(main, Activity.RESULT_OK, new Intent().putExtra("result", "tlapp://100|pc-code-1"));
        assertEquals("com.zxing.qr_codescan.MipcaActivityCapture", scan.getComponent().getClassName());
        PCLoginActivity pc = startNext(PCLoginActivity.class);
        pc.findViewById(R.id.tv_my_pc_login).performClick();
        waitFor("105", pc::isFinishing);
        assertEquals("登录成功", toast());
        // The server stores the PC login under the scanned code for the logged-in user.
        assertEquals("u-admin-000001", Store.s(server.store().find("PcLogins", "QRCodeParam", "pc-code-1"), "UserID"));
    }

    @Test
    public void aPcLoginWithoutAnAnswerFailsQuietly() throws Exception {
        login("13800000001");
        // Binding port 0 takes a free port, and closing it at once leaves nothing listening there.
        // Pointing `xy.server` at it makes the PC login get no answer, while the earlier login
        // still used the working server.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("xy.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        PCLoginActivity pc = Robolectric.buildActivity(PCLoginActivity.class,
                new Intent(app, PCLoginActivity.class).putExtra("param", "pc-code-2")).setup().get();
        pc.findViewById(R.id.tv_my_pc_login).performClick();
        waitFor("no answer", () -> "登录失败".equals(toast()));
        // On failure the screen stays open and only shows a toast.
        assertFalse(pc.isFinishing());
    }

    @Test
    public void anOfferedUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        // These properties make the test server offer version 2.0 as an update.
        System.setProperty("server.updateType", "1");
        System.setProperty("server.versionCode", "2.0");
        try {
            login("13800000001");
            waitFor("9900", () -> "检测到新版本V2.0，立即下载安装！".equals(alertMessage()));
            clickAlert(DialogInterface.BUTTON_POSITIVE);
            // Robolectric records started services without running them, so the download service
            // is built and started by hand with the recorded intent.
            Intent start = shadowOf(app).getNextStartedService();
            Robolectric.buildService(DownLoadService.class, start).create().startCommand(0, 1);
            // A one-element array lets the lambda keep the intent it found.
            Intent[] install = new Intent[1];
            waitFor("install", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            File apk = new File(((OffLineFileModel) start.getSerializableExtra("offLineFileModel")).getPath());
            // The file on the device must match the server's package byte for byte.
            assertArrayEquals(Files.readAllBytes(server.store().files.resolve("update_gl.apk")), Files.readAllBytes(apk.toPath()));
            // After handing the package to the installer, the app kills its own process.
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            System.clearProperty("server.updateType");
            System.clearProperty("server.versionCode");
        }
    }
}
