package com.jd.maikangapp.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money amounts as text: plain numbers (no grouping, '.' as the point) that parse back with
 * Double.parseDouble.
 */
public class DoubletostringUtils {

	/** The amount rounded to two decimals, always showing both, e.g. 300.00 or 12.50. */
	public static String doubletostring(double d) {
		return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** The amount rounded to two decimals without trailing zeros, e.g. 150.5 or 300. */
	public static String doubleToString(double d) {
		return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}
}
