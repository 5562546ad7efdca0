/*
 * Treats a tap as a repeat when the previous tap came within the window. Both public methods share
 * one timestamp, so a tap counts against either window.
 */
package com.pz.kd.util;

import android.os.SystemClock;

public class CommonUtils {
	private static long lastClickTime;

	private static synchronized boolean isFastDoubleClick(long window) {
		long time = SystemClock.elapsedRealtime();
		long timeD = time - lastClickTime;
		// Recorded even for repeats, so taps 400 ms apart keep returning true.
		lastClickTime = time;
		return timeD >= 0 && timeD < window;
	}

	public static boolean isFastDoubleClick500() {
		return isFastDoubleClick(500);
	}

	public static boolean isFastDoubleClick3000() {
		return isFastDoubleClick(3000);
	}
}
