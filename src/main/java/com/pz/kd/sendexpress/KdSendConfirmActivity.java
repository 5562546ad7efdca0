/*
 * Lets the user confirm a pickup order by entering a tracking number, typed or scanned, and
 * choosing a courier company, then sends the confirmation to the server. The order id and user id
 * arrive as intent extras in onCreate. The scanner (request 1) and the company picker (request 2)
 * report back through onActivityResult, which fills the number field and pkc_ref_uiid. The confirm
 * button builds param and starts runnable on a new thread; handler then reads the shared type
 * field on the main thread, and a successful reply opens the rating screen and closes this one.
 */
package com.pz.kd.sendexpress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.KdScanActivity;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;
import com.pz.kdcompany.SelectKdCompany;

public class KdSendConfirmActivity extends Activity {

	/**
	 * Picks the handler branch for a reply. Only 0 is ever assigned, and the handler reads it when
	 * the reply arrives, not when the request started.
	 */
	private int type = 0;
	private Context mContext;
	private String param;
	private String pksk_uiid = "";
	private String pksk_kduserid = "";
	private EditText pksk_noid ;
	private EditText pksk_freight ;
	private String pksk_freight_state = "0";// 付款状态，默认为0
	/**
	 * Set only by the company picker's result; while it is empty, confirming shows a toast and
	 * sends nothing.
	 */
	private String pkc_ref_uiid = "";

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Reads param when the thread runs, so it sends whatever the latest click stored. The
			// reply is posted to handler so the UI is touched only on the thread that created the
			// handler.
			String return_data_ = ServerUtil.executeGet(param,
					SysPreference.getInstance(mContext).isWorkTestModel());
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", return_data_);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};

	// 创建Handler
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String return_data_ = data.getString("value");
			// Branches on the field type, not on msg.what.
			switch (type) {
			case 0:
				// Moves on only when showToastReturnSucess returns true. pksk_kduserid is passed
				// to the rating screen under the key pep_user, and finish() takes this screen off
				// the back stack.
				if (MessageUtil.showToastReturnSucess(return_data_, mContext)) {
					Intent intent = new Intent(KdSendConfirmActivity.this,
							KdSendPingjiaActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("pksk_uiid", pksk_uiid);
					bundle.putString("pep_user", pksk_kduserid);
					intent.putExtras(bundle);
					startActivity(intent);
					KdSendConfirmActivity.this.finish();
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		setContentView(R.layout.view_kd_sendconfirm);
		pksk_uiid = getIntent().getStringExtra("pksk_uiid");
		pksk_kduserid = getIntent().getStringExtra("pksk_kduserid");
		pksk_noid = (EditText) findViewById(R.id.pksk_noid);
		pksk_freight = (EditText) findViewById(R.id.pksk_freight);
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
						// The query is rebuilt on every click, before validation. The two typed
						// fields go through encodeParam, while the ids and the state are appended
						// as they are.
						param = "&class=com.pz.pz_kd_sendkuaidi.PzKdSendkuaidiAction&method=confirmSendKd_ForClient"
								+ "&pksk_uiid="
								+ pksk_uiid
								+ "&pksk_noid="
								+ ServerUtil.encodeParam(pksk_noid.getText().toString())
								+ "&pksk_freight="
								+ ServerUtil.encodeParam(pksk_freight.getText().toString())
								+ "&pksk_freight_state="
								+ pksk_freight_state
								+ "&pkc_ref_uiid="
								+ pkc_ref_uiid
								+ ServerUtil.addparams(mContext);
						type = 0;
						// Sends only when there is a tracking number and a selected company, and
						// neither is the text "null"; if either is missing, the same toast
						// appears.
						if (!"".equals(pksk_noid.getText().toString())
								&& pksk_noid.getText().toString() != null
								&& !"null"
										.equals(pksk_noid.getText().toString())) {
							if (!"".equals(pkc_ref_uiid) && pkc_ref_uiid != null
									&& !"null"
											.equals(pkc_ref_uiid)) {
								// 开启线程
								new Thread(runnable).start();
							}else{
								Toast.makeText(mContext,
										"请输入快递单号及快递公司信息", Toast.LENGTH_SHORT)
										.show();
							}
						}else{
							Toast.makeText(mContext,
									"请输入快递单号及快递公司信息", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
		findViewById(R.id.button2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent openCameraIntent = new Intent();
				openCameraIntent.setClass(
						KdSendConfirmActivity.this,
						KdScanActivity.class);
				// Request code 1 identifies the scan result in onActivityResult.
				openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(openCameraIntent, 1);
			}
		});
		findViewById(R.id.button1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext,
						"余额支付，建设中！", Toast.LENGTH_SHORT)
						.show();
				
			}
		});
		findViewById(R.id.button4).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext,
						"支付宝支付，建设中！", Toast.LENGTH_SHORT)
						.show();
			}
		});
		findViewById(R.id.button3).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext,
						"微信支付，建设中！", Toast.LENGTH_SHORT)
						.show();
			}
		});
		findViewById(R.id.modify_back).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						KdSendConfirmActivity.this.finish();
					}
				});
		findViewById(R.id.button5).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent selectCompanyIntent = new Intent();
				selectCompanyIntent.setClass(KdSendConfirmActivity.this,
						SelectKdCompany.class);
				selectCompanyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 2 identifies the picker result, which carries both a display name
				// and an id.
				startActivityForResult(selectCompanyIntent, 2);
			}
		});
	}
	// 获取扫描结果及选中的快递公司
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If data is null, getExtras() throws; the catch logs the exception instead of letting the
		// activity crash.
		try {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					// 显示扫描到的内容
					pksk_noid.setText(bundle.getString("result"));
				}
				break;
			case 2:
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					// 显示选中的快递公司
					TextView textView2 = (TextView) findViewById(R.id.textView9);
					textView2.setText(bundle.getString("pkc_name"));
					// This is the id the confirm button checks and sends as pkc_ref_uiid.
					pkc_ref_uiid = bundle.getString("pkc_uiid");
				}
				break;
			default:
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
