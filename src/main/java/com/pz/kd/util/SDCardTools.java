/*
 * True only when external storage is mounted read-write; a read-only mount reports false.
 */
package com.pz.kd.util;

import android.os.Environment;

public class SDCardTools {
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
