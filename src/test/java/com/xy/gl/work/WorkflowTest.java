/*
 * Tests the workflow list, its filter screen, and the web pages that show workflows and CRM
 * content. flows reads the listed workflows' serial numbers; filter choices go through choose, and
 * the list must narrow accordingly. The OA page is a WebView: its loaded URL is parsed for path
 * and query parameters, and its Contact bridge is called directly with JSON to set the title or
 * close the page. The CRM teaching and library pages are checked through the paths and ActionCodes
 * of their URLs.
 */
package com.xy.gl.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.util.Base64;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.gl.R;
import com.xy.gl.activity.MainActivity;
import com.xy.gl.activity.home.CRMPublicWebActivity;
import com.xy.gl.activity.home.workflow.FiltrateWorkStreamActivity;
import com.xy.gl.activity.home.workflow.WorkStreamActivity;
import com.xy.gl.activity.home.workflow.WorkStreamDetailsActivity;
import com.xy.gl.app.AppConfig;
import com.xy.gl.model.work.workflow.WorkStreamModel;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** My workflows and their filter, a workflow on the OA page, and the CRM teaching and library pages. */
public class WorkflowTest extends WorkTestSupport {

    static List<String> flows(Activity a) {
        PullToRefreshListView list = a.findViewById(R.id.ptrlv_work_stream_list);
        List<String> out = new ArrayList<>();
        // Collects serial numbers in list order, so callers can compare both content and order.
        for (int i = 0; i < rows(list).getCount(); i++) out.add(((WorkStreamModel) rows(list).getItem(i)).getSerialNum());
        return out;
    }

    @Test
    public void browsesAndFiltersMyWorkflows() {
        WorkStreamActivity w = openFromHome(ADMIN, 2, WorkStreamActivity.class);
        waitFor("my workflows", () -> flows(w).size() == 5);
        assertEquals("wf-000001", flows(w).get(0));

        w.findViewById(R.id.ll_work_stream_filtrate).performClick();
        FiltrateWorkStreamActivity f = child(w, FiltrateWorkStreamActivity.class);
        f.findViewById(R.id.ll_filtrate_work_incident).performClick();
        // The second incident choice and the second status choice together leave two flows, and
        // the header switches to 自定义.
        choose(1);
        f.findViewById(R.id.ll_filtrate_work_status).performClick();
        choose(1);
        f.findViewById(R.id.tv_confirm_filtrate_stream).performClick();
        back(f);
        assertEquals("自定义", text(w, R.id.tv_all_work_stream));
        waitFor("the unfinished personnel flows", () -> flows(w).equals(List.of("wf-000001", "wf-000005")));
    }

    @Test
    public void aMonthNeedsAYearInTheFilter() {
        WorkStreamActivity w = openFromHome(ADMIN, 2, WorkStreamActivity.class);
        w.findViewById(R.id.ll_work_stream_filtrate).performClick();
        FiltrateWorkStreamActivity f = child(w, FiltrateWorkStreamActivity.class);
        f.findViewById(R.id.ll_filtrate_work_time_month).performClick();
        // A month picked without a year is refused with a toast, and the filter screen stays open.
        choose(3);
        f.findViewById(R.id.tv_confirm_filtrate_stream).performClick();
        assertEquals("请选择年份", toast());
        assertTrue(!f.isFinishing());
    }

