/*
 * Converts dp to pixels for a context's screen density; for example, 16 dp at density 1.5 gives
 * 24.5, which is truncated to 24.
 */
package com.xy.utils;

import android.content.Context;

public class DisplayUtil {

    /** dp 转 px (四舍五入) */
    public static int dip(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
