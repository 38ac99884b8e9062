package cn.raltero.courtyard.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期比较，文本格式同DateUtils
 */
public final class DateUtils2 {

	/** first不晚于second；任一无法解析时为false */
	public static boolean isOnOrBefore(String first, String second) {
		Date a = DateUtils.parse(first);
		Date b = DateUtils.parse(second);
		return a != null && b != null && !a.after(b);
	}

	/** 时间已过去；无法解析时为false */
	public static boolean isExpired(String text) {
		Date date = DateUtils.parse(text);
		return date != null && date.getTime() < System.currentTimeMillis();
	}

	/** 时间在当前之后；无法解析时为false */
	public static boolean isAfterNow(String text) {
		Date date = DateUtils.parse(text);
		return date != null && date.getTime() > System.currentTimeMillis();
	}

	/** 按format解析date，加days天后按同一format输出；无法解析时原样返回 */
	public static String addDays(SimpleDateFormat format, String date, int days) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(format.parse(date));
			calendar.add(Calendar.DAY_OF_MONTH, days);
			return format.format(calendar.getTime());
		} catch (ParseException e) {
			return date;
		}
	}
}
