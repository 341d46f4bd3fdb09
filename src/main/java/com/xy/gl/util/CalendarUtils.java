package com.xy.gl.util;

import com.xy.gl.model.work.plan.WorkPlantListModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The cells of a month's calendar page: six weeks from Sunday, the month's days flagged isMonth,
 * the days before them from the previous month flagged isUpDownMonth, and the days after them from
 * the next month with neither flag.
 */
public class CalendarUtils {

    private static final int CELL_COUNT = 6 * 7;

    private CalendarUtils() {
    }

    /** The page of month (1 to 12) of year before the server has said which days have entries. */
    public static List<WorkPlantListModel> getEverydayOfMonth(int year, int month) throws ParseException {
        return getEverydayOfMonth(year, month, null);
    }

    /**
     * The page of month (1 to 12) of year; a day of the month that the server's list names (by Day)
     * takes its IsHavePlan and LevelItem and is flagged isHttp.
     */
    public static List<WorkPlantListModel> getEverydayOfMonth(int year, int month, List<WorkPlantListModel> httpDays)
            throws ParseException {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new SimpleDateFormat("yyyy-M-d", Locale.US).parse(year + "-" + month + "-1"));
        int leading = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        List<WorkPlantListModel> cells = new ArrayList<WorkPlantListModel>(CELL_COUNT);

        cal.add(Calendar.DAY_OF_MONTH, -leading);
        for (int i = 0; i < leading; i++) {
            cells.add(new WorkPlantListModel(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                    cal.get(Calendar.DAY_OF_MONTH), true));
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }

        for (int day = 1; day <= daysInMonth; day++) {
            WorkPlantListModel httpDay = findDay(httpDays, day);
            if (httpDay != null) {
                cells.add(new WorkPlantListModel(year, month, day, httpDay.getIsHavePlan(),
                        httpDay.getLevelItem(), true, true));
            } else {
                cells.add(new WorkPlantListModel(year, month, day, false, true));
            }
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }

        while (cells.size() < CELL_COUNT) {
            cells.add(new WorkPlantListModel(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                    cal.get(Calendar.DAY_OF_MONTH), false));
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return cells;
    }

    private static WorkPlantListModel findDay(List<WorkPlantListModel> days, int day) {
        if (days != null) {
            for (WorkPlantListModel model : days) {
                if (model != null && model.getDay() == day) {
                    return model;
                }
            }
        }
        return null;
    }
}