    @Test
    public void opensAWorkflowOnTheOaPageWhichClosesItself() {
        WorkStreamActivity w = openFromHome(ADMIN, 2, WorkStreamActivity.class);
        waitFor("my workflows", () -> flows(w).size() == 5);
        // Row 3 of the refreshable view; the workflow it opens is identified by the ID decoded
        // from Param below.
        tapRow(((PullToRefreshListView) w.findViewById(R.id.ptrlv_work_stream_list)).getRefreshableView(), 3);
        WorkStreamDetailsActivity d = child(w, WorkStreamDetailsActivity.class);
        Uri oa = Uri.parse(loadedUrl(d, R.id.wv_stream_details));
        // Only scheme, authority and path are compared here; the query parameters are checked one
        // by one below.
        assertEquals(server.url() + "/MobileWeb/oa/index.html", oa.getScheme() + "://" + oa.getAuthority() + oa.getPath());
        assertEquals(AppConfig.getInstance().getWebToken(), oa.getQueryParameter("Token"));
        assertEquals("1", oa.getQueryParameter("ActionCode"));
        // Param carries Base64 of the UTF-8 JSON that names the workflow's ID.
        assertEquals("{\"ID\":\"wf-000002\"}", new String(Base64.decode(oa.getQueryParameter("Param"), Base64.DEFAULT), StandardCharsets.UTF_8));

        WorkStreamDetailsActivity.Contact bridge = (WorkStreamDetailsActivity.Contact) pageContact(d, R.id.wv_stream_details);
        // A Type 0 message sets the screen title from its Title field.
        bridge.xyy("{\"Type\":0,\"Title\":\"招生宣传册印制审批\"}");
        assertEquals("招生宣传册印制审批", text(d, R.id.tv_title_name));
        // A Type 1 message finishes the page even with an empty title, and the list reloads its
        // five flows.
        bridge.xyy("{\"Type\":1,\"Title\":\"\"}");
        assertTrue(d.isFinishing());
        back(d);
        waitFor("the reloaded list", () -> flows(w).size() == 5);
    }

    /** The OA page for a new workflow, opened from the more menu of my workflows. */
    WorkStreamDetailsActivity newWorkflowPage() {
        WorkStreamActivity w = openFromHome(ADMIN, 2, WorkStreamActivity.class);
        w.findViewById(R.id.tiv_title_bar_right).performClick();
        // The first entry of the more menu opens the page for a new workflow, loaded with
        // ActionCode 3.
        chooseInPopupMenu(0);
        return child(w, WorkStreamDetailsActivity.class);
    }

    @Test
    public void startsAWorkflowFromTheMoreMenu() {
        WorkStreamDetailsActivity d = newWorkflowPage();
        assertEquals("工作流模板选择", text(d, R.id.tv_title_name));
        assertEquals("3", Uri.parse(loadedUrl(d, R.id.wv_stream_details)).getQueryParameter("ActionCode"));
    }

    @Test
    public void theOaPageSetsTheTitleFromItsOwnThreadAndADownloadNoAppCanShowIsRefused() {
        WorkStreamDetailsActivity d = newWorkflowPage();
        WorkStreamDetailsActivity.Contact bridge = (WorkStreamDetailsActivity.Contact) pageContact(d, R.id.wv_stream_details);
        // Calls the bridge from another thread, as the page would; the title must still be
        // updated.
        onPageThread(d.findViewById(R.id.tv_title_name), () -> bridge.xyy("{\"Type\":0,\"Title\":\"请假审批\"}"));
        assertEquals("请假审批", text(d, R.id.tv_title_name));

        // Makes Robolectric refuse activity starts that no activity can handle, so the download
        // below fails and the app shows its toast.
        shadowOf(app).checkActivities(true);
        shadowOf(webView(d, R.id.wv_stream_details)).getDownloadListener()
                .onDownloadStart(server.url() + "/files/flow.pdf", "", "", "application/pdf", 1);
        assertEquals("没有可以打开该链接的应用", toast());
    }

    @Test
    public void opensTheCrmTeachingAndLibraryPages() {
        MainActivity main = login(ADMIN);
        // Grid position 9 opens the teaching page (ActionCode 200, with the Device parameter), and
        // position 10 opens the library page (ActionCode 100), both from the same main screen.
        Uri teaching = Uri.parse(loadedUrl(openFromHome(main, 9, CRMPublicWebActivity.class), R.id.wvwp_crm_web));
        assertEquals("/MobileWeb/teaching/index.html", teaching.getPath());
        assertEquals("200", teaching.getQueryParameter("ActionCode"));
        assertEquals(AppConfig.getInstance().getDevice(), teaching.getQueryParameter("Device"));
        Uri library = Uri.parse(loadedUrl(openFromHome(main, 10, CRMPublicWebActivity.class), R.id.wvwp_crm_web));
        assertEquals("/MobileWeb/library/index.html", library.getPath());
        assertEquals("100", library.getQueryParameter("ActionCode"));
    }
}
