package com.jd.maikangapp.uitl;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * String helpers of the forms and requests: formatting, and the phone number and ID card checks.
 */
public class AbStrUtil {
	/** A mainland mobile number: 11 digits, 1 then 3-9. */
	private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
	/** A resident ID number: region, birth date yyyyMMdd, sequence, check character. */
	private static final Pattern ID_CARD = Pattern.compile("[1-9]\\d{5}(18|19|20)\\d{9}[0-9Xx]");
	/** Weights of the first 17 digits in the check character's sum (ISO 7064 MOD 11-2). */
	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String ID_CHECK = "10X98765432";

	/** String.format of format with args, e.g. formatStr("&a=%1$s", "b") gives "&a=b". */
	public static String formatStr(String format, Object... args) {
		return String.format(format, args);
	}

	/** Whether str is a mobile number as typed, with no spaces or country code. */
	public static boolean isMobileNo(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}

	/**
	 * Whether str is an 18-character resident ID number: its birth date is a real date not in
	 * the future and its last character is the check character of the first 17 digits.
	 */
	public static boolean isRealIDCard(String str) {
		if (str == null || !ID_CARD.matcher(str).matches()) {
			return false;
		}
		int year = Integer.parseInt(str.substring(6, 10));
		int month = Integer.parseInt(str.substring(10, 12));
		int day = Integer.parseInt(str.substring(12, 14));
		Calendar birth = Calendar.getInstance();
		birth.setLenient(false);
		birth.clear();
		birth.set(year, month - 1, day);
		try {
			if (birth.getTimeInMillis() > System.currentTimeMillis()) {
				return false;
			}
		} catch (IllegalArgumentException e) {
			return false; // no such date, e.g. 0230
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (str.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		return Character.toUpperCase(str.charAt(17)) == ID_CHECK.charAt(sum % 11);
	}
}
