/*
 * Form for placing a send order with a chosen courier, or for editing an existing one again.
 * onCreate reads the courier's id, name and mobile and the sender's coordinates and address from
 * intent extras. When a pksk_uiid extra is present, it also fills the form with the earlier
 * order's values. The submit button builds param from the form and those extras and starts
 * runnable on a new thread. handler then reads the shared type field, and a successful reply opens
 * the order list. The map icon opens another screen with the sender's coordinates and address.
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
import com.jalrera.activity.AddXiaoQuActivity;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

public class KdSendKdActivity extends Activity {

	/**
	 * Only 0 is ever assigned; the handler reads the value current when the reply arrives.
	 */
	private int type = 0;
	private Context mContext;
	private String param;

	private EditText pksk_content;// 托寄物品内容
	private EditText pksk_weight;// 托寄物品重量
	private EditText pksk_size;// 托寄物品尺寸
	private EditText pksk_consignee_name;// 收件人姓名
	private EditText pksk_consignee_mobile;// 收件人手机
	private EditText pksk_consignee_address;// 收件地址详情
	private EditText pksk_remark;// 托寄备注

	/**
	 * These four are copied from intent extras in onCreate and sent as they are; getStringExtra
	 * returns null for any extra that is absent.
	 */
	private String pksk_kduserid = "";
	private String pksk_sendx = "";
	private String pksk_sendy = "";
	private String pksk_sendaddress = "";
	/**
	 * Null means a new order. A non-null value makes onCreate fill the form and adds the id to the
	 * request.
	 */
	private String pksk_uiid;// 重新编辑的订单号

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Reads param when the thread runs, so it sends the query stored by the latest submit
			// click.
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
				// Checks the reply without showing a toast. On success it opens the list, but this
				// screen is not finished, so going back returns to the filled form.
				if (MessageUtil.noShowToastReturnSucess(return_data_, mContext))
				{
					Intent intent = new Intent(KdSendKdActivity.this,
							KdSendKdListActivity.class);
					startActivity(intent);
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		setContentView(R.layout.view_kd_sendkd);
		// The extra "id" becomes the courier's user id in the request; name and mobile are only
		// displayed.
		pksk_kduserid = getIntent().getStringExtra("id");
		pksk_sendx = getIntent().getStringExtra("pksk_sendx");
		pksk_sendy = getIntent().getStringExtra("pksk_sendy");
		pksk_sendaddress = getIntent().getStringExtra("pksk_sendaddress");
		TextView textView5 = (TextView) findViewById(R.id.textView5);
		textView5.setText(getIntent().getStringExtra("name"));
		TextView textView6 = (TextView) findViewById(R.id.textView6);
		textView6.setText(getIntent().getStringExtra("mobile"));
		
		pksk_content = (EditText) findViewById(R.id.pksk_content);
		pksk_weight = (EditText) findViewById(R.id.pksk_weight);
		pksk_size = (EditText) findViewById(R.id.pksk_size);
		pksk_consignee_name = (EditText) findViewById(R.id.pksk_consignee_name);
		pksk_consignee_mobile = (EditText) findViewById(R.id.pksk_consignee_mobile);
		pksk_consignee_address = (EditText) findViewById(R.id.pksk_consignee_address);
		pksk_consignee_mobile
				.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
		pksk_remark = (EditText) findViewById(R.id.pksk_remark);
		// 重新编辑：MyKDActivity 传入原订单的内容，保存时带上原订单号
		pksk_uiid = getIntent().getStringExtra("pksk_uiid");
		if (pksk_uiid != null) {
			pksk_content.setText(getIntent().getStringExtra("pksk_content"));
			pksk_weight.setText(getIntent().getStringExtra("pksk_weigh"));
			pksk_size.setText(getIntent().getStringExtra("pksk_size"));
			pksk_consignee_name.setText(getIntent().getStringExtra("pksk_consignee_name"));
			pksk_consignee_mobile.setText(getIntent().getStringExtra("pksk_consignee_mobile"));
			pksk_consignee_address.setText(getIntent().getStringExtra("pksk_consignee_address"));
			pksk_remark.setText(getIntent().getStringExtra("pksk_remark"));
		}
		
		TextView textView8 = (TextView) findViewById(R.id.textView8);
		// The sender address is shown but cannot be edited here; it is sent as received.
		textView8.setText(pksk_sendaddress);
		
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
						// The typed fields go through encodeParam, while the courier id,
						// coordinates and address are appended as they are.
						param = "&class=com.pz.pz_kd_sendkuaidi.PzKdSendkuaidiAction&method=saveKdSendForClient"
								+ "&pksk_content="
								+ ServerUtil.encodeParam(pksk_content.getText().toString())
								+ "&pksk_weight="
								+ ServerUtil.encodeParam(pksk_weight.getText().toString())
								+ "&pksk_size="
								+ ServerUtil.encodeParam(pksk_size.getText().toString())
								+ "&pksk_consignee_name="
								+ ServerUtil.encodeParam(pksk_consignee_name.getText().toString())
								+ "&pksk_consignee_mobile="
								+ ServerUtil.encodeParam(pksk_consignee_mobile.getText().toString())
								+ "&pksk_consignee_address="
								+ ServerUtil.encodeParam(pksk_consignee_address.getText().toString())
								+ "&pksk_kduserid="
								+ pksk_kduserid
								+ "&pksk_remark="
								+ ServerUtil.encodeParam(pksk_remark.getText().toString())
								+ "&pksk_sendx="
								+ pksk_sendx
								+ "&pksk_sendy="
								+ pksk_sendy
								+ "&pksk_sendaddress="
								+ pksk_sendaddress
								+ (pksk_uiid == null ? "" : "&pksk_uiid=" + pksk_uiid)
								+ ServerUtil.addparams(mContext);
						type = 0;
						System.out.println("param_-------------" + param);
						// Sends only when the content and the recipient mobile are both non-empty
						// and not the text "null"; if either is missing, the same toast appears.
						if (!"".equals(pksk_content.getText().toString())
								&& pksk_content.getText().toString() != null
								&& !"null".equals(pksk_content.getText()
										.toString())) {
							if (!"".equals(pksk_consignee_mobile.getText()
									.toString())
									&& pksk_consignee_mobile.getText().toString() != null
									&& !"null".equals(pksk_consignee_mobile
											.getText().toString())) {
								// 开启线程
								new Thread(runnable).start();
							} else {
								Toast.makeText(mContext, "请输入托寄物内容及收件人电话", Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							Toast.makeText(mContext, "请输入托寄物内容及收件人电话", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
		findViewById(R.id.imageView1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(KdSendKdActivity.this,
						AddXiaoQuActivity.class);
				// Coordinates go under lat and long and the address under road. The screen is
				// started without a result, so changes made there do not come back here.
				intent.putExtra("lat", pksk_sendx);
				intent.putExtra("long", pksk_sendy);
				intent.putExtra("road", pksk_sendaddress);
				startActivity(intent);
			}
		});
	}

}
