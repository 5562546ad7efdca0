/*
 * Shows the user's fund change records in a pull-to-refresh list. On create and on each pull,
 * refreshMoneyList names a server action and method in a query string and starts a thread that
 * sends it as a GET. The raw reply goes back through handler on the main thread, which pulls out
 * the data payload, turns each JSON object into a MyVantagesRecord, and replaces the list's
 * adapter. The runnable and handler read param_ and type at run time, so both must be set before
 * the thread starts. The back row closes the screen.
 */
package com.jalrera.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrera.BaseActivity;
import com.jalrera.adapter.MyVantagesAdapter;
import com.jalrera.bean.MyVantagesRecord;
import com.jalrera.view.MyListView;
import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MyMoneyActivity extends BaseActivity {
	private Context mContext;
	MyListView listview;
	public ArrayList<MyVantagesRecord> myVantagesRecords;
	public MyVantagesRecord myVantagesRecord;
	private LinearLayout ibBack;
	private TextView tvTitle;
	private String param_;
	private int type;
	/**
	 * Runs on a worker thread. The reply is handed to handler under the key "value" so that the
	 * views are touched only on the thread that owns handler.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			String return_data_ = ServerUtil.executeGet(param_, SysPreference
					.getInstance(mContext).isWorkTestModel());
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", return_data_);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};
	/**
	 * 返回处理
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String return_data_ = msg.getData().getString("value");
			// Only refreshMoneyList sets type, and it sets it to 1; with any other value the reply
			// is dropped.
			switch (type) {
			case 1:
				cancelLoadingDialog();
				// Gets the data payload from the raw reply as a JSON string without showing a
				// toast.
				String jsonString = MessageUtil.noShowToastAndReturnData(
						return_data_, mContext);
				try {
					showMoneyList(jsonString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// These run even when parsing throws, so the list's refresh state is reset whether
				// or not rows were shown.
				listview.onLoadMoreComplete();
				listview.onRefreshComplete();
				break;

			}
		}

	};

	/**
	 * Parsed rows of the latest reply; each showMoneyList call replaces them.
	 */
	private List<Map<String, String>> list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_vantages_record);
		listview = (MyListView) findViewById(R.id.listview_my_vantages_item);
		// The first load starts here; later loads come from pull-to-refresh.
		refreshMoneyList();

		listview.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshMoneyList();
			}

			@Override
			public void onLoadMore() {
			}
		});
		ibBack = (LinearLayout) findViewById(R.id.view_vantages);
		ibBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tvTitle = (TextView) findViewById(R.id.textViewTitle);
		tvTitle.setText("金额记录");
	}

	/**
	 * Sets type and param_ before the thread starts because the runnable and handler read them.
	 * Each call starts a new thread.
	 */
	private void refreshMoneyList() {
		type = 1;
		showProgressDialog();
		param_ = "&class=com.pz.sys_base_acount_fund.SysBaseAcountFundAction"
				+ "&method=getMyAcountFundList_ForClient" + ServerUtil.addparams(mContext);
		new Thread(runnable).start();

	}

	/**
	 * Builds a fresh record list and adapter on every call, so a refresh replaces all rows instead
	 * of appending. For example, a JSON array of two objects gives two rows in the same order, and
	 * an empty array gives an empty list.
	 */
	private void showMoneyList(String json) throws JSONException {
		list = JsonHelper.toMapList(json);
		myVantagesRecords = new ArrayList<MyVantagesRecord>();
		MyVantagesAdapter adapter = new MyVantagesAdapter(mContext);
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> mydatamap = list.get(i);
			myVantagesRecord = new MyVantagesRecord();
			// The map keys are spelled as they come from the server, so they must match it
			// exactly.
			myVantagesRecord.setModifyMoney(mydatamap.get("sbaf_changgeamount"));
			myVantagesRecord.setModifyTime(mydatamap.get("sbaf_changgetime"));
			myVantagesRecord.setModifyremark(mydatamap.get("sbaf_changgeremark"));
			myVantagesRecords.add(myVantagesRecord);
		}
		adapter.setMyVantagesRecords(myVantagesRecords);
		listview.setDownRefreshFlag(false);
		listview.setAdapter(adapter);

	}

	@Override
	public void call(int callID, Object... args) {
	}

	@Override
	public void findViews() {
	}

	@Override
	public void addAction() {
	}

	@Override
	public void onClick(View v) {
	}

}
