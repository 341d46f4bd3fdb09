/*
 * Drives the culture school and teacher screens under Robolectric against the backend's stored
 * data, and checks row names, titles, web-form URLs and search results. Each test opens a list
 * from the home screen or the hub as a given user. It waits with loaded for an exact row count,
 * then taps cells through tapCell to reach child screens, which child returns as the started
 * activity. names reads each adapter item by its model type, so one helper serves schools,
 * teachers, ledger records and students. Web forms are checked by their loaded URL and closed by
 * calling the page bridge directly, after the test stores the record the page would have saved.
 */
package com.xy.gl.work;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.gl.R;
import com.xy.gl.activity.MainActivity;
import com.xy.gl.activity.home.bazaar.BazaarSchTeaDeatilesActivity;
import com.xy.gl.activity.home.bazaar.CultureSchoolOrTeacherActivity;
import com.xy.gl.activity.home.bazaar.CultureSchoolTeacherItemActivity;
import com.xy.gl.activity.home.bazaar.SeachSchoolOrTeacherActivity;
import com.xy.gl.activity.home.bazaar.WorkBazaarActivity;
import com.xy.gl.model.work.bazaar.CultureSchoolItemModel;
import com.xy.gl.model.work.bazaar.CultureSchoolModel;
import com.xy.gl.model.work.bazaar.CultureTeacherItemModel;
import com.xy.gl.model.work.bazaar.CultureTeacherModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import server.Store;

/** Culture schools and teachers: the lists, their ledgers, docking records and students, the web forms, search. */
public class WorkBazaarTest extends WorkTestSupport {

    /**
     * Both list layouts share this lookup. The school and teacher screens have
     * ptrlv_culture_school_list; when findViewById returns null, ptrlv_school_teacher_list is
     * tried, which the ledger, docking and student screens are read through here.
     */
    static PullToRefreshListView list(Activity a) {
        View v = a.findViewById(R.id.ptrlv_culture_school_list);
        return (PullToRefreshListView) (v != null ? v : a.findViewById(R.id.ptrlv_school_teacher_list));
    }

