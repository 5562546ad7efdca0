/*
 * Account home page that loads the current user's balance and score and links to the money and
 * record screens. onCreate runs findViews, then addAction (which needs those views), then
 * getMyMoney. getMyMoney sends a request only when a current user ID is stored, setting type 1 and
 * running the shared runnable, which reads param_ when it runs. On a successful type 1 reply the
 * handler parses the data into myMoney and asks for Global.CALL_UPDATA_MONEY, which call() handles
 * by filling the two text views. The sbu_account value saved there is also what the withdraw
 * button passes on.
 */
package com.pz.kd.money;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrera.BaseActivity;
import com.jalrera.Global;
import com.jalrera.activity.MyBackMoneyRecordActivity;
import com.jalrera.activity.MyMoneyActivity;
import com.jalrera.activity.MyVantagesRecordActivity;
import com.jalrera.bean.MyMoney;
import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.MyPreference;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.Map;

import org.json.JSONException;

/**
 * 类名：KdUserMyAccountPageActivity
 * 功能：用户中心我的账户首页
 */
public class KdUserMyAccountPageActivity extends BaseActivity {
	private LinearLayout btnBack;
	private LinearLayout linearBackMoney;// 返现提现记录
	private LinearLayout linearMyMoney;// 我的余额
	private LinearLayout linearCheckMoney;// 收支记录
	private LinearLayout linearVantages;// 积分记录
	private Button btnInMoney;
	private Button btnOutMoney;

	private Context mContext;
	private String param_;
	private MyMoney myMoney;
	private int type = 0;

	private TextView tvsbu_scores;// 积分
	private TextView tvsbu_account;// 余额
	private String sbu_scores;// 积分
	private String sbu_account;// 余额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.view_kd_money_myaccount_page);

		findViews();
		addAction();
		getMyMoney();
	}

	private void getMyMoney() {
		// Without a stored user ID no request or progress dialog starts, and the text views keep
		// their layout values.
		if (MyPreference.getInstance(mContext).getCurrentUserID() != null
				&& !"".equals(MyPreference.getInstance(mContext)
						.getCurrentUserID())) {
			param_ = "&class=com.pz.pz_kd_owner.Pz_kd_ownerA&method=findCurrentUserInfoForClient"
					+ ServerUtil.addparams(mContext);
			// The handler reads the type field when the reply arrives, not a copy taken here.
			type = 1;
			showProgressDialog();
			// The single shared runnable reads param_ at run time, so param_ must be set before
			// the thread starts.
			new Thread(runnable).start();
		}
	}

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
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String return_data_ = msg.getData().getString("value");
			// Any reply not reported as success closes the progress dialog and shows the
			// network-error toast, whatever the value of type.
			if (MessageUtil.showToastReturnSucess(return_data_, mContext)) {
				switch (type) {
				case 1:
					cancelLoadingDialog();
					String dataString = MessageUtil.noShowToastAndReturnData(
							return_data_, mContext);
					// Only the data part of the reply is passed on for parsing.
					showMyMoneyLog(dataString);
					break;
				}
			} else {
				cancelLoadingDialog();
				Toast.makeText(mContext, "网络异常请重试！", Toast.LENGTH_SHORT).show();
			}
		}

	};

	// 展示用户积分 余额
	private void showMyMoneyLog(String data) {
		try {
			// A JSONException here leaves the text views unchanged; the dialog has already been
			// closed above.
			Map<String, String> map = JsonHelper.toMap(data);
			myMoney = new MyMoney();
			myMoney.setSbu_account(map.get("sbu_account"));
			myMoney.setSbu_scores(map.get("sbu_scores"));

			// The update is completed in call() under this same ID, where myMoney has just been
			// set.
			runCallFunctionInHandler(Global.CALL_UPDATA_MONEY);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void call(int callID, Object... args) {
		if (callID == Global.CALL_UPDATA_MONEY) {
			sbu_account = myMoney.getSbu_account();
			sbu_scores = myMoney.getSbu_scores();
			// A null or empty value, or the literal text "null", is shown as a bare "0" without
			// the currency sign.
			if (null != sbu_account && !"".equals(sbu_account)
					&& !"null".equals(sbu_account)) {
				// Values below 1 written without their leading "0" get one, so ".5" is shown as
				// "￥0.5" and "0.5" as it is. The value must be numeric text for parseDouble to
				// accept it.
				if (Double.parseDouble(sbu_account) < 1 && sbu_account.startsWith(".")) {
					tvsbu_account.setText("￥0" + sbu_account);
				} else {
					tvsbu_account.setText("￥" + sbu_account);
				}
			} else {
				tvsbu_account.setText("0");
			}
			// The score uses the same null, empty and "null" checks but is shown without any
			// prefix.
			if (null != sbu_scores && !"".equals(sbu_scores)
					&& !"null".equals(sbu_scores)) {
				tvsbu_scores.setText(sbu_scores);
			} else {
				tvsbu_scores.setText("0");
			}
		}
	}

	@Override
	public void findViews() {
		btnInMoney = (Button) findViewById(R.id.btn_in_money);
		btnOutMoney = (Button) findViewById(R.id.btn_out_money);
		tvsbu_scores = (TextView) findViewById(R.id.tvIntegral);
		tvsbu_account = (TextView) findViewById(R.id.tvBalance);
		btnBack = (LinearLayout) findViewById(R.id.viewBack);
		linearBackMoney = (LinearLayout) findViewById(R.id.linear_back_money);
		linearMyMoney = (LinearLayout) findViewById(R.id.linear_my_money);
		linearCheckMoney = (LinearLayout) findViewById(R.id.linear_check_money);
		linearVantages = (LinearLayout) findViewById(R.id.linear_vantages);
	}

	@Override
	public void addAction() {
		// This activity is the listener for all seven views, so every tap goes through onClick
		// below.
		btnInMoney.setOnClickListener(this);
		btnOutMoney.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		linearBackMoney.setOnClickListener(this);
		linearCheckMoney.setOnClickListener(this);
		linearMyMoney.setOnClickListener(this);
		linearVantages.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnInMoney) {// 充值
			Intent intent = new Intent(this, MoneyActivityIn.class);
			startActivity(intent);
		}
		if (v == btnOutMoney) {// 提现
			Intent intent = new Intent(this, MoneyActivityOut.class);
			// If the balance never loaded, "0" is stored and passed, so the withdraw screen always
			// receives a value.
			if (sbu_account == null || "".equals(sbu_account)
					|| "null".equals(sbu_account)) {
				sbu_account = "0";
			}
			intent.putExtra("sbu_account", sbu_account);
			startActivity(intent);
		}
		if (v == btnBack) {// 返回上一级
			finish();
		}
		if (v == linearBackMoney) {// 返现提现记录
			Intent intent = new Intent(this, MyBackMoneyRecordActivity.class);
			startActivity(intent);
		}
		if (v == linearCheckMoney) {// 收支记录
			Intent intent = new Intent(this, MoneyActivityList.class);
			startActivity(intent);
		}
		if (v == linearMyMoney) {// 我的余额
			Intent intent = new Intent(this, MyMoneyActivity.class);
			startActivity(intent);
		}
		if (v == linearVantages) {// 积分记录
			Intent intent = new Intent(this, MyVantagesRecordActivity.class);
			startActivity(intent);
		}
	}
}
