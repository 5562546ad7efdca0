/*
 * Shows the user's sent parcels as a list and lets them act on each one. Each action stores a
 * request in param_ and type and starts a thread from runnable(). That thread performs the GET and
 * passes the reply to handler on the main thread. A type 1 reply rebuilds the rows, and a
 * successful type 0 reply triggers a fresh list request. The parsed rows in list are shared with
 * the button listeners, which find their row from the view id.
 */
package com.pz.kd.sendexpress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.SelectPicPopupWindow;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class KdSendKdListActivity extends Activity {

	private Context mContext;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.view_kd_sendkd_list);

	}

	/**
	 * Reloading on every resume also refreshes the list after KdSendConfirmActivity or
	 * KdSendPingjiaActivity, started from a row button, finishes and returns here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshSendKdList();
	}

	/**
	 * Tells the handler how to treat the reply of the next request: 0 means an action result
	 * (reload on success), 1 means list data to render. Each request takes it when it starts.
	 */
	private int type = 0;

	/**
	 * Requests the list with type 1, so the handler renders the reply rather than treating it as
	 * an action result.
	 */
	private void refreshSendKdList() {
		type = 1;
		param_ = "&class=com.pz.pz_kd_sendkuaidi.PzKdSendkuaidiAction&method=getMySendKdList_ForClient"
				+ ServerUtil.addparams(mContext);
		new Thread(runnable()).start();
	}

	/**
	 * Query string of the most recent request. It is shared by all requests and is read by
	 * runnable() at the moment the runnable is built, not when the thread runs.
	 */
	private String param_;

	/**
	 * Runs off the main thread for the blocking GET. It sends param_ as it was when the request
	 * was made and hands the raw reply, with that request's type, to the handler, because views
	 * may only be touched on the main thread.
	 */
	Runnable runnable() {
		final String p = param_;
		final int t = type;
		return new Runnable() {
			public void run() {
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

	/**
	 * Created as a field on the main thread, so handleMessage runs there, where the views may be
	 * changed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String return_data_ = msg.getData().getString("value");
			switch (msg.what) {
			case 0:
				// Only a successful action reply triggers a reload. A failed one just shows its
				// toast and leaves the current rows in place.
				if (MessageUtil.showToastReturnSucess(return_data_, mContext)) {
					refreshSendKdList();
				}
				break;
			case 1:
				showSendKdList(MessageUtil.noShowToastAndReturnData(return_data_,
						mContext));
				break;

			}
		}
	};

	/**
	 * Looked up once on the first render and reused on later refreshes.
	 */
	private LinearLayout mykdlist = null;

	/**
	 * Holds the rows of the last successful parse. The click listeners index into it when clicked,
	 * not when built, so they always read the latest data.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	/**
	 * Parses the reply into one map per row and rebuilds the whole container from it. If parsing
	 * throws, the exception is printed before removeAllViews runs, so both the old rows and the
	 * old list stay.
	 */
	private void showSendKdList(String return_data) {
		if (mykdlist == null) {
			mykdlist = (LinearLayout) findViewById(R.id.mykdlist);
		}
		try {
			list = JsonHelper.toMapList(return_data);
			mykdlist.removeAllViews();
			// 循环加入条目
			for (int i = 0; i < list.size(); i++) {
				final Map<String, String> mydatamap = list.get(i);
				View view = View.inflate(mContext,
						R.layout.view_kd_sendkd_list_item, null);
				view.setId(i + 1000);
				// 快递物品名称
				TextView textView1 = (TextView) view.findViewById(R.id.textView1);
				// 状态文本
				TextView textView6 = (TextView) view.findViewById(R.id.textView6);
				// 收件人
				TextView textView3 = (TextView) view.findViewById(R.id.textView3);
				// 收件人电话
				TextView textView2 = (TextView) view.findViewById(R.id.textView2);
				// 快递员
				TextView textView4 = (TextView) view.findViewById(R.id.textView4);
				// 快递员
				TextView textView5 = (TextView) view.findViewById(R.id.textView5);
					textView1.setText(mydatamap.get("pksk_content"));
					// Unmatched or missing pksk_state values fall through to the final else
					// branch.
					if ("-1".equals(mydatamap.get("pksk_state"))) {
						textView6.setText("已取消");
					} else if ("0".equals(mydatamap.get("pksk_state"))) {
						textView6.setText("待发布");
					} else if ("2".equals(mydatamap.get("pksk_state"))) {
						textView6.setText("已发布");
					} else if ("4".equals(mydatamap.get("pksk_state"))) {
						textView6.setText("已抢单");
					} else if ("6".equals(mydatamap.get("pksk_state"))) {
						textView6.setText("已发货");
					} else if ("8".equals(mydatamap.get("pksk_state"))) {
						textView6.setText("已评价");
					} else if ("9".equals(mydatamap.get("pksk_state"))) {
						textView6.setText("已签收");
					} else {
						textView6.setText("未知");
					}
					textView3.setText(mydatamap.get("pksk_consignee_name"));
					textView2.setText(mydatamap.get("pksk_consignee_mobile"));
					textView4.setText(mydatamap.get("pksk_kduserid"));
					textView5.setText(mydatamap.get("pksk_kduserid"));
				// 按钮一
				final Button button1 = (Button) view.findViewById(R.id.button1);
				// 按钮二
				Button button2 = (Button) view.findViewById(R.id.button2);
				// 按钮3
				Button button3 = (Button) view.findViewById(R.id.button3);
				// 按钮4
				Button button4 = (Button) view.findViewById(R.id.button4);
				// 按钮5
				Button button5 = (Button) view.findViewById(R.id.button5);
				// 按钮6
				Button button6 = (Button) view.findViewById(R.id.button6);
				// Each button id encodes the row index plus an offset per button, which its
				// listener subtracts to find the row. For example, at i = 3 button4 gets 403, and
				// a click reads list.get(403 - 400), which is row 3.
				button1.setId(i + 100);
				button2.setId(i + 200);
				button3.setId(i + 300);
				button4.setId(i + 400);
				button5.setId(i + 500);
				button6.setId(i + 600);
					// Visibility depends on pksk_state. "0" leaves only button4, "2" only button3,
					// "4" buttons 1 to 3, "6" buttons 5 and 6, and "8" only button6. "-1", "9" and
					// any other value hide all six buttons.
					if ("-1".equals(mydatamap.get("pksk_state"))) {
						button1.setVisibility(View.GONE);
						button2.setVisibility(View.GONE);
						button3.setVisibility(View.GONE);
						button4.setVisibility(View.GONE);
						button5.setVisibility(View.GONE);
						button6.setVisibility(View.GONE);
					} else if ("0".equals(mydatamap.get("pksk_state"))) {
						button1.setVisibility(View.GONE);
						button2.setVisibility(View.GONE);
						button3.setVisibility(View.GONE);
						button5.setVisibility(View.GONE);
						button6.setVisibility(View.GONE);
					} else if ("2".equals(mydatamap.get("pksk_state"))) {
						button1.setVisibility(View.GONE);
						button2.setVisibility(View.GONE);
						button4.setVisibility(View.GONE);
						button5.setVisibility(View.GONE);
						button6.setVisibility(View.GONE);
					} else if ("4".equals(mydatamap.get("pksk_state"))) {
						button4.setVisibility(View.GONE);
						button5.setVisibility(View.GONE);
						button6.setVisibility(View.GONE);
					} else if ("6".equals(mydatamap.get("pksk_state"))) {
						button1.setVisibility(View.GONE);
						button2.setVisibility(View.GONE);
						button3.setVisibility(View.GONE);
						button4.setVisibility(View.GONE);
					} else if ("8".equals(mydatamap.get("pksk_state"))) {
						button1.setVisibility(View.GONE);
						button2.setVisibility(View.GONE);
						button3.setVisibility(View.GONE);
						button4.setVisibility(View.GONE);
						button5.setVisibility(View.GONE);
					} else if ("9".equals(mydatamap.get("pksk_state"))) {
						button1.setVisibility(View.GONE);
						button2.setVisibility(View.GONE);
						button3.setVisibility(View.GONE);
						button4.setVisibility(View.GONE);
						button5.setVisibility(View.GONE);
						button6.setVisibility(View.GONE);
					} else {
						button1.setVisibility(View.GONE);
						button2.setVisibility(View.GONE);
						button3.setVisibility(View.GONE);
						button4.setVisibility(View.GONE);
						button5.setVisibility(View.GONE);
						button6.setVisibility(View.GONE);
					}
				// Sends publishSendKd_ForClient for this row's pksk_uiid as a type 0 action, so a
				// success reloads the list.
				button4.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						type = 0;
						param_ = "&class=com.pz.pz_kd_sendkuaidi.PzKdSendkuaidiAction&method=publishSendKd_ForClient"
								+ "&pksk_uiid="
								+ list.get(v.getId() - 400).get("pksk_uiid")
								+ ServerUtil.addparams(mContext);
						new Thread(runnable()).start();
					}
				});
				// Sends releaseSeizeSendKd_ForClient for the row as a type 0 action.
				button1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						type = 0;
						param_ = "&class=com.pz.pz_kd_sendkuaidi.PzKdSendkuaidiAction&method=releaseSeizeSendKd_ForClient"
								+ "&pksk_uiid="
								+ list.get(v.getId() - 100).get("pksk_uiid")
								+ ServerUtil.addparams(mContext);
						new Thread(runnable()).start();
					}
				});

				// Opens the confirm screen, passing the row's pksk_uiid and pksk_kduserid.
				button2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(KdSendKdListActivity.this,
								KdSendConfirmActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("pksk_uiid", list.get(v.getId() - 200)
								.get("pksk_uiid"));
						bundle.putString("pksk_kduserid",
								list.get(v.getId() - 200).get("pksk_kduserid"));
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				// Opens the rating screen. The row's pksk_kduserid is passed under the key
				// pep_user, which is the key KdSendPingjiaActivity reads.
				button5.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(KdSendKdListActivity.this,
								KdSendPingjiaActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("pksk_uiid", list.get(v.getId() - 500)
								.get("pksk_uiid"));
						bundle.putString("pep_user",
								list.get(v.getId() - 500).get("pksk_kduserid"));
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});

				// Sends cancelSendKd_ForClient for the row as a type 0 action.
				button3.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						type = 0;
						param_ = "&class=com.pz.pz_kd_sendkuaidi.PzKdSendkuaidiAction&method=cancelSendKd_ForClient"
								+ "&pksk_uiid="
								+ list.get(v.getId() - 300).get("pksk_uiid")
								+ ServerUtil.addparams(mContext);
						new Thread(runnable()).start();
					}
				});
				
				button6.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The row's ids are stored in fields because the popup callback receives
						// only the clicked view and must read them from there.
						pksk_noid = list.get(v.getId() - 600).get("pksk_noid");
						pkc_ref_uiid = list.get(v.getId() - 600).get("pkc_ref_uiid");
						menuWindow = new SelectPicPopupWindow(KdSendKdListActivity.this,
								itemsOnClick);
						// 显示窗口
						menuWindow.showAtLocation(
								(View) findViewById(R.id.kd_sendexpress_scrollview),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
								0); // 设置layout在PopupWindow中显示的位置
					}
				});
				mykdlist.addView(view);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built afresh on each button6 click. itemsOnClick dismisses it before acting.
	 */
	SelectPicPopupWindow menuWindow;

	/**
	 * Either popup button sends a reminder for the stored row with pkre_type 1 or 2. Any other
	 * click only closes the popup.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				type = 0;
				param_ = "&class=com.pz.pz_kd_reminder.PzKdReminderAction&method=saveKdReminderForClient"
						+ "&pkre_state=1&pkre_type=1&pkre_noid=" + pksk_noid
						+ "&pkc_ref_uiid=" + pkc_ref_uiid + ServerUtil.addparams(mContext);
				new Thread(runnable()).start();
				// Clearing these after starting the thread is harmless, because runnable() has
				// already copied param_ with the ids in it.
				pksk_noid = "";
				pkc_ref_uiid = "";
				break;
			case R.id.btn_pick_photo:
				type = 0;
				param_ = "&class=com.pz.pz_kd_reminder.PzKdReminderAction&method=saveKdReminderForClient"
						+ "&pkre_state=1&pkre_type=2&pkre_noid=" + pksk_noid
						+ "&pkc_ref_uiid=" + pkc_ref_uiid + ServerUtil.addparams(mContext);
				new Thread(runnable()).start();
				pksk_noid = "";
				pkc_ref_uiid = "";
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Row ids for the pending reminder. They are set by a button6 click and reset to empty once a
	 * reminder request is built.
	 */
	private String pksk_noid = "";

	private String pkc_ref_uiid = "";
	
	private long mkeyTime; // 退出判断的时间

	/**
	 * Back exits only when pressed twice within 2000 ms. With mkeyTime 0, a press at 10000 ms
	 * shows the toast and stores 10000. A second press at 11500 ms gives a gap of 1500, so the
	 * activity finishes. A third press at 13000 would instead show the toast again.
	 */
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		boolean flag = true;
		if (KeyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if ((System.currentTimeMillis() - mkeyTime) > 2000) { // 如果两次按键时间间隔大于2秒，则不退出
					mkeyTime = System.currentTimeMillis(); // 更新mkeyTime
					Toast.makeText(this, "再按一次退出应用程序", Toast.LENGTH_LONG).show();
				} else { // 否则退出程序
					finish();
				}
			}
		} else { // 不是back时交给KeyEvent本身处理
			flag = super.onKeyDown(KeyCode, event);
		}
		// Back events of any action return true, so the default back handling never runs. Other
		// keys return what the superclass decides.
		return flag;
	}
}
