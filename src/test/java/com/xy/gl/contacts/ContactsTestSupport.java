package com.xy.gl.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.gl.AppTestSupport;
import com.xy.gl.R;
import com.xy.gl.activity.MainActivity;
import com.xy.gl.activity.RongIM.ConversationActivity;
import com.xy.gl.activity.contacts.AddressBookManageActivity;
import com.xy.gl.activity.contacts.ContactsDetailInfoActivity;
import com.xy.gl.activity.contacts.CretateGroupActivity;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/** The contacts and chat tests' way around the app: screens started by intent filter, results, tabs. */
abstract class ContactsTestSupport extends AppTestSupport {

    private final Map<Activity, Intent> startedBy = new HashMap<>();

    /** Waits for the next screen the app starts (by class or by intent filter) and builds it. */
    <T extends Activity> T open(Class<T> cls) {
        waitFor(cls.getSimpleName(), () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        T activity = Robolectric.buildActivity(cls, new Intent(next)).setup().get();
        startedBy.put(activity, next);
        return activity;
    }

    /** Hands the result of a finished screen to the screen (or fragment) that started it. */
    void returnResult(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(startedBy.get(from), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Shows a tab of the main screen (1 messages, 2 address book) and returns its fragment of cls. */
    <T extends Fragment> T tab(MainActivity main, int tabId, Class<T> cls) {
        main.findViewById(tabId).performClick();
        return fragment(main, cls);
    }

    <T extends Fragment> T address(MainActivity main, Class<T> cls) {
        return tab(main, R.id.ll_tab_address_book, cls);
    }

    /** Taps OK on the dialog shown last, first typing text into its input box when text is given. */
    static void confirm(String text) {
        AlertDialog dialog = alert();
        if (text != null) {
            ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText(text);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The texts of a list's rows at the view nameId, comma-separated. */
    static String names(ListView list, int nameId) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(nameId);
            s.append(s.length() > 0 ? "," : "").append(name.getText());
        }
        return s.toString();
    }

    /** On the new-group screen, ticks contact child of the first contact group and hands the choice back. */
    void pickContact(CretateGroupActivity create, int child) {
        create.findViewById(R.id.ll_create_group_contacts).performClick();
        AddressBookManageActivity picker = open(AddressBookManageActivity.class);
        ExpandableListView contacts = picker.findViewById(R.id.message_grouping_manage_elv);
        waitFor("contacts", () -> contacts.getExpandableListAdapter().getGroupCount() == 2);
        contacts.getExpandableListAdapter().getChildView(0, child, false, null, contacts)
                .findViewById(R.id.message_manage_child_checked_cb).performClick();
        picker.findViewById(R.id.tiv_title_bar_right).performClick();
        returnResult(picker, create);
    }

    /** The chat SDK's conversation fragment in a chat screen. */
    static View chatView(ConversationActivity chat) {
        return chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
    }

    /** A profile as the contacts tab (type 4) or the department tab (type 5) opens it, loaded. */
    ContactsDetailInfoActivity profile(String userId, int type) {
        Intent intent = new Intent(app, ContactsDetailInfoActivity.class).putExtra("UserID", userId).putExtra("Type", type);
        ContactsDetailInfoActivity d = Robolectric.buildActivity(ContactsDetailInfoActivity.class, intent).setup().get();
        waitFor("profile", () -> d.findViewById(R.id.ll_contacts_detail_loading).getVisibility() == View.GONE);
        return d;
    }

    /** Scrolls the list to its top, pulls it down and lets go, as a finger does. */
    static void pullDown(PullToRefreshListView list) {
        list.getRefreshableView().setSelection(0);
        pause(100);
        long t = android.os.SystemClock.uptimeMillis();
        for (int y = 0; y <= 800; y += 10) {
            int action = y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, action, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
    }
}
