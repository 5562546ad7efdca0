/*
 * Shows the user's cash-back records as a list fetched from the server. refreshBackMoneyList sets
 * the request type and query, then starts a worker thread that runs the blocking GET. The worker
 * hands the reply to a Handler, which turns the rows into beans and puts a new adapter on the list
 * view. The request type, query string and context are fields shared between the main thread and
 * the worker. They must be set before the thread starts.
 */
package com.jalrera.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.jalrera.BaseActivity;
import com.jalrera.adapter.MyBackMoneyAdapter;
import com.jalrera.bean.MyBackMoneyInformation;
import com.jalrera.view.MyListView;
import com.baidu.navisdk.R;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MyBackMoneyRecordActivity extends BaseActivity {

	private LinearLayout ibBack;
	MyListView listview;
	/**
	 * Set in onCreate before the first request, and read by the worker thread for the preference
	 * lookup, so no request may start before it is assigned.
	 */
	private Context mContext;
	private ArrayList<MyBackMoneyInformation> myBackMoneyInformations;
	private MyBackMoneyInformation myBackMoneyInformation;

	/**
	 * Written on the main thread just before Thread.start, which makes the new value visible to
	 * the worker that reads it.
	 */
	private String param_;
	private int type;

	/**
	 * Runs off the main thread so the blocking GET does not stall the UI. The raw reply goes back
	 * under the key "value", which handleMessage reads.
	 */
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
		};
	};
	/**
	 * Built while the activity is constructed, so it is tied to the main thread's looper and
	 * handleMessage may touch views.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String return_data_ = msg.getData().getString("value");
			// refreshBackMoneyList sets type to 1 before each request. A reply under any other type
			// is dropped.
			switch (type) {
			case 1:
				cancelLoadingDialog();
				String infoData = MessageUtil.noShowToastAndReturnData(
						return_data_, mContext);
				try {
					showBackMoneyList(infoData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Both completion calls run whichever gesture started the request, and also after
				// a parse failure, so the list's pull indicators are not left spinning.
				listview.onLoadMoreComplete();
				listview.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.nsdk_layout_newer_guide_dialog);

		listview = (MyListView) findViewById(com.fenrevio.xiaoshigr.R.id.listview_my_back_money_item);
		// The first load starts here before the listener is attached, so the list fills on open
		// without a pull.
		refreshBackMoneyList();

		listview.setOnRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshBackMoneyList();
			}

			// Pulling up starts no request. Rows only ever come from a full refresh.
			@Override
			public void onLoadMore() {
			}
		});
		ibBack = (LinearLayout) findViewById(com.fenrevio.xiaoshigr.R.id.view_back_money);
		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyBackMoneyRecordActivity.this.finish();
			}
		});
	}
	
	private void refreshBackMoneyList() {
		type = 1;
		param_ = "&class=com.pz.pz_kd_cash_back.PzKdCashBackAction&method=getMyCashBackList_ForClient"
				+ ServerUtil.addparams(mContext);
		showProgressDialog();
		new Thread(runnable).start();
	}

	private List<Map<String, String>> list = null;
	/**
	 * Each call builds a fresh bean list and adapter from the reply, so the rows replace earlier
	 * ones rather than adding to them. Keys map as pkcb_noid to id, pkcb_account to modify,
	 * pkcb_state to state and pkcb_time to time. A JSONException from the parse goes to the
	 * handler's catch.
	 */
	private void showBackMoneyList(String string) throws JSONException {
		list = JsonHelper.toMapList(string);
		myBackMoneyInformations = new ArrayList<MyBackMoneyInformation>();
		MyBackMoneyAdapter adapter = new MyBackMoneyAdapter(mContext);
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> mydatamap = list.get(i);
			myBackMoneyInformation = new MyBackMoneyInformation();
			myBackMoneyInformation.setBackMoneyId(mydatamap.get("pkcb_noid"));
			myBackMoneyInformation.setBackMoneyModify(mydatamap.get("pkcb_account"));
			myBackMoneyInformation.setBackMoneyState(mydatamap.get("pkcb_state"));
			myBackMoneyInformation.setBackMoneyTime(mydatamap.get("pkcb_time"));
			myBackMoneyInformations.add(myBackMoneyInformation);
		}
		adapter.setMyBackMoneyInformations(myBackMoneyInformations);
		listview.setDownRefreshFlag(false);
		listview.setAdapter(adapter);
	}
	/**
	 * BaseActivity's hooks are left empty. This activity sets up its views directly in onCreate.
	 */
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
