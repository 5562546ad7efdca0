/*
 * Shows one of four filtered lists of the current user's sent parcels, picked by the label passed
 * to the constructor, and runs the order and reminder actions passed in through call(). Each
 * request puts a query string in param_, sets type, and starts a worker thread from runnable().
 * The reply comes back to the handler, which branches on the message's what. List replies are
 * parsed into the list that matches the type and the adapter is notified. Successful action
 * replies clear the affected list and reload page 1. The refresh and load-more listeners use page
 * to pick the list and pageindex to step through pages.
 */
package com.jalrera.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrera.Global;
import com.jalrera.activity.BaseFragment;
import com.jalrera.bean.MyKDListItem;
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

public final class MyKDFragment extends BaseFragment {
	private Context mContext;
	/**
	 * One page counter is shared by all four lists. Load more raises it and refresh or reload sets
	 * it back to 1.
	 */
	private int pageindex = 1;
	/**
	 * Query string for the next request; runnable() copies it when the thread is created, so it
	 * must be set first.
	 */
	private String param_;
	private MyKDInformationAdapter adapter;
	private MyListView listView;
	private String pkre_noid, pkc_uiid;// 提醒收件人
	/**
	 * 下面的控件为提醒的控件
	 */
	private LinearLayout linearShowLoading;
	private LinearLayout linearShowNoData;
	private TextView textViewNoData;
	private ImageView spaceshipImage;
	/**
	 * Request code, set before each request; runnable() copies it, and it comes back as the
	 * message's what.
	 */
	private int type;
	/**
	 * Each list request asks the server for 6 items per page.
	 */
	private int pagesize = 6;
	View view = null;
	private String mContent;
	/**
	 * The four lists are created in the constructor, so they outlive each onCreateView and hold
	 * every page loaded so far.
	 */
	public ArrayList<MyKDListItem> myKDFDZListItems;// 发单中
	public ArrayList<MyKDListItem> myKDListItems;// 全部
	public ArrayList<MyKDListItem> myKDDYQListItems;// 单已接
	public ArrayList<MyKDListItem> myKDYFCListItems;
	/**
	 * Set to 1 to 4 in onCreateView from the label; the refresh listeners read it to choose which
	 * list and loader to use.
	 */
	private int page = 1;/* 用来表示已经点击的页面 */

	public boolean isShowDialog = false;

	/**
	 * A label that matches none of the four in onCreateView leaves page at 1 and sets no list on
	 * the adapter.
	 */
	public MyKDFragment(String mContent) {
		this.mContent = mContent;
		myKDFDZListItems = new ArrayList<MyKDListItem>();
		myKDListItems = new ArrayList<MyKDListItem>();
		myKDDYQListItems = new ArrayList<MyKDListItem>();
		myKDYFCListItems = new ArrayList<MyKDListItem>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is taken here so the adapter and the request helpers in onCreateView have a
		// context.
		mContext = getActivity();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.view_mykd_itemlist, null);
		pageindex = 1;
		// Must run before the first load, because showLoadConfirm skips the loading panel while
		// these views are null.
		confirmFindView(view);
		// The adapter exists before the first request starts, and it shares the same list object
		// that the handler later fills, so notifyDataSetChanged shows the reply.
		adapter = new MyKDInformationAdapter(mContext, this);
		if ("全部".equals(mContent)) {
			page = 1;
			myKDListItems.clear();
			pageindex = 1;
			getAllData(pageindex);
			adapter.setMyKDListItems(myKDListItems);
		} else if ("发单中".equals(mContent)) {
			page = 2;
			myKDFDZListItems.clear();
			getFDZData(1);
			adapter.setMyKDListItems(myKDFDZListItems);
		} else if ("单已接".equals(mContent)) {
			page = 3;
			myKDDYQListItems.clear();
			getDYJData(1);
			adapter.setMyKDListItems(myKDDYQListItems);
		} else if ("已发出".equals(mContent)) {
			page = 4;
			getYFCData(1);
			myKDYFCListItems.clear();
			adapter.setMyKDListItems(myKDYFCListItems);
		}

