/*
 * Keeps four app-wide settings in one private SharedPreferences file, named from the package name,
 * and hands out a single shared instance through getInstance. Each setter writes one key and
 * commits before it returns. Each getter falls back to a default when its key was never written:
 * "" for the string setting and false for the three flags.
 */
package com.pz.kd.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SysPreference {
	private SharedPreferences sharedPreference;
	/**
	 * Created on the first getInstance call and then reused, so only the first caller's Context is
	 * used to open the file.
	 */
	private static SysPreference preference = null;
	private String preferenceName = "";
	private static final String KD_WORK_TEST_MODEL = "kdworktestmodel";
	private static final String KD_WORK_HAND = "kd_work_hand";
	private static final String KD_SHOW_SYS_SET = "kd_show_sys_set";
	private static final String KD_SHOW_MANAGE_PAGE = "kd_show_manage_page";
	
	/* 测试任务模式 */
	public String isWorkTestModel() {
		// Returns the raw stored string, not a boolean; an unset key yields "". Callers in this
		// program pass it as the second argument of ServerUtil.executeGet.
		return sharedPreference.getString(KD_WORK_TEST_MODEL, "");
	}

	public void setWorkTestModel(String kdworktestmodel) {
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putString(KD_WORK_TEST_MODEL, kdworktestmodel);
		// commit writes synchronously on the calling thread, so a read made right after this
		// returns sees the new value.
		edit.commit();
	}
	
	//单双手流程
	public boolean iskd_work_hand() {
		return sharedPreference.getBoolean(KD_WORK_HAND, false);
	}

	public void setkd_work_hand(Boolean kd_work_hand) {
		SharedPreferences.Editor edit = sharedPreference.edit();
		// The Boolean argument is unboxed here, so passing null throws NullPointerException.
		edit.putBoolean(KD_WORK_HAND, kd_work_hand);
		edit.commit();
	}
	
	//显示配置
	public boolean iskd_show_sys_set() {
		return sharedPreference.getBoolean(KD_SHOW_SYS_SET, false);
	}

	public void setkd_show_sys_set(Boolean kd_show_sys_set) {
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putBoolean(KD_SHOW_SYS_SET, kd_show_sys_set);
		edit.commit();
	}
	
	//显示管理界面
	public boolean iskd_show_manage_page() {
		return sharedPreference.getBoolean(KD_SHOW_MANAGE_PAGE, false);
	}

	public void setkd_show_manage_page(Boolean kd_show_manage_page) {
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putBoolean(KD_SHOW_MANAGE_PAGE, kd_show_manage_page);
		edit.commit();
	}
	
	public SysPreference(Context context) {
		// The file name is the package name plus a suffix; for example, package a.b uses file
		// a.b_syspreferences.
		preferenceName = context.getPackageName() + "_syspreferences";
		sharedPreference = context.getSharedPreferences(preferenceName,
				Context.MODE_PRIVATE);
	}
	
	/**
	 * synchronized so that two threads making the first call cannot both create an instance.
	 */
	public static synchronized SysPreference getInstance(Context context) {
		if (preference == null) {
			preference = new SysPreference(context);
		}
		return preference;
	}
	
}
