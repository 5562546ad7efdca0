/*
 * Tells whether a service is running by scanning every running service the ActivityManager reports
 * for the given class name.
 */
package com.pz.kd.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

public class ServicesUtil {
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			// Compares the exact fully qualified name, so a simple class name never matches.
			if (className.equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
