/*
 * The start command's host, not part of the app: it starts the back-end stand-in and does what
 * Android does when the app is launched, under Robolectric. It creates the manifest's Application,
 * sends the launcher intent that the manifest declares, builds each activity that the app starts,
 * passes finished ones back, lets the clock run in real time, and prints the activity in front with
 * its visible texts, dialogs and toasts as they change. All else is the app's own classes.
 * Options: --phone P --password W type these into the login screen when it shows and tap login;
 * --fresh starts with no stored data (logged out); --data DIR keeps the app's stored data (login,
 * settings) between runs (default target/app-data); --seconds N ends the run after N seconds.
 * The host ends when the screen in front has not changed for 3 seconds.
 */
package server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.xy.gl.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

public class AppHost {

    public static void main(String[] args) throws Exception {
        for (int k = 0; k < args.length; k++) {
            switch (args[k]) {
                case "--phone", "--password", "--data", "--seconds" -> System.setProperty("host." + args[k].substring(2), args[++k]);
                case "--fresh" -> System.setProperty("host.fresh", "true");
                default -> throw new IllegalArgumentException("unknown option " + args[k]);
            }
        }
        BackendServer s = BackendServer.start(0);
        System.setProperty("xy.server", s.url());
        System.out.println("[host] back end stand-in at " + s.url());
        Result r = JUnitCore.runClasses(Launch.class);
        r.getFailures().forEach(f -> System.out.println("[host] failed: " + f.getTrace()));
        s.stop();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** The run itself, in Robolectric's sandbox; the Application is made when the host asks for it. */
    @RunWith(RobolectricTestRunner.class)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public static class Launch {

        private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        private String shown = "";
        private int toasts;

        @Test
        public void launch() throws Exception {
            Path data = Paths.get(System.getProperty("host.data", "target/app-data"));
            Path root = RuntimeEnvironment.getTempDirectory().create("host").getParent();
            if (!Boolean.getBoolean("host.fresh") && Files.isDirectory(data)) {
                copy(data, root);
                System.out.println("[host] app data restored from " + data);
            }
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("[host] process started, Application " + app.getClass().getName());
            String[] wanted = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app).grantPermissions(wanted);
            System.out.println("[host] the user granted the permissions the manifest asks for");

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            System.out.println("[host] launcher intent " + launch.getComponent().getClassName());
            start(launch);
            show();

            String phone = System.getProperty("host.phone");
            long end = System.currentTimeMillis() + 1000L * Integer.getInteger("host.seconds", 60);
            long quietSince = System.currentTimeMillis();
            while (System.currentTimeMillis() < end && !stack.isEmpty()) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                boolean changed = step(app);
                Activity front = stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
                if (phone != null && front != null && front.getClass().getName().endsWith(".LoginActivity")) {
                    ((EditText) front.findViewById(R.id.et_user_login_phone_num)).setText(phone);
                    ((EditText) front.findViewById(R.id.et_user_login_password)).setText(System.getProperty("host.password", ""));
                    System.out.println("[host] typed " + phone + " and the password, tapped login");
                    front.findViewById(R.id.tv_user_login).performClick();
                    phone = null;
                    changed = true;
                }
                if (changed) quietSince = System.currentTimeMillis();
                else if (System.currentTimeMillis() - quietSince > 3000) break;
            }
            android.app.QueuedWork.waitToFinish();
            Path dataDir = app.getDataDir().toPath();
            deleteTree(data);
            copy(root, data, dataDir);
            System.out.println("[host] app data stored in " + data);
        }

        /** Starts the activities the app asked for, ends the finished ones, prints what changed. */
        private boolean step(Application app) {
            boolean changed = show();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                start(next);
                changed |= show();
            }
            for (int k = stack.size() - 1; k >= 0; k--) {
                ActivityController<? extends Activity> c = stack.get(k);
                // Here a finishing activity is stopped and destroyed before the one below it is
                // restarted and resumed. Android instead resumes the activity below first, and
                // only then stops and destroys the finishing one.
                if (c.get().isFinishing() || c.get().isDestroyed()) {
                    boolean top = k == stack.size() - 1;
                    stack.remove(k);
                    if (!c.get().isDestroyed()) c.pause().stop().destroy();
                    if (top && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
                    changed = true;
                }
            }
            if (shadowOf(app).getShownToasts().size() > toasts) {
                toasts = shadowOf(app).getShownToasts().size();
                System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            }
            return show() | changed;
        }

        /** Prints the screen when it differs from the last one printed. */
        private boolean show() {
            String now = screen();
            if (now.equals(shown)) return false;
            shown = now;
            System.out.println(now);
            return true;
        }

        @SuppressWarnings("unchecked")
        private void start(Intent intent) {
            // An intent with no component is only printed and skipped. Android would resolve an
            // implicit intent through intent filters, which can include this app's own activities.
            if (intent.getComponent() == null) {
                System.out.println("[host] intent for another app: " + intent);
                return;
            }
            Class<? extends Activity> cls;
            try {
                cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // With FLAG_ACTIVITY_CLEAR_TOP, the activities above the match are destroyed and the
            // match receives the intent through newIntent. Android does that only for a launch
            // mode other than standard or with FLAG_ACTIVITY_SINGLE_TOP also set; otherwise it
            // finishes the match as well and creates a new instance.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                for (int k = 0; k < stack.size(); k++) {
                    if (stack.get(k).get().getClass() == cls) {
                        while (stack.size() > k + 1) stack.remove(stack.size() - 1).pause().stop().destroy();
                        stack.get(k).newIntent(intent);
                        return;
                    }
                }
            }
            ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (previous != null && !previous.get().isFinishing()) previous.pause();
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            if (previous != null && !previous.get().isFinishing()) previous.stop();
        }

        /** The activity in front and its visible texts, then the showing dialog's. */
        private String screen() {
            if (stack.isEmpty()) return "[app] no activity";
            Activity front = stack.get(stack.size() - 1).get();
            List<String> texts = new ArrayList<>();
            texts(front.getWindow().getDecorView(), texts);
            StringBuilder out = new StringBuilder("[app] " + front.getClass().getSimpleName() + ": " + String.join(" | ", texts));
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) {
                List<String> dialog = new ArrayList<>();
                texts(d.getWindow().getDecorView(), dialog);
                out.append("\n[dialog] ").append(String.join(" | ", dialog));
            }
            return out.toString();
        }

        private static void texts(View v, List<String> out) {
            if (v.getVisibility() != View.VISIBLE) return;
            if (v instanceof TextView) {
                CharSequence t = ((TextView) v).getText();
                if (t.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null) t = "[" + ((EditText) v).getHint() + "]";
                else if (((TextView) v).getTransformationMethod() instanceof PasswordTransformationMethod) t = t.toString().replaceAll(".", "•");
                if (t.toString().trim().length() > 0) out.add(t.toString().trim().replace('\n', ' '));
            }
            if (v instanceof ViewGroup) {
                for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) texts(((ViewGroup) v).getChildAt(k), out);
            }
        }
    }

    private static void copy(Path from, Path to) throws IOException {
        copy(from, to, from);
    }

    /** Copies the tree below part (a folder inside from) to the same place below to. */
    private static void copy(Path from, Path to, Path part) throws IOException {
        try (Stream<Path> all = Files.walk(part)) {
            for (Path p : (Iterable<Path>) all::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> all = Files.walk(dir)) {
            all.sorted(Comparator.reverseOrder()).forEach(p -> {
                try {
                    Files.delete(p);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        }
    }
}
