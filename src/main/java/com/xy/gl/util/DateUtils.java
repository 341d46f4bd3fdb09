/*
 * Reads today's year, month and day; each getter builds its own Calendar in the default zone.
 */
package com.xy.gl.util;

import java.util.Calendar;

/**
 * Today's date.
 */
public class DateUtils {

    private DateUtils() {
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 1 to 12. */
    public static int getMonth() {
        // Calendar.MONTH counts from 0, so January reads 0 and returns 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }
}