    static List<String> names(PullToRefreshListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            Object o = rows(list).getItem(i);
            // The instanceof chain picks the shown field per model: org name for a school, name
            // for a teacher, title for a school ledger or docking item, and name for a teacher's
            // student item. Any other item falls back to String.valueOf, so an unexpected type
            // shows up in a failing assertion instead of throwing.
            out.add(o instanceof CultureSchoolModel ? ((CultureSchoolModel) o).getOrg_Name()
                    : o instanceof CultureTeacherModel ? ((CultureTeacherModel) o).getName()
                    : o instanceof CultureSchoolItemModel ? ((CultureSchoolItemModel) o).getTitle()
                    : o instanceof CultureTeacherItemModel ? ((CultureTeacherItemModel) o).getName() : String.valueOf(o));
        }
        return out;
    }

    <T extends Activity> T loaded(T a, int count) {
        // The wait needs exactly count rows, not at least, so a screen that loads more rows than
        // expected keeps waiting instead of passing. The activity is returned so calls can chain,
        // as in loaded(child(...), 2).
        waitFor("the list of " + a.getClass().getSimpleName(), () -> rows(list(a)).getCount() == count);
        return a;
    }

    /** Taps a cell (ledger, docking, teachers / students, the name) of the row showing name. */
    void tapCell(Activity a, String name, int cellId) {
        // indexOf gives -1 when no row shows name, and row is then asked for position -1. The name
        // must therefore match a row exactly as names renders it.
        row(list(a), names(list(a)).indexOf(name)).findViewById(cellId).performClick();
    }

    static String url(Activity web) {
        // Every bazaar form, whether school, teacher or ledger, loads into the
        // wv_bazaar_sch_tea_web_details WebView. Callers compare the whole address, including the
        // query string.
        return loadedUrl(web, R.id.wv_bazaar_sch_tea_web_details);
    }

    /** The web form asks to close (its record saved), and its result goes back to the list. */
    void closeFromThePage(BazaarSchTeaDeatilesActivity web) {
        ((BazaarSchTeaDeatilesActivity.Contact) pageContact(web, R.id.wv_bazaar_sch_tea_web_details)).xyy("{\"Type\":20}");
        back(web);
    }

    @Test
    public void browsesSchoolsAndTheTeachersOfOne() {
        // Opened by the consultant, entry 5 lists three schools in this order.
        CultureSchoolOrTeacherActivity s = loaded(openFromHome(CONSULT, 5, CultureSchoolOrTeacherActivity.class), 3);
        assertEquals(List.of("星辰艺术培训班", "启明教育中心", "阳光文化培训学校"), names(list(s)));
        // Row 2 is the third school, 阳光文化培训学校. Its tv_culture_number1 shows 2, which matches the
        // two teachers listed once its right cell is tapped.
        assertEquals("2", text(row(list(s), 2), R.id.tv_culture_number1));
        tapCell(s, "阳光文化培训学校", R.id.ll_culture_right_layout);
        // The right cell starts the same activity class again as a child, now titled 旗下老师 and
        // listing only that school's teachers.
        CultureSchoolOrTeacherActivity t = loaded(child(s, CultureSchoolOrTeacherActivity.class), 2);
        assertEquals("旗下老师", text(t, R.id.tv_title_name));
        assertEquals(List.of("刘老师", "陈老师"), names(list(t)));
    }

    @Test
    public void browsesTeachersAndAddsOneOnTheWebForm() {
        // Entry 6 lists the four teachers the consultant sees. The title bar's add button opens
        // the teacher form with Insert=1 and an empty ID.
        CultureSchoolOrTeacherActivity t = loaded(openFromHome(CONSULT, 6, CultureSchoolOrTeacherActivity.class), 4);
        t.findViewById(R.id.tiv_title_bar_add_buttom).performClick();
        BazaarSchTeaDeatilesActivity web = child(t, BazaarSchTeaDeatilesActivity.class);
        // UserId is the logged-in consultant, the same id the stored teacher carries as
        // OwnerUserID.
        assertEquals(server.url() + "/MobileWeb/bazaar/TeacherDetail.html?UserId=u-consult-000003&Insert=1&ID=", url(web));
        // the page saved the new teacher and asks to close
        server.store().add("CultureTeachers", Store.obj("ID", "ct-new", "Name", "新老师", "Phone", "13700000009",
                "OrgID", "org-000001", "OwnerUserID", "u-consult-000003", "CreateDate", Store.now()));
        closeFromThePage(web);
        // The teacher was added to the store after the list had loaded. It can only appear if the
        // list fetches again when the form's result arrives.
        waitFor("the list with the new teacher", () -> names(list(t)).contains("新老师"));
    }

    @Test
    public void showsTheLedgerAndDockingRecordsOfASchool() {
        CultureSchoolOrTeacherActivity s = loaded(openFromHome(CONSULT, 5, CultureSchoolOrTeacherActivity.class), 3);
        // The left cell opens the school's ledger and the center cell its docking records. Both
        // are CultureSchoolTeacherItemActivity, told apart here by title and rows.
        tapCell(s, "阳光文化培训学校", R.id.ll_culture_left_layout);
        CultureSchoolTeacherItemActivity ledger = loaded(child(s, CultureSchoolTeacherItemActivity.class), 2);
        assertEquals(List.of("秋季班开班统计", "春季班招生情况"), names(list(ledger)));
        // The school list s is tapped again; the docking screen is started from it just as the
        // ledger was.
        tapCell(s, "阳光文化培训学校", R.id.ll_culture_center_layout);
        CultureSchoolTeacherItemActivity docking = loaded(child(s, CultureSchoolTeacherItemActivity.class), 2);
        assertEquals("对接情况", text(docking, R.id.tv_title_name));
        assertEquals(List.of("宣讲会安排", "合作招生对接"), names(list(docking)));
    }

    @Test
    public void showsTheLedgerAndStudentsOfATeacher() {
        CultureSchoolOrTeacherActivity t = loaded(openFromHome(CONSULT, 6, CultureSchoolOrTeacherActivity.class), 4);
        // For a teacher the three cells give the ledger with two rows, recommended students with
        // three, and signed-up students with two. The signed-up names are a subset of the
        // recommended ones in the seeded data.
        tapCell(t, "陈老师", R.id.ll_culture_left_layout);
        loaded(child(t, CultureSchoolTeacherItemActivity.class), 2);
        tapCell(t, "陈老师", R.id.ll_culture_center_layout);
        CultureSchoolTeacherItemActivity recommended = loaded(child(t, CultureSchoolTeacherItemActivity.class), 3);
        assertEquals(List.of("何子轩", "林小雨", "曹可欣"), names(list(recommended)));
        tapCell(t, "陈老师", R.id.ll_culture_right_layout);
        CultureSchoolTeacherItemActivity signedUp = loaded(child(t, CultureSchoolTeacherItemActivity.class), 2);
        assertEquals(List.of("林小雨", "曹可欣"), names(list(signedUp)));
    }

    @Test
    public void opensSchoolAndLedgerRecordsOnTheWebForm() {
        // As ADMIN, entry 5 shows four schools instead of the consultant's three.
        CultureSchoolOrTeacherActivity s = loaded(openFromHome(ADMIN, 5, CultureSchoolOrTeacherActivity.class), 4);
        // The name cell opens the school record itself: Insert=0, with Msgid naming org-000001.
        tapCell(s, "阳光文化培训学校", R.id.ll_culture_name_layout);
        assertEquals(server.url() + "/MobileWeb/bazaar/SchoolDetail.html?UserId=u-admin-000001&Insert=0&Msgid=org-000001",
                url(child(s, BazaarSchTeaDeatilesActivity.class)));

        tapCell(s, "阳光文化培训学校", R.id.ll_culture_left_layout);
        CultureSchoolTeacherItemActivity ledger = loaded(child(s, CultureSchoolTeacherItemActivity.class), 2);
        // Position 1 opens ledger record sl-000002 with Insert=0.
        tapRow(list(ledger).getRefreshableView(), 1);
        assertEquals(server.url() + "/MobileWeb/bazaar/SchoolStandingBook.html?UserId=u-admin-000001&Insert=0&Msgid=sl-000002",
                url(child(ledger, BazaarSchTeaDeatilesActivity.class)));

        // The ledger's right title button adds a record. Insert=1, and ID carries the school id
        // org-000001, not a record id.
        ledger.findViewById(R.id.tiv_title_bar_right).performClick();
        BazaarSchTeaDeatilesActivity add = child(ledger, BazaarSchTeaDeatilesActivity.class);
        assertEquals(server.url() + "/MobileWeb/bazaar/SchoolStandingBook.html?UserId=u-admin-000001&Insert=1&ID=org-000001", url(add));
        server.store().add("SchoolLedgers", Store.obj("ID", "sl-new", "OrgID", "org-000001", "Kind", 1, "Title", "寒假班计划",
                "Name", "", "UserID", "u-admin-000001", "CreateDate", Store.now()));
        closeFromThePage(add);
        // The new record is expected at index 0, so the reloaded ledger puts its newest record
        // first.
        waitFor("the ledger with the new record", () -> names(list(ledger)).get(0).equals("寒假班计划"));
    }

    @Test
    public void aLedgerOpenedToAddARecordStillLoadsForAUserWithoutTheRight() {
        login(CONSULT);
        // The intent already names a page action and a school. The school list therefore starts
        // the ledger for org-000001 on creation, without any tap.
        Intent intent = new Intent(app, CultureSchoolOrTeacherActivity.class).putExtra("PageActionType", 1)
                .putExtra("pageAction", 5).putExtra("SchOrTeaID", "org-000001");
        CultureSchoolOrTeacherActivity s = Robolectric.buildActivity(CultureSchoolOrTeacherActivity.class, intent).setup().get();
        CultureSchoolTeacherItemActivity ledger = child(s, CultureSchoolTeacherItemActivity.class);
        // The consultant gets the no-permission toast, yet the ledger still loads its two records
        // and hides its loading view.
        assertEquals("暂无该功能的使用权限", toast());
        loaded(ledger, 2);
        assertEquals(List.of("秋季班开班统计", "春季班招生情况"), names(list(ledger)));
        assertEquals(View.GONE, ledger.findViewById(R.id.list_school_teacher_Loading).getVisibility());
    }

    @Test
    public void searchesSchoolsTeachersAndTheTeachersOfASchool() {
        MainActivity main = login(CONSULT);
        CultureSchoolOrTeacherActivity s = loaded(openFromHome(main, 5, CultureSchoolOrTeacherActivity.class), 3);
        // A search from the school list is type 1. From one school's teachers it is type 3, and
        // from the teacher list type 2.
        assertEquals(List.of("启明教育中心"), search(s, 1, "启明"));
        tapCell(s, "阳光文化培训学校", R.id.ll_culture_right_layout);
        CultureSchoolOrTeacherActivity own = loaded(child(s, CultureSchoolOrTeacherActivity.class), 2);
        assertEquals(List.of("刘老师"), search(own, 3, "刘"));
        CultureSchoolOrTeacherActivity t = loaded(openFromHome(main, 6, CultureSchoolOrTeacherActivity.class), 4);
        // Teachers are also matched by phone number, so 13700000003 finds 黄老师.
        assertEquals(List.of("黄老师"), search(t, 2, "13700000003"));
    }

    /**
     * Search opens through the title bar's right button on every list screen. The helper checks
     * the type the search screen was started with, waits for the results list to become visible,
     * then reads its names.
     */
    List<String> search(Activity from, int type, String key) {
        from.findViewById(R.id.tiv_title_bar_right).performClick();
        SeachSchoolOrTeacherActivity s = child(from, SeachSchoolOrTeacherActivity.class);
        // getIntExtra falls back to 0, which no expected type uses, so a missing extra fails this
        // assert.
        assertEquals(type, s.getIntent().getIntExtra("seachType", 0));
        PullToRefreshListView found = searchFor(s, key);
        waitFor("the results", () -> found.getVisibility() == View.VISIBLE);
        return names(found);
    }

    @Test
    public void theMarketHubOpensSchoolsAndTeachers() {
        login(CONSULT);
        // The hub is built without an intent once the consultant is logged in. Its grid holds two
        // cells.
        WorkBazaarActivity hub = Robolectric.buildActivity(WorkBazaarActivity.class).setup().get();
        GridView cells = hub.findViewById(R.id.gv_work_bazaar);
        assertEquals(2, cells.getAdapter().getCount());
        // performItemClick with a null view still reaches the grid's item listener. Position 1
        // opens the teacher list, titled 文化老师, with four rows.
        cells.performItemClick(null, 1, 1);
        CultureSchoolOrTeacherActivity t = loaded(child(hub, CultureSchoolOrTeacherActivity.class), 4);
        assertEquals("文化老师", text(t, R.id.tv_title_name));
    }
}
