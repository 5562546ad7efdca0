/*
 * Serves as the account hub screen. On create it finds the rows, shows the installed version name,
 * and routes every row and the logout button to this activity's onClick. If a user ID is stored,
 * it fetches that user's details on a background thread. handler checks the reply on the main
 * thread and, on success, copies the fields into userInformation. The account and mobile-binding
 * screens later receive those values as extras. Pressing back once shows a hint, and a second
 * press within two seconds closes the screen.
 */
package com.jalrera.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pushplatform.data.account.AccountManager;

import com.jalrera.BaseActivity;
import com.jalrera.bean.UserInformation;
import com.jalrera.utils.UpdateManager;
import com.fenrevio.xiaoshigr.KdApp;
import com.fenrevio.xiaoshigr.MainActivity;
import com.fenrevio.xiaoshigr.ModifyPassActivity;
import com.fenrevio.xiaoshigr.R;
import com.pz.kd.money.KdUserMyAccountPageActivity;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.MyPreference;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.Map;

import org.json.JSONException;

public class MyXiaoshiActivity extends BaseActivity {
	/**
	 * The row fields are compared by identity in onClick to decide which screen to open.
	 */
	private LinearLayout linear_GRXX;
	private LinearLayout linearTTAQD;
	private LinearLayout linear_WDZH, linearUserShareUrl;
	private LinearLayout linear_BDSJR;
	private LinearLayout linear_XGMM;
	private LinearLayout linear_Version;
	private LinearLayout linear_YHZN;
	private LinearLayout linear_MyConsignee;// 我的收件人
	private LinearLayout linear_MyMessage;// 我的消息
	private LinearLayout linear_FX;
	private Button btn_ZhuXiaoZH;
	/**
	 * Time in milliseconds of the last back press that showed the exit hint; it is 0 until the
	 * first press.
	 */
	private long mkeyTime;
	private String param_;
	/**
	 * Stays 0 until refreshInformationData starts a request; handler acts only when it is 1.
	 */
	private int type = 0;
	private Context mContext;
	/**
	 * Filled only after a successful reply, so rows tapped before that pass values not yet loaded
	 * from the server.
	 */
	private UserInformation userInformation;
	private TextView tvVersionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_xiaoshi);
		mContext = this;
		userInformation = new UserInformation();
		// findViews must run first because addAction sets listeners on the fields it assigns;
		// mContext is set before it because findViews uses it.
		findViews();
		addAction();
		refreshInformationData();
	}

	@Override
	public void call(int callID, Object... args) {
	}

	@Override
	public void findViews() {
		linear_GRXX = (LinearLayout) findViewById(R.id.linearGRXX);
		linear_WDZH = (LinearLayout) findViewById(R.id.linearWDZH);
		linear_BDSJR = (LinearLayout) findViewById(R.id.linearBDSJR);
		linear_XGMM = (LinearLayout) findViewById(R.id.linearXGMM);
		linearTTAQD = (LinearLayout) findViewById(R.id.linearTTAQD);
		linearUserShareUrl = (LinearLayout) findViewById(R.id.linearUserShareUrl);
		linear_Version = (LinearLayout) findViewById(R.id.linearVersion);
		linear_MyConsignee = (LinearLayout) findViewById(R.id.linear_my_consignee);
		linear_MyMessage = (LinearLayout) findViewById(R.id.linear_my_message);
		btn_ZhuXiaoZH = (Button) findViewById(R.id.btnZXZH);
		tvVersionName = (TextView) findViewById(R.id.tv_version_name);
		// Reads the version name from the package manager. If the package isn't found, the error
		// is only logged and the text keeps its layout value.
		try {
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
			String curVersionName = info.versionName;
			tvVersionName.setText(curVersionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addAction() {
		linear_GRXX.setOnClickListener(this);
		linear_WDZH.setOnClickListener(this);
		linear_BDSJR.setOnClickListener(this);
		linear_XGMM.setOnClickListener(this);
		linearTTAQD.setOnClickListener(this);
		linear_Version.setOnClickListener(this);
		linear_MyConsignee.setOnClickListener(this);
		linear_MyMessage.setOnClickListener(this);
		linearUserShareUrl.setOnClickListener(this);
		btn_ZhuXiaoZH.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by comparing the clicked view with each field; a view that matches none does
		// nothing.
		if (v == linear_WDZH) {// 我的账户
			Intent intent = new Intent(this,
					KdUserMyAccountPageActivity.class);
			// The balance and score come from userInformation, as filled by showUserInformation.
			intent.putExtra("sbu_account", userInformation.getSbu_account());
			intent.putExtra("sbu_scores", userInformation.getSbu_scores());
			startActivity(intent);
		} else if (v == linear_GRXX) {// 个人信息
			Intent intent = new Intent(this, PersonalInformationActivity.class);
			startActivity(intent);
		} else if (v == linear_XGMM) {// 修改密码
			Intent intent = new Intent(this, ModifyPassActivity.class);
			startActivity(intent);
		} else if (v == linearTTAQD) {// 天天爱签到
			Intent intent = new Intent(this, TianTianAiQianDao.class);
			startActivity(intent);
		} else if (v == linearUserShareUrl) {// 分享推荐
			Intent intent = new Intent(this, ShareAppActivity.class);
			startActivity(intent);
		} else if (v == linear_BDSJR) {// 绑定收件人手机
			Intent intent = new Intent(this, CurrentMobileActivity.class);
			intent.putExtra("pko_relative_mobile1",
					userInformation.getPko_relative_mobile1());
			intent.putExtra("pko_relative_mobile2",
					userInformation.getPko_relative_mobile2());
			intent.putExtra("pko_relative_mobile3",
					userInformation.getPko_relative_mobile3());
			startActivity(intent);
		} else if (v == btn_ZhuXiaoZH) {// 退出登录
			// Logout clears the stored preferences, calls AccountManager.onLoad, and marks the app
			// as logged out. It then opens MainActivity with a fixed "currentabhost" extra and
			// finishes, so back does not return here.
			MyPreference mpf = MyPreference.getInstance(mContext);
			mpf.clearData();
			AccountManager.getInstance().onLoad();
			((KdApp) getApplication()).setIflogin(false);
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("currentabhost", "2131558489");
			startActivity(intent);
			this.finish();

		} else if (v == linear_Version) {// 版本
			// Asks UpdateManager to check for a newer app version.
			UpdateManager.getUpdateManager().checkAppUpdate(mContext, true);
		} else if (v == linear_MyConsignee) {// 我的常用收件人
			Intent intent = new Intent(this, MyConsigneeActivity.class);
			startActivity(intent);
		} else if (v == linear_MyMessage) {// 我的消息
			Intent intent = new Intent(this, MyMessageActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 获取数据
	 */
	private void refreshInformationData() {
		// The request is skipped when no user ID is stored, whether null or empty; userInformation
		// then stays unfilled and type stays 0.
		if (MyPreference.getInstance(mContext).getCurrentUserID() != null
				&& !"".equals(MyPreference.getInstance(mContext)
						.getCurrentUserID())) {
			param_ = "&class=com.pz.pz_kd_owner.Pz_kd_ownerA"
					+ "&method=findCurrentUserInfoForClient"
					+ ServerUtil.addparams(mContext);
			type = 1;
			new Thread(runnable).start();
		}
	}

	/**
	 * Worker-thread body. It sends the GET with the current param_ and posts the raw reply under
	 * "value" to handler.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			String return_data_ = ServerUtil.executeGet(param_, SysPreference
					.getInstance(mContext).isWorkTestModel());
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", return_data_);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};

	/**
	 * 返回处理
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String return_data_ = msg.getData().getString("value");
			// MessageUtil decides from the reply whether the call succeeded; on failure a fixed
			// network-error toast is shown.
			boolean flag_ = MessageUtil.showToastReturnSucess(return_data_,
					mContext);
			if (flag_) {
				switch (type) {
				case 1:
					String dataString = MessageUtil.noShowToastAndReturnData(
							return_data_, mContext);
					showUserInformation(dataString);
					break;
				}
			} else {
				Toast.makeText(mContext, "网络异常请重试！", Toast.LENGTH_SHORT).show();
			}
		}

	};

	/**
	 * 显示用户信息
	 */
	private void showUserInformation(String data) {
		// Parses the payload as a single JSON object; keys missing from it give null through
		// Map.get. Only toMap can throw here, so a bad payload leaves userInformation unchanged.
		Map<String, String> list = null;
		try {
			list = JsonHelper.toMap(data);
			userInformation.setSbu_account(list.get("sbu_account"));
			userInformation.setSbu_scores(list.get("sbu_scores"));
			userInformation.setPko_relative_mobile1(list
					.get("pko_relative_mobile1"));
			userInformation.setPko_relative_mobile2(list
					.get("pko_relative_mobile2"));
			userInformation.setPko_relative_mobile3(list
					.get("pko_relative_mobile3"));
			userInformation.setName(list.get("name"));
			userInformation.setSbu_weixin(list.get("sbu_weixin"));
			userInformation.setSbu_alipay(list.get("sbu_alipay"));

		} catch (JSONException e) {
			e.printStackTrace();

		}

	}

	/**
	 * Returning true for the back key stops the default back handling. For example, with mkeyTime
	 * at 0, a press at 10000 ms differs by more than 2000, so it stores the time and shows the
	 * hint. A press at 11500 ms differs by 1500, so it closes the dialog and finishes. Other keys
	 * go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// 两秒内再按一次返回键才退出
				if (System.currentTimeMillis() - mkeyTime > 2 * 1000) {
					mkeyTime = System.currentTimeMillis();
					Toast.makeText(this, "再按一次退出应用程序", Toast.LENGTH_LONG)
							.show();
				} else {
					this.cancelLoadingDialog();
					this.finish();
				}
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;

	}
}
