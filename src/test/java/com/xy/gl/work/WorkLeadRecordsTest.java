/*
 * Exercises a lead's details screen and the records added from it: text call-backs, photo
 * attachments, recorded phone calls, SMS messages, state changes and principal hand-overs. Each
 * flow opens the details with the call-back history loaded, drives the record form, dialog or
 * popup, goes back, and then reads what the backend stored in CrmCallBacks or CrmStudents. The
 * consultant's tests use lead 何子轩, stored as stu-000002, and the admin's tests use 韩雪, stored as
 * stu-000006. newRecord waits for the store to grow by exactly one, so each test passes the count
 * it saw before saving. The phone and SMS tests set up Robolectric shadows for telephony, media
 * playback and the SMS service.
 */
package com.xy.gl.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Binder;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.internal.telephony.ISms;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.gl.R;
import com.xy.gl.activity.home.consult.AddCallBackRecordActivity;
import com.xy.gl.activity.home.consult.ChangeStudentTypeActivity;
import com.xy.gl.activity.home.consult.RecruitStudentClueDetailsActivity;
import com.xy.gl.activity.other.PhotoPickerActivity;
import com.xy.utils.PathUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import server.Store;

/** A lead's records: call-backs with text, photos, a recorded call or an SMS; its state and principal. */
public class WorkLeadRecordsTest extends WorkTestSupport {

    /** The details of a lead, reached from the lead list, with its call-backs loaded. */
    RecruitStudentClueDetailsActivity lead(String phone, int leads, String name, int callBacks) {
        RecruitStudentClueDetailsActivity d = lead(phone, leads, name);
        // An empty history has no rows to count. With callBacks 0 the wait also needs the
        // empty-state text, so it knows the load has finished and has not simply not started.
        waitFor("the call-backs", () -> rows(history(d)).getCount() == callBacks
                && (callBacks > 0 || "暂无回访记录".equals(text(d, R.id.tv_student_record_null_content))));
        return d;
    }

    static PullToRefreshListView history(Activity d) {
        return d.findViewById(R.id.prl_manager_student_call_back);
    }

    List<JsonObject> callBacks(String studentId) {
        return server.store().where("CrmCallBacks", "StudentID", studentId);
    }

    /** The record form opened from the details, with its code tables loaded. */
    AddCallBackRecordActivity recordForm(RecruitStudentClueDetailsActivity d) {
        AddCallBackRecordActivity r = child(d, AddCallBackRecordActivity.class);
        // The form counts as ready once the call-back type shows 首次回访, which is filled in from the
        // code tables.
        waitFor("the code tables", () -> "首次回访".equals(text(r, R.id.tv_add_record_callback_type)));
        pause(200);
        return r;
    }

    JsonObject newRecord(String studentId, int before) {
        // The wait needs exactly before + 1. If a save created two records the size would skip
        // past it and the wait would not be met.
        waitFor("the stored record", () -> callBacks(studentId).size() == before + 1);
        // Index before is the entry just added, which assumes the newest call-back comes last. For
        // example, with 2 existing records it waits for 3 and returns index 2.
        return callBacks(studentId).get(before);
    }

    @Test
    public void addsATextCallBack() {
        // 何子轩 is in the consultant's five-row lead list and starts with two call-backs.
        RecruitStudentClueDetailsActivity d = lead(CONSULT, 5, "何子轩", 2);
        d.findViewById(R.id.ll_recruit_student_bottom_add_record).performClick();
        AddCallBackRecordActivity r = recordForm(d);
        r.findViewById(R.id.ll_add_record_contact_information).performClick();
        choose(3);
        r.findViewById(R.id.ll_add_record_callback_orientaion).performClick();
        choose(1);
        r.findViewById(R.id.ll_add_record_callback_result).performClick();
        choose(1);
        ((EditText) r.findViewById(R.id.et_edit_theme_content)).setText("家长到校参观");
        r.findViewById(R.id.tiv_title_bar_right).performClick();
        back(r);

        JsonObject c = newRecord("stu-000002", 2);
        // choose(3) for the contact way is stored as "4", while choose(1) for direction and for
        // result both store 1, so the stored code is not always the chosen index.
        assertEquals("4", c.get("contact_way").getAsString());
        assertEquals(1, c.get("direction").getAsInt());
        assertEquals(1, c.get("result").getAsInt());
        assertEquals("家长到校参观", c.get("text").getAsString());
        // Once the form is gone, the details history grows from two rows to three.
        waitFor("the new row", () -> rows(history(d)).getCount() == 3);
    }

