/*
 * Every conversion goes through parse, which tries the known patterns strictly in order, and then
 * reformats the result with the target pattern. The boolean helpers compare the parsed Date with
 * another date or with the clock. Several public names are just aliases of formatDate or
 * formatTime.
 */
package cn.raltero.courtyard.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 服务器时间("yyyy-MM-dd HH:mm:ss")与界面显示格式之间的转换。
 * 无法解析的文本原样返回，null返回""。
 */
public final class DateUtils {

	/** 可识别的输入格式，长的在前 */
	private static final String[] PATTERNS = new String[] { "yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyyMMddHHmmss" };

	/**
	 * Returns the result of the first pattern that parses the trimmed text, or null. Order matters
	 * because parse accepts a match that ends before the text does: "2014-05-01 09:30" fails the
	 * seconds pattern and matches the second one, keeping its time.
	 */
	static Date parse(String text) {
		if (text == null) {
			return null;
		}
		for (int i = 0; i < PATTERNS.length; i++) {
			// SimpleDateFormat keeps parsing state, so a new one per attempt avoids sharing it
			// between callers.
			SimpleDateFormat format = new SimpleDateFormat(PATTERNS[i]);
			// Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
			// them over.
			format.setLenient(false);
			try {
				return format.parse(text.trim());
			} catch (ParseException e) {
			}
		}
		return null;
	}

	private static String convert(String text, String pattern) {
		Date date = parse(text);
		if (date == null) {
			// Text that cannot be parsed comes back unchanged, and null comes back as "".
			return text == null ? "" : text;
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/** 服务器时间转为本地保存的日期 yyyy-MM-dd(活动的表单按日期编辑，保存时补 00:00:00) */
	public static String parseDate(String text) {
		return convert(text, "yyyy-MM-dd");
	}

	/** 日期，如 2014-05-01 */
	public static String formatDate(String text) {
		return convert(text, "yyyy-MM-dd");
	}

	public static String formatStartDate(String text) {
		return formatDate(text);
	}

	public static String formatEndDate(String text) {
		return formatDate(text);
	}

	/** 时间，如 2014-05-01 09:30 */
	public static String formatTime(String text) {
		return convert(text, "yyyy-MM-dd HH:mm");
	}

	public static String formatStartTime(String text) {
		return formatTime(text);
	}

	public static String formatEndTime(String text) {
		return formatTime(text);
	}

	public static String format(String text) {
		return formatTime(text);
	}

	/** 账单周期："2014年5月" 转为 "201405" */
	public static String toBillCycle(String text) {
		try {
			// Parses the Chinese year-month form and rewrites it as digits. Any parse failure
			// returns the input.
			return new SimpleDateFormat("yyyyMM").format(new SimpleDateFormat("yyyy年M月").parse(text));
		} catch (ParseException e) {
			return text;
		}
	}


	/** first不晚于second；任一无法解析时为false */
	public static boolean isOnOrBefore(String first, String second) {
		Date a = DateUtils.parse(first);
		Date b = DateUtils.parse(second);
		// Equal times count as on-or-before.
		return a != null && b != null && !a.after(b);
	}

	/** 时间已过去；无法解析时为false */
	public static boolean isExpired(String text) {
		Date date = DateUtils.parse(text);
		// Compares epoch milliseconds against the current clock.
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
			// Calendar.add carries into the next month: "2014-05-30" plus 3 days with yyyy-MM-dd
			// gives "2014-06-02".
			calendar.add(Calendar.DAY_OF_MONTH, days);
			return format.format(calendar.getTime());
		} catch (ParseException e) {
			return date;
		}
	}
}
