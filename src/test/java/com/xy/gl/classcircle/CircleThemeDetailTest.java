/*
 * Drives a theme's detail screen end to end and checks both its widgets and the rows in the test
 * server's store. Each test opens the list with circle(), then detail() taps a row and waits for
 * the first page of comments and the bottom bar, so later reads of comment rows see loaded data.
 * holdVoice() and send() work the CommentEditInputBox. For a voice comment, the sound file must be
 * copied to the temp path after holdVoice() and before the ACTION_UP that ends the same gesture.
 * Extra rows are added to the store before a screen opens, because the screen loads them when it
 * opens.
 */
package com.xy.gl.classcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.Store.i;
import static server.Store.s;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.xy.gl.R;
import com.xy.gl.activity.class_circle.ClassThemeListActivity;
import com.xy.gl.activity.class_circle.RelatedDynamicActivity;
import com.xy.gl.activity.class_circle.ThemeDetailActivity;
import com.xy.gl.model.class_circle.CommentInfoModel;
import com.xy.gl.model.class_circle.RelatedDynamicInfoModel;
import com.xy.gl.model.class_circle.ThemeInfoModel;
import com.xy.gl.view.CommentEditInputBox;
import com.xy.utils.PathUtils;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import server.Store;

/** A theme's detail: its comments, praise and delete; commenting and replying; "related to me". */
public class CircleThemeDetailTest extends CircleTestSupport {

    /** The detail of the list's row i, opened by tapping the row, with its comments shown. */
    ThemeDetailActivity detail(ClassThemeListActivity a, int i) {
        // The id is read before the tap; it keys the store query for how many comments to expect.
        String id = theme(a, i).getThemeID();
        // The row's item layout is clicked, as a finger tap would, rather than the list's item
        // click.
        row(list(a), i).findViewById(R.id.ll_home_item).performClick();
        ThemeDetailActivity d = child(a, ThemeDetailActivity.class);
        int count = server.store().where("ThemeComments", "ThemeID", id).size();
        // The first page holds at most 20 comments: with 25 stored it waits for 20 rows, with 3
        // stored it waits for 3. The bottom bar must also be shown before the detail is returned.
        waitFor("the comments", () -> rows(list(d)).getCount() == Math.min(count, 20)
                && d.findViewById(R.id.ll_home_detail_bottom).isShown());
        return d;
    }

    /**
     * Row 0 is the newest comment, which send() and the reply step rely on.
     */
    static CommentInfoModel comment(Activity d, int i) {
        return (CommentInfoModel) rows(list(d)).getItem(i);
    }

    /** The comment box that the detail screen shows. */
    static CommentEditInputBox box(ThemeDetailActivity d) {
        return d.getCommentEditInputBox();
    }

