/*
 * Shows the user's score change records in a pull-to-refresh list. refreshVantagesList builds a
 * query string naming the server method, and a background thread sends it as a GET. The raw reply
 * is posted to handler on the main thread, which extracts the data payload and hands it to
 * showVantagesList to rebuild the adapter. param_ and type are shared between these steps and are
 * written before each request starts.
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

public class MyVantagesRecordActivity extends BaseActivity {
	private Context mContext;
	MyListView listview;
	private ArrayList<MyVantagesRecord> myVantagesRecords;
	private MyVantagesRecord myVantagesRecord;
	private LinearLayout ibBack;
	private TextView tvTitle;
	private String param_;
	private int type;
	/**
	 * Worker-thread body. It reads param_ when it runs and posts the reply string under "value" so
	 * that parsing and view updates happen on handler's thread.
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
			// type is 1 for every request this screen sends; other values fall through and ignore
			// the reply.
			switch (type) {
			case 1:
				cancelLoadingDialog();
				// Extracts the payload string from the reply without a toast, ready for JSON
				// parsing.
				String jsonString = MessageUtil.noShowToastAndReturnData(
						return_data_, mContext);
				try {
					showVantagesList(jsonString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// These are called after the try, so a parse failure still ends the loading and
				// refresh indicators.
				listview.onLoadMoreComplete();
				listview.onRefreshComplete();
				break;

			}
		}

	};

	/**
	 * Rows from the most recent reply, replaced on every parse.
	 */
	private List<Map<String, String>> list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_vantages_record);
		listview = (MyListView) findViewById(R.id.listview_my_vantages_item);
		// The first fetch starts at creation, and pull-to-refresh repeats it.
		refreshVantagesList();

		listview.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshVantagesList();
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
		tvTitle.setText("积分记录");
	}

	/**
	 * Must assign type and param_ before starting the thread, since the runnable and handler read
	 * them. A progress dialog is shown until handler cancels it.
	 */
	private void refreshVantagesList() {
		type = 1;
		showProgressDialog();
		param_ = "&class=com.pz.sys_base_acount_fund.SysBaseAcountFundAction"
				+ "&method=getMyCoresFundList_ForClient" + ServerUtil.addparams(mContext);
		new Thread(runnable).start();
	}

	/**
	 * Creates a new list and adapter each time, so the shown rows are exactly the latest reply's
	 * rows. For example, three objects give three records, and an empty array clears the list.
	 */
	private void showVantagesList(String json) throws JSONException {
		list = JsonHelper.toMapList(json);
		myVantagesRecords = new ArrayList<MyVantagesRecord>();
		MyVantagesAdapter adapter = new MyVantagesAdapter(mContext);
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> mydatamap = list.get(i);
			myVantagesRecord = new MyVantagesRecord();
			// The records reuse the amount, remark and time keys, so score records carry the same
			// fields as money records.
			myVantagesRecord.setModifyMoney(mydatamap.get("sbaf_changgeamount"));
			myVantagesRecord.setModifyremark(mydatamap
					.get("sbaf_changgeremark"));
			myVantagesRecord.setModifyTime(mydatamap.get("sbaf_changgetime"));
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
