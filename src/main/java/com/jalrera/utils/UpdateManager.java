/*
 * Checks for a newer client build without blocking the caller, and compares the server's
 * versionCode with the installed one back on the calling thread. checkAppUpdate runs the GET on a
 * new thread. It passes the raw reply, through a Handler made on the calling thread, to
 * showUpdate. showUpdate unwraps the envelope with MessageUtil, reads it with JsonHelper, and then
 * shows either a download dialog or, on request, a toast. One shared instance comes from
 * getUpdateManager and keeps no state between checks.
 */
package com.jalrera.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.Map;

import org.json.JSONException;

/**
 * Asks the server for the newest client version and offers its download when it is newer than
 * the installed one.
 */
public class UpdateManager {
	/**
	 * Created on the first call to getUpdateManager and kept for the life of the process.
	 */
	private static UpdateManager updateManager;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null)
			updateManager = new UpdateManager();
		return updateManager;
	}

	/**
	 * Call on the main thread. showResult: also say so when the installed version is the newest.
	 */
	public void checkAppUpdate(final Context ctx, final boolean showResult) {
		// A Handler made this way is bound to the calling thread's looper. showUpdate builds
		// dialogs and toasts there, which is why the caller must be on the main thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				showUpdate(ctx, showResult, msg.getData().getString("value"));
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The reply is null when the request fails. addparams2 sends the user id only when
				// one is stored, so users who have not logged in can check too.
				String return_data_ = ServerUtil.executeGet(
						"&class=com.xiaoshi.kd.mobile.interfaces.KdCommon&method=getNewestVersion_ForClient&platform=1"
								+ ServerUtil.addparams2(ctx),
						SysPreference.getInstance(ctx).isWorkTestModel());
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("value", return_data_);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void showUpdate(final Context ctx, boolean showResult, String return_data_) {
		try {
			// A failed or null reply becomes "" here, and new JSONObject("") throws JSONException.
			// So a failed check ends in the catch, not in the "already newest" toast.
			Map<String, String> map = JsonHelper.toMap(MessageUtil
					.noShowToastAndReturnData(return_data_, ctx));
			int versionCode = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0).versionCode;
			// A missing versionCode gives parseInt(null), and a JSON null gives "null"; both throw
			// NumberFormatException and are caught. Server 12 against installed 11 shows the
			// dialog. 11 against 11 shows a toast only when showResult is true.
			if (Integer.parseInt(map.get("versionCode")) > versionCode) {
				final String url = map.get("url");
				new AlertDialog.Builder(ctx)
						.setTitle("发现新版本 " + map.get("versionName"))
						.setMessage("是否下载新版本？")
						.setPositiveButton("下载", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Opens the server's url with ACTION_VIEW, leaving the download to
								// whichever app handles that URI.
								ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							}
						}).setNegativeButton("以后再说", null).show();
			} else if (showResult) {
				Toast.makeText(ctx, "当前已是最新版本", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException | NumberFormatException | PackageManager.NameNotFoundException e) {
			// Automatic checks (showResult false) fail silently.
			e.printStackTrace();
			if (showResult)
				Toast.makeText(ctx, "网络异常请重试！", Toast.LENGTH_SHORT).show();
		}
	}
}