    /** Opens the comment box on its voice button and holds it down until recording has begun. */
    long holdVoice(ThemeDetailActivity d) {
        // Tapping the comment button opens the box; the pause lets it appear before its voice
        // toggle is tapped.
        d.findViewById(R.id.ll_theme_comment).performClick();
        pause(100);
        box(d).findViewById(R.id.tiv_voice_or_keyboard).performClick();
        // t0 is returned so the caller's ACTION_UP or ACTION_CANCEL uses the same down time and
        // ends this gesture.
        long t0 = SystemClock.uptimeMillis();
        // The ACTION_DOWN goes straight to the box's onTouchEvent; the 600 ms pause after it lets
        // recording begin before the caller acts.
        box(d).onTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 10000, 10000, 0));
        pause(600);
        return t0;
    }

    /** Sends text from the comment box and waits until the detail shows it as its newest comment. */
    void send(ThemeDetailActivity d, String text) {
        pause(100);
        ((EditText) box(d).findViewById(R.id.et_content)).setText(text);
        box(d).findViewById(R.id.btn_send_comment).performClick();
        // Returns only once row 0 holds this text, so callers may read comment(d, 0) as the new
        // comment.
        waitFor("the comment " + text, () -> rows(list(d)).getCount() > 0 && text.equals(comment(d, 0).getCommContent()));
    }

    @Test
    public void showsATheme_praisesIt_andItsAuthorDeletesIt() {
        ClassThemeListActivity a = circle(TEACHER);
        ThemeInfoModel t = theme(a, 0);
        ThemeDetailActivity d = detail(a, 0);
        assertEquals(t.getContent(), text(d, R.id.tv_theme_content));
        // The first theme is the signed-in teacher's own, which the delete through the title bar
        // below depends on.
        assertEquals("u-teacher-000002", t.getUserID());
        assertFalse(t.isPraise());
        int count = t.getPraiseNum();
        d.findViewById(R.id.ll_theme_praise).performClick();
        // The hint must read one more than before, e.g. a praise count of 3 becomes "4".
        waitFor("the praise", () -> text(d, R.id.tv_praise_hint_num).equals("" + (count + 1)));
        assertTrue(Store.strings(server.store().get("Themes", "ThemeID", t.getThemeID()), "Praisers").contains("u-teacher-000002"));

        d.findViewById(R.id.tiv_title_bar_right).performClick();
        // The delete asks for confirmation; the positive button carries it out.
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        waitFor("the theme deleted", () -> d.isFinishing());
        // find gives null once the row is gone, where get is used for rows that must exist.
        assertEquals(null, server.store().find("Themes", "ThemeID", t.getThemeID()));
        // Going back lets the list reload, so its first row is no longer the deleted theme.
        back(d);
        waitFor("the list without it", () -> !t.getThemeID().equals(theme(a, 0).getThemeID()));
    }

    @Test
    public void aPageOfCommentsAfterAPraiseDoesNotPraiseAgain() {
        ClassThemeListActivity a = circle(TEACHER);
        ThemeInfoModel t = theme(a, 0);
        // Counted before the extra comments are added, so seeded + 20 is the full total.
        int seeded = server.store().where("ThemeComments", "ThemeID", t.getThemeID()).size();
        // The 20 extra comments carry 2020 times from 10:00:00 to 10:00:19, and the last-row check
        // below expects c-old-0 to be the oldest of all.
        for (int n = 0; n < 20; n++) {
            server.store().add("ThemeComments", Store.obj("CommID", "c-old-" + n, "ThemeID", t.getThemeID(), "UserID",
                    "u-admin-000001", "ToUserID", "", "CommContent", "旧评论" + n, "MediaType", 0, "CommTime",
                    String.format("2020-01-01 10:00:%02d", n)));
        }
        ThemeDetailActivity d = detail(a, 0);
        String before = text(d, R.id.tv_praise_hint_num);
        d.findViewById(R.id.ll_theme_praise).performClick();
        waitFor("the praise", () -> !text(d, R.id.tv_praise_hint_num).equals(before));
        // The count and the praisers are captured after the praise, so any change from here on
        // comes from loading the second page.
        String shown = text(d, R.id.tv_praise_hint_num);
        List<String> praisers = Store.strings(server.store().get("Themes", "ThemeID", t.getThemeID()), "Praisers");
        // With 3 seeded comments there are 23 in all: the first page shows 20 and this pull adds
        // the last 3, leaving the oldest at index 22.
        pull(list(d), true);
        waitFor("the second page", () -> rows(list(d)).getCount() == seeded + 20);
        assertEquals("旧评论0", comment(d, seeded + 19).getCommContent());
        // Loading more comments must leave the praise count as it was and must not send the praise
        // again.
        assertEquals(shown, text(d, R.id.tv_praise_hint_num));
        assertEquals(praisers, Store.strings(server.store().get("Themes", "ThemeID", t.getThemeID()), "Praisers"));
    }

    @Test
    public void commentsAndRepliesWithTextImagesAndVoice() throws Exception {
        ClassThemeListActivity a = circle(TEACHER);
        ThemeDetailActivity d = detail(a, 0);
        String themeId = theme(a, 0).getThemeID();
        // Opens the comment box before send() types into it.
        d.findViewById(R.id.ll_theme_comment).performClick();
        send(d, "画得真好");
        JsonObject c = server.store().get("ThemeComments", "CommID", comment(d, 0).getCommID());
        assertEquals(themeId, s(c, "ThemeID"));
        assertEquals("u-teacher-000002", s(c, "UserID"));

        // a reply to the newest comment before it, the headmaster's
        assertEquals("u-admin-000001", comment(d, 1).getUserID());
        row(list(d), 1).findViewById(R.id.ll_comment_content_layout).performClick();
        send(d, "谢谢");
        assertEquals("u-admin-000001", s(server.store().get("ThemeComments", "CommID", comment(d, 0).getCommID()), "ToUserID"));

        // images from the album
        d.findViewById(R.id.ll_theme_comment).performClick();
        box(d).findViewById(R.id.tiv_selected_image).performClick();
        GridView grid = box(d).findViewById(R.id.draggable_gv_images_comment);
        // The last grid cell is the one that adds images, so it is clicked at count - 1.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        // Option 0 of the alert is the album; answer() then returns two picked JPEGs as the
        // album's result.
        chooseInAlert(0);
        answer(d, Activity.RESULT_OK, picked(file("c1.jpg"), file("c2.jpg")));
        pause(100);
        box(d).findViewById(R.id.btn_send_comment).performClick();
        waitFor("the image comment", () -> comment(d, 0).getMediaLists() != null && comment(d, 0).getMediaLists().size() == 2);
        // Both images must be stored with BusinessType 5 and the new comment's id as BusinessID.
        assertEquals(2, server.store().where("Images", img -> i(img, "BusinessType") == 5
                && s(img, "BusinessID").equals(comment(d, 0).getCommID())).size());

        // a held voice
        long t0 = holdVoice(d);
        // The sound is copied to the file the comment recorder writes, while the voice button is
        // still held.
        Files.copy(file("talk.amr").toPath(), new File(PathUtils.getInstance().getXYTempPath(), "comment_audio.amr").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // Real time has to pass here, since the stored voice length below must be at least 1000
        // ms.
        Thread.sleep(1200);
        box(d).onTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_UP, 10000, 10000, 0));
        waitFor("the voice comment", () -> comment(d, 0).getMediaLists() != null && !comment(d, 0).getMediaLists().isEmpty()
                && comment(d, 0).getMediaLists().get(0).getMediaType() == 2);
        JsonObject voice = server.store().get("ThemeComments", "CommID", comment(d, 0).getCommID());
        assertEquals(2, i(voice, "MediaType"));
        assertTrue(i(server.store().get("Voices", "VoiceID", Store.strings(voice, "MediaIDs").get(0)), "MediaLength") >= 1000);
    }

    @Test
    public void aHeldVoiceCancelledByTheSystemHidesTheRecordingHint() {
        ThemeDetailActivity d = detail(circle(TEACHER), 0);
        long t0 = holdVoice(d);
        assertEquals(View.VISIBLE, box(d).findViewById(R.id.ll_voice_rcd_hint_window).getVisibility());
        // A system cancel ends the held gesture without a release; the hint must hide and the
        // button label return to its idle text.
        box(d).onTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_CANCEL, 10000, 10000, 0));
        assertEquals(View.GONE, box(d).findViewById(R.id.ll_voice_rcd_hint_window).getVisibility());
        assertEquals("长按\t录音", text(box(d).getWindow().getDecorView(), R.id.tv_send_voice));
    }

    @Test
    public void theCommentCameraWritesThroughAContentUri() throws Exception {
        ThemeDetailActivity d = detail(circle(TEACHER), 0);
        d.findViewById(R.id.ll_theme_comment).performClick();
        pause(100);
        box(d).findViewById(R.id.tiv_selected_image).performClick();
        GridView grid = box(d).findViewById(R.id.draggable_gv_images_comment);
        // The last cell adds images; option 1 of the following alert is the camera.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        chooseInAlert(1);
        // The intent the screen started for its result is peeked without consuming it; its output
        // target must be a content Uri.
        Uri out = shadowOf(d).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());
        // A JPEG is written to the box's image file as a camera would; the result carries no data,
        // since the camera writes to the output.
        Files.copy(file("shot.jpg").toPath(), box(d).getImageFile().toPath());
        answer(d, Activity.RESULT_OK, null);
        // The grid then lists exactly that one file.
        assertEquals(List.of(box(d).getImageFile().getAbsolutePath()), box(d).getGridImageAdapter().getImagePathList());
    }

    @Test
    public void showsWhatIsRelatedToMeAndOpensItsTheme() {
        ClassThemeListActivity a = circle(ADMIN);
        a.findViewById(R.id.ll_theme_related_btn).performClick();
        RelatedDynamicActivity r = child(a, RelatedDynamicActivity.class);
        // All dynamics addressed to the admin; the list must show every one of them.
        int count = server.store().where("Dynamics", x -> s(x, "UserID").equals("u-admin-000001")).size();
        waitFor("the dynamics", () -> rows(list(r)).getCount() == count);
        assertTrue(count > 1);
        // Opening the list must leave none of them unread.
        assertTrue(server.store().where("Dynamics", x -> s(x, "UserID").equals("u-admin-000001") && i(x, "IsRead") == 0).isEmpty());
        RelatedDynamicInfoModel first = (RelatedDynamicInfoModel) rows(list(r)).getItem(0);
        row(list(r), 0).findViewById(R.id.ll_dynamic_info).performClick();
        ThemeDetailActivity d = child(r, ThemeDetailActivity.class);
        waitFor("the theme", () -> d.findViewById(R.id.ll_home_detail_bottom).isShown());
        // Tapping a dynamic opens its theme, whose content must match the stored theme.
        assertEquals(s(server.store().get("Themes", "ThemeID", first.getThemeID()), "Content"), text(d, R.id.tv_theme_content));
        // The opened detail must stay open after loading.
        assertFalse(d.isFinishing());
    }
}
