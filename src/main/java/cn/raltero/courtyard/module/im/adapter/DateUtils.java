package cn.raltero.courtyard.module.im.adapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间日期工具类
 */
public final class DateUtils {

    /**
     * Returns 23:59:59 of the previous local day, keeping the current milliseconds. Callers pass
     * it as "now" to formatRelativeTime.
     */
    public static long yesterdayEnd() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        Date date = calendar.getTime();
        date.setHours(23);
        date.setMinutes(59);
        date.setSeconds(59);
        return date.getTime();
    }

    /**
     * A date after now shows as HH:mm, one up to 24h before as 昨天, 24–48h before as 前天, and
     * anything older as MM月dd日. A date of 0 falls into the last case.
     */
    public static String formatRelativeTime(long now, long date) {
        if (now < date) {
            return formatDate(new Date(date), "HH:mm");
        } else if (now >= date && (now - 24 * 60 * 60 * 1000) < date) {
            return "昨天";
        } else if ((now - 24 * 60 * 60 * 1000) >= date && (now - 24 * 2 * 60 * 60 * 1000) < date) {
            return "前天";
        } else {
            return formatDate(new Date(date), "MM月dd日");
        }
    }

    private static String formatDate(Date date, String formatStr) {
        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        return format.format(date);
    }
}
