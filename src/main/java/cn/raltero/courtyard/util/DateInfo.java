/*
 * Converts a Gregorian Calendar into lunar fields once in the constructor through ICU's
 * ChineseCalendar, then builds text from fixed character tables.
 */
package cn.raltero.courtyard.util;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * 农历日期：getYearText()为干支纪年(如"甲午")，toString()为农历月日(如"四月初五")
 */
public final class DateInfo {
	private static final String[] STEMS = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	private static final String[] BRANCHES = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };
	private static final String[] MONTHS = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] NUMBERS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	private final int cycleYear;
	private final int month;
	private final int day;
	private final boolean leapMonth;

	public DateInfo(Calendar calendar) {
		ChineseCalendar lunar = new ChineseCalendar(calendar.getTime());
		// ChineseCalendar's YEAR is the position in the 60-year cycle, from 1 to 60.
		cycleYear = lunar.get(ChineseCalendar.YEAR);
		// MONTH is 0-based, so adding 1 gives 1 to 12 for indexing MONTHS.
		month = lunar.get(ChineseCalendar.MONTH) + 1;
		day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
		leapMonth = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
	}

	/** 干支纪年，六十年一周期，第1年为甲子 */
	public final String getYearText() {
		// Stems repeat every 10 years and branches every 12. Year 31 gives indices 0 and 6, which
		// is 甲午.
		return STEMS[(cycleYear - 1) % 10] + BRANCHES[(cycleYear - 1) % 12];
	}

	private static String dayText(int day) {
		// Traced: 5 gives 初五, 10 gives 初十, 15 gives 十五, 20 gives 二十 and 23 gives 廿三. Any value
		// above 29 gives 三十.
		if (day <= 10) {
			return "初" + NUMBERS[day - 1];
		} else if (day < 20) {
			return "十" + NUMBERS[day - 11];
		} else if (day == 20) {
			return "二十";
		} else if (day < 30) {
			return "廿" + NUMBERS[day - 21];
		}
		return "三十";
	}

	@Override
	public final String toString() {
		return (leapMonth ? "闰" : "") + MONTHS[month - 1] + "月" + dayText(day);
	}
}
