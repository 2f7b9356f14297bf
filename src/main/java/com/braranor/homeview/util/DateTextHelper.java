package com.braranor.homeview.util;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Texts of one day for the pull-down notice: [0] the date ("2018年05月03日"), [1] the weekday
 * ("星期四"), [2] the Chinese lunar date ("农历三月十八", empty before Android 7.0).
 */
public class DateTextHelper {

    /**
     * DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so index 0 is Sunday.
     */
    private static final String[] WEEKDAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    /**
     * ChineseCalendar months are 0-based, so index 0 is the first month. A leap month repeats its
     * month number and gets 闰 in front.
     */
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private final String[] dateTexts;

    public DateTextHelper(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        dateTexts = new String[]{
                new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5", Locale.CHINA).format(date),
                WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1],
                lunarText(date)
        };
    }

    public String[] getDateTexts() {
        // A copy, so callers cannot change the stored texts.
        return dateTexts.clone();
    }

    /**
     * Day 1 to 30 as 初一..初十, 十一..十九, 二十, 廿一..廿九, 三十.
     */
    static String lunarDay(int day) {
        // day must be 1 or more; 0 or less throws. Any day above 29 gives 三十. For example, 10
        // gives 初十 and 15 gives 十五 via DIGITS[4].
        if (day <= 10) {
            return "初" + DIGITS[day - 1];
        } else if (day < 20) {
            return "十" + DIGITS[day - 11];
        } else if (day == 20) {
            return "二十";
        } else if (day < 30) {
            return "廿" + DIGITS[day - 21];
        }
        return "三十";
    }

    private static String lunarText(Date date) {
        // android.icu is only available from Android 7.0 (API 24).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return "";
        }
        android.icu.util.ChineseCalendar lunar = new android.icu.util.ChineseCalendar(date);
        int month = lunar.get(android.icu.util.ChineseCalendar.MONTH);
        boolean leap = lunar.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1;
        int day = lunar.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
        return "农历" + (leap ? "闰" : "") + MONTHS[month] + "月" + lunarDay(day);
    }
}
