/*
 * Handles broadcasts from the push client. When a notification is shown, it reports the message as
 * received to the server on a background thread. When one is clicked, it opens a screen chosen by
 * the "type" field of the JSON in the notification's URI. onReceive dispatches on the action and
 * hands clicks to onNotificationClicked, which tags the launched activity with the class name of
 * the current top activity. Cleared, bind and receive actions are accepted and ignored.
 */
package com.pz.kd.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.pushplatform.data.MyApplication;

import com.jalrera.activity.MyMessageActivity;
import com.fenrevio.xiaoshigr.MainActivity;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.List;

import org.json.JSONException;

public class MyNotificationReceiver extends BroadcastReceiver {
	
    public void onNotificationClicked(Context context, String notificationTitle,
            String notificationMessage, String notificationUri) {
        // 获得的通知参数中uri字段是json字符串，其中type字段决定要打开的界面
    	try {
			// A missing, empty or literal "null" type opens nothing. Types 0, 4, 6 and 7 open
			// MainActivity with the same currentabhost extra, and any other value opens
			// MyMessageActivity. A malformed URI throws a JSONException, which is caught, so the
			// click does nothing.
			String pz_relative_app = JsonHelper.toMap(notificationUri).get("type");
			if(pz_relative_app==null || "".equals(pz_relative_app) || "null".equals(pz_relative_app)){
				return;
			}
			
			Intent intent = null;
			//跳转kd_group;
			if("0".equals(pz_relative_app)){
				intent = new Intent(context.getApplicationContext(), MainActivity.class);
				intent.putExtra("currentabhost", "2131558491");//跳到kd_group;
			}
			//跳转kd_group
			else if("4".equals(pz_relative_app)){
				intent = new Intent(context.getApplicationContext(), MainActivity.class);
				intent.putExtra("currentabhost", "2131558491");//跳到kd_group
			}
			else if("6".equals(pz_relative_app)){
				intent = new Intent(context.getApplicationContext(), MainActivity.class);
				intent.putExtra("currentabhost", "2131558491");//跳到kd_group;
			}
			else if("7".equals(pz_relative_app)){
				intent = new Intent(context.getApplicationContext(), MainActivity.class);
				intent.putExtra("currentabhost", "2131558491");//跳到kd_group;
			}
			else{
				intent = new Intent(context.getApplicationContext(), MyMessageActivity.class);
			}
			
			if(intent!=null){
				// NEW_TASK is needed because the activity is started from the application context
				// rather than from an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Puts null when no running task is listed.
				intent.putExtra("fatherActivityName", MyNotificationReceiver.getCurrentActivityName(context.getApplicationContext()));
			    context.getApplicationContext().startActivity(intent);
			}
			else{
				intent = new Intent(context.getApplicationContext(), MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    context.getApplicationContext().startActivity(intent);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    

	/**
	 * True when a running process has the same name as this package; processes with a null name
	 * are skipped.
	 */
	private boolean isRunning(Context mContext) {
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> list = am.getRunningAppProcesses();
		boolean isAppRunning = false;
		for (RunningAppProcessInfo appProcess : list) {
			if (appProcess.processName != null
					&& appProcess.processName.equals(mContext.getPackageName())) {
				isAppRunning = true;
				break;
			}
		
		}
		return isAppRunning;
	}

	/**
	 * 获取当前活动程序名称
	 * @param context
	 * @return
	 */
	private static String getCurrentActivityName(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most one task, the most recent, and reads the class of its top activity.
		List<RunningTaskInfo> tasks = am.getRunningTasks(1);
		// newer systems may list no task of the app at all
		return tasks.isEmpty() ? null : tasks.get(0).topActivity.getClassName();
	}
	
	/**
     * 处理推送通知的广播
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        
        if ("org.androidpn.client.SHOW_NOTIFICATION".equals(action)) {
        	// Final so the Runnable can capture it. The id is appended to the query together with
        	// receive=1 and pms_state=1, and the server's reply is only printed.
        	final String id = intent.getStringExtra("NOTIFICATION_ID");
        	// 通过请求服务的方式更改消息状态
        	MyApplication.getInstance().runInBackground(new Runnable() {
				@Override
				public void run() {
		        	final String return_data_ = ServerUtil.executeGet("&class=com.pz.pz_message_service.PzMessageServiceAction&method=notifymessage&receive=1&pms_state=1&pms_uiid="+id,
		        			SysPreference.getInstance(context).isWorkTestModel());
		        	System.out.println(return_data_);
				}
			});
        }
        else if ("org.androidpn.client.NOTIFICATION_CLICKED".equals(action)) {
        	String notificationTitle = intent.getStringExtra("NOTIFICATION_TITLE");
            String notificationMessage = intent.getStringExtra("NOTIFICATION_MESSAGE");
            String notificationUri = intent.getStringExtra("NOTIFICATION_URI");

            onNotificationClicked(context, notificationTitle, notificationMessage,
                    notificationUri);
        }
        else if ("org.androidpn.client.NOTIFICATION_CLEARED".equals(action)) {
        }
        else if ("org.androidpn.client.NOTIFICATION_BIND".equals(action)) {
        }
        else if ("org.androidpn.client.NOTIFICATION_RECEIVE".equals(action)) {
		}

    }
}
