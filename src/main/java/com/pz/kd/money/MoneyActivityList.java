/*
 * Shows the account's fund change history. onCreate calls refreshMoneyList, which sets type and
 * the query in param_ and then starts a thread running the shared runnable. The runnable calls
 * ServerUtil.executeGet and posts the raw response to handler on the main thread. The handler
 * passes the response through MessageUtil, and showMoneyList inflates one row per record into
 * kd_collection_list.
 */
package com.pz.kd.money;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MoneyActivityList extends Activity {

	private Context mContext = null;

	/**
	 * The handler reads this to pick a response branch; refreshMoneyList sets it to 1, the only
	 * value the handler acts on.
	 */
	private int type = 7;
	private String param_ = "";
	private LinearLayout kd_collection_list = null;

	/**
	 * Runs off the main thread and reads param_ only when it runs, so param_ must be assigned
	 * before the thread starts; the response is handed over under the "value" key.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			String return_data_ = ServerUtil.executeGet(param_, SysPreference.getInstance(mContext).isWorkTestModel());
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", return_data_);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};

	/**
	 * Built during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread, where views may be changed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String return_data_ = msg.getData().getString("value");
			switch (type) {
			case 1:// 获取资金明细
				String data = MessageUtil.noShowToastAndReturnData(return_data_, mContext);
				try {
					// A JSON parse failure is only logged; because showMoneyList clears the views
					// before parsing, the list is left empty.
					showMoneyList(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.view_kd_money_list);
		findViewById(R.id.modify_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		kd_collection_list = (LinearLayout) findViewById(R.id.kd_collection_list);
		refreshMoneyList();
	}

	private void refreshMoneyList() {
		type = 1;
		param_ = "&class=com.pz.sys_base_acount_fund.SysBaseAcountFundAction&method=getMyAcountFundList_ForClient" + ServerUtil.addparams(mContext);
		new Thread(runnable).start();
	}

	private List<Map<String, String>> list = null;

	private void showMoneyList(String string) throws JSONException {
		// Clearing first keeps repeated refreshes from stacking rows; each map becomes one item
		// view filled from its sbaf_* keys.
		kd_collection_list.removeAllViews();
		list = JsonHelper.toMapList(string);

		for (int i = 0; i < list.size(); i++) {
			Map<String, String> mydatamap = list.get(i);
			View view = View.inflate(mContext, R.layout.view_kd_money_list_item, null);
			TextView sbaf_changgeamount = (TextView) view.findViewById(R.id.sbaf_changgeamount);
			TextView sbaf_changgetime = (TextView) view.findViewById(R.id.sbaf_changgetime);
			TextView sbaf_changgeremark = (TextView) view.findViewById(R.id.sbaf_changgeremark);

			sbaf_changgeamount.setText(mydatamap.get("sbaf_changgeamount"));
			sbaf_changgetime.setText(mydatamap.get("sbaf_changgetime"));
			sbaf_changgeremark.setText(mydatamap.get("sbaf_changgeremark"));
			kd_collection_list.addView(view);
		}

	}
}
