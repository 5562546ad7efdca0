/*
 * Top-up screen that reads an amount from a digits-only field and starts PayDemoActivity with it
 * as the "money" extra. The back button finishes the activity, and tapping the root view hides the
 * soft keyboard. The runnable sends param_ on a worker thread and posts the reply to the handler.
 * For type 0, the handler shows a success toast, clears the field and finishes, or shows a failure
 * toast.
 */
package com.pz.kd.money;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

public class MoneyActivityIn extends Activity {
	private Context mContext;
	private String param_;

	private int type = 0;

	EditText pkrc_account = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.view_kd_money_in);

		findViewById(R.id.modify_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		pkrc_account = (EditText) findViewById(R.id.pkrc_account);

		// TYPE_CLASS_NUMBER without extra flags lets the keyboard enter digits only.
		pkrc_account.setInputType(InputType.TYPE_CLASS_NUMBER);// 只能输入数字

		findViewById(R.id.traceroute_rootview).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.traceroute_rootview) {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
						}
					}
				});

		findViewById(R.id.btn_in_account_from_zhifubao)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String money = pkrc_account.getText().toString().trim();
						// getText().toString() does not give null, so in practice this stops on an
						// empty or all-space field without any message.
						if (money == null || "".equals(money)) {
							return;
						}
						try {
							// The parsed value is discarded; this only rejects text that is not a
							// number, returning silently.
							Double.parseDouble(money);
						} catch (Exception e) {
							return;
						}
						Intent intent = new Intent(mContext,
								PayDemoActivity.class);
						// The trimmed text is passed, not the parsed double, so "50" arrives as
						// the string "50".
						intent.putExtra("money", money);
						startActivity(intent);
					}
				});
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// param_ is read when the thread runs, so it must be assigned before the thread is
			// started.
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

			// type starts at 0 and is never changed in this class, so every reply is handled by
			// case 0.
			switch (type) {
			case 0:
				if (MessageUtil.noShowToastReturnSucess(return_data_, mContext)) {
					Toast.makeText(getApplicationContext(), "数据提交成功，请继续添加！",
							Toast.LENGTH_SHORT).show();
					// The field is cleared just before the activity finishes.
					pkrc_account.setText("");
					finish();
				} else {
					Toast.makeText(getApplicationContext(),
							"数据提交失败，请重启或联系管理员！", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
		}
	};
}
