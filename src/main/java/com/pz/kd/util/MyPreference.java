/*
 * Keeps the logged-in user's session and settings in a private SharedPreferences file named after
 * the package plus "_preferences". Each setter commits at once, and each getter falls back to "",
 * false or 0 when its key is absent. getInstance hands out one shared instance, built from the
 * first Context it receives.
 */
package com.pz.kd.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreference {
	private SharedPreferences sharedPreference;
	/**
	 * Built once by getInstance and reused, whatever Context later callers pass.
	 */
	private static MyPreference preference = null;
	/**
	 * These strings are the stored keys; renaming one makes values already saved under the old key
	 * unreadable.
	 */
	private static final String LOGIN_NAME = "loginname";
	private static final String PASSWORD = "password";
	private static final String IS_SAVE_PWD = "issavepwd";
	private static final String IS_AUTO_LOGIN = "isautologin";
	private static final String CURRENT_USER_ID = "currentuserid";
	private static final String CURRENT_USER_MOBILE = "currentusermobile";
	private static final String CURRENT_USER_NAME = "currentusername";
	private static final String CURRENT_USER_DEPT = "currentuserdept";
	private static final String CURRENT_USER_DEPT_NAME = "currentuserdeptname";
	private static final String USER_SHARE_URL = "usershareurl";
	private static final String BUILDING = "building";
	private static final String XIAOQU_NAME = "xiaoquname";
	private static final String XIAOQU_ADDRESS = "xiaoquaddress";
	private static final String WORKTIME_GROUP1_1 = "et_worktime_group1_1";
	private static final String WORKTIME_GROUP1_2 = "et_worktime_group1_2";
	private static final String WORKTIME_GROUP2_1 = "et_worktime_group2_1";
	private static final String WORKTIME_GROUP2_2 = "et_worktime_group2_2";

	/**
	 * Still public, so callers can also build their own instances over the same file.
	 */
	public MyPreference(Context context) {
		sharedPreference = context.getSharedPreferences(context.getPackageName() + "_preferences",
				Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so that two threads calling it first at the same time cannot build two
	 * instances.
	 */
	public static synchronized MyPreference getInstance(Context context) {
		if (preference == null) {
			preference = new MyPreference(context);
		}
		return preference;
	}

	private void putString(String key, String value) {
		// commit writes before returning and blocks the calling thread until it does. Its success
		// result is not checked.
		sharedPreference.edit().putString(key, value).commit();
	}

	private void putBoolean(String key, boolean value) {
		sharedPreference.edit().putBoolean(key, value).commit();
	}

	private void putInt(String key, int value) {
		sharedPreference.edit().putInt(key, value).commit();
	}

	public String getLoginName() {
		return sharedPreference.getString(LOGIN_NAME, "");
	}

	public void SetLoginName(String loginName) {
		putString(LOGIN_NAME, loginName);
	}

	public String getPassword() {
		return sharedPreference.getString(PASSWORD, "");
	}

	public void SetPassword(String password) {
		putString(PASSWORD, password);
	}

	public void SetIsSavePwd(boolean isSavePwd) {
		putBoolean(IS_SAVE_PWD, isSavePwd);
	}

	public boolean isAutoLogin() {
		return sharedPreference.getBoolean(IS_AUTO_LOGIN, false);
	}

	public void SetisAutoLogin(boolean isAutoLogin) {
		putBoolean(IS_AUTO_LOGIN, isAutoLogin);
	}

	public String getCurrentUserID() {
		return sharedPreference.getString(CURRENT_USER_ID, "");
	}

	public void SetCurrentUserID(String userId) {
		putString(CURRENT_USER_ID, userId);
	}

	public String getCurrentUserMobile() {
		return sharedPreference.getString(CURRENT_USER_MOBILE, "");
	}

	public void SetCurrentUserMobile(String mobile) {
		putString(CURRENT_USER_MOBILE, mobile);
	}

	public String getCurrentUserName() {
		return sharedPreference.getString(CURRENT_USER_NAME, "");
	}

	public void SetCurrentUserName(String userName) {
		putString(CURRENT_USER_NAME, userName);
	}

	public void SetCurrentUserDept(String dept) {
		putString(CURRENT_USER_DEPT, dept);
	}

	public void SetCurrentUserDeptName(String deptName) {
		putString(CURRENT_USER_DEPT_NAME, deptName);
	}

	public String getUserShareUrl() {
		return sharedPreference.getString(USER_SHARE_URL, "");
	}

	public void SetUserShareUrl(String shareUrl) {
		putString(USER_SHARE_URL, shareUrl);
	}

	public void SetBuilding(String building) {
		putString(BUILDING, building);
	}

	public void SetXiaoQuName(String xiaoQuName) {
		putString(XIAOQU_NAME, xiaoQuName);
	}

	public void SetXiaoQuAddress(String xiaoQuAddress) {
		putString(XIAOQU_ADDRESS, xiaoQuAddress);
	}

	/* 免打扰时段：保存过时段即开启 */
	public boolean getchk_auto_worktime() {
		// Only the group1_1 key counts: saving the other three hours alone leaves this false, and
		// clearData turns it off again.
		return sharedPreference.contains(WORKTIME_GROUP1_1);
	}

	public int getet_worktime_group1_1() {
		// The default 0 cannot be told apart from a saved hour 0; getchk_auto_worktime tells
		// whether anything was saved.
		return sharedPreference.getInt(WORKTIME_GROUP1_1, 0);
	}

	public void Setet_worktime_group1_1(int hour) {
		putInt(WORKTIME_GROUP1_1, hour);
	}

	public int getet_worktime_group1_2() {
		return sharedPreference.getInt(WORKTIME_GROUP1_2, 0);
	}

	public void Setet_worktime_group1_2(int hour) {
		putInt(WORKTIME_GROUP1_2, hour);
	}

	public int getet_worktime_group2_1() {
		return sharedPreference.getInt(WORKTIME_GROUP2_1, 0);
	}

	public void Setet_worktime_group2_1(int hour) {
		putInt(WORKTIME_GROUP2_1, hour);
	}

	public int getet_worktime_group2_2() {
		return sharedPreference.getInt(WORKTIME_GROUP2_2, 0);
	}

	public void Setet_worktime_group2_2(int hour) {
		putInt(WORKTIME_GROUP2_2, hour);
	}

	public void clearData() {
		// Removes every key: login, user details and quiet hours. AppTestCase calls it before each
		// test.
		sharedPreference.edit().clear().commit();
	}
}
