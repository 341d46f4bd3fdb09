/*
 * Covers the theme list and the screens it leads to: paging, switching circle, the cover and class
 * page, publishing each media type, praise from the row popup, and deleting one of my own themes.
 * Each test starts from circle() and checks the screen against the rows in the test server's
 * store. Publishing goes through compose(), then an attach step, then publish(), which returns the
 * stored theme for checks on MediaType and MediaIDs. Popups are read through Robolectric's latest
 * popup window, and shownRow() supplies a laid-out row for the row popup to anchor to.
 */
package com.xy.gl.classcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.Store.i;
import static server.Store.s;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.xy.gl.R;
import com.xy.gl.activity.class_circle.ClassCircleDetailsActivity;
import com.xy.gl.activity.class_circle.ClassCircleListActivity;
import com.xy.gl.activity.class_circle.ClassThemeListActivity;
import com.xy.gl.activity.class_circle.MyThemeListActivity;
import com.xy.gl.activity.class_circle.ThemePublishActivity;
import com.xy.gl.activity.other.CropImageActivity;
import com.xy.gl.http.URLConstants;
import com.xy.gl.model.class_circle.ThemeInfoModel;
import com.xy.utils.PathUtils;
import com.duanqu.qupai.recorder.QupaiRecordActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import server.Store;

/** The circle's themes: browsing, switching circle, the cover and the class page, publishing, my themes. */
public class CircleThemesTest extends CircleTestSupport {

    /** The theme list's row i as the list shows it (laid out in the window, so a popup can anchor to it). */
    static View shownRow(Activity a, int i) {
        // The refreshable view is the inner ListView, whose children are only the rows on screen
        // plus headers.
        ListView lv = list(a).getRefreshableView();
        // Adapter position is turned into child index: with one header and the first visible
        // position 0, row 0 is child 1.
        return lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
    }

    @Test
    public void browsesTheThemesPageByPage() {
        // The 20 added themes carry 2020 times and are expected at the end of the list, with the
        // one at :00 last of all.
        for (int n = 0; n < 20; n++) {
            server.store().add("Themes", Store.obj("ThemeID", "t-old-" + n, "ClubID", "club-000001", "UserID", "u-teacher-000002",
                    "Content", "旧主题" + n, "MediaType", 0, "IsAsyncShow", 0, "SendTime", String.format("2020-01-01 10:00:%02d", n)));
        }
        ClassThemeListActivity a = circle(ADMIN);
        assertEquals("一年级美术1班", text(a, R.id.tv_title_name));
        // The first page holds 20 themes, the second 40; the seed plus these 20 come to more than
        // 40, so a third page follows.
        assertEquals(20, rows(list(a)).getCount());
        pull(list(a), true);
        waitFor("the second page", () -> rows(list(a)).getCount() == 40);
        pull(list(a), true);
        waitFor("the last page", () -> rows(list(a)).getCount() > 40);
        assertEquals("旧主题0", theme(a, rows(list(a)).getCount() - 1).getContent());
        // Row 39, from the second page, still belongs to the current circle.
        assertEquals("club-000001", theme(a, 39).getClubID());
    }

