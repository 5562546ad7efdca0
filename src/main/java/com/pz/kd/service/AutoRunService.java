/*
 * Polls the server for new messages in the background every five minutes, unless the current hour
 * is in a configured quiet window or no user ID is stored. RefreshMessageThread drives the loop
 * and calls requestnewmessage, which stores the query in param_ and sets type before starting a
 * worker that runs runnable. The worker does the blocking GET and hands the response to handler,
 * which turns each returned entry into a vibrating status-bar notification. onStartCommand returns
 * START_STICKY, and onDestroy sends a broadcast and starts the service again.
 */
package com.pz.kd.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import com.baidu.navisdk.R;
import com.pz.kd.message.MessageInfoActivity;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.MyPreference;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class AutoRunService extends Service {

	private RefreshMessageThread messagethread;

	private Context mContext;

	private String param_;
	/**
	 * Tells handler what a response is for; only 2 leads to notifications, and only
	 * requestnewmessage sets it.
	 */
	private int type = 0;// 2代表请求新消息

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// This network call blocks, so it runs off the main thread; it reads param_ as
			// requestnewmessage set it just before starting the thread.
			String return_data_ = ServerUtil.executeGet(param_,
					SysPreference.getInstance(mContext).isWorkTestModel());
			Message msg = new Message();

			Bundle data = new Bundle();
			data.putString("value", return_data_);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String return_data_ = msg.getData().getString("value");

			switch (type) {
			case 2:
				sendnotices(MessageUtil.noShowToastAndReturnData(return_data_,
						mContext));
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		messagethread = new RefreshMessageThread();
		messagethread.start();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * 查询待接收的消息列表
	 */
	private void requestnewmessage() {
		param_ = "&class=com.pz.pzmg_group.PzmgGroupAction&method="
				+ "requestnewmessage" + ServerUtil.addparams(mContext);
		type = 2;

		new Thread(runnable).start();
	}

	/**
	 * 判断当前时间是否在设置的免打扰时段
	 */
	private boolean ifrequestmessage() {
		// Returns true while requests should be skipped. Both windows use inclusive hours, and a
		// start greater than its end wraps past midnight. With window 1 set to 22 and 6, hours 23
		// and 3 give true and hour 12 gives false; with 12 and 14, hour 13 gives true. Nothing is
		// checked unless chk_auto_worktime is set.
		boolean ifsleep = false;
		Date currentDate = new Date();
		int currentHour = currentDate.getHours();
		boolean chk_auto_worktime = MyPreference.getInstance(mContext)
				.getchk_auto_worktime();

		int et_worktime_group1_1 = MyPreference.getInstance(mContext)
				.getet_worktime_group1_1();
		int et_worktime_group1_2 = MyPreference.getInstance(mContext)
				.getet_worktime_group1_2();
		int et_worktime_group2_1 = MyPreference.getInstance(mContext)
				.getet_worktime_group2_1();
		int et_worktime_group2_2 = MyPreference.getInstance(mContext)
				.getet_worktime_group2_2();
		if (chk_auto_worktime) {
			// ifsleept意思是说是否不让接受数据
			if (et_worktime_group1_1 > et_worktime_group1_2) {
				if ((currentHour >= et_worktime_group1_1 && currentHour <= 24)
						|| (currentHour >= 0 && currentHour <= et_worktime_group1_2))
					ifsleep = true;
			} else {
				if (currentHour >= et_worktime_group1_1
						&& currentHour <= et_worktime_group1_2)
					ifsleep = true;
			}

			if (!ifsleep) {
				// A 0 in either bound turns the second window off.
				if (et_worktime_group2_1 == 0 || et_worktime_group2_2 == 0) {
					// 第二时段没设置
				} else {
					if (et_worktime_group2_1 > et_worktime_group2_2) {
						if ((currentHour >= et_worktime_group2_1 && currentHour <= 24)
								|| (currentHour >= 0 && currentHour <= et_worktime_group2_2))
							ifsleep = true;
					} else {
						if (currentHour >= et_worktime_group2_1
								&& currentHour <= et_worktime_group2_2)
							ifsleep = true;
					}
				}
			}
		}
		return ifsleep;
	}

	private void sendnotices(String return_data_) {
		try {
			List<Map<String, String>> datamaplist = JsonHelper
					.toMapList(return_data_);
			// 发送notification
			Map<String, String> mydatamap;
			// A JSONException from parsing is caught below and yields no notifications.
			for (int i = 0; i < datamaplist.size(); i++) {
				mydatamap = datamaplist.get(i);

				notificationandcall(mydatamap, i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private void notificationandcall(Map<String, String> mydatamap, int i)
			throws ClassNotFoundException {
		NotificationManager mn = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		Intent intent = new Intent(mContext, MessageInfoActivity.class);

		Bundle bundle = new Bundle();
		bundle.putString("pzmgg_uiid", mydatamap.get("pzmgg_uiid"));
		intent.putExtras(bundle);

		// i is both the request code and the notification id. Entries in one batch get separate
		// PendingIntents and notifications, and entry 0 of the next batch replaces entry 0 of this
		// one.
		PendingIntent pendingintent = PendingIntent.getActivity(mContext, i,
				intent, Intent.FLAG_ACTIVITY_NEW_TASK);

		Notification notification = new Notification();
		// 设置显示的通知图标
		notification.icon = R.drawable.nsdk_drawable_rg_hud_turn_right_side;

		// 设置滚动的消息
		notification.tickerText = mydatamap.get("pzmgg_title");

		Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		// Waits 1 s, then vibrates 1 s, pauses 1 s, vibrates 1 s, pauses 1 s and vibrates 1 s; -1
		// plays the pattern once without repeating.
		long[] pattern = { 1000, 1000, 1000, 1000, 1000, 1000 };
		vibrator.vibrate(pattern, -1);

		// 持续提醒直到用户处理
		notification.flags = Notification.FLAG_INSISTENT;

		// 设置通知内容
		notification = Notification.Builder.recoverBuilder(mContext, notification)
				.setContentTitle(mydatamap.get("pzmgg_title")).setContentText("")
				.setContentIntent(pendingintent).build();

		// 用mNotificationManager的notify方法通知用户生成标题栏消息通知
		mn.notify(i, notification);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Makes the system recreate the service after it is killed, and the new onCreate starts
		// polling again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.e("com.pz.kdforuser", "服务被强制关闭了！onDestroy");
		// Broadcasts this action, then starts the service again right away.
		Intent i = new Intent("com.pz.kdforuser.autorun");
		sendBroadcast(i);

		Intent localIntent = new Intent();
		localIntent.setClass(this, AutoRunService.class); // 销毁时重新启动Service
		this.startService(localIntent);
	}

	private class RefreshMessageThread extends Thread {

		@Override
		public void run() {
			while (true) {
				Log.d("com.pz.kdforuser", "AutoRunService线程启动ing");
				if (!ifrequestmessage()) {
					String currentUserID = MyPreference
							.getInstance(mContext).getCurrentUserID();

					// Requests only when the stored user ID is non-null, non-empty and not the
					// literal "null".
					if ((currentUserID != null)
							&& (!"".equals(currentUserID))) {
						if (!("null".equals(currentUserID))) {
							requestnewmessage();
						}
					}
				}
				
				try {
					// 5*60*1000 = 300000 ms, which is five minutes; an interrupt only cuts this
					// sleep short and the loop carries on.
					Thread.sleep(5*60*1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}

		}
	}
}
