/*
 * Fetches the user's messages when the service is created and shows each one as a status-bar
 * notification that opens an activity named in the message itself. onCreate starts MyThread, which
 * stores the query in param_ and sets type, then starts a second thread that runs runnable. That
 * thread does the blocking GET and hands the response to handler, which parses it in sendnotices.
 * Only onCreate starts the request, so it runs once per service instance.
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

import com.baidu.navisdk.R;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class PushSmsService extends Service {
	private MyThread myThread;
	private String param_;

	private Context mContext;
	private int type = 0;// 2代表获取我的消息

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		mContext = this;
		super.onCreate();
		myThread = new MyThread();
		myThread.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private class MyThread extends Thread {
		@Override
		public void run() {
			// 获取我的消息
			param_ = "&class=com.pz.pz_message.PzMessageAction&method="
					+ "requestmymessage" + ServerUtil.addparams(mContext);
			type = 2;

			new Thread(runnable).start();
		}
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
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

	private void sendnotices(String return_data_) {
		try {
			List<Map<String, String>> datamaplist = JsonHelper
					.toMapList(return_data_);
			// 发送notification
			Map<String, String> mydatamap;
			// A JSONException from parsing or a ClassNotFoundException from an entry ends the
			// loop, so entries after a bad one get no notification.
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

	/**
	 * Offsets the notification ids: entry i is shown under id 1 + i, so three entries use ids 1, 2
	 * and 3, and a later fetch replaces them in place.
	 */
	private static final int NOTIFICATION_STATE = 1;

	@SuppressWarnings("deprecation")
	private void notificationandcall(Map<String, String> mydatamap, int i)
			throws ClassNotFoundException {
		NotificationManager mn = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// pzm_relative_app must be a fully qualified activity class name; pzm_param_key and
		// pzm_relative_data become the single extra that the activity receives.
		Intent intent = new Intent(mContext,
				Class.forName(mydatamap.get("pzm_relative_app")));

		Bundle bundle = new Bundle();
		bundle.putString(mydatamap.get("pzm_param_key"),
				mydatamap.get("pzm_relative_data"));
		intent.putExtras(bundle);

		// Request code i keeps each entry's PendingIntent and its extras apart from the others'.
		PendingIntent pendingintent = PendingIntent.getActivity(mContext, i,
				intent, 0);

		Notification notification = new Notification();
		// 设置显示的通知图标
		notification.icon = R.drawable.nsdk_drawable_rg_hud_turn_right_side;

		// 设置滚动的消息
		notification.tickerText = mydatamap.get("pzm_title") + "的快递通知";

		// 默认震动和闪光
		notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;

		// 持续提醒直到用户处理
		notification.flags = Notification.FLAG_INSISTENT;

		// 设置通知内容
		notification = Notification.Builder.recoverBuilder(mContext, notification)
				.setContentTitle(mydatamap.get("pzm_title")).setContentText(mydatamap.get("pzm_content"))
				.setContentIntent(pendingintent).build();

		// 用mNotificationManager的notify方法通知用户生成标题栏消息通知
		mn.notify(NOTIFICATION_STATE + i, notification);
	}
}
