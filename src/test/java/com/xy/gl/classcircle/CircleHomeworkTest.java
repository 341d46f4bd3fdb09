/*
 * Robolectric tests drive the class circle's homework screens and check their results against the
 * test server's store. homework() opens the list from the theme list's menu and waits until it
 * shows as many rows as the store holds for class-000001. detail() taps a row and waits until that
 * work's answers and title are shown. Each test then acts on views and checks either the shown
 * rows or the records the app wrote. pickDay() and box() act on a dialog already on screen, so
 * each must follow the click that opens it.
 */
package com.xy.gl.classcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static server.Store.i;
import static server.Store.s;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.xy.gl.R;
import com.xy.gl.activity.class_circle.AnswerDetailActivity;
import com.xy.gl.activity.class_circle.ClassThemeListActivity;
import com.xy.gl.activity.class_circle.SchoolWorkDetailsActivity;
import com.xy.gl.activity.class_circle.SchoolWorkListActivity;
import com.xy.gl.activity.class_circle.SchoolWorkPublishActivity;
import com.xy.gl.activity.class_circle.SelectCourseTableActivity;
import com.xy.gl.model.class_circle.AnswerCommentInfoModel;
import com.xy.gl.model.class_circle.AnswerInfoModel;
import com.xy.gl.model.class_circle.SchoolWorkInfoModel;
import com.xy.gl.model.work.school.WorkCourseModel;
import com.xy.gl.view.CommentEditInputBox;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import server.Store;

/** The circle's homework: the list, publishing with a course, the detail with its answers, an answer's comments and scores. */
public class CircleHomeworkTest extends CircleTestSupport {

    /** The homework list, opened from the theme list's more menu, with its first page shown. */
    SchoolWorkListActivity homework(String phone) {
        ClassThemeListActivity a = circle(phone);
        a.findViewById(R.id.tiv_more_operated_item).performClick();
        chooseInPopupMenu(0);
        SchoolWorkListActivity w = child(a, SchoolWorkListActivity.class);
        // The count is read from the store before waiting, so the wait ends only when every
        // homework of the class is listed, not when the first rows arrive.
        int count = server.store().where("Homework", "ClassID", "class-000001").size();
        waitFor("the homework", () -> rows(list(w)).getCount() == count);
        return w;
    }

    /**
     * Takes the adapter's item at index i, not a child view, so it works for rows that are
     * scrolled out of sight.
     */
    static SchoolWorkInfoModel work(Activity w, int i) {
        return (SchoolWorkInfoModel) rows(list(w)).getItem(i);
    }

    /** The detail of the list's row i, opened by tapping it, with its answers shown. */
    SchoolWorkDetailsActivity detail(SchoolWorkListActivity w, int i) {
        // The ID is read before the tap so that the store query below uses the tapped row's work.
        String id = work(w, i).getID();
        row(list(w), i).findViewById(R.id.ll_school_work_item).performClick();
        SchoolWorkDetailsActivity d = child(w, SchoolWorkDetailsActivity.class);
        int count = server.store().where("HomeworkAnswers", "WorkQID", id).size();
        // The title check is needed because a homework with no answers gives a count of 0, which
        // the still-empty list already meets before the detail has loaded.
        waitFor("the answers", () -> rows(list(d)).getCount() == count && !text(d, R.id.tv_work_title).isEmpty());
        return d;
    }

    /** The date dialog on top set to today plus days, then confirmed. */
    static void pickDay(int days) {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so two days after 31 December becomes 2
        // January of the next year.
        c.add(Calendar.DAY_OF_MONTH, days);
        ((DatePickerDialog) alert()).getDatePicker().updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        clickAlert(DialogInterface.BUTTON_POSITIVE);
    }

