/*
 * Covers the lead list: paging, the tab popup, the filter screen, search, adding a lead on the web
 * form, one lead's details, and recovery after a failed load. Tests start from leads(user, count),
 * which is given the expected first-page row count, and read names through leadNames; one test
 * seeds extra CrmStudents rows first. The failure test stops the backend and restarts it on the
 * port parsed from server.url(), so the address the app already uses works again.
 */
package com.xy.gl.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.gl.R;
import com.xy.gl.activity.home.bazaar.SeachSchoolOrTeacherActivity;
import com.xy.gl.activity.home.consult.AddStudentDeatilesActivity;
import com.xy.gl.activity.home.consult.FiltrateConsultActivity;
import com.xy.gl.activity.home.consult.RecruitStuManagerActivity;
import com.xy.gl.activity.home.consult.RecruitStudentClueDetailsActivity;
import com.xy.gl.model.work.school.StuManagerDetailsModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.BackendServer;
import server.Store;

/** The student leads: the list by tab, filter, search, the lead's web form and its details. */
public class WorkLeadsTest extends WorkTestSupport {

    @Test
    public void browsesTheTabsAndLoadsTheNextPage() {
        // Twenty extra leads plus the consultant's five make 25. The first page shows 20, and a
        // pull up loads the other 5.
        for (int n = 0; n < 20; n++) {
            server.store().add("CrmStudents", Store.obj("ID", "stu-more-" + n, "Name", "学员" + n, "State", "0",
                    "PrincipalUserID", "u-consult-000003", "CreateUserID", "u-admin-000001", "CreateDate", "2020-01-01 10:00:00"));
        }
        RecruitStuManagerActivity a = leads(CONSULT, 20);
        pull(leadList(a), true);
        waitFor("the second page", () -> rows(leadList(a)).getCount() == 25);

        a.findViewById(R.id.tv_recruit_stu_manger_top_title).performClick();
        // The tab chooser is a PopupWindow, reached as the latest one the shadow application
        // recorded.
        PopupWindow tabs = shadowOf(app).getLatestPopupWindow();
        tabs.getContentView().findViewById(R.id.ll_consult_register_student).performClick();
        // The sign-up tab lists three leads and renames the title to 报名学员.
        waitFor("the signed-up leads", () -> rows(leadList(a)).getCount() == 3);
        assertEquals(List.of("宋浩然", "林小雨", "曹可欣"), leadNames(leadList(a)));
        assertEquals("报名学员", text(a, R.id.tv_recruit_stu_manger_top_title));
    }

