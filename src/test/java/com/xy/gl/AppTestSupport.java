package com.xy.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.gl.activity.MainActivity;
import com.xy.gl.activity.my.LoginActivity;
import com.xy.gl.app.AppConfig;
import com.xy.gl.db.OffLineFileListHelper;
import com.xy.gl.model.other.OperatedItemBtnModel;
import com.xy.gl.util.OpenFileUtil;
import com.xy.ui.WebViewWithProgress;
import com.xy.utils.PathUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * What the tests share: a fresh back-end stand-in for each test, the app pointed at it, the waiting
 * that the app's asynchronous requests need, and the ways around its screens, lists and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected BackendServer server;
    protected Application app;

    private final Map<Activity, Activity> parents = new HashMap<>();
    private final Map<Activity, Integer> requests = new HashMap<>();

    @Before
    public void startBackend() throws ReflectiveOperationException {
        // The app's crash handler ends the process; in a test an exception must fail the test.
        Thread.setDefaultUncaughtExceptionHandler(null);
        server = BackendServer.start(0);
        System.setProperty("xy.server", server.url());
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // The app keeps these helpers in statics, which a new process starts without; one JVM runs
        // all tests, so they would keep the first test's app (its files, database and folders).
        setField(OffLineFileListHelper.class, null, "m_instance", null);
        setField(OpenFileUtil.class, null, "instance", null);
        setField(PathUtils.class, PathUtils.getInstance(), "mRoot", null);
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
        setField(com.xy.gl.activity.MainActivity.class, null, "mainFragmentList", null);
        AppConfig.getInstance().init(app);
        // The app's sounds and recordings play as media of a few seconds.
        mediaPlaysFor(3000);
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void setField(Class<?> cls, Object target, String name, Object value) throws ReflectiveOperationException {
        field(cls, name).set(target, value);
    }

    /** Robolectric's media player knows no lengths: from now on each sound or recording lasts millis. */
    protected static void mediaPlaysFor(int millis) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    // ---- time

    /** Runs the main looper until cond holds (answers arrive from OkHttp's threads), or fails. */
    protected static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs what the main thread has to do now (posted work). */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a moment pass on the main thread's clock (frames drawn, delayed posts run), as a user's pause does. */
    protected static void pause(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // ---- screens

    /** The intent of the next activity that the app started, which must be cls (not built). */
    protected Intent started(Class<? extends Activity> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The next activity that the app started, built and shown as Android would. */
    protected <T extends Activity> T startNext(Class<T> cls) {
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /** Waits until the app starts cls, then builds it as startNext does. */
    protected <T extends Activity> T waitForNext(Class<T> cls) {
        waitFor(cls.getSimpleName(), () -> shadowOf(app).peekNextStartedActivity() != null);
        return startNext(cls);
    }

    /** The screen that from has just started, built; its request code is kept for back(). */
    protected <T extends Activity> T child(Activity from, Class<T> cls) {
        Intent intent = started(cls);
        ShadowActivity.IntentForResult r;
        while ((r = shadowOf(from).getNextStartedActivityForResult()) != null && !r.intent.filterEquals(intent)) {
        }
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        parents.put(a, from);
        if (r != null) requests.put(a, r.requestCode);
        return a;
    }

    /** Hands the result of a child that has finished to the screen that started it. */
    protected void back(Activity child) {
        assertTrue(child.getClass().getSimpleName() + " did not finish", child.isFinishing());
        shadowOf(parents.get(child)).callOnActivityResult(requests.get(child), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    /** Answers from's last startActivityForResult as the started screen would; returns its intent. */
    protected Intent answer(Activity from, int resultCode, Intent data) {
        ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", r);
        shadowOf(app).getNextStartedActivity();
        shadowOf(from).callOnActivityResult(r.requestCode, resultCode, data);
        return r.intent;
    }

    /** The album's answer (PhotoPickerActivity) with these pictures. */
    protected static Intent picked(File... files) {
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) paths.add(f.getAbsolutePath());
        return new Intent().putStringArrayListExtra("selected_media_list", paths);
    }

    /** Types phone and password into the app's own login screen and taps login. */
    protected LoginActivity typeLogin(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user_login_phone_num)).setText(phone);
        ((EditText) login.findViewById(R.id.et_user_login_password)).setText(password);
        login.findViewById(R.id.tv_user_login).performClick();
        return login;
    }

    /** Logs in through the app's own login screen (password 123456) and returns its main screen. */
    protected MainActivity login(String phone) {
        typeLogin(phone, "123456");
        return waitForNext(MainActivity.class);
    }

    /** Logs in and taps the home grid's entry itemId (HomePageFragment), returning the screen it opens. */
    protected <T extends Activity> T openFromHome(String phone, int itemId, Class<T> cls) {
        return openFromHome(login(phone), itemId, cls);
    }

    /** Taps the home grid's entry itemId on the main screen, returning the screen it opens. */
    protected <T extends Activity> T openFromHome(MainActivity main, int itemId, Class<T> cls) {
        GridView grid = main.findViewById(R.id.gv_home_menu_items);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((OperatedItemBtnModel) grid.getAdapter().getItem(i)).getId() == itemId) {
                grid.performItemClick(null, i, i);
                return startNext(cls);
            }
        }
        throw new AssertionError("no home entry " + itemId);
    }

    /** Shows the main screen's "my" tab and taps its entry, returning the screen it opens. */
    protected <T extends Activity> T openFromMyPage(MainActivity main, int entry, Class<T> cls) {
        main.findViewById(R.id.ll_tab_my).performClick();
        idle();
        main.findViewById(entry).performClick();
        return startNext(cls);
    }

    /** Waits until the activity, or one of its fragments, holds a fragment of cls with its view. */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        final Object[] found = new Object[1];
        waitFor(cls.getSimpleName(), () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f) && f.getView() != null) found[0] = f;
                if (!f.isAdded()) continue;
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (cls.isInstance(child) && child.getView() != null) found[0] = child;
                }
            }
            return found[0] != null;
        });
        return cls.cast(found[0]);
    }

    // ---- views and lists

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the view id under view (null when there is no view, as for a row not laid out). */
    protected static String text(View view, int id) {
        return view == null ? null : ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The first view under root of the given type whose text is text (any text when null). */
    protected static <V extends View> V find(View root, Class<V> type, String text) {
        if (type.isInstance(root) && (text == null || (root instanceof TextView && text.equals(((TextView) root).getText().toString())))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type, text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The address that the screen's web view (a WebViewWithProgress) loaded last. */
    protected static String loadedUrl(Activity a, int webId) {
        return shadowOf(webView(a, webId)).getLastLoadedUrl();
    }

    /** The object that the screen hands its web page as "contact" (the page's calls into the app). */
    protected static Object pageContact(Activity a, int webId) {
        return shadowOf(webView(a, webId)).getJavascriptInterface("contact");
    }

    /**
     * Runs a call of the page into the app on a thread of its own, as the web view's bridge does,
     * and checks that the watched view's text is set on the main thread only.
     */
    protected static void onPageThread(TextView watched, Runnable call) {
        List<Thread> setters = new CopyOnWriteArrayList<>();
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setters.add(Thread.currentThread());
            }
        };
        watched.addTextChangedListener(watcher);
        Throwable[] thrown = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        bridge.start();
        try {
            bridge.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (thrown[0] != null) throw new AssertionError("the page's call failed", thrown[0]);
        idle();
        watched.removeTextChangedListener(watcher);
        assertEquals(List.of(Looper.getMainLooper().getThread()), setters);
    }

    protected static WebView webView(Activity a, int webId) {
        return ((WebViewWithProgress) a.findViewById(webId)).getWebView();
    }

    /** The rows a pull-to-refresh list shows (its adapter without header and footer). */
    protected static ListAdapter rows(PullToRefreshListView list) {
        ListAdapter a = list.getRefreshableView().getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The view of row i of the list (headers not counted), laid out as the list would. */
    protected static View row(PullToRefreshListView list, int i) {
        return rows(list).getView(i, null, list.getRefreshableView());
    }

    /** Taps the row at position of the list or grid (a list's headers count, as on the device). */
    protected static void tapRow(AdapterView<?> list, int position) {
        list.performItemClick(null, position, position);
        idle();
    }

    /** Pulls the list down (refresh) or up (next page), as the user's gesture does. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static void pull(PullToRefreshBase list, boolean up) {
        try {
            Field f = field(PullToRefreshBase.class, "mOnRefreshListener2");
            PullToRefreshBase.OnRefreshListener2 l2 = (PullToRefreshBase.OnRefreshListener2) f.get(list);
            if (l2 != null) {
                if (up) l2.onPullUpToRefresh(list);
                else l2.onPullDownToRefresh(list);
                return;
            }
            field(PullToRefreshBase.class, "mCurrentMode").set(list, up ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.PULL_FROM_START);
            ((PullToRefreshBase.OnRefreshListener) field(PullToRefreshBase.class, "mOnRefreshListener").get(list)).onRefresh(list);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps entry position of the popup menu shown last (MyPopupWindow's list). */
    protected void chooseInPopupMenu(int position) {
        tapRow(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_popup), position);
    }

    // ---- dialogs and toasts

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The dialog on top, which must be showing. */
    protected static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        assertTrue("the dialog is not showing", d.isShowing());
        return d;
    }

    /** Taps the dialog's button with this text. */
    protected static void press(Dialog d, String button) {
        View b = find(d.getWindow().getDecorView(), TextView.class, button);
        if (b == null) fail("no button " + button);
        b.performClick();
        pause(0);
    }

    /** Types text into the input box of the dialog on top and taps its 确定. */
    protected static void typeInDialogAndConfirm(String text) {
        Dialog box = dialog();
        find(box.getWindow().getDecorView(), EditText.class, null).setText(text);
        press(box, "确定");
    }

    /** The alert dialog on top, which must be showing. */
    protected static AlertDialog alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no alert", d);
        assertTrue("the alert is not showing", d.isShowing());
        return d;
    }

    /** The message of the alert on top, or null when none is showing. */
    protected static String alertMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the alert on top and lets its work run. */
    protected static void clickAlert(int which) {
        alert().getButton(which).performClick();
        idle();
    }

    /** Taps item i of the list alert on top (SysAlertDialog.showListviewAlertMenu / showSelectDialog). */
    protected static void chooseInAlert(int i) {
        shadowOf(alert()).clickOnItem(i);
    }
}