    @Test
    public void pagesThroughACallBackHistoryLongerThanAPage() {
        // 21 added records plus the two seeded make 23. The first page shows 20, and pulling up
        // fetches the other 3.
        for (int i = 0; i < 21; i++) {
            server.store().add("CrmCallBacks", Store.obj("ID", "cb-x" + i, "StudentID", "stu-000002", "UserID", "u-consult-000003",
                    "CallBackType", "1", "contact_way", "1", "text", "回访" + i, "CreateDate", Store.now()));
        }
        RecruitStudentClueDetailsActivity d = lead(CONSULT, 5, "何子轩", 20);
        pull(history(d), true);
        waitFor("the second page", () -> rows(history(d)).getCount() == 23);
    }

    @Test
    public void tappingPlayOnAVoiceCallBackWithoutItsRecordingDoesNothing() {
        // MediaType 2 with an empty MediaIDs array is a voice record that has nothing to play.
        server.store().add("CrmCallBacks", Store.obj("ID", "cb-voice", "StudentID", "stu-000002", "UserID", "u-consult-000003",
                "CallBackType", "1", "contact_way", "1", "text", "电话回访", "CreateDate", Store.now(),
                "MediaType", 2, "MediaIDs", new JsonArray()));
        RecruitStudentClueDetailsActivity d = lead(CONSULT, 5, "何子轩", 3);
        // Row 0 is the added voice record, and its voice view is shown.
        View voice = row(history(d), 0);
        assertEquals(View.VISIBLE, voice.findViewById(R.id.i_comm_voice_left_item).getVisibility());
        voice.findViewById(R.id.iv_comm_voice_play).performClick();
        idle();
        // After idle has run the pending work, the history still holds its three rows.
        assertEquals(3, rows(history(d)).getCount());
    }

    @Test
    public void refusesARecordWithoutText() {
        RecruitStudentClueDetailsActivity d = lead(CONSULT, 5, "何子轩", 2);
        d.findViewById(R.id.ll_recruit_student_bottom_add_record).performClick();
        AddCallBackRecordActivity r = recordForm(d);
        r.findViewById(R.id.tiv_title_bar_right).performClick();
        // An empty text is refused with a toast, and the form stays open.
        assertEquals("记录内容不能为空，请重新输入", toast());
        assertTrue(!r.isFinishing());
    }

