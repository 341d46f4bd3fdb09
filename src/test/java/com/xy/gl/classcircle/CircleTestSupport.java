package com.xy.gl.classcircle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.gl.AppTestSupport;
import com.xy.gl.R;
import com.xy.gl.activity.class_circle.ClassThemeListActivity;
import com.xy.gl.activity.class_circle.ThemePublishActivity;
import com.xy.gl.model.class_circle.ThemeInfoModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * What the class circle's tests share: its screens reached as the app reaches them (the home grid's
 * entry 7, then taps), their lists, publishing a theme, and the files that the album or a recorder
 * would leave.
 */
public abstract class CircleTestSupport extends AppTestSupport {

    static final String ADMIN = "13800000001", TEACHER = "13800000002";

    /** The theme list opened from the home grid, with its first page shown. */
    ClassThemeListActivity circle(String phone) {
        ClassThemeListActivity a = openFromHome(phone, 7, ClassThemeListActivity.class);
        waitFor("the themes", () -> rows(list(a)).getCount() > 0);
        return a;
    }

    /** The screen's pull-to-refresh list (each screen of the area has one). */
    static PullToRefreshListView list(Activity a) {
        return find(a.getWindow().getDecorView(), PullToRefreshListView.class, null);
    }

    /** The theme of row i of a theme list. */
    static ThemeInfoModel theme(Activity a, int i) {
        return (ThemeInfoModel) rows(list(a)).getItem(i);
    }

    /** Opens the publish screen from the list's edit button and types text. */
    ThemePublishActivity compose(ClassThemeListActivity a, String text) {
        a.findViewById(R.id.tiv_title_bar_right).performClick();
        ThemePublishActivity p = child(a, ThemePublishActivity.class);
        pause(200);
        ((EditText) p.findViewById(R.id.et_edit_theme_content)).setText(text);
        return p;
    }

    /** Publishes from p and waits until the list shows the new theme first; returns it as stored. */
    JsonObject publish(ClassThemeListActivity a, ThemePublishActivity p, String text) {
        p.findViewById(R.id.tiv_title_bar_right).performClick();
        back(p);
        waitFor("the published theme", () -> rows(list(a)).getCount() > 0 && text.equals(theme(a, 0).getContent()));
        return server.store().get("Themes", "ThemeID", theme(a, 0).getThemeID());
    }

    /** A file as the album or a recorder leaves it: a small JPEG, or a few bytes of sound. */
    File file(String name) {
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            if (name.endsWith(".jpg")) {
                Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
                b.eraseColor(0xFF336699);
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3, 4});
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return f;
    }
}
