/*
 * Shows the details of one parcel in two stages. The first stage asks the app server for the
 * courier and its tracking URL. The second stage crawls that URL through KdCrawl and lists the
 * returned tracking records. setKdMessage starts the first request; handler case 1 passes the
 * reply to getKdMessage, which goes to call(CALL_UPDATA_SEARCHKD_UI), which starts runnable2,
 * whose result returns to call(CALL_UPDATA_SEARCH_KD_UI). Server requests share param_ and type,
 * and runnable() copies both when it is created, so callers must set them first. A parsed crawl
 * also logs the search, can reveal the reminder link, and fills the fields the share button
 * forwards.
 */
package com.jalrera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrera.BaseActivity;
import com.jalrera.Global;
import com.jalrera.adapter.KdMsgAdapter;
import com.jalrera.bean.KdMsg;
import com.jalrera.bean.SearchKd;
import com.jalrera.utils.KdCrawl;
import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.MyPreference;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchKdActivity extends BaseActivity {

	private Context mContext;
	/**
	 * Selects how handler treats a reply: 1 details, 2 history log, 3 reminder. runnable() copies
	 * it when the request starts, and the reply carries it as msg.what.
	 */
	private int type = 0;
	
	private ListView listMsg;
	private KdMsgAdapter kdMsgAdapter;
	/**
	 * Courier company id and tracking value from the launching intent; both are placed into every
	 * server request string built below.
	 */
	private String kdComId;
	private String kdValue;
	/**
	 * Null until getKdMessage parses the details reply; runnable2, call() and shareWLXX all read
	 * it afterwards.
	 */
	private SearchKd searchKd;
	private TextView textViewComName;
	private TextView textViewKdNo;
	private TextView textViewYuYue;
	
	private Button btnSearch;
	
    /**
     * Default WebView user agent, passed to KdCrawl so the crawl request carries a browser-like
     * agent.
     */
    private String mUserAgent;
	
	/**
	 * Time and text of the first crawled record; they stay "" until a crawl returns at least one
	 * entry, and shareWLXX refuses to open while either is empty.
	 */
	private String searchTimeData = "";
	private String searchContent = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_kd);
		mContext = this;
		kdComId = getIntent().getStringExtra("kdComId");
		kdValue = getIntent().getStringExtra("kdValue");
		
		/* 获取UserAgent */
		WebView mWebView = new WebView(this);
		// The WebView is built only to read its default user-agent string and is not attached to
		// the layout.
		mUserAgent = mWebView.getSettings().getUserAgentString();
		
		findViews();
		addAction();
		
		// Runs after findViews because the reply path writes to the text views and adapter set up
		// there.
		setKdMessage();
	}
	
	@Override
	public void call(int callID, Object... args) {
		if (callID == Global.CALL_UPDATA_SEARCHKD_UI) {
			textViewComName.setText(searchKd.getComName());
			textViewKdNo.setText(searchKd.getKdNo());
			// Second stage: the crawl runs off the main thread and reports back through
			// CALL_UPDATA_SEARCH_KD_UI.
			new Thread(runnable2).start();
		} else if (callID == Global.CALL_UPDATA_SEARCH_KD_UI) {
			cancelLoadingDialog();
			
			String data = (String)args[0];
			ArrayList<KdMsg> kdMsgs = new ArrayList<KdMsg>();
			try {
				JSONObject jsonObject = new JSONObject(data);
				
				String message = jsonObject.getString("message");
				String status = jsonObject.getString("status");
				// Only status "200" or "1" continues; any other status shows the server message
				// and closes the screen without touching the list.
				if (!("200".equals(status) || "1".equals(status))) {
					showToastText(message);
					finish();
					return;
				}
				
				String state = jsonObject.getString("state");
				
				JSONArray jsonArray = (JSONArray)jsonObject.get("data");
				int jsonSize = jsonArray.length();
				
				for (int i = 0; i < jsonSize; i++) {
					JSONObject jsonObject1 = (JSONObject)jsonArray.get(i);
					KdMsg kdMsg = new KdMsg();
					kdMsg.setContent(jsonObject1.getString("context"));
					kdMsg.setTime(jsonObject1.getString("time"));
					kdMsgs.add(kdMsg);
				}
				
				// Only the first record is kept for sharing; an empty data array leaves both
				// fields at "" and the share button does nothing.
				if (kdMsgs.size() >= 1) {
					searchTimeData = kdMsgs.get(0).getTime();
					searchContent = kdMsgs.get(0).getContent();
				}
				
				// 添加查询记录
				setHistory();
				
				// States "3" and "4" get the signed-for toast; every other state shows the
				// reminder link.
				if (state != null && !"3".equals(state) && !"4".equals(state)) {
					textViewYuYue.setVisibility(View.VISIBLE);
				} else {
					showToastText("您的快递已签收！");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			kdMsgAdapter.setKdMsgs(kdMsgs);
			kdMsgAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void findViews() {
		initHead();
		setTitle("快递详情");
		textViewComName = (TextView)findViewById(R.id.textViewComName);
		textViewKdNo = (TextView)findViewById(R.id.textViewKdNo);
		textViewYuYue = (TextView)findViewById(R.id.textViewYuYue);
		// Hidden until a crawl reply reports a state other than 3 or 4.
		textViewYuYue.setVisibility(View.GONE);
		listMsg = (ListView)findViewById(R.id.listMsg);
		kdMsgAdapter = new KdMsgAdapter(mContext);
		listMsg.setAdapter(kdMsgAdapter);
		
		btnSearch = (Button)findViewById(R.id.btn_search);
	}

	@Override
	public void addAction() {
		addBackAction();
		textViewYuYue.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == textViewYuYue) {
			checkYuyueTixing();
		} else if (v == btnSearch) {
			shareWLXX();
		}
	}
	
	/**
	 * 获取快递公司信息并开启爬虫
	 */
	public void getKdMessage(String data) {
		// Null or "" ends the chain, so no crawl starts and the list stays empty.
		if(data==null||data.equals("")){
			return;
		}
		try {
			Map<String, String> map = JsonHelper.toMap(data);
			
			searchKd = new SearchKd();
			searchKd.setComName(map.get("pkc_name"));
			searchKd.setKdNo(map.get("pkst_noid"));
			searchKd.setUrl(map.get("kd_url"));
			searchKd.setType(map.get("type"));
			
			runCallFunctionInHandler(Global.CALL_UPDATA_SEARCHKD_UI);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	Runnable runnable2 = new Runnable() {

		@Override
		public void run() {
			// Stays "" if the crawl throws; call() then fails at new JSONObject("") with a
			// JSONException and shows an empty list.
			String data = "";
			try {
				showProgressDialog();
				data = KdCrawl.crawl(mUserAgent, searchKd.getUrl(), searchKd.getType(), searchKd.getKdNo());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			runCallFunctionInHandler(Global.CALL_UPDATA_SEARCH_KD_UI, data);
		}
	};
	
	/**
	 * Request string for the next runnable(); setHistory, checkYuyueTixing and setKdMessage each
	 * overwrite it just before starting a thread.
	 */
	private String param_;

	Runnable runnable() {
		// Copied here so a later request that changes param_ or type cannot alter a request
		// already created.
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
			// The copied type becomes msg.what, which tells handler how to treat the reply.
			msg.what = t;
			handler.sendMessage(msg);
		}
	};
	}
	
	public void setHistory() {
		// Its reply comes back as type 2, which handler ignores.
		param_ = "&class=com.pz.pz_kd_user_searchlog.Pz_kd_user_searchlogA&method=addSearchLogVoid"
				+ "&pkus_searchvalue=" + kdValue
				+ "&pkc_ref_uiid=" + kdComId + ServerUtil.addparams2(mContext);// 拼接地址
		// Set before runnable() so the copy taken there carries 2.
		type = 2;
		new Thread(runnable()).start();
	}
	
	private void checkYuyueTixing() {
		param_ = "&class=com.pz.pz_kd_reminder.PzKdReminderAction&method=saveKdReminderForClient"
				+ "&pkre_state=1"
				+ "&sbu_ref_uiid=" + MyPreference.getInstance(mContext).getCurrentUserID()
				+ "&pkre_noid=" + kdValue
				+ "&pkre_type=1"
				+ "&pkc_ref_uiid=" + kdComId + ServerUtil.addparams(mContext);// 拼接地址
		// The progress dialog opened here is closed by handler case 3.
		type = 3;
		showProgressDialog();
		new Thread(runnable()).start();
	}

	public void setKdMessage() {
		// 获取指定快递的具体信息
		param_ = "&class=com.xiaoshi.kd.mobile.interfaces.KdCommon&method=queryKdDetails&pkst_noid=" + kdValue
				+ "&searchvalue=" + kdValue
				+ "&pkc_ref_uiid=" + kdComId + ServerUtil.addparams2(mContext);// 拼接地址
		showProgressDialog();
		// param_ and type must both be set before runnable() is called, since it copies them at
		// that point.
		type = 1;
		new Thread(runnable()).start();
	}
	
	/**
	 * Created with the no-argument constructor during activity construction, so it handles
	 * messages on the main thread's looper.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String return_data_ = msg.getData().getString("value");
			String dataString;
			switch (msg.what) {
			case 1:// 查看快递信息
				cancelLoadingDialog();
				// The helper's result feeds getKdMessage, which returns early on null or "", so a
				// failed reply ends the flow there.
				dataString = MessageUtil.noShowToastAndReturnData(return_data_,mContext);
				getKdMessage(dataString);
				break;
			case 2:// 添加查询结果到历史
				break;
			case 3:// 添加预约提醒到服务器
				cancelLoadingDialog();
				// The boolean from the helper chooses between the success and failure toasts.
				boolean bl = MessageUtil.showToastReturnSucess(return_data_, mContext);
				if (bl) {
					showToastText("预约提醒成功！");
				} else {
					showToastText("预约提醒失败！");
				}
				break;

			default:
				break;
			}

		}
	};
	
	private void shareWLXX() {
		// Both values must be non-empty and not the literal text "null", which keeps the share
		// screen from opening before a crawl has produced a record.
		if (!"".equals(searchTimeData) && !"".equals(searchContent) && !"null".equals(searchTimeData) && !"null".equals(searchContent)) {
			Intent intent = new Intent(this, ShareWLXXActivity.class);
			intent.putExtra("searchTiemData", searchTimeData);
			intent.putExtra("searchContent", searchContent);
			intent.putExtra("type", searchKd.getType());
			intent.putExtra("KdNo", searchKd.getKdNo());
			startActivity(intent);
		}
	}

}
