/*
 * Drives the field sign-in screens through the UI and checks them against the test server's
 * "OuterSignIns" records and related data. My sign-in list puts a month heading before each
 * month's sign-ins, so an adapter row is either a heading string or a SubordinateSignDetailsModel,
 * and expectedRows counts records plus distinct months. newSignIn waits until the location text
 * shows FIX_ADDRESS; the place, visit-target and event pickers are then opened from the new
 * sign-in, and their choices are read back from its text views. Signing out goes through the
 * details screen and a follow-up question. The xy.location system property makes the fix fail and
 * is cleared in finally so later tests locate normally.
 */
package com.xy.gl.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.gl.R;
import com.xy.gl.activity.home.bazaar.CultureSchoolOrTeacherActivity;
import com.xy.gl.activity.home.bazaar.SeachSchoolOrTeacherActivity;
import com.xy.gl.activity.home.signIn.CallOnPersonActivity;
import com.xy.gl.activity.home.signIn.MyManagerStudentActivity;
import com.xy.gl.activity.home.signIn.OuterSignInActivity;
import com.xy.gl.activity.home.signIn.SignInAddressDeatilsActivity;
import com.xy.gl.activity.home.signIn.SignInPublishActivity;
import com.xy.gl.activity.home.signIn.SignIncidentActivity;
import com.xy.gl.activity.home.signIn.SignOutDetailsActivity;
import com.xy.gl.activity.home.signIn.SignlocationAddressActivity;
import com.xy.gl.activity.home.signIn.SubordinateSignDetailsActivity;
import com.xy.gl.model.contacts.UserInfoModel;
import com.xy.gl.model.work.bazaar.CultureSchoolModel;
import com.xy.gl.model.work.school.StuManagerDetailsModel;
import com.xy.gl.model.work.signIn.SubordinateSignDetailsModel;
import com.xy.utils.PathUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** Field sign-ins: my sign-ins by month, signing in, picking place and target, signing out, the map, subordinates. */
public class WorkSignInTest extends WorkTestSupport {

    /**
     * The address the location fix resolves to; newSignIn waits for it and saved sign-ins must
     * store it.
     */
    static final String FIX_ADDRESS = "北京市东城区示例路1号";

    static PullToRefreshListView signIns(Activity o) {
        return o.findViewById(R.id.prlv_outer_sign_in_list);
    }

    /** The number of rows the sign-in list shows for a user: a heading per month and a row per sign-in. */
    int expectedRows(String userId) {
        List<JsonObject> l = server.store().where("OuterSignIns", "UserID", userId);
        // The first seven characters of CreateDate are taken as the year-month key, the same
        // "yyyy-MM" prefix inMonth uses; three sign-ins over two months give 3 + 2 = 5 rows.
        return l.size() + (int) l.stream().map(o -> o.get("CreateDate").getAsString().substring(0, 7)).distinct().count();
    }

    OuterSignInActivity mySignIns(String phone, String userId) {
        OuterSignInActivity o = openFromHome(phone, 4, OuterSignInActivity.class);
        // The wait ends only once every record of the user and every month heading is listed.
        waitFor("the sign-ins", () -> rows(signIns(o)).getCount() == expectedRows(userId));
        return o;
    }

    /** A new sign-in, opened from my sign-ins, with the location stand-in's fix shown. */
    SignInPublishActivity newSignIn(OuterSignInActivity o) {
        o.findViewById(R.id.ll_add_new_sign_layout).performClick();
        SignInPublishActivity p = child(o, SignInPublishActivity.class);
        pause(200);
        waitFor("the fix", () -> FIX_ADDRESS.equals(text(p, R.id.tv_sign_location_text)));
        return p;
    }

    /**
     * Returns the adapter position of the row named name, reading the name by item type: a
     * student's name, a school's organisation name, a place's name, or otherwise a user name. It
     * throws AssertionError when nothing matches; callers add 1 for the list's extra leading row.
     */
    int rowOf(PullToRefreshListView list, String name) {
        for (int i = 0; i < rows(list).getCount(); i++) {
            Object o = rows(list).getItem(i);
            String n = o instanceof StuManagerDetailsModel ? ((StuManagerDetailsModel) o).getName()
                    : o instanceof CultureSchoolModel ? ((CultureSchoolModel) o).getOrg_Name()
                    : o instanceof PoiInfo ? ((PoiInfo) o).name : ((UserInfoModel) o).getUserName();
            if (name.equals(n)) return i;
        }
        throw new AssertionError(name + " not in the list");
    }

