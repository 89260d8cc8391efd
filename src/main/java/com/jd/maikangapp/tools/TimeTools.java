package com.jd.maikangapp.tools;

import java.util.Locale;

/**
 * Time texts of the count-downs (time left to pay an order).
 */
public class TimeTools {

	/**
	 * A remaining time in milliseconds as hours:minutes:seconds, e.g. 37:59:59 for just under
	 * 38 hours; hours are not wrapped at a day.
	 */
	public static String getCountTimeByLong(long millis) {
		long seconds = millis / 1000;
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
