package com.jalrera.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Utils {

	/** An 11-digit mobile number starting with 1. */
	public static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("^1\\d{10}$");
	}

	/** "yyyy-MM-dd HH:mm:ss" as the lists show it, "MM-dd HH:mm"; no time gives "". */
	public static String changeDate(String time) throws ParseException {
		if (time == null || "".equals(time) || "null".equals(time)) {
			return "";
		}
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time));
	}
}
