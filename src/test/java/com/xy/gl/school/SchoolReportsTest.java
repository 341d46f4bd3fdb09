/*
 * Covers two school screens against the test server's stored records. The first is internal
 * complaints: the list pages in twenty at a time, with a reply marker shown only for replied
 * entries, and the editor stores a complaint or refuses it. The second is proposals: the list of
 * all proposals, the list of the admin's own, and a written proposal that picks up a category tag.
 * Each test drives the real screens and reads the adapter rows, on-screen text, toasts and
 * `server.store()` tables to check the outcome. The rule tests at the end cover refusal and the
 * weighted character limit: a Chinese character counts 1 and a Latin one half, against a limit of
 * 298.
 */
package com.xy.gl.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.gl.R;
import com.xy.gl.activity.home.school.ComplainAcivity;
import com.xy.gl.activity.home.school.InternalComplainActivity;
import com.xy.gl.activity.home.school.MyProposalActivity;
import com.xy.gl.activity.home.school.ProposalActivity;
import com.xy.gl.activity.home.school.RationalizationProposalActivity;
import com.xy.gl.model.work.school.ProposalModel;

import org.junit.Test;

import java.util.List;

import server.Store;

/** Internal complaints (list with paging, filing one) and proposals (all, mine, writing one). */
public class SchoolReportsTest extends SchoolTestSupport {

    /**
     * Server-side id of the user who logs in with `ADMIN`'s number. `stored` filters the `UserID`
     * column by this id to get the rows the admin's lists should show.
     */
    private static final String ADMIN_ID = "u-admin-000001";

    /**
     * The complaint list, both proposal lists and the empty-hint test all look up this same view
     * id.
     */
    private static PullToRefreshListView list(Activity a) {
        return a.findViewById(R.id.prlv_leave_record);
    }

    /**
     * Rows of both the complaint list and the proposal lists are `ProposalModel` items, so one
     * cast serves both.
     */
    private static String info(ListAdapter rows, int i) {
        return ((ProposalModel) rows.getItem(i)).getInfo();
    }

    /**
     * Only the admin's own rows of the table, which is what the complaint list and "my proposals"
     * list are compared against.
     */
    private List<JsonObject> stored(String kind) {
        return server.store().where(kind, "UserID", ADMIN_ID);
    }

    @Test
    public void complaintsListPageByPageNewestFirstWithReplies() {
        InternalComplainActivity a = openFromHome(ADMIN, 13, InternalComplainActivity.class);
        PullToRefreshListView list = list(a);
        // The adapter can still be null while the first request is in flight, so the wait checks
        // it before counting the twenty rows of page one.
        waitFor("the first page", () -> rows(list) != null && rows(list).getCount() == 20);
        // `BOTH` means the complaint list can be pulled from either end; the later `pull` call
        // loads its next page.
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
        // Sorting the stored rows by `CreateDate` gives the order the list must show. Row 0 here
        // is the list's row 0, and index 20 is the first row of page two.
        List<JsonObject> mine = Store.newestFirst(stored("Complaints"), "CreateDate");
        assertEquals(Store.s(mine.get(0), "Info"), info(rows(list), 0));
        View first = row(list, 0);
        // The reply marker is shown only when the stored `IsReplied` is "1"; any other value must
        // leave it `GONE`.
        assertEquals(Store.s(mine.get(0), "IsReplied").equals("1") ? View.VISIBLE : View.GONE,
                first.findViewById(R.id.report).getVisibility());
        pull(list, true);
        // The wait expects the second page to bring the list to every stored complaint. It also
        // reads `mine.get(20)`, so the admin's complaints must fill more than one page and at most
        // two.
        waitFor("the second page", () -> rows(list).getCount() == mine.size());
        assertEquals(Store.s(mine.get(20), "Info"), info(rows(list), 20));
    }

    @Test
    public void filingAComplaintStoresItAndTheListShowsIt() {
        InternalComplainActivity a = openFromHome(ADMIN, 13, InternalComplainActivity.class);
        waitFor("the list", () -> rows(list(a)).getCount() > 0);
        a.findViewById(R.id.ll_complain).performClick();
        ComplainAcivity c = child(a, ComplainAcivity.class);
        ((EditText) c.findViewById(R.id.et_complain_input_text)).setText("琴房隔音太差");
        // The counter shows how much of the 298 limit is left: six Chinese characters at weight 1
        // give 298 − 6 = 292.
        assertEquals("292", text(c, R.id.tv_complain_text_num));
        c.findViewById(R.id.tiv_title_bar_right).performClick();
        // The editor closes itself only after the server accepts the complaint, so `isFinishing`
        // marks the answer.
        waitFor("the answer", c::isFinishing);
        assertEquals("发送成功", toast());
        assertEquals(1, server.store().where("Complaints", "Info", "琴房隔音太差").size());
        back(c);
        // Only after returning from the editor does the list show the new complaint, as its newest
        // row.
        waitFor("the new complaint on top", () -> info(rows(list(a)), 0).equals("琴房隔音太差"));
    }

    @Test
    public void anEmptyComplaintIsRefused() {
        login(ADMIN);
        ComplainAcivity c = open(ComplainAcivity.class, new Intent());
        // Counted before sending, so the last assert proves the refusal stored nothing rather than
        // depending on the table's seed size.
        int before = server.store().list("Complaints").size();
        ((EditText) c.findViewById(R.id.et_complain_input_text)).setText("   ");
        c.findViewById(R.id.tiv_title_bar_right).performClick();
        // The refusal of a blank text raises no request to wait on, so a fixed pause lets the
        // toast appear. Spaces alone count as empty.
        pause(500);
        assertEquals("请输入内容", toast());
        assertFalse(c.isFinishing());
        assertEquals(before, server.store().list("Complaints").size());
    }