    @Test
    public void addsACallBackWithAPhoto() throws Exception {
        RecruitStudentClueDetailsActivity d = lead(CONSULT, 5, "何子轩", 2);
        d.findViewById(R.id.ll_recruit_student_bottom_add_record).performClick();
        AddCallBackRecordActivity r = recordForm(d);
        r.findViewById(R.id.tiv_edit_image).performClick();
        // the picker hands back a picture of the gallery
        File photo = new File(PathUtils.getInstance().getXYTempPath(), "gallery.png");
        // The picked picture is a copy of stored image img-photo-000001, placed in the app's temp
        // folder.
        Files.copy(server.store().files.resolve(server.store().find("Images", "ImageID", "img-photo-000001")
                .get("File").getAsString()), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The picker must be the activity started for a result. answer then delivers the photo as
        // its result, and the image grid appears.
        assertEquals(PhotoPickerActivity.class.getName(), shadowOf(r).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        answer(r, Activity.RESULT_OK, picked(photo));
        assertEquals(View.VISIBLE, r.findViewById(R.id.draggable_gv_images_theme).getVisibility());
        ((EditText) r.findViewById(R.id.et_edit_theme_content)).setText("作品照片");
        r.findViewById(R.id.tiv_title_bar_right).performClick();
        back(r);

        JsonObject c = newRecord("stu-000002", 2);
        // MediaType 1 marks an image record. The uploaded image it points to must be stored with a
        // Width above 0.
        assertEquals(1, c.get("MediaType").getAsInt());
        String imageId = c.getAsJsonArray("MediaIDs").get(0).getAsString();
        assertTrue(server.store().find("Images", "ImageID", imageId).get("Width").getAsInt() > 0);
    }

    @Test
    public void phonesALeadAndLogsTheRecordedCall() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.PROCESS_OUTGOING_CALLS);
        RecruitStudentClueDetailsActivity d = lead(CONSULT, 5, "何子轩", 2);
        // started uses the yyyy-MM-dd HH:mm:ss pattern, so the stored CreateDate can be compared
        // with it as text.
        String started = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        d.findViewById(R.id.ll_recruit_student_bottom_phone).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000002", call.getDataString());

        TelephonyManager tel = (TelephonyManager) d.getSystemService(Activity.TELEPHONY_SERVICE);
        // Going off hook marks the call as active. The recording file and its media entry are
        // created while it lasts.
        shadowOf(tel).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        File recording = new File(PathUtils.getInstance().getXYTempPath(), "phoneRecord.mp3");
        Files.write(recording.toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});  // what the microphone took
        // The shadow player is told the recording lasts 6000 ms, so its duration can be read
        // without real audio.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(6000, 0));
        // 5100 ms of real time makes the call longer than five seconds. The shorter-call test goes
        // idle at once and is refused.
        Thread.sleep(5100);
        String ended = Store.now();
        shadowOf(tel).setCallState(TelephonyManager.CALL_STATE_IDLE);

        // Going idle opens the record form by itself, with the voice attachment shown.
        AddCallBackRecordActivity r = recordForm(d);
        assertEquals(View.VISIBLE, r.findViewById(R.id.voice_display_voice_layout).getVisibility());
        r.findViewById(R.id.tiv_title_bar_right).performClick();
        back(r);

