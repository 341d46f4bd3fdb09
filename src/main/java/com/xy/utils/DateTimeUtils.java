/*
 * Parses date strings leniently through StrToDate, which normalizes separators and tries second,
 * minute, then day precision; the comparison, arithmetic and display helpers all build on it and
 * return the input, false, 0 or "" when it yields null. A new SimpleDateFormat is made per use in
 * the default locale and time zone. Separate helpers build chat labels from epoch milliseconds and
 * list months in the "yyyy年MM月" form.
 */
package com.xy.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期文本工具. 服务器日期为 "yyyy-MM-dd HH:mm:ss", 界面上的日期时间为 "yyyy-MM-dd HH:mm", 日期为 "yyyy-MM-dd".
 */
public class DateTimeUtils {
    /**
     * Order matters: parse reads from the start and ignores trailing text, so putting the day
     * pattern first would accept a full timestamp and drop its time.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * A fresh instance per call means no SimpleDateFormat, which is not thread-safe, is ever
     * shared.
     */
    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    /** 依次按秒、分、日三种格式解析; 解析不了返回 null */
    public static Date StrToDate(String str) {
        if (str == null) {
            return null;
        }
        // A 'T' between date and time and '/' separators are rewritten into the forms the patterns
        // expect.
        str = str.trim().replace('T', ' ').replace('/', '-');
        for (String pattern : PATTERNS) {
            try {
                // The first pattern that parses wins; later ones are tried only after a
                // ParseException.
                return format(pattern).parse(str);
            } catch (ParseException e) {
                // 试下一种格式
            }
        }
        return null;
    }

    /** 当前时间 "yyyy-MM-dd HH:mm" */
    public static String getCurrentDate() {
        return format("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** 按日比较: date1 的日期晚于 date2 的日期时为 true; 不能解析时为 false */
    public static boolean compareDate(String date1, String date2) {
        Date d1 = StrToDate(date1);
        Date d2 = StrToDate(date2);
        if (d1 == null || d2 == null) {
            return false;
        }
        String day = "yyyyMMdd";
        // Fixed-width yyyyMMdd text sorts in date order, so string comparison orders by day while
        // ignoring time.
        return format(day).format(d1).compareTo(format(day).format(d2)) > 0;
    }

    /** 按分比较: time1 晚于 time2 时为 true; 不能解析时为 false */
    public static boolean compareTime(String time1, String time2) {
        Date d1 = StrToDate(time1);
        Date d2 = StrToDate(time2);
        if (d1 == null || d2 == null) {
            return false;
        }
        String minute = "yyyyMMddHHmm";
        return format(minute).format(d1).compareTo(format(minute).format(d2)) > 0;
    }

    /** date 之后 days 天, "yyyy-MM-dd HH:mm"; 不能解析时原样返回 */
    public static String getAfterDate(String date, int days) {
        Date d = StrToDate(date);
        if (d == null) {
            return date;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        // Adding to DAY_OF_MONTH rolls over into later months and years as needed.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format("yyyy-MM-dd HH:mm").format(calendar.getTime());
    }

    /** 从 start 到 end 的整小时数; 不能解析时为 0 */
    public static int getDifferHour(String start, String end) {
        Date d1 = StrToDate(start);
        Date d2 = StrToDate(end);
        if (d1 == null || d2 == null) {
            return 0;
        }
        // Integer division truncates toward zero, e.g. 90 minutes gives 1 and -90 minutes gives
        // -1.
        return (int) ((d2.getTime() - d1.getTime()) / (60 * 60 * 1000L));
    }

    /** 按 pattern 重排日期文本; 不能解析时原样返回 */
    public static String getDefinedMdate(String date, SimpleDateFormat pattern) {
        Date d = StrToDate(date);
        return d == null ? date : pattern.format(d);
    }

    public static String getYMDHMdate(String date) {
        return getDefinedMdate(date, format("yyyy-MM-dd HH:mm"));
    }

    public static String getYMDdate(String date) {
        return getDefinedMdate(date, format("yyyy-MM-dd"));
    }

    /** 发布时间距今: 刚刚, N分钟前, N小时前, N天前 (一周内), 其余为 "yyyy-MM-dd" */
    public static String getGapCount(String date) {
        Date d = StrToDate(date);
        if (d == null) {
            return date;
        }
        // e.g. 150 minutes give "2小时前" and 3000 minutes give "2天前"; a time in the future gives
        // negative minutes and so "刚刚".
        long minutes = (System.currentTimeMillis() - d.getTime()) / (60 * 1000L);
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 7 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return format("yyyy-MM-dd").format(d);
    }

    public static Date getDateTime(long millis) {
        return new Date(millis);
    }

    /** 聊天时间: 今天 "HH:mm", 昨天 "昨天 HH:mm", 今年 "MM-dd HH:mm", 更早 "yyyy-MM-dd HH:mm" */
    public static String getChatTimeStr(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        Date date = time.getTime();
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // Checked before the year test so the last day of the previous year still shows as
        // yesterday.
        if (yesterday.get(Calendar.YEAR) == time.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + format("HH:mm").format(date);
        }
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            return format("yyyy-MM-dd HH:mm").format(date);
        }
        // Within the same year the label depends on the day-of-year difference; future times give
        // a negative value and fall through to "MM-dd HH:mm".
        int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return format("HH:mm").format(date);
        } else if (days == 1) {
            return "昨天 " + format("HH:mm").format(date);
        }
        return format("MM-dd HH:mm").format(date);
    }

    /** 按生日算周岁, 如 "25岁"; 不能解析或生日在将来时为 "" */
    public static String getAgeByBirth(String birth) {
        Date d = StrToDate(birth);
        if (d == null) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        born.setTime(d);
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        // One year is taken off when this year's month and day have not yet reached the birthday.
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age < 0 ? "" : age + "岁";
    }

    /** 两个 "yyyy年MM月" 之间 (含两端) 的每个月, 从早到晚 */
    public static List<String> getDatesBetweenTwoDate(String begin, String end) {
        List<String> months = new ArrayList<String>();
        Calendar from = getCalendar(begin);
        Calendar to = getCalendar(end);
        if (from == null || to == null) {
            return months;
        }
        SimpleDateFormat month = format("yyyy年MM月");
        // Both ends are the first of their month at midnight, so the loop includes the end month;
        // a begin after the end gives an empty list.
        while (!from.after(to)) {
            months.add(month.format(from.getTime()));
            from.add(Calendar.MONTH, 1);
        }
        return months;
    }

    /** "yyyy年MM月" 转为该月 1 日的 Calendar; 不能解析时为 null */
    public static Calendar getCalendar(String yearMonth) {
        try {
            Calendar calendar = Calendar.getInstance();
            // Fields missing from the pattern default, so the result is day 1 at midnight.
            calendar.setTime(format("yyyy年MM月").parse(yearMonth));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }
}