    @Test
    public void filtersTheLeads() {
        RecruitStuManagerActivity a = leads(CONSULT, 5);
        a.findViewById(R.id.tiv_recruit_stu_top_title_filtrate).performClick();
        FiltrateConsultActivity f = child(a, FiltrateConsultActivity.class);
        // 22025, 21015 and 20100 load one after the other; the sign-up schools come last
        waitFor("the sign-up schools", () -> {
            // The tap is repeated on each poll, since the chooser only shows a dialog once its
            // schools have arrived.
            f.findViewById(R.id.ll_filtrate_register_school).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        choose(2);
        f.findViewById(R.id.ll_filtrate_culture_school).performClick();
        choose(2);
        f.findViewById(R.id.ll_filtrate_student_type).performClick();
        choose(3);
        // choose(2) picked 东区招生点 and 启明教育中心, and choose(3) a student type. Together they leave
        // only 罗佳怡.
        assertEquals("东区招生点", text(f, R.id.tv_filtrate_register_school));
        assertEquals("启明教育中心", text(f, R.id.tv_filtrate_culture_school));
        f.findViewById(R.id.tv_commit_filtrate_context).performClick();
        back(f);
        waitFor("the filtered leads", () -> leadNames(leadList(a)).equals(List.of("罗佳怡")));
    }

    @Test
    public void searchesLeadsAndOpensOne() {
        RecruitStuManagerActivity a = leads(CONSULT, 5);
        // Position 1 of the lead list opens the search screen, not a lead.
        tapRow(leadList(a).getRefreshableView(), 1);
        SeachSchoolOrTeacherActivity s = child(a, SeachSchoolOrTeacherActivity.class);
        PullToRefreshListView found = searchFor(s, "林");
        waitFor("the match", () -> rows(found).getCount() == 1);
        assertEquals("林小雨", ((StuManagerDetailsModel) rows(found).getItem(0)).getName());

        // The single match is also tapped at position 1 and opens its details.
        tapRow(found.getRefreshableView(), 1);
        RecruitStudentClueDetailsActivity d = child(s, RecruitStudentClueDetailsActivity.class);
        waitFor("the lead", () -> "林小雨".equals(text(d, R.id.tv_recurit_student_clue_details_name)));
    }

    @Test
    public void addsALeadOnTheWebFormWhichClosesItself() {
        RecruitStuManagerActivity a = leads(CONSULT, 5);
        a.findViewById(R.id.tiv_recruit_stu_top_title_add).performClick();
        AddStudentDeatilesActivity w = child(a, AddStudentDeatilesActivity.class);
        // The add button opens StudentsDetail with Insert=1 and an empty ID, in the same WebView
        // id the bazaar forms use.
        assertEquals(server.url() + "/MobileWeb/consult/StudentsDetail.html?UserId=u-consult-000003&Insert=1&ID=",
                loadedUrl(w, R.id.wv_bazaar_sch_tea_web_details));

        // the page saved the new lead and calls the bridge to close
        server.store().add("CrmStudents", Store.obj("ID", "stu-new", "Name", "新学员", "State", "0",
                "PrincipalUserID", "u-consult-000003", "CreateUserID", "u-consult-000003", "CreateDate", Store.now()));
        ((AddStudentDeatilesActivity.Contact) pageContact(w, R.id.wv_bazaar_sch_tea_web_details)).xyy("{\"Type\":20}");
        back(w);
        // The new lead was only stored by the test, so it appears only if the list reloads after
        // the form closes.
        waitFor("the list with the new lead", () -> leadNames(leadList(a)).contains("新学员"));
    }

    @Test
    public void showsALeadWithItsCallBacksAndItsWebForm() {
        RecruitStudentClueDetailsActivity d = lead(CONSULT, 5, "林小雨");
        PullToRefreshListView history = d.findViewById(R.id.prl_manager_student_call_back);
        waitFor("the call-backs", () -> rows(history).getCount() == 3);
        assertEquals("已报名", text(d, R.id.tv_recurit_student_state));
        // 林小雨 is signed up, with three call-backs. The newest is a 报名回访 that shows its image grid.
        assertEquals("王顾问/王顾问", text(d, R.id.tv_recurit_student_principal_name));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_recruit_student_clue_details_buttom).getVisibility());
        View first = row(history, 0);
        assertEquals("报名回访", text(first, R.id.tv_student_call_back_type));
        assertEquals(View.VISIBLE, first.findViewById(R.id.gv_call_back_image_list).getVisibility());

        d.findViewById(R.id.ll_recruit_student_info).performClick();
        AddStudentDeatilesActivity w = child(d, AddStudentDeatilesActivity.class);
        // Only the end of the address is checked. For an existing lead it carries Insert=0, Msgid
        // and IsCanUpdate=true.
        assertTrue(loadedUrl(w, R.id.wv_bazaar_sch_tea_web_details).endsWith(
                "/MobileWeb/consult/StudentsDetail.html?UserId=u-consult-000003&Insert=0&Msgid=stu-000001&IsCanUpdate=true"));
    }

    @Test
    public void showsAFailedLoadAndRetriesOnATap() {
        RecruitStuManagerActivity a = leads(CONSULT, 5);
        // The port is the text after the last colon of the URL. Restarting on it keeps the address
        // the app already uses.
        int port = Integer.parseInt(server.url().substring(server.url().lastIndexOf(':') + 1));
        server.stop();
        // pull with false refreshes from the top while the backend is down.
        pull(leadList(a), false);
        waitFor("the failure", () -> "网络连接失败，请检查网络".equals(text(a, R.id.tv_null_context_hint)));
        // On failure the list is hidden and the hint shows the network error. Tapping the hint
        // retries and brings back all five leads.
        assertEquals(View.GONE, leadList(a).getVisibility());

        server = BackendServer.start(port);
        a.findViewById(R.id.tv_null_context_hint).performClick();
        waitFor("the leads again", () -> leadList(a).getVisibility() == View.VISIBLE && rows(leadList(a)).getCount() == 5);
    }
}