    @Test
    public void switchesToAnotherCircle() {
        ClassThemeListActivity a = circle(ADMIN);
        // Tapping the title opens the circle picker.
        a.findViewById(R.id.tv_title_name).performClick();
        ClassCircleListActivity list = child(a, ClassCircleListActivity.class);
        GridView grid = list.findViewById(R.id.gv_circle_classify_sub_list);
        waitFor("the circles", () -> grid.getAdapter().getCount() == 2);
        // The circle being shown is the selected cell of the picker.
        assertTrue(grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_circle_classify_sub_list_name).isSelected());
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_circle_classify_sub_list_name).performClick();
        // Going back returns the picked circle, and the list reloads with that circle's themes and
        // title.
        back(list);
        int count = server.store().where("Themes", "ClubID", "club-000002").size();
        waitFor("the other circle's themes", () -> rows(list(a)).getCount() == count && "club-000002".equals(theme(a, 0).getClubID()));
        assertEquals("二年级舞蹈2班", text(a, R.id.tv_title_name));
    }

    @Test
    public void changesTheCoverAndShowsTheClassPage() {
        ClassThemeListActivity a = circle(ADMIN);
        // Tapping the cover opens an alert; option 0 takes a picture from the album, which then
        // goes through cropping.
        a.findViewById(R.id.iv_circle_bg_img).performClick();
        chooseInAlert(0);
        answer(a, Activity.RESULT_OK, picked(file("cover.jpg")));
        CropImageActivity crop = child(a, CropImageActivity.class);
        crop.findViewById(R.id.btn_complete).performClick();
        back(crop);
        JsonObject club = server.store().get("Clubs", "ClubID", "club-000001");
        // The club row gets its new BgImageID once the upload finishes.
        waitFor("the new cover", () -> !s(club, "BgImageID").isEmpty());
        JsonObject cover = server.store().get("Images", "ImageID", s(club, "BgImageID"));
        assertEquals("u-admin-000001", s(cover, "UploadUserID"));
        // The cover came from a 40×30 JPEG, yet the stored width is 720, the width of the cropped
        // output.
        assertEquals(720, i(cover, "Width"));

        a.findViewById(R.id.iv_circle_bg_img).performClick();
        // Option 1 of the same alert opens the class page in a web view.
        chooseInAlert(1);
        ClassCircleDetailsActivity page = child(a, ClassCircleDetailsActivity.class);
        assertEquals(URLConstants.getWebUrl() + "/classCircle/detail.html?MsgId=class-000001", loadedUrl(page, R.id.wv_class_circle));
    }

    @Test
    public void publishesTextAndRefusesAnEmptyTheme() {
        ClassThemeListActivity a = circle(ADMIN);
        // Two spaces only: the screen must treat the theme as empty and not finish.
        ThemePublishActivity p = compose(a, "  ");
        p.findViewById(R.id.tiv_title_bar_right).performClick();
        assertTrue(!p.isFinishing());
        ((EditText) p.findViewById(R.id.et_edit_theme_content)).setText("今天画了向日葵");
        JsonObject t = publish(a, p, "今天画了向日葵");
        assertEquals(0, i(t, "MediaType"));
        assertEquals("u-admin-000001", s(t, "UserID"));
        assertEquals("club-000001", s(t, "ClubID"));
    }

    @Test
    public void publishesImages() {
        ClassThemeListActivity a = circle(ADMIN);
        ThemePublishActivity p = compose(a, "两张画");
        // The image button leads straight to the picker, so its result is answered with no alert
        // in between.
        p.findViewById(R.id.tiv_edit_image).performClick();
        answer(p, Activity.RESULT_OK, picked(file("a.jpg"), file("b.jpg")));
        JsonObject t = publish(a, p, "两张画");
        assertEquals(1, i(t, "MediaType"));
        // Both images are stored with BusinessType 1 and the theme's id as BusinessID.
        assertEquals(2, server.store().where("Images", img -> i(img, "BusinessType") == 1
                && s(img, "BusinessID").equals(s(t, "ThemeID"))).size());
        assertEquals(2, theme(a, 0).getMediaLists().size());
    }

    @Test
    public void publishesARecordedVoice() throws Exception {
        ClassThemeListActivity a = circle(ADMIN);
        ThemePublishActivity p = compose(a, "听我唱");
        p.findViewById(R.id.tiv_edit_voice).performClick();
        // The voice button opens a popup holding the record button.
        View record = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.voice_record_btn);
        record.performClick();
        pause(600);
        // The record button stays selected while recording.
        assertTrue(record.isSelected());
        // Real time has to pass, since the stored voice length must be at least 2000 ms.
        Thread.sleep(2500);
        // The microphone's sound, as the recorder leaves it in the file it was given.
        Files.copy(file("mic.amr").toPath(), new File(PathUtils.getInstance().getXYTempPath(), "theme_audio.amr").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // A second click stops the recording before publishing.
        record.performClick();
        JsonObject t = publish(a, p, "听我唱");
        assertEquals(2, i(t, "MediaType"));
        JsonObject voice = server.store().get("Voices", "VoiceID", Store.strings(t, "MediaIDs").get(0));
        assertTrue(i(voice, "MediaLength") >= 2000);
    }

    @Test
    public void publishesARecordedVideo() {
        ClassThemeListActivity a = circle(ADMIN);
        ThemePublishActivity p = compose(a, "舞蹈视频");
        p.findViewById(R.id.tiv_edit_video).performClick();
        QupaiRecordActivity rec = child(p, QupaiRecordActivity.class);
        // The recorder's done button is found by its label.
        View done = find(rec.getWindow().getDecorView(), android.widget.Button.class, "完成");
        done.performClick();
        back(rec);
        // The returned video shows its area on the publish screen before publishing.
        assertEquals(View.VISIBLE, p.findViewById(R.id.ll_theme_video).getVisibility());
        JsonObject t = publish(a, p, "舞蹈视频");
        assertEquals(3, i(t, "MediaType"));
        assertEquals(1, server.store().where("Videos", "VideoID", Store.strings(t, "MediaIDs").get(0)).size());
    }

    /** Taps the row's more button, then praise (or take back) in the popup; returns the popup's label. */
    static String praiseRow(Activity a) {
        // The more button of the row as laid out opens a popup that reads praise or take-back.
        shownRow(a, 0).findViewById(R.id.tiv_theme_more).performClick();
        View more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The label is read before clicking: "赞" before a praise, "取消" after it.
        String label = text(more, R.id.tv_theme_praise_hint);
        more.findViewById(R.id.ll_theme_praise).performClick();
        return label;
    }

    @Test
    public void praisesARowAndTakesThePraiseBack() {
        ClassThemeListActivity a = circle(TEACHER);
        ThemeInfoModel t = theme(a, 0);
        int count = t.getPraiseNum();
        assertFalse(t.isPraise());
        assertEquals("赞", praiseRow(a));
        // The model t is the object held by the list's adapter, and the wait expects the app to
        // update its count and flag in place.
        waitFor("the praise", () -> t.getPraiseNum() == count + 1 && t.isPraise());
        assertTrue(Store.strings(server.store().get("Themes", "ThemeID", t.getThemeID()), "Praisers").contains("u-teacher-000002"));
        assertEquals("取消", praiseRow(a));
        waitFor("the praise taken back", () -> t.getPraiseNum() == count && !t.isPraise());
        assertFalse(Store.strings(server.store().get("Themes", "ThemeID", t.getThemeID()), "Praisers").contains("u-teacher-000002"));
    }

    @Test
    public void deletesOneOfMyThemes() {
        ClassThemeListActivity a = circle(TEACHER);
        // Tapping the head image opens the list of the user's own themes.
        a.findViewById(R.id.iv_circle_head_img).performClick();
        MyThemeListActivity mine = child(a, MyThemeListActivity.class);
        int count = server.store().where("Themes", "UserID", "u-teacher-000002").size();
        waitFor("my themes", () -> rows(list(mine)).getCount() == count);
        String id = theme(mine, 0).getThemeID();
        // A long click opens an alert whose option 0 deletes the theme.
        row(list(mine), 0).findViewById(R.id.ll_home_item).performLongClick();
        chooseInAlert(0);
        waitFor("the theme gone", () -> rows(list(mine)).getCount() == count - 1);
        assertEquals(null, server.store().find("Themes", "ThemeID", id));
    }
}
