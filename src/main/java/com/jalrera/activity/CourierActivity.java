/*
 * Shows a list of nearby couriers by chaining two server requests. getKdCompany fetches all
 * express companies first. Once showKdCompany has parsed them into companyItems, getNearKdy
 * fetches couriers around Global.userLatitude and Global.userLongitude. Each request runs
 * ServerUtil.executeGet on a new thread and comes back through handler, which routes by msg.what
 * (10 for companies, 1 for couriers). showNearKdy turns each courier's company ids into names
 * using companyItems, which the chain fills before the courier request is sent. Refresh and
 * load-more both restart the chain.
 */
package com.jalrera.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalrera.BaseActivity;
import com.jalrera.Global;
import com.jalrera.adapter.CourierAdapter;
import com.jalrera.bean.CourierList;
import com.jalrera.bean.KdCompanyItem;
import com.jalrera.view.MyListView;
import com.baidu.navisdk.R;
import com.pz.kd.NearbyExpress.NearByExpressGroupTab;
import com.pz.kd.NearbyExpress.NearbyExpressMapActivity;
import com.pz.kd.sendexpress.KdSendKdActivity;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.MyPreference;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class CourierActivity extends BaseActivity{
	
	private LinearLayout linearShowMap;
	private LinearLayout linearSendKd;
	private MyListView listViewCourier;
	private CourierAdapter courierAdapter;
	/**
	 * Company id and name pairs from the latest company reply, rebuilt on each reply and read by
	 * showNearKdy to resolve courier company ids into names.
	 */
	private ArrayList<KdCompanyItem> companyItems;
	/**
	 * Couriers from the latest courier reply; call() hands this list to the adapter when
	 * CALL_UPDATA_COURIER_UI arrives.
	 */
	private ArrayList<CourierList> courierLists;
	private Context mContext;
	/**
	 * Request tag and query string for the next request; runnable() snapshots both when it builds
	 * a request.
	 */
	private int type = 0;
	private String param_;
	/**
	 * Time in milliseconds of the back press that last showed the exit hint, 0 until the first
	 * press.
	 */
	private long mkeyTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_rg_exitdialog_text);
		mContext = this;
		findViews();
		addAction();
		// Starts the company request, whose successful reply in turn starts the courier request.
		getKdCompany();
	}
	
	@Override
	public void call(int callID, Object... args) {
		if (callID == Global.CALL_UPDATA_COURIER_UI) {
			courierAdapter.setCourierLists(courierLists);
			courierAdapter.notifyDataSetChanged();
		}else if (callID == Global.CALL_COURIER_CALL_MLBL_ONCLICK) {
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+args[0]));
			startActivity(intent);
		}else if (callID == Global.CALL_COURIER_ITEM_ONCLICK) {
			CourierList list = (CourierList) args[0];
			Intent intent = new Intent(this, CourierMsgActivity.class);
			intent.putExtra("courier", list);
			startActivity(intent);
		}
	}

	@Override
	public void findViews() {
		linearShowMap = (LinearLayout)findViewById(com.fenrevio.xiaoshigr.R.id.linearShowMap);
		linearSendKd = (LinearLayout)findViewById(com.fenrevio.xiaoshigr.R.id.linearSendKd);
		listViewCourier = (MyListView)findViewById(com.fenrevio.xiaoshigr.R.id.listViewCourier);
		listViewCourier.setDownRefreshFlag(false);
		courierAdapter = new CourierAdapter(this);
		listViewCourier.setAdapter(courierAdapter);
	}

	@Override
	public void addAction() {
		linearShowMap.setOnClickListener(this);
		linearSendKd.setOnClickListener(this);
		listViewCourier.setOnRefreshListener(new MyListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				 getKdCompany();
			}
			
			@Override
			public void onLoadMore() {
				//加载更多
				getKdCompany();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The map runs inside NearByExpressGroupTab.group's local activity manager, and its
		// window's decor view replaces the group's content view instead of a separate activity
		// being started.
		if (v == linearShowMap) {
			NearByExpressGroupTab.isCheck =false;
			Intent intent = new Intent(mContext,NearbyExpressMapActivity.class);
			Window w = NearByExpressGroupTab.group.getLocalActivityManager().startActivity("CourierMapActivity",
					intent);
					View view = w.getDecorView();
					NearByExpressGroupTab.group.setContentView(view);
		}else if (v == linearSendKd) {
			Intent intent = new Intent(this, KdSendKdActivity.class);
			// Passes id "0" and no courier details, unlike the detail screen, which passes the
			// chosen courier's id, name, company and mobile.
			intent.putExtra("id", "0");
			intent.putExtra("type", 0);
			startActivity(intent);
		}
	}
	
	private void getNearKdy(){
		// Without a current user ID (null or empty), no courier request is made, so the list keeps
		// whatever it showed before.
		if (MyPreference.getInstance(mContext).getCurrentUserID()==null ||
				"".equals(MyPreference.getInstance(mContext).getCurrentUserID())) {
		}else {
			// Latitude goes into pko_location_x and longitude into pko_location_y;
			// ServerUtil.addparams appends the shared parameters.
			param_="&class=com.pz.pz_kd_owner.Pz_kd_ownerA&method=getKdUserLocation_ForClient"+
					"&pko_location_x="+Global.userLatitude+
					"&pko_location_y="+Global.userLongitude+
					ServerUtil.addparams(mContext);
			// runnable() copies type and param_, so both must be set before it is made.
			type = 1;
			showProgressDialog();
			Thread thread = new Thread(runnable());
			thread.start();
		}
	}
	
	public void getKdCompany(){
		param_="&class=com.pz.pz_kd_company.PzkdcompanyA&method=findKdAllComForClient"+
				ServerUtil.addparams(mContext);
		type = 10;
		showProgressDialog();
		Thread thread = new Thread(runnable());
		thread.start();
	}
	
	/**
	 * 开启线程请求数据
	 */
	Runnable runnable() {
		// Copying the fields means a later request that changes param_ or type cannot alter one
		// already running, and its reply stays tagged with its own type.
		final String p = param_;
		final int t = type;
		return new Runnable() {
		@Override
		public void run() {
			// This runs on a worker thread and only hands the raw reply, with its request's type as
			// msg.what, to the handler, which runs on the thread that created it.
			String return_data_= ServerUtil.executeGet(p, SysPreference.getInstance(mContext).isWorkTestModel());
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", return_data_);
			msg.setData(data);
			msg.what = t;
			handler.sendMessage(msg);
		}
	};
	}
	
	/**
	 * 处理请求线程发送过来的消息
	 */
	Handler handler = new Handler() {
	@Override
		public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String return_data_ = msg.getData().getString("value");
		String dataString;
		// Routing by msg.what rather than the type field keeps each reply matched to its own
		// request even if the company and courier requests overlap.
		switch (msg.what) {
		
		case 1:	//请求快递员数据
			cancelLoadingDialog();
			// Whatever MessageUtil.noShowToastAndReturnData returns is passed on; the show methods
			// ignore a null or empty result.
			dataString = MessageUtil.noShowToastAndReturnData(return_data_, mContext);
			showNearKdy(dataString);
			break;
			
		case 10:	//请求快递公司数据
			cancelLoadingDialog();
			dataString = MessageUtil.noShowToastAndReturnData(return_data_, mContext);
			showKdCompany(dataString);
			break;
		}
	}
	};
	
	public void showKdCompany(String dataString){
		// Both list loading states end first, so the indicators stop even when the reply is empty
		// or fails to parse.
		listViewCourier.onLoadMoreComplete();
		listViewCourier.onRefreshComplete();
		if (dataString!=null&&!dataString.equals("")) {
			try {
				List<Map<String, String>> list = JsonHelper.toMapList(dataString);
				companyItems = new ArrayList<KdCompanyItem>();
				for (int i = 0; i < list.size(); i++) {
					KdCompanyItem kdCompanyItem = new KdCompanyItem();
					kdCompanyItem.setKdId(list.get(i).get("pkc_uiid"));
					kdCompanyItem.setKdComName(list.get(i).get("pkc_name"));
					companyItems.add(kdCompanyItem);
				}
				// Only a parsed company list leads to the courier request; an empty reply or a
				// JSONException ends the chain here.
				getNearKdy();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void showNearKdy(String dataString){
		listViewCourier.onLoadMoreComplete();
		listViewCourier.onRefreshComplete();
		if (dataString!=null&&!dataString.equals("")) {
			try {
				List<Map<String, String>> list = JsonHelper.toMapList(dataString);
				courierLists = new ArrayList<CourierList>();
				for (int i = 0; i < list.size(); i++) {
					CourierList courierList = new CourierList();
					courierList.setType(list.get(i).get("postsid"));
					courierList.setKdyId(list.get(i).get("id"));
					courierList.setKdyMbl(list.get(i).get("mobile"));
					courierList.setKdyName(list.get(i).get("name"));
					courierList.setKdyLocationX(list.get(i).get("pko_location_x"));
					courierList.setKdyLocationY(list.get(i).get("pko_location_y"));
					courierList.setDistance(list.get(i).get("d"));
					courierList.setBldName(list.get(i).get("ch_name"));
					courierList.setBldAddress(list.get(i).get("pkb_work_address"));
					courierList.setComId(list.get(i).get("pkb_company"));
					// pkb_company may hold several ids joined by the literal text "0x00". Each id
					// that matches a companyItems entry adds that name plus two spaces, so ids A
					// and B that are both found give "NameA  NameB  ". Ids that are not found add
					// nothing, and a missing or empty field leaves the company name unset.
					if (list.get(i).get("pkb_company")!=null&&list.get(i).get("pkb_company").length()>0) {
						String[] coms = list.get(i).get("pkb_company").split("0x00");
						String com1 = "";
						for (int j = 0; j < coms.length; j++) {
							for (int j2 = 0; j2 < companyItems.size(); j2++) {
								if (coms[j].equals(companyItems.get(j2).getKdId())) {
									com1 += companyItems.get(j2).getKdComName()+"  ";
								}
							}
						}
						courierList.setComName(com1);
					}
					courierList.setKdyIcon(list.get(i).get("pzbf_filepath"));
					courierList.setComIcon(list.get(i).get("fcpzbf_filepath"));
					courierList.setScore(list.get(i).get("sbu_pingjia"));
					courierLists.add(courierList);
				}
				// Posts CALL_UPDATA_COURIER_UI, the ID that call() handles by giving courierLists
				// to the adapter.
				runCallFunctionInHandler(Global.CALL_UPDATA_COURIER_UI);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/*
	 * 2次返回键退出应用
	 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back is consumed (true) on both presses; every other key goes to the superclass.
			boolean flag = true;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// A second press within 2000 ms of the hint closes the activity, and a slower
					// one shows the hint again. For example, presses at 10000 and 11500 ms exit,
					// while presses at 10000 and 12500 ms show the hint twice.
					if (System.currentTimeMillis()- mkeyTime > 2000 ) {
						mkeyTime = System.currentTimeMillis();
						Toast.makeText(this, "再按一次退出应用程序",
								Toast.LENGTH_LONG).show();
					   }else {
						   cancelLoadingDialog();
						   finish();
					   }
					}
			}else {
				flag = super.onKeyDown(keyCode, event);
			}
			return flag;
		}
}