    /** The comment box on screen. */
    static CommentEditInputBox box() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the last shown dialog backwards, so the newest showing box wins over older
        // ones that are still recorded but dismissed.
        for (int n = shown.size() - 1; n >= 0; n--) {
            if (shown.get(n) instanceof CommentEditInputBox && shown.get(n).isShowing()) return (CommentEditInputBox) shown.get(n);
        }
        throw new AssertionError("no comment box");
    }

    @Test
    public void listsTheClassHomework() {
        SchoolWorkListActivity w = homework(ADMIN);
        // More than one row is required so that the ordering check below can tell newest-first
        // from any other order.
        assertTrue(rows(list(w)).getCount() > 1);
        // The first row must be the class's homework with the latest CreateDate, so the list is
        // expected newest first.
        JsonObject newest = Store.newestFirst(server.store().where("Homework", "ClassID", "class-000001"), "CreateDate").get(0);
        assertEquals(s(newest, "Name"), work(w, 0).getName());
    }

    @Test
    public void publishesHomeworkForACourseOfTheDay() {
        SchoolWorkListActivity w = homework(ADMIN);
        w.findViewById(R.id.tiv_title_bar_right).performClick();
        SchoolWorkPublishActivity p = child(w, SchoolWorkPublishActivity.class);
        ((EditText) p.findViewById(R.id.et_edit_work_title)).setText("画一棵树");
        ((EditText) p.findViewById(R.id.et_edit_work_content)).setText("用色彩画校园里的树");
        p.findViewById(R.id.ll_select_work_end_time).performClick();
        // The end time is set two days ahead; the second positive click then confirms the alert
        // that is on top after the date dialog.
        pickDay(2);
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        p.findViewById(R.id.ll_work_select_course_table).performClick();
        SelectCourseTableActivity courses = child(p, SelectCourseTableActivity.class);
        // The picker opens on today's date, and the seeded store gives today two courses.
        waitFor("the day's courses", () -> rows(list(courses)).getCount() == 2);
        WorkCourseModel course = (WorkCourseModel) rows(list(courses)).getItem(1);
        // Adapter item 1 is tapped at position 2 of the refreshable view, one past its adapter
        // index.
        tapRow(list(courses).getRefreshableView(), 2);
        back(courses);
        // The publish screen labels the chosen course as time, a slash, then name.
        assertEquals(course.getTimeString() + "/" + course.getName(), text(p, R.id.tv_work_select_course_table));
        p.findViewById(R.id.tiv_edit_image).performClick();
        answer(p, Activity.RESULT_OK, picked(file("tree.jpg")));
        p.findViewById(R.id.tiv_title_bar_right).performClick();
        back(p);
        // The wait ends when the list's first row is the newly published title, which also
        // confirms that new homework sorts to the top.
        waitFor("the new homework", () -> rows(list(w)).getCount() > 0 && "画一棵树".equals(work(w, 0).getName()));
        JsonObject h = server.store().get("Homework", "WorkQID", work(w, 0).getID());
        assertEquals(course.getID(), s(h, "CourseTableID"));
        assertEquals("用色彩画校园里的树", s(h, "Content"));
        // The single picked image gives one media ID and MediaType 1.
        assertEquals(1, Store.strings(h, "MediaIDs").size());
        assertEquals(1, i(h, "MediaType"));
    }

    @Test
    public void aDayWithoutCoursesShowsNoneOfAnotherDay() {
        SchoolWorkListActivity w = homework(ADMIN);
        w.findViewById(R.id.tiv_title_bar_right).performClick();
        SchoolWorkPublishActivity p = child(w, SchoolWorkPublishActivity.class);
        p.findViewById(R.id.ll_work_select_course_table).performClick();
        SelectCourseTableActivity courses = child(p, SelectCourseTableActivity.class);
        waitFor("today's courses", () -> rows(list(courses)).getCount() == 2);
        courses.findViewById(R.id.ll_select_course_table_date).performClick();
        // Moving the picker two days ahead loads a day with no courses, so the list must empty
        // rather than keep today's two rows.
        pickDay(2);
        waitFor("the empty day", () -> rows(list(courses)).getCount() == 0);
        assertEquals(View.VISIBLE, courses.findViewById(R.id.tv_select_course_table_load_hint).getVisibility());
        assertEquals("今日无课程", text(courses, R.id.tv_select_course_table_load_hint));
    }

    @Test
    public void showsHomeworkWithItsAnswersAndClosesIt() {
        SchoolWorkListActivity w = homework(TEACHER);
        SchoolWorkInfoModel first = work(w, 0);
        SchoolWorkDetailsActivity d = detail(w, 0);
        assertEquals(first.getName(), text(d, R.id.tv_work_title));
        // The title bar's right button asks for confirmation; accepting it sets the record's
        // WorkState to 2.
        d.findViewById(R.id.tiv_title_bar_right).performClick();
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        waitFor("the homework closed", () -> i(server.store().get("Homework", "WorkQID", first.getID()), "WorkState") == 2);
    }

    @Test
    public void homeworkThatFailsToLoadOffersToRetry() {
        SchoolWorkListActivity w = homework(TEACHER);
        // Deleting the record before opening the detail makes the detail's load fail while the
        // list still shows the row.
        server.store().remove("Homework", server.store().get("Homework", "WorkQID", work(w, 0).getID()));
        row(list(w), 0).findViewById(R.id.ll_school_work_item).performClick();
        SchoolWorkDetailsActivity d = child(w, SchoolWorkDetailsActivity.class);
        // The answer-loading hint going GONE marks the end of the failed load; after that, the
        // retry hint must be visible.
        waitFor("the failed load", () -> d.findViewById(R.id.ll_answer_list_load_hint).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_get_list_info_hint).getVisibility());
    }

    @Test
    public void commentsOnAnAnswerAndScoresIt() {
        SchoolWorkListActivity w = homework(TEACHER);
        SchoolWorkDetailsActivity d = detail(w, 0);
        AnswerInfoModel answer = (AnswerInfoModel) rows(list(d)).getItem(0);
        row(list(d), 0).findViewById(R.id.ll_home_item).performClick();
        AnswerDetailActivity ad = child(d, AnswerDetailActivity.class);
        // Comment and score counts are taken before any change, so the later waits can each expect
        // exactly one more row.
        int comments = server.store().where("AnswerComments", "AnswerID", answer.getID()).size();
        int scores = server.store().where("AnswerScores", "AnswerID", answer.getID()).size();
        waitFor("the answer's comments", () -> rows(list(ad)).getCount() == comments && ad.findViewById(R.id.prlv_comment_list).isShown());

        ad.findViewById(R.id.ll_answer_comment).performClick();
        // box() throws if no comment box is showing yet, so the pause comes first.
        pause(100);
        ((EditText) box().findViewById(R.id.et_content)).setText("颜色很好");
        box().findViewById(R.id.btn_send_comment).performClick();
        waitFor("the comment", () -> rows(list(ad)).getCount() == comments + 1);
        // Exactly one matching comment must exist, written under the teacher's user ID.
        assertEquals(1, server.store().where("AnswerComments", c -> s(c, "AnswerID").equals(answer.getID())
                && s(c, "CorrInfo").equals("颜色很好") && s(c, "UserID").equals("u-teacher-000002")).size());

        ad.findViewById(R.id.ll_answer_details_fraction).performClick();
        pause(100);
        ((EditText) box().findViewById(R.id.et_content)).setText("50");
        box().findViewById(R.id.btn_send_comment).performClick();
        // A score of 50 brings up an alert instead of being saved, and the box stays open for a
        // second try.
        assertTrue(alert().isShowing());
        ((EditText) box().findViewById(R.id.et_content)).setText("90");
        box().findViewById(R.id.btn_send_comment).performClick();
        // A single score record for this teacher and answer shows that the rejected 50 was never
        // stored.
        waitFor("the score", () -> server.store().where("AnswerScores", sc -> s(sc, "AnswerID").equals(answer.getID())
                && s(sc, "UserID").equals("u-teacher-000002")).size() == 1);
        JsonObject sc = server.store().where("AnswerScores", x -> s(x, "UserID").equals("u-teacher-000002")
                && s(x, "AnswerID").equals(answer.getID())).get(0);
        assertEquals("90", s(sc, "Meanscore"));
        // After scoring, the list holds one row more than the score count and begins with the new
        // 90.
        waitFor("the scores shown", () -> rows(list(ad)).getCount() == scores + 1
                && "90".equals(((AnswerCommentInfoModel) rows(list(ad)).getItem(0)).getMeanscore()));
        assertEquals(answer.getUserID(), s(sc, "ToUserID"));
    }
}