    @Test
    public void proposalsShowAllAndMineAndAWrittenOneJoinsBoth() {
        // Position 12 is where the admin's home grid in `MainScreenTest` lists
        // `RationalizationProposalActivity`.
        RationalizationProposalActivity all = openFromHome(ADMIN, 12, RationalizationProposalActivity.class);
        int count = server.store().list("Proposals").size();
        // The "all" list must load every stored proposal in one go, not just the admin's.
        waitFor("all proposals", () -> rows(list(all)) != null && rows(list(all)).getCount() == count);
        // `PULL_FROM_START` allows only pull-to-refresh, so this list has no further pages.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list(all).getMode());

        all.findViewById(R.id.tiv_title_bar_right).performClick();
        MyProposalActivity mine = child(all, MyProposalActivity.class);
        // "My proposals" shows exactly the admin's rows, and its top row is the seeded proposal
        // with the 【后勤】 category tag.
        waitFor("my proposals", () -> rows(list(mine)) != null && rows(list(mine)).getCount() == stored("Proposals").size());
        assertEquals("【后勤】建议食堂推出素食窗口", info(rows(list(mine)), 0));

        all.findViewById(R.id.ll_proposal).performClick();
        ProposalActivity write = child(all, ProposalActivity.class);
        EditText text = write.findViewById(R.id.et_proposal_input_text);
        text.setText("增加周末开放时间");
        tapRow((GridView) write.findViewById(R.id.gv_selection), 0);
        // Tapping the first category tile adds "【学校】" to the text; here it lands after the typed
        // words.
        assertEquals("增加周末开放时间【学校】", text.getText().toString());
        write.findViewById(R.id.tiv_title_bar_right).performClick();
        waitFor("the answer", write::isFinishing);
        // The stored proposal carries the category tag as part of its `Info` and belongs to the
        // logged-in admin.
        assertEquals(ADMIN_ID, Store.s(server.store().find("Proposals", "Info", "增加周末开放时间【学校】"), "UserID"));
        back(write);
        // Back on the list, the total grows by one and the new proposal comes first.
        waitFor("the new proposal on top", () -> rows(list(all)).getCount() == count + 1
                && info(rows(list(all)), 0).equals("增加周末开放时间【学校】"));
    }

    // ---- the rules these screens rest on

    @Test
    public void aRefusedComplaintKeepsTheEditorOpenWithItsText() {
        login(ADMIN);
        ComplainAcivity c = open(ComplainAcivity.class, new Intent());
        // With the user gone, the server refuses the send; this drives the failure path without
        // touching the network.
        server.store().remove("Users", server.store().user(ADMIN_ID)); // the server no longer knows the user
        ((EditText) c.findViewById(R.id.et_complain_input_text)).setText("投诉");
        c.findViewById(R.id.tiv_title_bar_right).performClick();
        // The refusal arrives from the server asynchronously, so the test waits on its toast.
        waitFor("the refusal", () -> "发送投诉失败".equals(toast()));
        assertFalse(c.isFinishing());
        // On failure the editor stays open and keeps what was typed, so nothing is lost.
        assertEquals("投诉", text(c, R.id.et_complain_input_text));
        assertTrue(server.store().where("Complaints", "Info", "投诉").isEmpty());
    }

    @Test
    public void aTextOverTheLimitIsCutBack() {
        login(ADMIN);
        ComplainAcivity c = open(ComplainAcivity.class, new Intent());
        EditText text = c.findViewById(R.id.et_complain_input_text);
        // 298 Chinese characters weigh 298, exactly the limit, so the counter reads 0.
        text.setText(new String(new char[298]).replace('\0', '中')); // a Chinese character counts 1, a Latin one half
        assertEquals("0", text(c, R.id.tv_complain_text_num));
        // The cursor goes to the end so the appended character goes past the limit: 298 + 1 = 299.
        text.setSelection(298);
        text.getText().append("文");
        assertEquals("字数超出限制", toast());
        // The text is cut back to 298 characters, and the toast explains why.
        assertEquals(298, text.getText().length());
    }

    @Test
    public void aCategoryTappedWithTheCursorAtTheStartOfAFullProposalIsCutBack() {
        login(ADMIN);
        ProposalActivity write = open(ProposalActivity.class, new Intent());
        EditText text = write.findViewById(R.id.et_proposal_input_text);
        // Starts one under the limit: 297 Chinese characters leave 1 to spare.
        text.setText(new String(new char[297]).replace('\0', '中'));
        text.setSelection(0);
        // The category "【学校】" adds four characters: 297 + 4 = 301 exceeds 298, so the text is cut
        // back to 298 and the counter reads 0.
        tapRow((GridView) write.findViewById(R.id.gv_selection), 0);
        assertEquals("字数超出限制", toast());
        assertEquals(298, text.getText().length());
        assertEquals("0", text(write, R.id.tv_proposal_text_num));
    }

    @Test
    public void aUserWithoutComplaintsSeesTheEmptyHint() {
        // This number's user has no stored complaints, so the first load returns an empty list.
        InternalComplainActivity a = openFromHome("13800000007", 13, InternalComplainActivity.class);
        waitFor("the empty hint", () -> a.findViewById(R.id.tv_get_list_info_hint).getVisibility() == View.VISIBLE);
        assertEquals("暂无内容", text(a, R.id.tv_get_list_info_hint));
        // Once the empty hint shows, the loading hint must be gone; both never show together.
        assertEquals(View.GONE, a.findViewById(R.id.ll_leave_list_load_hint).getVisibility());
    }
}
