/*
 * Formats the date last given to setTime as a Chinese lunar month and day, with a leap prefix;
 * before any setTime the calendar holds the time it was built.
 */
package com.velneno.favorstyle.weather;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/** The Chinese lunar date of a day, such as "闰四月廿三", read from ICU's Chinese calendar. */
public class Lunar {
	private static final String[] MONTH = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] NUM = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	private final ChineseCalendar chinese = new ChineseCalendar();

	public void setTime(Calendar calendar) {
		chinese.setTimeInMillis(calendar.getTimeInMillis());
	}

	public String toDay() {
		int month = chinese.get(ChineseCalendar.MONTH);
		int day = chinese.get(ChineseCalendar.DAY_OF_MONTH);
		String leap = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "";
		String d;
		// Day 23 takes "廿" from 23/10 and NUM[2] from 23%10-1, giving "廿三"; multiples of ten would
		// index NUM at -1, so they have their own cases.
		if (day == 10)
			d = "初十";
		else if (day == 20)
			d = "二十";
		else if (day == 30)
			d = "三十";
		else
			d = new String[] { "初", "十", "廿" }[day / 10] + NUM[day % 10 - 1];
		// The calendar's MONTH is 0-based, like this table.
		return leap + MONTH[month] + "月" + d;
	}
}
