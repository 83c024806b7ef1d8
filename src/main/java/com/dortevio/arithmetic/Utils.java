package com.dortevio.arithmetic;

/**
 * String helpers for the arithmetic views.
 */
public class Utils {

	/**
	 * Drops the trailing zeros of a decimal, and the point when nothing is left after it:
	 * "150.0" gives "150", "1.50" gives "1.5". Text without a point is returned as it is.
	 */
	public static String subString0(String s) {
		if (s == null || s.indexOf('.') < 0) {
			return s;
		}
		s = s.replaceAll("0+$", "");
		if (s.endsWith(".")) {
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}

	/**
	 * content without startTag and endTag; null for null content.
	 */
	public static String removeTag(String content, String startTag, String endTag) {
		if (content == null) {
			return null;
		}
		String result = content;
		if (startTag != null) {
			result = result.replace(startTag, "");
		}
		if (endTag != null) {
			result = result.replace(endTag, "");
		}
		return result.trim();
	}

	/**
	 * Whether s is a plain unsigned decimal number, such as "12", "0.25" or "3.".
	 */
	public static boolean isNumeric(String s) {
		if (s == null) {
			return false;
		}
		return s.trim().matches("\\d+(\\.\\d*)?|\\.\\d+");
	}

	/**
	 * Number of digits after the point: "1.25" gives 2, "12" gives 0.
	 */
	public static int decimalDigitCount(String s) {
		if (s == null) {
			return 0;
		}
		int point = s.indexOf('.');
		if (point < 0) {
			return 0;
		}
		return s.trim().length() - s.trim().indexOf('.') - 1;
	}

	/**
	 * Whether s is a whole number (optionally signed), such as "3" or "-12".
	 */
	public static boolean isInteger(String s) {
		if (s == null) {
			return false;
		}
		return s.trim().matches("[-+]?\\d+");
	}
}
