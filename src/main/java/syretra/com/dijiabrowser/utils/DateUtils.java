/*
 * Reads the current time through Calendar and SimpleDateFormat in the device's default time zone,
 * so every value changes at local midnight.
 */
package syretra.com.dijiabrowser.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the sales widgets show them, and the day stamp of their cached data.
 */
public class DateUtils {
    private static final String[] WEEKDAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** Day of the month, e.g. "5". */
    public static String getDayOfMonth() {
        return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    /** The month, e.g. "3月". */
    public static String getCurrentMonth() {
        // Calendar months are zero-based, hence +1: March is 2 and shows as 3月.
        return (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月";
    }

    public static String getChineseWeekday(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the array
        // from Sunday; a Wednesday gives 4 - 1 = 3.
        return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Today as yyyy-MM-dd: written with the cached data and compared with it. */
    public static String getTodayString() {
        // Locale.US keeps the digits ASCII, so a stamp written earlier compares equal to one made
        // later on the same day.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
