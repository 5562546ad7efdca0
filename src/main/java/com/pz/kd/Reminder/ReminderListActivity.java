/*
 * Shows the user's delivery reminders as a list and lets each active one be closed on the server.
 * The methods that start requests set the shared fields type and param_ and then start a worker
 * thread. The Handler passes the reply back to the thread that created the activity. A list reply
 * rebuilds the rows; a successful close reply starts a new list request. The list then shows the
 * changed state.
 */
package com.pz.kd.Reminder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ReminderListActivity extends Activity {
	private Context mContext;

	/**
	 * Request kind for the next thread. Each caller that starts a request overwrites it first, so
	 * this initial 0 is never what gets sent.
	 */
	private int type = 0;

	/**
	 * 判断请求数据所携带的参数
	 */
	private String param_;// 联网请求参数拼接

	/**
	 * Runs on a worker thread so the network call stays off the UI thread; it sends the param_ and
	 * type it was built with, the type going back as the message's what.
	 */
	Runnable runnable() {
		// Copied here, on the calling thread, so that a later click that rewrites type and param_
		// cannot change a request that was already built.
		final String p = param_;
		final int t = type;
		return new Runnable() {

			@Override
			public void run() {

				String return_data_ = ServerUtil.executeGet(p,
						SysPreference.getInstance(mContext).isWorkTestModel());
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("value", return_data_);
				msg.setData(data);
				msg.what = t;
				handler.sendMessage(msg);
			}
		};
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String return_data_ = data.getString("value");
			// Dispatch reads the type of the request this reply answers: 0 is the
			// close-reminder reply and 1 is the list reply.
			switch (msg.what) {
				case 0:
					if (MessageUtil.showToastReturnSucess(return_data_, mContext)) {
						refreshReminderList();
					}
					break;
				case 1:
					// 显示我的提醒信息列表
					showReminderList(MessageUtil.noShowToastAndReturnData(
							return_data_, mContext));
					break;

				default:
					break;
			}
		}
	};

	private LinearLayout mykdreminderlist = null;

	/**
	 * Rows from the last list reply. The close listeners index into it, so it must stay in step
	 * with the views on screen.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.view_kd_reminder_list);

		findViewById(R.id.modify_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requesting here reloads the list each time the activity comes back to the foreground,
		// not only on first launch.
		refreshReminderList();
	}

	/**
	 * 刷新数据
	 */
	private void refreshReminderList() {
		type = 1;
		param_ = "&class=com.pz.pz_kd_reminder.PzKdReminderAction&method=getMyReminderList_ForClient"+ ServerUtil.addparams(mContext);
		new Thread(runnable()).start();
	}

	/**
	 * 显示我的提醒信息列表
	 *
	 * @param dataString
	 */
	private void showReminderList(String dataString) {
		if (mykdreminderlist == null) {
			mykdreminderlist = (LinearLayout) findViewById(R.id.mykdreminderlist);
		}
		try {
			// If parsing throws, the method exits before removeAllViews, so the old rows and old
			// list stay on screen.
			list = JsonHelper.toMapList(dataString);
			// 先清空列表数据
			mykdreminderlist.removeAllViews();
			for (int i = 0; i < list.size(); i++) {
				Map<String, String> mydatamap = list.get(i);
				View view = View.inflate(mContext, R.layout.view_kd_reminder_list_item, null);
				// The 1000 offset stores the row index in the view id; row 2 gets id 1002.
				view.setId(i + 1000);
				TextView pkre_noid = (TextView) view.findViewById(R.id.pkre_noid);
				TextView pkre_mobile = (TextView) view.findViewById(R.id.pkre_mobile);
				TextView pkre_state = (TextView) view.findViewById(R.id.pkre_state);
				TextView pkre_type = (TextView) view.findViewById(R.id.pkre_type);
				pkre_noid.setText(mydatamap.get("pkre_noid"));
				pkre_mobile.setText(mydatamap.get("pkre_mobile"));
				// State "0" shows as inactive, "1" as reminding, and any other value, including a
				// missing key, as unknown.
				pkre_state.setText("0".equals(mydatamap.get("pkre_state")) ? "失效" : "1".equals(mydatamap.get("pkre_state")) ? "提醒中" : "未知");
				pkre_type.setText("1".equals(mydatamap.get("pkre_type")) ? "提醒寄方" : "2".equals(mydatamap.get("pkre_type")) ? "提醒收方" : "未知");
				Button btn_cansale_tixing=(Button) view.findViewById(R.id.btn_cansale_tixing);
				// The button gets the same id scheme, so its listener can get the row back: 1002 -
				// 1000 = row 2.
				btn_cansale_tixing.setId(i + 1000);
				// Reminders that are already inactive cannot be closed, so their button is removed
				// from the layout.
				if("0".equals(mydatamap.get("pkre_state"))){
					btn_cansale_tixing.setVisibility(View.GONE);
				}
				btn_cansale_tixing.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						type = 0;
						// Uses the clicked row's pkre_uiid. The reply comes back as type 0.
						param_ = "&class=com.pz.pz_kd_reminder.PzKdReminderAction&method=closeKdReminderForClient&pkre_uiid=" + list.get(v.getId() - 1000).get("pkre_uiid") + ServerUtil.addparams(mContext);
						new Thread(runnable()).start();

					}
				});

				mykdreminderlist.addView(view);
			}
		} catch (JSONException e) {
			// Parse failures are only logged; the user sees no message.
			e.printStackTrace();
		}
	}
}
