/*
 * Lists the parcels addressed to the logged-in user and opens tracking for a tapped one. onCreate
 * finds the views, wires the actions and starts getMyConsignee. That call sets type to 1 and
 * builds a query carrying the login name, then runs the GET on a worker thread. The Handler, on
 * the main thread, passes the reply to showMyConsignee, which rebuilds myConsignees. The list view
 * and the click handler both index into that list. Pull-down and pull-up both reload the whole
 * list, since the query has no page.
 */
package com.jalrera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalrera.BaseActivity;
import com.jalrera.adapter.MyConsigneeAdapter;
import com.jalrera.bean.MyConsignee;
import com.jalrera.view.MyListView;
import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.MyPreference;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MyConsigneeActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private Context mContext;
	private TextView tvTitle;
	private MyListView listView;

	private MyConsignee myConsignee;
	/**
	 * Created in onCreate before the first request, so showMyConsignee and onItemClick can use it
	 * without a null check.
	 */
	private ArrayList<MyConsignee> myConsignees;
	private String param_ = null;
	private int type = -1;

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
	 * Only replies that arrive while type is 1 are shown. getMyConsignee sets type to 1 before
	 * every request.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String return_data_ = msg.getData().getString("value");
			switch (type) {
			case 1:
				cancelLoadingDialog();
				String data = MessageUtil.noShowToastAndReturnData(
						return_data_, mContext);
				showMyConsignee(data);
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
		setContentView(R.layout.activity_my_consignee);

		myConsignees = new ArrayList<MyConsignee>();
		findViews();
		addAction();
		getMyConsignee();
	}

	@Override
	public void call(int callID, Object... args) {

	}

	@Override
	public void findViews() {
		tvTitle = (TextView) findViewById(R.id.textViewTitle);
		tvTitle.setText("我的收件");
		listView = (MyListView) findViewById(R.id.listview_my_consignee_list);
		// Passes false to the list's down-refresh flag before any rows are loaded.
		listView.setDownRefreshFlag(false);
	}

	@Override
	public void addAction() {
		addBackAction();
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getMyConsignee();
			}

			@Override
			public void onLoadMore() {
				// Load-more sends the same whole-list query as refresh, so it reloads the rows
				// rather than adding a page.
				getMyConsignee();
			}
		});
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {

	}

	private void getMyConsignee() {
		type = 1;
		showProgressDialog();
		// The user's login name is sent as the mobile parameter, so the server returns only that
		// user's parcels.
		param_ = "&class=com.xiaoshi.kd.mobile.interfaces.KdCommon&method=getMyKdList_ForClient&mobile="
				+ MyPreference.getInstance(mContext).getLoginName()
				+ ServerUtil.addparams(mContext);
		new Thread(runnable).start();
	}

	/**
	 * Starts empty and is replaced only when a parse succeeds. If parsing fails, the previous rows
	 * are rebuilt, or none on the first load.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	private void showMyConsignee(String data) {
		// The pull indicators are ended before parsing, so they stop even when the reply cannot be
		// read.
		listView.onLoadMoreComplete();
		listView.onRefreshComplete();
		try {
			list = JsonHelper.toMapList(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyConsigneeAdapter adapter = new MyConsigneeAdapter(mContext);
		// Cleared before the rows are rebuilt, so a reload replaces the rows rather than doubling
		// them.
		myConsignees.clear();
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> mydatamap = list.get(i);
			myConsignee = new MyConsignee();
			myConsignee.setPkc_ref_uiid(mydatamap.get("pkc_ref_uiid"));
			myConsignee.setPksk_content(mydatamap.get("pksk_content"));
			myConsignee.setPkc_name(mydatamap.get("pkc_name"));
			myConsignee.setPksk_noid(mydatamap.get("pksk_noid"));
			myConsignee.setPkre_logisticsinfo(mydatamap.get("pkre_logisticsinfo"));
			myConsignee.setPkre_refreshtime(mydatamap.get("pkre_refreshtime"));
			myConsignees.add(myConsignee);
		}
		// myConsignees is never null here, so this only tests for at least one row. On empty, the
		// new adapter (with no rows) replaces the one that held the cleared list, and a no-data
		// notice is shown.
		if (myConsignees != null && myConsignees.size() > 0) {
			adapter.notifyDataSetChanged();
			adapter.setMyConsignees(myConsignees);
			listView.setAdapter(adapter);
		} else {
			listView.setAdapter(adapter);
			showProgressNoData("暂无可查询收件记录！");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the list header, so items start at 1
		if (position >= 1 && position - 1 < myConsignees.size()) {
			String kdCompanyID = myConsignees.get(position - 1)
					.getPkc_ref_uiid();
			String pksk_noid = myConsignees.get(position - 1).getPksk_noid();
			// A tap opens tracking only when both the company id and the parcel number are
			// non-null, non-empty and not the text "null". Otherwise it does nothing. For example,
			// a tap at position 3 reads myConsignees[2].
			if (kdCompanyID != null && !"null".equals(kdCompanyID)
					&& !"".equals(kdCompanyID) && pksk_noid != null
					&& !"null".equals(pksk_noid) && !("").equals(pksk_noid)) {
				Intent intent = new Intent(this, SearchKdActivity.class);
				intent.putExtra("kdValue", pksk_noid);
				intent.putExtra("kdComId", kdCompanyID);
				startActivity(intent);
			}
		}
	}
}
