/*
 * Sends the typed tracking number, recipient name, mobile and remark to the server, fills the form
 * from a scanned tracking number, and lists staff contacts that can be called. Each request sets
 * param and type and then starts a thread with runnable(); the reply reaches handler with that
 * type in msg.what. The send button uses type 0, the lookup after a scan uses 2, and the staff
 * list, loaded from onCreate, uses 3. Returning from the scanner clears the form, shows the
 * scanned number and looks that number up. Staff rows are inflated views whose ids map back into
 * list.
 */
package com.pz.kd.sendexpress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.KdScanActivity;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class KdSendExpressActivity extends Activity {
	/**
	 * Set just before each runnable() call: 0 by the send button, 2 by the scan lookup, 3 by the
	 * staff list.
	 */
	private int type = 0;
	private Context mContext;

	private EditText pkst_noid = null;
	private EditText pksj_mobile_name = null;
	private EditText pksj_destmobile = null;
	private EditText pkst_remark = null;
	private String param;
	/**
	 * Holds one inflated row per staff entry; showWorkUserData empties it and fills it again.
	 */
	private LinearLayout myworkuserLayout = null;
	
	/**
	 * Matched in onActivityResult to recognise the scanner's result.
	 */
	private static final int SCANNING_REQUEST_CODE = 1;

	/**
	 * All four request kinds build their request here: it sends param as it was when the request
	 * was made, and its reply goes to the handler with that request's type.
	 */
	Runnable runnable() {
		final String p = param;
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
				msg.what = t;
				handler.sendMessage(msg);
			}
		};
	}

	// 创建Handler
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String return_data_ = data.getString("value");
			// Dispatches on msg.what rather than the field, so replies from overlapping requests
			// still reach their own branches.
			switch (msg.what) {
			case 0:
				MessageUtil.showToast(return_data_, mContext);
				break;
			case 1:
				MessageUtil.showToast(return_data_, mContext);
				break;
			case 2:
				try {
					
					Log.d("com.pz.kdforuser", "return_data_===="+return_data_);
					Log.d("com.pz.kdforuser", "MessageUtil.noShowToastAndReturnData(return_data_, mContext)===="+MessageUtil.noShowToastAndReturnData(return_data_, mContext));
					List<Map<String, String>> jsonArray = JsonHelper
							.toMapList(MessageUtil.noShowToastAndReturnData(
									return_data_, mContext));
					// Only the first record is used. An empty list leaves the fields blank,
					// because onActivityResult cleared them before the lookup.
					if (jsonArray.size() > 0) {
						pkst_noid.setText(jsonArray.get(0).get("pksj_noid"));
						pksj_mobile_name.setText(jsonArray.get(0).get("pko_name"));
						pksj_destmobile.setText(jsonArray.get(0).get("pksj_destmobile"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 3:
				// Unwraps the reply without a toast before the staff list is parsed.
				return_data_ = MessageUtil.noShowToastAndReturnData(
						return_data_, mContext);
				showWorkUserData(return_data_);
				break;
			default:
			}

		}
	};

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		setContentView(R.layout.view_kd_sendexpress);
		pkst_noid = (EditText) findViewById(R.id.pkst_noid);
		pksj_mobile_name = (EditText) findViewById(R.id.pksj_mobile_name);
		pksj_destmobile = (EditText) findViewById(R.id.pksj_destmobile);
		pksj_destmobile
				.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
		myworkuserLayout = (LinearLayout) findViewById(R.id.myworkuserLayout);
		pkst_remark = (EditText) findViewById(R.id.pkst_remark);
		findViewById(R.id.kd_sendexpress_scrollview).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (view.getId() == R.id.kd_sendexpress_scrollview) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(view.getWindowToken(),
									0);
						}
					}
				});
		findViewById(R.id.btn_kd_sendexpress).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Every typed field is encoded. The query is rebuilt on each click even
						// when nothing is sent.
						param = "&class=com.pz.pz_kd_shoujian.Pz_kd_shoujianA&method=sendSMSCollectionForClient"
								+ "&pkst_noid="
								+ ServerUtil.encodeParam(pkst_noid.getText().toString())
								+ "&pksj_mobile_name="
								+ ServerUtil.encodeParam(pksj_mobile_name.getText().toString())
								+ "&pksj_destmobile="
								+ ServerUtil.encodeParam(pksj_destmobile.getText().toString())
								+ "&pkst_remark="
								+ ServerUtil.encodeParam(pkst_remark.getText().toString())
								+ ServerUtil.addparams(mContext);
						type = 0;
						// Sends only when the tracking number is non-empty and not the text
						// "null"; otherwise the click does nothing and shows no message.
						if (!"".equals(pkst_noid.getText().toString())
								&& pkst_noid.getText().toString() != null
								&& !"null"
										.equals(pkst_noid.getText().toString())) {
							// 开启线程
							new Thread(runnable()).start();
						}
					}
				});
		findViewById(R.id.btn_kd_scan)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent openCameraIntent = new Intent();
						openCameraIntent.setClass(KdSendExpressActivity.this,
								KdScanActivity.class);
						openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(openCameraIntent,
								SCANNING_REQUEST_CODE);
					}
				});
		// The contact list is requested once, when the screen is created; its reply comes with type 3.
		refreshKdWorkUserData();
	}

	/**
	 * 刷新快递数据
	 */
	private void refreshExpressData(String pkst_noid) {
		// The scanned number is appended without encodeParam.
		param = "&class=com.pz.pz_kd_something.Pz_kd_somethingA&method=findKdAllKDForClient"
				+ "&pkst_noid=" + pkst_noid + ServerUtil.addparams(mContext);
		this.type = 2;
		// An empty scan sends no request, but param and type have already been overwritten.
		if (!"".equals(pkst_noid) && pkst_noid != null
				&& !"null".equals(pkst_noid)) {
			// 开启线程
			new Thread(runnable()).start();
		}
	}

	/**
	 * 刷新工作人员数据
	 */
	private void refreshKdWorkUserData() {
		param = "&class=com.pz.kd.user.UserAction&method=findKdWorkUser"
				+ ServerUtil.addparams(mContext);
		this.type = 3;
		new Thread(runnable()).start();
	}

	// 获取到扫描结果数据
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// The form is cleared on every return, including a cancelled scan, before any result
			// is applied.
			pkst_noid.setText("");
			pksj_mobile_name.setText("");
			pksj_destmobile.setText("");
			pkst_remark.setText("");
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case SCANNING_REQUEST_CODE:
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					// 显示扫描到的内容
					pkst_noid.setText(bundle.getString("result"));
					// Looks up the text as shown in the field, so the reply for type 2 can refill
					// the other fields.
					refreshExpressData(pkst_noid.getText().toString());
				}
				break;
			default:
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private List<Map<String, String>> list = null;

	private void showWorkUserData(String dataString) {
		try {
			// Kept in a field because the call listeners read it later by row index.
			list = JsonHelper.toMapList(dataString);
			// Old rows are removed first so that reloading does not duplicate them.
			myworkuserLayout.removeAllViews();
			// An empty list shows sendexpress_info and hides scrollView1; a non-empty list does
			// the reverse.
			if (list.size() > 0) {
				findViewById(R.id.sendexpress_info).setVisibility(View.GONE);
				findViewById(R.id.scrollView1).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.sendexpress_info).setVisibility(View.VISIBLE);
				findViewById(R.id.scrollView1).setVisibility(View.GONE);
			}
			for (int i = 0; i < list.size(); i++) {
				Map<String, String> mydatamap = list.get(i);

				View myModuleView = View.inflate(mContext,
						R.layout.view_kd_sendexpress_item, null);
				// The row id is 2000 plus the index, so the third row gets 2002. The call listener
				// subtracts 2000 from its parent's id to find the entry, which requires mobile to
				// be a direct child of the row's root.
				myModuleView.setId(i + 2000);

				TextView pkc_name = (TextView) myModuleView
						.findViewById(R.id.pkc_name);
				TextView name = (TextView) myModuleView.findViewById(R.id.name);
				TextView mobile = (TextView) myModuleView
						.findViewById(R.id.mobile);
				Button send_message = (Button) myModuleView
						.findViewById(R.id.send_message);

				pkc_name.setText(mydatamap.get("pkb_company_name"));
				name.setText(mydatamap.get("name"));
				mobile.setText(mydatamap.get("mobile"));
				mobile.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// ACTION_CALL starts the call at once rather than opening the dialer, and
						// the platform requires the CALL_PHONE permission for it.
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:"
										+ list.get(((View) v.getParent())
												.getId() - 2000).get("mobile")));
						mContext.startActivity(intent);
					}
				});
				send_message.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
				myworkuserLayout.addView(myModuleView);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