        JsonObject c = newRecord("stu-000002", 2);
        assertEquals(2, c.get("MediaType").getAsInt());
        // A phone call is stored with contact_way "1", MediaType 2 and one media id.
        assertEquals("1", c.get("contact_way").getAsString());
        // the call's start time, not the time of saving
        assertTrue(c.get("CreateDate").getAsString().compareTo(started) >= 0);
        assertTrue(c.get("CreateDate").getAsString().compareTo(ended) < 0);
        assertEquals(1, c.getAsJsonArray("MediaIDs").size());
    }

    @Test
    public void aCallShorterThanFiveSecondsIsNotLogged() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.PROCESS_OUTGOING_CALLS);
        RecruitStudentClueDetailsActivity d = lead(CONSULT, 5, "何子轩", 2);
        d.findViewById(R.id.ll_recruit_student_bottom_phone).performClick();
        // This takes the ACTION_CALL intent off the queue, so the later assertNull sees only what
        // starts after hang-up.
        shadowOf(app).getNextStartedActivity();
        TelephonyManager tel = (TelephonyManager) d.getSystemService(Activity.TELEPHONY_SERVICE);
        shadowOf(tel).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        Files.write(new File(PathUtils.getInstance().getXYTempPath(), "phoneRecord.mp3").toPath(), new byte[]{1, 2, 3});
        // The call ends at once, under five seconds. The screen shows 操作失败 and starts no record
        // form.
        shadowOf(tel).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals("操作失败", toast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void sendsAnSmsAndLogsIt() {
        // Robolectric's device has no SMS service for SmsManager.divideMessage to ask: a plain one
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
                new Class<?>[]{ISms.class}, (p, m, args) -> m.getReturnType() == int.class ? 1
                        : m.getReturnType() == boolean.class ? false : m.getName().equals("asBinder") ? new Binder() : null));
        RecruitStudentClueDetailsActivity d = lead(CONSULT, 5, "何子轩", 2);
        d.findViewById(R.id.ll_recruit_student_bottom_send_note).performClick();
        typeInDialogAndConfirm("周六下午试听课");
        // The shadow SmsManager keeps the last send, so destination and text are checked without a
        // device. The destination is the lead's phone 13900000002, the number the call test dials.
        assertEquals("13900000002", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("周六下午试听课", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());

        AddCallBackRecordActivity r = recordForm(d);
        // The form opens with the message prefixed by 短信内容：, and that prefixed text is stored with
        // contact_way "2".
        assertEquals("短信内容：周六下午试听课", text(r, R.id.et_edit_theme_content));
        r.findViewById(R.id.tiv_title_bar_right).performClick();
        back(r);

        JsonObject c = newRecord("stu-000002", 2);
        assertEquals("2", c.get("contact_way").getAsString());
        assertEquals("短信内容：周六下午试听课", c.get("text").getAsString());
    }

    @Test
    public void changesTheStateOfALead() {
        // The admin's list has eight leads. 韩雪 has no call-backs, so lead waits for the
        // empty-state text.
        RecruitStudentClueDetailsActivity d = lead(ADMIN, 8, "韩雪", 0);
        // The more button becomes visible only after the details have loaded, hence this wait.
        waitFor("the more button", () -> d.findViewById(R.id.tiv_title_bar_right).getVisibility() == View.VISIBLE);
        d.findViewById(R.id.tiv_title_bar_right).performClick();
        // Popup item 0 opens the state screen. In the next test, item 1 starts the member picker.
        chooseInPopupMenu(0);
        ChangeStudentTypeActivity c = child(d, ChangeStudentTypeActivity.class);
        ListView states = c.findViewById(R.id.lv_change_student_type);
        waitFor("the states", () -> states.getAdapter().getCount() == 3);
        // The state list has three entries. Position 1, saved with a note, is stored as State "1"
        // and shown as 已报名.
        tapRow(states, 1);
        ((EditText) c.findViewById(R.id.et_edit_change_note_content)).setText("已交学费");
        c.findViewById(R.id.tiv_title_bar_right).performClick();
        // Waiting for isFinishing lets the save complete before going back to the details.
        waitFor("the change", c::isFinishing);
        back(c);
        waitFor("the new state", () -> "已报名".equals(text(d, R.id.tv_recurit_student_state)));
        JsonObject s = server.store().find("CrmStudents", "ID", "stu-000006");
        assertEquals("1", s.get("State").getAsString());
        assertEquals("已交学费", s.get("StateNote").getAsString());
    }

    @Test
    public void handsALeadToAnotherPrincipal() {
        RecruitStudentClueDetailsActivity d = lead(ADMIN, 8, "韩雪", 0);
        waitFor("the more button", () -> d.findViewById(R.id.tiv_title_bar_right).getVisibility() == View.VISIBLE);
        d.findViewById(R.id.tiv_title_bar_right).performClick();
        chooseInPopupMenu(1);
        // The member picker is started for a result with type 2 in its intent.
        assertEquals(2, shadowOf(d).peekNextStartedActivityForResult().intent.getIntExtra("type", 0));
        // the member picker (contacts/SectionMembersActivity) answers with the chosen member
        answer(d, Activity.RESULT_OK, new Intent().putExtra("UserID", "u-consult-000003"));
        // After the hand-over the principal text reads 王顾问/张校长, PrincipalUserID is stored, and the
        // bottom bar is hidden.
        waitFor("the new principal", () -> "王顾问/张校长".equals(text(d, R.id.tv_recurit_student_principal_name)));
        assertEquals("u-consult-000003", server.store().find("CrmStudents", "ID", "stu-000006").get("PrincipalUserID").getAsString());
        assertEquals(View.GONE, d.findViewById(R.id.ll_recruit_student_clue_details_buttom).getVisibility());
    }
}
