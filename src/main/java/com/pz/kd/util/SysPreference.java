package com.pz.kd.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SysPreference {
	private SharedPreferences sharedPreference;
	private static SysPreference preference = null;
	private String packageName = "";
	private static final String KD_WORK_TEST_MODEL = "kdworktestmodel";
	private static final String KD_WORK_HAND = "kd_work_hand";
	private static final String KD_SHOW_SYS_SET = "kd_show_sys_set";
	private static final String KD_SHOW_MANAGE_PAGE = "kd_show_manage_page";
	
	/* 测试任务模式 */
	public String isWorkTestModel() {
		String currenttaskid = sharedPreference
				.getString(KD_WORK_TEST_MODEL, "");
		return currenttaskid;
	}

	public void setWorkTestModel(String kdworktestmodel) {
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putString(KD_WORK_TEST_MODEL, kdworktestmodel);
		edit.commit();
	}
	
	//单双手流程
	public boolean iskd_work_hand() {
		boolean iskd_work_hand = sharedPreference.getBoolean(KD_WORK_HAND, false);
		return iskd_work_hand;
	}

	public void setkd_work_hand(Boolean kdworktestmodel) {
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putBoolean(KD_WORK_HAND, kdworktestmodel);
		edit.commit();
	}
	
	//显示配置
	public boolean iskd_show_sys_set() {
		boolean iskd_show_sys_set = sharedPreference.getBoolean(KD_SHOW_SYS_SET, false);
		return iskd_show_sys_set;
	}

	public void setkd_show_sys_set(Boolean kd_show_sys_set) {
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putBoolean(KD_SHOW_SYS_SET, kd_show_sys_set);
		edit.commit();
	}
	
	//显示管理界面
	public boolean iskd_show_manage_page() {
		boolean iskd_show_manage_page = sharedPreference.getBoolean(KD_SHOW_MANAGE_PAGE, false);
		return iskd_show_manage_page;
	}

	public void setkd_show_manage_page(Boolean kd_show_manage_page) {
		SharedPreferences.Editor edit = sharedPreference.edit();
		edit.putBoolean(KD_SHOW_MANAGE_PAGE, kd_show_manage_page);
		edit.commit();
	}
	
	public SysPreference(Context context) {
		packageName = context.getPackageName() + "_syspreferences";
		sharedPreference = context.getSharedPreferences(packageName,
				Context.MODE_PRIVATE);
	}
	
	public static synchronized SysPreference getInstance(Context context) {
		if (preference == null) {
			preference = new SysPreference(context);
		}
		return preference;
	}
	
}
