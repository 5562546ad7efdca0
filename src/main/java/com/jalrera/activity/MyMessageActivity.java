/*
 * Shows server notices in a list that grows one page at a time. getMyMessage sets type to 1 and
 * asks for a given page of pagesize rows. It runs the GET on a worker thread, whose reply the
 * Handler passes to showMyMessage. showMyMessage adds the parsed rows to myMessages and notifies
 * the one adapter made in onCreate. Pull-down clears the list and restarts at page 1. Pull-up asks
 * for the next page and adds it.
 */
package com.jalrera.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jalrera.BaseActivity;
import com.jalrera.adapter.MyMessageAdapter;
import com.jalrera.bean.MyMessage;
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

public class MyMessageActivity extends BaseActivity {

	private Context mContext;
	private TextView tvTitle;
	private MyListView listView;
	private MyMessageAdapter adapter;

	private MyMessage myMessage;
	private ArrayList<MyMessage> myMessages;
	private String param_ = null;
	private int type = -1;
	/**
	 * Page last requested. It starts at 1, goes up by one on each load-more and returns to 1 on
	 * refresh. After two load-mores the query carries pageindex=3&pagesize=10.
	 */
	private int pageIndex = 1;
	private int pagesize = 10;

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
				showMyMessage(data);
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
		setContentView(R.layout.activity_my_message);
		
		findViews();
		// The request starts before the adapter exists. This still works because the reply is
		// handled on this same main thread only after onCreate returns, by which time the adapter
		// is set.
		getMyMessage(pageIndex);
		adapter = new MyMessageAdapter(mContext);
		adapter.setMyMessages(myMessages);
		listView.setAdapter(adapter);
		addAction();
	}

	@Override
	public void call(int callID, Object... args) {

	}

	@Override
	public void findViews() {
		// The list is created here and not at declaration, because onCreate passes it to the
		// adapter right after findViews.
		myMessages = new ArrayList<MyMessage>();
		tvTitle = (TextView) findViewById(R.id.textViewTitle);
		tvTitle.setText("我的消息");
		listView = (MyListView) findViewById(R.id.listview_my_message_list);
		listView.setDownRefreshFlag(true);
	}

	@Override
	public void addAction() {
		addBackAction();
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Cleared before asking for page 1 so the reply replaces the list rather than
				// adding to it; the list view is told at once, as it checks the count on layout.
				myMessages.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				getMyMessage(pageIndex);
			}

			@Override
			public void onLoadMore() {
				// The page number goes up before the request, whether or not the reply brings any
				// rows.
				pageIndex = pageIndex+1;
				getMyMessage(pageIndex);
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	private void getMyMessage(int pageinex) {
		type = 1;
		showProgressDialog();
		param_ = "&class=com.xiaoshi.kd.mobile.interfaces.KdCommon&method=getNoticeList_ForClient" +
				"&platform=1&pageindex="+pageinex+"&pagesize="+pagesize
				+ ServerUtil.addparams(mContext);
		new Thread(runnable).start();
	}

	private void showMyMessage(String data) {
		// Starts empty, so if the parse fails nothing is added and the rows already shown stay.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		listView.onLoadMoreComplete();
		listView.onRefreshComplete();
		try {
			list = JsonHelper.toMapList(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Rows are added to the existing list, not put in place of it. Only onRefresh clears the
		// list, so load-more pages build up.
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> mydatamap = list.get(i);
			myMessage = new MyMessage();
			myMessage.setTitle(mydatamap.get("title"));
			myMessage.setContent(mydatamap.get("content"));
			myMessage.setTime(mydatamap.get("time"));
			myMessages.add(myMessage);
		}
		// Tests the whole list gathered so far, so the no-data notice appears only when no page
		// has given any rows.
		if (myMessages != null && myMessages.size() > 0) {
			adapter.notifyDataSetChanged();
		} else {
			showProgressNoData("暂无可查询消息记录！");
		}
	}
}
