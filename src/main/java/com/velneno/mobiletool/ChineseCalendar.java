/*
 * Converts a Gregorian day to the lunar calendar with Android's ICU ChineseCalendar and spells the
 * month and day with the tables below.
 */
package com.velneno.mobiletool;

import java.util.Calendar;

/**
 * The lunar date of a day, in Chinese.
 */
public class ChineseCalendar {
	private static final String[] MONTHS = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] TENS = { "初", "十", "廿", "三" };
	private static final String[] DIGITS = { "十", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
	private static final String STEMS = "甲乙丙丁戊己庚辛壬癸", BRANCHES = "子丑寅卯辰巳午未申酉戌亥";

	/** e.g. "农历八月十五"; withYear puts the stem-branch year first, e.g. "甲辰年农历八月十五". */
	public static String toString(Calendar day, boolean withYear) {
		android.icu.util.ChineseCalendar cc = new android.icu.util.ChineseCalendar(day.getTime());
		int month = cc.get(android.icu.util.ChineseCalendar.MONTH);
		int date = cc.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
		// ICU's YEAR counts 1 to 60 within the cycle, so minus one gives 0 to 59, and 0 picks the
		// first stem and the first branch.
		int year = cc.get(android.icu.util.ChineseCalendar.YEAR) - 1;
		// MONTH is 0-based, so MONTHS[0] is the first month; day 15 gives TENS[1] + DIGITS[5], and
		// days 10, 20 and 30 are special-cased because TENS[1] + DIGITS[0] would give 十十.
		String s = "农历" + (cc.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + MONTHS[month]
				+ "月" + (date == 10 ? "初十" : date == 20 ? "二十" : date == 30 ? "三十" : TENS[date / 10] + DIGITS[date % 10]);
		return withYear ? "" + STEMS.charAt(year % 10) + BRANCHES.charAt(year % 12) + "年" + s : s;
	}
}
