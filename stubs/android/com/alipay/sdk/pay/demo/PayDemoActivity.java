// Stand-in for Alipay's payment screen com.alipay.sdk.pay.demo.PayDemoActivity (billing): no payment can
// be made here, so it always answers unpaid. It shows the amount of the "money" extra and says payment is
// not available; its result is RESULT_CANCELED and it marks nothing paid. Views are built in code, so it
// needs no app resource.
package com.alipay.sdk.pay.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PayDemoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView amount = new TextView(this);
		amount.setText("充值金额：" + getIntent().getStringExtra("money") + "元");
		layout.addView(amount);

		TextView notice = new TextView(this);
		notice.setText("此处不能使用支付宝支付，未付款。");
		layout.addView(notice);

		Button back = new Button(this);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(back);

		setContentView(layout);
	}
}
