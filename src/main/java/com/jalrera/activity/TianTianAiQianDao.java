/*
 * Runs the daily sign-in and shows the server's reply. A tap stores the request in param_ and
 * starts a worker thread that runs the GET. The reply comes back through handler on the main
 * thread, where MessageUtil turns it into a message for the user.
 */
package com.jalrera.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.jalrera.BaseActivity;
import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

/**
 * 天天爱签到: the logged-in user signs in once a day for points. The server refuses a second
 * sign-in on the same day; either way its message is shown.
 */
public class TianTianAiQianDao extends BaseActivity {
	private Context mContext;
	private Button btnQianDao;
	private String param_;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_tiantian_qiandao);
		initHead();
		setTitle("天天爱签到");
		// findViews must run before addAction, which registers the listener on btnQianDao and
		// would hit a null button otherwise.
		findViews();
		addAction();
	}

	@Override
	public void findViews() {
		btnQianDao = (Button) findViewById(R.id.btn_qiandao);
	}

	@Override
	public void addAction() {
		addBackAction();
		btnQianDao.setOnClickListener(this);
	}

	@Override
	public void call(int callID, Object... args) {
	}

	@Override
	public void onClick(View v) {
		if (v == btnQianDao) {
			param_ = "&class=com.pz.sys_base_acount_fund.SysBaseAcountFundAction&method=signInForClient"
					+ ServerUtil.addparams(mContext);
			// Each tap starts a new thread, so repeated taps send repeated requests.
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

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch the
	 * UI.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MessageUtil.showToastReturnSucess(msg.getData().getString("value"), mContext);
		}
	};
}
