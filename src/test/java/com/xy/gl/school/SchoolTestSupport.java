package com.xy.gl.school;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.xy.gl.AppTestSupport;

import org.robolectric.Robolectric;

/** What the school area's tests share: its screens that nothing in the app starts, and counting rows. */
public abstract class SchoolTestSupport extends AppTestSupport {

    static final String ADMIN = "13800000001";

    /** A screen that nothing in the app starts, built as Android would (after a login). */
    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The number of rows of the list or grid listId on the screen. */
    protected static int count(Activity a, int listId) {
        return ((AdapterView<?>) a.findViewById(listId)).getAdapter().getCount();
    }

    /** The number of rows of the list or grid listId under the view (a page of a pager). */
    protected static int count(View page, int listId) {
        return ((AdapterView<?>) page.findViewById(listId)).getAdapter().getCount();
    }
}
