/*
 * Passes the typeface and context straight to SignIncidentSelectedAdpater and adds no behaviour of
 * its own, so both lists share one implementation.
 */
package com.xy.gl.adapter.home.consult;

import android.content.Context;
import android.graphics.Typeface;

import com.xy.gl.adapter.home.signIn.SignIncidentSelectedAdpater;

/**
 * 学员状态单选列表：与签到事由的单选列表同一个（同一行布局 change_student_state_item）。
 */
public class ChangeStudentStateAdpater extends SignIncidentSelectedAdpater {

    public ChangeStudentStateAdpater(Typeface typeface, Context context) {
        super(typeface, context);
    }
}