		// Assigned on the main thread before onCreateView returns, so it is set by the time the
		// handler processes the first reply, which calls onLoadMoreComplete on it.
		listView = (MyListView) view.findViewById(R.id.listview_mykd_item);
		listView.setAdapter(adapter);
		listView.updateFooterText();
		addAction();
		return view;
	}

	/**
	 * 取消loading界面的显示
	 */
	private void cancelLoadingConfirm() {
		if (linearShowLoading != null && spaceshipImage != null) {
			linearShowLoading.setVisibility(View.GONE);
			linearShowNoData.setVisibility(View.GONE);
			spaceshipImage.clearAnimation(); // 停止动画
		}
	}

	/**
	 * 初始化当前的页面
	 */
	public void confirmFindView(View view) {
		// 下面的初始化的控件是提醒的控件
		linearShowLoading = (LinearLayout) view
				.findViewById(R.id.linearShowLoading);
		spaceshipImage = (ImageView) view.findViewById(R.id.spaceshipImage);
		linearShowNoData = (LinearLayout) view
				.findViewById(R.id.linearShowNoData);
		textViewNoData = (TextView) view.findViewById(R.id.textViewNoData);

	}

	/**
	 * 显示loading界面的提醒
	 */
	private void showLoadConfirm() {
		if (linearShowLoading != null && spaceshipImage != null
				&& linearShowNoData != null && textViewNoData != null) {
			// The no-data panel is hidden while loading is shown, so at most one of the two panels
			// is visible at a time.
			linearShowNoData.setVisibility(View.GONE);
			Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
					getActivity(), com.google.tts.R.xml.prefs);
			linearShowLoading.setVisibility(View.VISIBLE);
			spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		}
	}

	/**
	 * 没有数据的时候显示没有数据
	 */
	private void showNoData(String text) {
		if (linearShowLoading != null && spaceshipImage != null
				&& linearShowNoData != null && textViewNoData != null) {
			linearShowNoData.setVisibility(View.VISIBLE);
			linearShowLoading.setVisibility(View.GONE);
			textViewNoData.setText(text);

		}
	}

	/**
	 * 对于我发出的快递取消订单操作
	 * 
	 * @param KDOrderNo
	 */
	private void cancelOrderSend(String KDOrderNo) {
		// pksk_uiid快递快递编号
		param_ = "&class=com.pz.pz_kd_sendkuaidi.PzKdSendkuaidiAction&method=cancelSendKd_ForClient"
				+ "&pksk_uiid=" + KDOrderNo + ServerUtil.addparams(mContext);
		// On success the type 2 reply clears the in-progress list and reloads it from page 1.
		type = 2;
		showLoadConfirm();
		Thread thread = new Thread(runnable());
		thread.start();

	}

	/**
	 * 解除抢占的快递单
	 * 
	 * @param KDOrderNo
	 */
	private void jieQuQiangZhanKd(String KDOrderNo) {
		// pksk_uiid快递快递编号
		param_ = "&class=com.pz.pz_kd_sendkuaidi.PzKdSendkuaidiAction&method=releaseSeizeSendKd_ForClient"
				+ "&pksk_uiid=" + KDOrderNo + ServerUtil.addparams(mContext);
		// On success the type 6 reply clears the accepted list and reloads it from page 1.
		type = 6;
		showLoadConfirm();
		Thread thread = new Thread(runnable());
		thread.start();

	}

	/**
	 * Takes a copy of param_ and type when the request starts, so each request sets both just
	 * before starting it. The result goes back through the handler under the key "value", with
	 * the request's type as the message's what.
	 */
	Runnable runnable() {
		final String p = param_;
		final int t = type;
		return new Runnable() {
			@Override
			public void run() {
				// The network call runs on the worker thread; all view work is left to the
				// handler.
				String return_data_ = ServerUtil.executeGet(p, SysPreference
						.getInstance(mContext).isWorkTestModel());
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
			String return_data_ = msg.getData().getString("value");
			// what holds the type of the request this reply answers: 11 to 14 are list loads, 2 is
			// cancel, 6 is release, 7 opens a reminder and 8 closes one.
			if (msg.what == 11 || msg.what == 12 || msg.what == 13 || msg.what == 14) {
				// The loading panel is hidden before the success check, so it is cleared even when
				// the reply reports failure.
				cancelLoadingConfirm();
				if (MessageUtil.noShowToastReturnSucess(return_data_, mContext)) {// 成功的情况下
					String dataString = MessageUtil.noShowToastAndReturnData(
							return_data_, mContext);
					showMySendKdInformation(dataString, msg.what);
					// These global flags are reset only after a list load succeeds.
					Global.isUpDataKdMsg = false;
					Global.isPingJiaSuccess = false;
				}
				// Both calls run whatever the result, ending whichever of load-more or refresh
				// started the request.
				listView.onLoadMoreComplete();
				listView.onRefreshComplete();
			} else if (msg.what == 2) {
				cancelLoadingConfirm();
				// This check shows a toast with the server's reply, unlike the silent check used
				// for list loads.
				if (MessageUtil.showToastReturnSucess(return_data_, mContext)) {
					myKDFDZListItems.clear();
					pageindex = 1;
					getFDZData(pageindex);
				}
			} else if (msg.what == 6) {
				cancelLoadingConfirm();
				if (MessageUtil.showToastReturnSucess(return_data_, mContext)) {
					myKDDYQListItems.clear();
					pageindex = 1;
					getDYJData(pageindex);
				}
			} else if (msg.what == 7) {

				// Types 7 and 8 never call showLoadConfirm, so no cancelLoadingConfirm is needed
				// here; on success the sent list is reloaded to show the new reminder state.
				if (MessageUtil.showToastReturnSucess(return_data_, mContext)) {
					Toast.makeText(mContext, "开启物流提醒成功", Toast.LENGTH_SHORT).show();
					myKDYFCListItems.clear();
					pageindex = 1;
					getYFCData(pageindex);
				}
			} else if (msg.what == 8) {

				if (MessageUtil.showToastReturnSucess(return_data_, mContext)) {
					Toast.makeText(mContext, "关闭物流提醒成功", Toast.LENGTH_SHORT).show();
					myKDYFCListItems.clear();
					pageindex = 1;
					getYFCData(pageindex);
				}
			}

		}
	};

	/**
	 * Each loader asks for one state range: in-progress 1 to 3, all 2 to 8, accepted 4 to 4, sent
	 * 6 to 8. For example, getFDZData(2) sends pksk_state_start=1, pksk_state_end=3, pageindex=2
	 * and pagesize=6.
	 */
	public void getFDZData(int pageIndex) {

		type = 12;
		refreshSearchKddata(pageIndex, 1, 3);

	}

	public void getAllData(int pageIndex) {

		type = 11;
		refreshSearchKddata(pageIndex, 2, 8);

	}

	public void getDYJData(int pageIndex) {

		type = 13;
		refreshSearchKddata(pageIndex, 4, 4);

	}

	public void getYFCData(int pageIndex) {
		type = 14;
		refreshSearchKddata(pageIndex, 6, 8);

	}

	/** 获取我的快递单的数据 */
	public void refreshSearchKddata(int pageIndex, int state_start, int state_end) {
		// With no current user ID nothing is sent, the loading panel is not shown, and the list
		// views are not told that the load finished.
		if (MyPreference.getInstance(mContext).getCurrentUserID() == null
				|| "".equals(MyPreference.getInstance(mContext)
						.getCurrentUserID())) {
			return;
		}
		param_ = "&class=com.pz.pz_kd_sendkuaidi.PzKdSendkuaidiAction&method=getMySendKdList_ForClient"
				+ "&pksk_state_start="
				+ state_start
				+ "&pksk_state_end="
				+ state_end
				+ "&pageindex="
				+ pageIndex
				+ "&pagesize=" + pagesize + ServerUtil.addparams(mContext);
		showLoadConfirm();
		Thread thread = new Thread(runnable());
		thread.start();
	}

	/**
	 * Appends to the chosen list and never clears it, so callers clear the list before loading
	 * page 1. If toMapList throws, nothing is added and the adapter is not notified.
	 */
	private void showMySendKdInformation(String dataString, int type) {
		try {
			List<Map<String, String>> list = JsonHelper.toMapList(dataString);
			for (int i = 0; i < list.size(); i++) {
				MyKDListItem myKDListItem = new MyKDListItem();
				// Each server field is copied by its key into the item; a key missing from a row
				// gives whatever the map returns for it.
				myKDListItem.setMyKDState(list.get(i).get("pksk_state"));
				myKDListItem.setMyKDName(list.get(i).get("pksk_content"));
				myKDListItem.setMyKDOrderNo(list.get(i).get("pksk_uiid"));
				myKDListItem.setMyKDAddressee(list.get(i).get("pksk_sendaddress"));
				myKDListItem.setPksk_consignee_name(list.get(i).get(
						"pksk_consignee_name"));
				myKDListItem.setPksk_consignee_mobile(list.get(i).get(
						"pksk_consignee_mobile"));
				myKDListItem.setMyKDTime(list.get(i).get("pksk_time"));
				myKDListItem.setMyKDNo(list.get(i).get("pksk_noid"));
				myKDListItem.setPkc_ref_uiid(list.get(i).get("pkc_ref_uiid"));
				myKDListItem.setPksk_kduserid(list.get(i).get("pksk_kduserid"));
				myKDListItem.setKdyName(list.get(i).get("name"));
				myKDListItem.setKdyMobile(list.get(i).get("mobile"));
				myKDListItem.setPkre_state(list.get(i).get("pkre_state"));
				myKDListItem.setPkre_uiid(list.get(i).get("pkre_uiid"));
				myKDListItem.setPksk_consignee_address(
						list.get(i).get("pksk_consignee_address"));
				myKDListItem.setPksk_size(list.get(i).get("pksk_size"));
				myKDListItem.setPksk_weight(list.get(i).get("pksk_weight"));
				myKDListItem.setPksk_remark(list.get(i).get("pksk_remark"));
				myKDListItem.setPkc_name(list.get(i).get("pkc_name"));
				// The type chooses which list gets the item; any other type builds the items but
				// stores none of them.
				if (type == 11) {
					myKDListItems.add(myKDListItem);
				} else if (type == 12) {
					myKDFDZListItems.add(myKDListItem);
				} else if (type == 13) {
					myKDDYQListItems.add(myKDListItem);
				} else if (type == 14) {
					myKDYFCListItems.add(myKDListItem);
				}

			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开启物流提醒
	 */
	private void checkYuyueTixing() {
		// Uses the pkre_noid and pkc_uiid that call() stores just before calling this, plus the
		// current user's ID.
		type = 7;
		param_ = "&class=com.pz.pz_kd_reminder.PzKdReminderAction&method=saveKdReminderForClient"
				+ "&pkre_state=1"
				+ "&sbu_ref_uiid="
				+ MyPreference.getInstance(mContext).getCurrentUserID()
				+ "&pkre_noid="
				+ pkre_noid
				+ "&pkre_type=1"
				+ "&pkc_ref_uiid="
				+ pkc_uiid + ServerUtil.addparams(mContext);
		Thread thread = new Thread(runnable());
		thread.start();
	}

	/**
	 * Closing a reminder needs only the reminder's ID; the reply reloads the sent list like type 7
	 * does.
	 */
	private void closeYuyueTixing(String pkre_uiid) {
		type = 8;
		param_ = "&class=com.pz.pz_kd_reminder.PzKdReminderAction&method=closeKdReminderForClient"
				+ "&pkre_uiid=" + pkre_uiid + ServerUtil.addparams(mContext);
		Thread thread = new Thread(runnable());
		thread.start();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void findViews(View root) {

	}

	@Override
	public void addAction() {

		// Refresh clears the current list and restarts at page 1. Load more raises the shared
		// pageindex and appends the next page, so after the first load the first load-more asks
		// for page 2, which is items 7 to 12 at 6 per page.
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (page == 1) {
					myKDListItems.clear();
					pageindex = 1;
					getAllData(pageindex);
				} else if (page == 2) {// 发单中
					myKDFDZListItems.clear();
					pageindex = 1;
					getFDZData(1);
				} else if (page == 3) {// 单已接
					myKDDYQListItems.clear();
					pageindex = 1;
					getDYJData(1);
				} else if (page == 4) {// 已发出
					myKDYFCListItems.clear();
					pageindex = 1;
					getYFCData(1);
				}
			}

			@Override
			public void onLoadMore() {
				if (page == 1) {
					pageindex++;
					getAllData(pageindex);
				} else if (page == 2) {// 发单中
					pageindex++;
					getFDZData(pageindex);
				} else if (page == 3) {// 单已接
					pageindex++;
					getDYJData(pageindex);
				} else if (page == 4) {// 已发出
					pageindex++;
					getYFCData(pageindex);
				}

			}
		});

	}

	@Override
	public void call(int callID, Object... args) {

		// args[0] must hold the order number; calling with no arguments throws
		// ArrayIndexOutOfBoundsException.
		if (callID == Global.CALL_SEND_KD_CANCAL) {
			String KDOrderNo = args[0].toString();
			cancelOrderSend(KDOrderNo);
		} else if (callID == Global.CALL_JIE_QU_QIANG_ZHAN_KD) {
			String KDOrderNo = args[0].toString();
			jieQuQiangZhanKd(KDOrderNo);
		} else if (callID == Global.CALL_REFRESH_KD_DATA) {
			myKDListItems.clear();
			pageindex = 1;
			getAllData(pageindex);
		} else if (callID == Global.CALL_TI_XING_SHOU_JIAN_REN) {
			pkre_noid = args[0].toString();
			pkc_uiid = args[1].toString();
			checkYuyueTixing();
		} else if (callID == Global.CALL_TI_XING_SHOU_JIAN_CLOSE) {
			String pkre_uiid = args[0].toString();
			closeYuyueTixing(pkre_uiid);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