    /** Signs out on the details, declines the follow-up question, and waits until the list shows row 1 ended. */
    void signOut(OuterSignInActivity o, SignOutDetailsActivity s) {
        s.findViewById(R.id.tv_sign_out_layout).performClick();
        // Waits until the dialog on top is an AlertDialog, then presses its 取消 button to decline
        // the follow-up.
        waitFor("the follow-up question", () -> dialog() instanceof android.app.AlertDialog);
        press(dialog(), "取消");
        back(s);
        // Row 0 is the month heading, so row 1 is the newest sign-in; an IsEnd of 1 marks it as
        // ended.
        waitFor("the visit ended", () -> ((SubordinateSignDetailsModel) rows(signIns(o)).getItem(1)).getIsEnd() == 1);
    }

    @Test
    public void showsMySignInsByMonth() {
        OuterSignInActivity o = mySignIns(CONSULT, "u-consult-000003");
        ListAdapter rows = rows(signIns(o));
        // The first row is the heading for the current month, formatted as yyyy年MM月.
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(new java.util.Date()), rows.getItem(0));
        assertEquals("洽谈合作招生", ((SubordinateSignDetailsModel) rows.getItem(1)).getNote());
        View today = row(signIns(o), 1);
        assertEquals("学校/阳光文化培训学校", text(today, R.id.tv_subordinate_teacher_name));
        // Today's sign-in has not ended, so its sign-out button is visible.
        assertEquals(View.VISIBLE, today.findViewById(R.id.tv_subordinate_sign_out_call).getVisibility());
    }

    @Test
    public void signsInWithLocationTargetEventAndPhoto() throws Exception {
        OuterSignInActivity o = mySignIns(CONSULT, "u-consult-000003");
        SignInPublishActivity p = newSignIn(o);

        p.findViewById(R.id.ll_sign_call_on_person_layout).performClick();
        CallOnPersonActivity c = child(p, CallOnPersonActivity.class);
        // Row 0 of the target types opens my students; row 1 opens the culture schools
        // (picksACultureSchoolAsVisitTarget).
        tapRow(c.findViewById(R.id.lv_call_on_person_list), 0);
        MyManagerStudentActivity m = child(c, MyManagerStudentActivity.class);
        PullToRefreshListView leads = m.findViewById(R.id.prl_manager_student_details);
        waitFor("my leads", () -> rows(leads).getCount() == 5);
        // rowOf gives the adapter position; +1 skips the refreshable view's extra leading row.
        tapRow(leads.getRefreshableView(), rowOf(leads, "林小雨") + 1);
        back(m);
        back(c);
        assertEquals("林小雨", text(p, R.id.tv_sign_call_on_person_text));

        // the event is tapped, then confirmed again as the picker preselects it
        for (boolean tap : new boolean[] {true, false}) {
            p.findViewById(R.id.ll_sign_incident_layout).performClick();
            SignIncidentActivity e = child(p, SignIncidentActivity.class);
            ListView ways = e.findViewById(R.id.lv_sign_incident_list);
            waitFor("the events", () -> ways.getAdapter().getCount() == 4);
            // Only the first pass taps event row 2; the second pass confirms without tapping, and
            // the text must still read 回访.
            if (tap) tapRow(ways, 2);
            e.findViewById(R.id.tiv_title_bar_right).performClick();
            back(e);
            assertEquals("回访", text(p, R.id.tv_sign_incident_text));
        }

        p.findViewById(R.id.tiv_edit_image).performClick();
        File photo = new File(PathUtils.getInstance().getXYTempPath(), "visit.png");
        // Copies a stored image into the temp path as visit.png, then answers the pending picker
        // result with it.
        Files.copy(server.store().files.resolve(server.store().find("Images", "ImageID", "img-photo-000002").get("File").getAsString()),
                photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        answer(p, Activity.RESULT_OK, picked(photo));
        ((EditText) p.findViewById(R.id.eet_input_into_sign_remark)).setText("送招生简章");
        p.findViewById(R.id.tv_now_sgin).performClick();
        waitFor("the sign-in", p::isFinishing);
        back(p);

        List<JsonObject> all = server.store().list("OuterSignIns");
        JsonObject s = all.get(all.size() - 1);
        // A student target is stored as VisitToType "0" with the student's ID as VisitToID.
        assertEquals("0", s.get("VisitToType").getAsString());
        assertEquals("stu-000001", s.get("VisitToID").getAsString());
        // SignType equals the index of the event row tapped above.
        assertEquals("2", s.get("SignType").getAsString());
        assertEquals(FIX_ADDRESS, s.get("Address").getAsString());
        // Latitude is stored as a string, so it is parsed and compared within a tolerance.
        assertEquals(39.915, Double.parseDouble(s.get("latitude").getAsString()), 1e-9);
        assertEquals("送招生简章", s.get("Note").getAsString());
        // The one attached photo gives exactly one media ID.
        assertEquals(1, s.getAsJsonArray("MediaIDs").size());
        waitFor("the list with it", () -> rows(signIns(o)).getCount() == expectedRows("u-consult-000003"));
    }

    @Test
    public void picksThePlaceOnTheMap() {
        SignInPublishActivity p = newSignIn(mySignIns(CONSULT, "u-consult-000003"));
        p.findViewById(R.id.ll_sign_location_layout).performClick();
        SignlocationAddressActivity l = child(p, SignlocationAddressActivity.class);
        PullToRefreshListView places = l.findViewById(R.id.lv_my_loaction_list);
        // the fix, then the schools within 100 m, nearest first
        waitFor("the places nearby", () -> rows(places).getCount() == 4);
        // Row 0, named 当前, is the fix itself.
        assertEquals("当前", ((PoiInfo) rows(places).getItem(0)).name);
        assertEquals("示例实验学校", ((PoiInfo) rows(places).getItem(1)).name);
        // Pulling from the end loads more places, so the count rises above the first four.
        pull(places, true);
        waitFor("the housing estates", () -> rows(places).getCount() > 4);
        tapRow(places.getRefreshableView(), rowOf(places, "和平里小区") + 1);
        // The title bar's right button confirms the picked place for the sign-in.
        l.findViewById(R.id.tiv_title_bar_right).performClick();
        back(l);
        assertEquals("北京市东城区和平里东街2号", text(p, R.id.tv_sign_location_text));
    }

    @Test
    public void afterTheLocationPermissionTheFixOpensThePlacePicker() {
        SignInPublishActivity p = newSignIn(mySignIns(CONSULT, "u-consult-000003"));
        // Location permission is denied when the place row is tapped, then granted, and the
        // pending request is answered with an empty OK intent; after that the sign-in screen
        // starts the place picker.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        p.findViewById(R.id.ll_sign_location_layout).performClick();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        answer(p, Activity.RESULT_OK, new Intent());
        // Waits until an activity start has been queued before child takes it.
        waitFor("the place picker", () -> shadowOf(app).peekNextStartedActivity() != null);
        SignlocationAddressActivity l = child(p, SignlocationAddressActivity.class);
        // The picker receives the fix through its ADDRESS and LONGITUDE extras.
        assertEquals(FIX_ADDRESS, l.getIntent().getStringExtra("ADDRESS"));
        assertEquals(116.404, l.getIntent().getDoubleExtra("LONGITUDE", 0), 1e-9);
        PullToRefreshListView places = l.findViewById(R.id.lv_my_loaction_list);
        waitFor("the places nearby", () -> rows(places).getCount() == 4);
        // the fix passed in is the place marked as chosen
        View first = row(places, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.tiv_is_selected_loaction).getVisibility());
    }

    @Test
    public void picksACultureSchoolAsVisitTarget() {
        SignInPublishActivity p = newSignIn(mySignIns(CONSULT, "u-consult-000003"));
        p.findViewById(R.id.ll_sign_call_on_person_layout).performClick();
        CallOnPersonActivity c = child(p, CallOnPersonActivity.class);
        tapRow(c.findViewById(R.id.lv_call_on_person_list), 1);
        CultureSchoolOrTeacherActivity s = child(c, CultureSchoolOrTeacherActivity.class);
        PullToRefreshListView schools = s.findViewById(R.id.ptrlv_culture_school_list);
        waitFor("the schools", () -> rows(schools).getCount() == 3);
        tapRow(schools.getRefreshableView(), rowOf(schools, "启明教育中心") + 1);
        back(s);
        back(c);
        assertEquals("启明教育中心", text(p, R.id.tv_sign_call_on_person_text));
    }

    @Test
    public void showsASignInAndSignsOut() {
        OuterSignInActivity o = mySignIns(CONSULT, "u-consult-000003");
        // Row 1's sign-out button opens the details of today's sign-in.
        row(signIns(o), 1).findViewById(R.id.tv_subordinate_sign_out_call).performClick();
        SignOutDetailsActivity s = child(o, SignOutDetailsActivity.class);
        assertEquals("学校/阳光文化培训学校", text(s, R.id.tv_sign_out_client));
        assertEquals("新客户拜访", text(s, R.id.tv_sign_out_incident));
        // The duration reads "-" while the visit has not ended.
        assertEquals("-", text(s, R.id.tv_sign_out_time_long));
        signOut(o, s);
        assertEquals(1, server.store().find("OuterSignIns", "ID", "sign-000001").get("IsEnd").getAsInt());
    }

    @Test
    public void aRefusedSignOutClosesTheLoadingDialogAndSaysSo() {
        OuterSignInActivity o = mySignIns(CONSULT, "u-consult-000003");
        row(signIns(o), 1).findViewById(R.id.tv_subordinate_sign_out_call).performClick();
        SignOutDetailsActivity s = child(o, SignOutDetailsActivity.class);
        // Marks the record as ended in the store after the details screen has opened, so the
        // sign-out request is refused.
        server.store().find("OuterSignIns", "ID", "sign-000001").addProperty("IsEnd", 1);
        s.findViewById(R.id.tv_sign_out_layout).performClick();
        waitFor("the failure toast", () -> "签退失败".equals(toast()));
        // The latest dialog (the loading dialog) must be closed after the refusal, and the screen
        // stays open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(s.isFinishing());
    }

    @Test
    public void signsOutOfASignInOpenedFromItsRow() {
        OuterSignInActivity o = mySignIns(ADMIN, "u-admin-000001");
        // As the admin, row 2 is adapter position 1, the first sign-in under the month heading.
        tapRow(signIns(o).getRefreshableView(), 2);
        signOut(o, child(o, SignOutDetailsActivity.class));
    }

    @Test
    public void showsASignInOnTheMap() {
        OuterSignInActivity o = mySignIns(CONSULT, "u-consult-000003");
        int row = 0;
        // Skips heading strings and stops at the adapter position of sign-000002.
        while (!(rows(signIns(o)).getItem(row) instanceof SubordinateSignDetailsModel)
                || !"sign-000002".equals(((SubordinateSignDetailsModel) rows(signIns(o)).getItem(row)).getID())) row++;
        tapRow(signIns(o).getRefreshableView(), row + 1);
        SignOutDetailsActivity s = child(o, SignOutDetailsActivity.class);
        assertEquals("学员/林小雨", text(s, R.id.tv_sign_out_client));
        s.findViewById(R.id.tiv_sign_out_addres_icon).performClick();
        SignInAddressDeatilsActivity map = child(s, SignInAddressDeatilsActivity.class);
        assertEquals("我的位置", text(map, R.id.tv_title_name));
        assertEquals("地址:北京市东城区王府井大街88号", text(map, R.id.tv_sign_address_address_text));
        // The map must be centred on the sign-in's stored coordinates.
        MapStatus shown = ((MapView) map.findViewById(R.id.mv_sign_address_baidu_map)).getMap().getMapStatus();
        assertEquals(39.925, shown.target.latitude, 1e-9);
        assertEquals(116.414, shown.target.longitude, 1e-9);
    }

    @Test
    public void showsASubordinatesSignInsByMonth() {
        OuterSignInActivity o = mySignIns(ADMIN, "u-admin-000001");
        o.findViewById(R.id.ll_look_subordinate_sign_layout).performClick();
        MyManagerStudentActivity m = child(o, MyManagerStudentActivity.class);
        PullToRefreshListView staff = m.findViewById(R.id.prl_manager_student_details);
        waitFor("the subordinates", () -> rows(staff).getCount() == 4);

        m.findViewById(R.id.tiv_title_bar_right).performClick();
        SeachSchoolOrTeacherActivity s = child(m, SeachSchoolOrTeacherActivity.class);
        // Searching for "王" gives one match; row 1 is that match after the extra leading row.
        PullToRefreshListView found = searchFor(s, "王");
        waitFor("the match", () -> rows(found).getCount() == 1);
        tapRow(found.getRefreshableView(), 1);
        SubordinateSignDetailsActivity d = child(s, SubordinateSignDetailsActivity.class);
        assertEquals("王顾问的外勤签到", text(d, R.id.tv_title_name));

        Calendar month = Calendar.getInstance();
        PullToRefreshListView list = d.findViewById(R.id.prl_subbordinate_sign_detais_list);
        // Waits for the loading view to go rather than for a count, so a month with no sign-ins
        // also ends the wait.
        waitFor("this month", () -> d.findViewById(R.id.ll_subbordinate_sign_loading).getVisibility() == View.GONE);
        // This list has no month headings: its row count equals the user's records whose
        // CreateDate falls in the month.
        assertEquals(inMonth("u-consult-000003", month), rows(list).getCount());

        d.findViewById(R.id.tiv_subordinate_calender_icon).performClick();
        ListView months = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_my_list_popup);
        // The month popup lists 13 entries.
        assertEquals(13, months.getAdapter().getCount());
        // Row 2 selects the month two before the current one, which month.add(-2) mirrors for the
        // expected heading and count.
        tapRow(months, 2);
        month.add(Calendar.MONTH, -2);
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(month.getTime()), text(d, R.id.tv_subordinate_year_month));
        waitFor("that month", () -> rows(list).getCount() == inMonth("u-consult-000003", month));
    }

    int inMonth(String userId, Calendar month) {
        // Counts the user's records whose CreateDate starts with the month's "yyyy-MM" text.
        String ym = new SimpleDateFormat("yyyy-MM").format(month.getTime());
        return server.store().where("OuterSignIns", x -> x.get("UserID").getAsString().equals(userId)
                && x.get("CreateDate").getAsString().startsWith(ym)).size();
    }

    @Test
    public void refusesASignInWithoutAVisitTarget() {
        SignInPublishActivity p = newSignIn(mySignIns(CONSULT, "u-consult-000003"));
        ((EditText) p.findViewById(R.id.eet_input_into_sign_remark)).setText("路过");
        p.findViewById(R.id.tv_now_sgin).performClick();
        assertEquals("请选择拜访对象", toast());
        // The store still holds the 10 sign-ins present before the attempt.
        assertEquals(10, server.store().list("OuterSignIns").size());
        assertTrue(!p.isFinishing());
    }

    @Test
    public void aFailedFixAsksToLocateAgain() {
        OuterSignInActivity o = mySignIns(CONSULT, "u-consult-000003");
        // The property makes the location fix fail until it is cleared.
        System.setProperty("xy.location", "nowhere");
        try {
            o.findViewById(R.id.ll_add_new_sign_layout).performClick();
            SignInPublishActivity p = child(o, SignInPublishActivity.class);
            pause(200);
            assertEquals("获取当前位置信息失败,请检查网络环境！", toast());
            assertEquals("点击获取位置", text(p, R.id.tv_sign_location_text));
            // Cleared before the retry so that tapping the place row locates normally.
            System.clearProperty("xy.location");
            p.findViewById(R.id.ll_sign_location_layout).performClick();
            pause(0);
            assertEquals(FIX_ADDRESS, text(p, R.id.tv_sign_location_text));
        } finally {
            // Cleared again in finally so a failed assertion cannot leave the fix failing for
            // later tests.
            System.clearProperty("xy.location");
        }
    }
}
