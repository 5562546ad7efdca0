/*
 * Lets the user withdraw part of a balance passed in by the launching intent. An HTML page is
 * loaded into a WebView from a host chosen by the work-mode preference, and the payout channel is
 * picked through CheckCashWayActivity. The entered amount is checked against the balance before
 * the request is sent. Requests run on a background thread through the shared runnable, which
 * reads param_ and posts the response to handler; type records which request was made. After the
 * withdrawal response the screen shows the server message and closes.
 */
package com.pz.kd.money;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrera.BaseActivity;
import com.jalrera.Global;
import com.jalrera.activity.CheckCashWayActivity;
import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.CommonUtils;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

public class MoneyActivityOut extends BaseActivity {

	private Context mContext = null;

	private int type = 0;
	private String param_;
	EditText pkwc_account = null;
	TextView textView5 = null;
	/**
	 * Available balance, parsed in onCreate from the "sbu_account" intent extra, so the caller
	 * must supply a numeric string; amounts above it are rejected.
	 */
	double sbu_account = .0;


	Runnable runnable = new Runnable() {
		public void run() {
			String return_data_ = ServerUtil.executeGet(param_, SysPreference.getInstance(mContext).isWorkTestModel());
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", return_data_);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String return_data_ = msg.getData().getString("value");
			// Only type 0, the withdrawal, has a branch here; the screen finishes after the toast
			// whatever the server answered.
			switch (type) {
			case 0:// 提现
				cancelLoadingDialog();
				MessageUtil.showToastAndReturnData(return_data_, mContext);
				pkwc_account.setText("");
				finish();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.view_kd_money_out);
		findViewById(R.id.check_modify_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// findViews must run before addAction, because addAction attaches the listener to
		// checkCashWay, which findViews looks up.
		findViews();
		addAction();
		pkwc_account = (EditText) findViewById(R.id.pkwc_account);
		// The phone input type gives a numeric keypad, but the text is still parsed with
		// Double.parseDouble at submit time.
		pkwc_account.setInputType(InputType.TYPE_CLASS_PHONE);
		sbu_account=Double.parseDouble(getIntent().getStringExtra("sbu_account"));

		// Tapping the root layout dismisses the soft keyboard.
		findViewById(R.id.traceroute_rootview).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.traceroute_rootview) {
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});

		// 支付宝
		findViewById(R.id.btn_out_account_to_zhifubao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps inside the CommonUtils.isFastDoubleClick3000 window only show a warning,
				// which keeps one withdrawal from being sent twice.
				if (CommonUtils.isFastDoubleClick3000()) {
					Toast.makeText(mContext, "请求已提交，请无连续点击！", Toast.LENGTH_SHORT).show();
				} else {
					try {
						// pkwc_to stays 0 until onActivityResult records a channel, so the user
						// must pick one first.
						if(pkwc_to != 1 && pkwc_to != 2){
							Toast.makeText(mContext, "请选择提现方式", Toast.LENGTH_LONG).show();
						}else{
							param_ = "&class=com.pz.pz_kd_withdraw_cash.PzKdWithdrawCashAction&method=saveKdWithdrawCashForClient&pkwc_account=" + pkwc_account.getText().toString() + "&pkwc_to="+pkwc_to + ServerUtil.addparams(mContext);
							type = 0;
							// The amount must be non-empty, not the text "null", and no more than
							// sbu_account. With a balance of 50.0, the input "30" sends the
							// request and "60" shows the insufficient-amount toast. The input
							// "abc" makes parseDouble throw, and the catch below shows the
							// invalid-amount toast.
							if (!"".equals(pkwc_account.getText().toString()) && pkwc_account.getText().toString() != null && !"null".equals(pkwc_account.getText().toString()) && sbu_account >=Double.parseDouble(pkwc_account.getText().toString())) {
								showProgressDialog();
								new Thread(runnable).start();
							}else{
								Toast.makeText(mContext, "提现金额为空或不足，请重新输入！", Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mContext, "请输入正确的提现金额", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
	}

	// 刷新信息
	public void refreshKdData(String pksj_noid) {
		param_ = "&class=com.pz.pz_kd_shoujian.Pz_kd_shoujianA&method=findShoujianForClient&pksj_noid=" + pksj_noid;
		type = 2;
		new Thread(runnable).start();
	}

	@Override
	public void call(int callID, Object... args) {

	}

	private WebView webViewTixian;
	private LinearLayout checkCashWay;
	/**
	 * Channel code sent as pkwc_to: 0 until one is chosen, 1 for the 支付宝 choice and 2 for the 微信
	 * choice.
	 */
	private int pkwc_to = 0;

	@Override
	public void findViews() {
		checkCashWay = (LinearLayout) findViewById(R.id.linearLayout002);

		webViewTixian = (WebView) findViewById(R.id.web_view_tixian);
		
		String basic_html_url = "/html/withdrawals.html";
		String workmodel = SysPreference.getInstance(mContext).isWorkTestModel();
		// Work mode "1" or "2" puts a fixed host in front of the page path; any other value, blank
		// or null, uses Global.BASE_APP_URL.
		if(workmodel!=null && !"".equals(workmodel.trim()))
		{
			if("1".equals(workmodel))
			{
				basic_html_url = "http://203.0.113.10:80" + basic_html_url;	//线上地址
			}
			else if("2".equals(workmodel))
			{
				basic_html_url = "http://192.168.1.6:8080" + basic_html_url;	//本地地址
			}
			else
			{
				basic_html_url = Global.BASE_APP_URL + basic_html_url;
			}
		}
		else
		{
			basic_html_url = Global.BASE_APP_URL + basic_html_url;
		}
		webViewTixian.loadUrl(basic_html_url);

		// Loading the URL in the same view and returning true keeps link navigation inside this
		// WebView.
		webViewTixian.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void addAction() {
		checkCashWay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Opens the channel picker; its result comes back through onActivityResult under request
		// code Global.CALL_CHECK_CASH_WAY.
		if (v == checkCashWay) {
			Intent intent = new Intent(MoneyActivityOut.this, CheckCashWayActivity.class);
			startActivityForResult(intent, Global.CALL_CHECK_CASH_WAY);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful picker result is read; a checkway other than the two known labels
		// leaves pkwc_to and the label unchanged.
		if (requestCode == Global.CALL_CHECK_CASH_WAY && RESULT_OK == resultCode) {
			String checkway = data.getStringExtra("checkway");
			if ("微信".equals(checkway)) {
				pkwc_to = 2;
				TextView tv_chongzhi_type = (TextView) findViewById(R.id.tv_chongzhi_type);
				tv_chongzhi_type.setText("微信");
			} else if ("支付宝".equals(checkway)) {
				pkwc_to = 1;
				TextView tv_chongzhi_type = (TextView) findViewById(R.id.tv_chongzhi_type);
				tv_chongzhi_type.setText("支付宝");
			}
		}
	}

}
