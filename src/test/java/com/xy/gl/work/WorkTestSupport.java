package com.xy.gl.work;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.gl.AppTestSupport;
import com.xy.gl.R;
import com.xy.gl.activity.home.bazaar.SeachSchoolOrTeacherActivity;
import com.xy.gl.activity.home.consult.RecruitStuManagerActivity;
import com.xy.gl.activity.home.consult.RecruitStudentClueDetailsActivity;
import com.xy.gl.model.work.school.StuManagerDetailsModel;

import java.util.ArrayList;
import java.util.List;

/** What the work area's tests share: the student leads, the search screen, the app's choice list and alerts. */
public abstract class WorkTestSupport extends AppTestSupport {

    static final String ADMIN = "13800000001", CONSULT = "13800000003";

    static PullToRefreshListView leadList(Activity a) {
        return a.findViewById(R.id.prl_manager_consult_details);
    }

    static List<String> leadNames(PullToRefreshListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(list).getCount(); i++) out.add(((StuManagerDetailsModel) rows(list).getItem(i)).getName());
        return out;
    }

    /** The lead list opened from the home grid, with its first page shown. */
    RecruitStuManagerActivity leads(String phone, int count) {
        RecruitStuManagerActivity a = openFromHome(phone, 3, RecruitStuManagerActivity.class);
        waitFor("the leads", () -> rows(leadList(a)).getCount() == count);
        return a;
    }

    /** A lead's details, opened by tapping its row in the lead list. */
    RecruitStudentClueDetailsActivity lead(String phone, int count, String name) {
        RecruitStuManagerActivity a = leads(phone, count);
        tapRow(leadList(a).getRefreshableView(), leadNames(leadList(a)).indexOf(name) + 2);
        return child(a, RecruitStudentClueDetailsActivity.class);
    }

    /** Types key into the search screen, searches, and returns the list of what it found. */
    static PullToRefreshListView searchFor(SeachSchoolOrTeacherActivity s, String key) {
        ((EditText) s.findViewById(R.id.et_seach_school_teacher_key)).setText(key);
        s.findViewById(R.id.tiv_seach_school_teacher).performClick();
        return s.findViewById(R.id.prlv_seach_school_teacher_list);
    }

    /** Taps the row of the list in the dialog on top (AlertListCheckDialog, the app's choice list). */
    protected static void choose(int index) {
        ListView lv = dialog().findViewById(R.id.lvContent);
        lv.performItemClick(lv.getChildCount() > index ? lv.getChildAt(index) : null, index, index);
    }

    /** Taps the positive button of the alert dialog d (its listener runs from the main looper). */
    protected static void ok(Dialog d) {
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pause(0);
    }
}
