/*
 * Form that confirms sending a parcel. It is prefilled with the courier's name and phone from the
 * intent. The scan button opens KdScanActivity, request 1, which fills the tracking number. The
 * company button opens SelectKdCompany, request 2, which sets the company name and id. Confirm
 * validates the number and company, then sends one server request on a worker thread; on success,
 * handler opens PingjiaActivity with the order, user, tracking number and company, and closes this
 * screen.
 */
package com.jalrera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrera.BaseActivity;
import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.KdScanActivity;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;
import com.pz.kdcompany.SelectKdCompany;

public class SendKDEnterActivity extends BaseActivity {

	private Context mContext;
	private int type;
	
	/**
	 * kdOrderNo and pksk_uiid both come from the "pksk_uiid" extra: the first goes into the
	 * confirm request, the second to the rating screen.
	 */
	private String kdOrderNo;
	private String kduserid;
	private String pksk_uiid;
	private String kdyName;
	private String kdyMobile;

	private TextView tvTitle;
	private TextView tvKDYCompany;
	private Button btnScanKDNo;
	private Button btnCheckKDCompany;
	private Button btnSendKDEnter;
	
	private EditText etKDNo;
	private EditText etKDYName;
	private EditText etKDYPhoneNo;
	private EditText etPayCost;
	
	/**
	 * Null until a company is picked; confirm is refused while it is null, empty or "null".
	 */
	private String kdCompanyId;
	/**
	 * Tracking number copied when the request is sent, so later edits to the field do not change
	 * what the rating screen receives.
	 */
	private String kdYDNO;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_send_kd_enter);
		kdOrderNo = getIntent().getStringExtra("pksk_uiid");
		kduserid = getIntent().getStringExtra("pksk_kduserid");
		pksk_uiid = getIntent().getStringExtra("pksk_uiid");
		
		kdyName = getIntent().getStringExtra("kdyName");
		kdyMobile = getIntent().getStringExtra("kdyMobile");
		
		findViews();
		addAction();
		tvTitle.setText("确认发单");
	}

	@Override
	public void call(int callID, Object... args) {
		
	}

	@Override
	public void findViews() {
		tvTitle = (TextView)findViewById(R.id.textViewTitle);
		tvKDYCompany = (TextView)findViewById(R.id.tv_kdy_company);
		
		btnScanKDNo = (Button)findViewById(R.id.btn_scan_kd_no);
		btnCheckKDCompany = (Button)findViewById(R.id.btn_check_kd_company);
		btnSendKDEnter = (Button)findViewById(R.id.btn_send_kd_enter);
		
		etKDNo = (EditText)findViewById(R.id.et_kd_no);
		etKDYName = (EditText)findViewById(R.id.et_kdy_name);
		etKDYName.setText(kdyName);
		etKDYPhoneNo = (EditText)findViewById(R.id.et_kdy_phone_no);
		etKDYPhoneNo.setText(kdyMobile);
		etPayCost = (EditText)findViewById(R.id.et_pay_cost);
	}

	@Override
	public void addAction() {
		addBackAction();
		btnScanKDNo.setOnClickListener(this);
		btnCheckKDCompany.setOnClickListener(this);
		btnSendKDEnter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnScanKDNo) {
			Intent intent = new Intent();
			intent.setClass(this, KdScanActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 1);
		}
		if (v == btnSendKDEnter) {
			// Built before validation; freight is sent exactly as typed, so an empty field gives
			// "pksk_freight=".
			param_ = "&class=com.pz.pz_kd_sendkuaidi.PzKdSendkuaidiAction"
					+ "&method=confirmSendKd_ForClient"
					+ "&pksk_uiid=" + kdOrderNo
					+ "&pksk_noid=" + etKDNo.getText().toString()
					+ "&pksk_freight=" + etPayCost.getText().toString()
					+ "&pksk_freight_state=0"
					+ "&pkc_ref_uiid=" + kdCompanyId
					+ ServerUtil.addparams(mContext);// 拼接地址
			type = 0;
			// Rejects an empty or literal "null" tracking number, and a company id that is null,
			// empty or "null", with a toast instead of a request.
			if ("".equals(etKDNo.getText().toString()) || etKDNo.getText().toString() == null || "null".equals(etKDNo.getText().toString())
					|| "".equals(kdCompanyId) || kdCompanyId == null || "null".equals(kdCompanyId)) {
				Toast.makeText(mContext, "请输入快递单号及快递公司信息", Toast.LENGTH_SHORT).show();
			} else {
				kdYDNO = etKDNo.getText().toString();
				new Thread(runnable).start();
			}
		}
		if (v == btnCheckKDCompany) {
			Intent intent = new Intent();
			intent.setClass(this, SelectKdCompany.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 2);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any exception here, such as null extras, is printed and ignored, so the form keeps its
		// previous values.
		try {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					etKDNo.setText(bundle.getString("result"));
				}
				break;

			// Stores both the displayed name and the id used in the request, then falls into
			// default, which only breaks.
			case 2:
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					tvKDYCompany.setText(bundle.getString("pkc_name"));
					kdCompanyId = bundle.getString("pkc_uiid");
				}
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private String param_;

	/**
	 * Reads param_ when it runs; only the confirm button sets it.
	 */
	Runnable runnable = new Runnable() {
		@Override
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
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String return_data_ = msg.getData().getString("value");

			// Switches on the type field, which this screen only ever sets to 0.
			switch (type) {
			case 0: /* 发单 */
				// When the helper returns false, the form stays open so the user can correct it
				// and confirm again.
				boolean bl = MessageUtil.showToastReturnSucess(return_data_, mContext);
				if (bl) {
					Intent intent = new Intent(SendKDEnterActivity.this, PingjiaActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("pksk_uiid", pksk_uiid);
					bundle.putString("pep_user", kduserid);
					bundle.putString("pkre_noid", kdYDNO);
					bundle.putString("pkc_uiid", kdCompanyId);
					intent.putExtras(bundle);
					startActivity(intent);
					// Closed after the rating screen starts, so back does not return to the
					// confirmed form.
					finish();
				}
				break;
			default:
				break;
			}
		}
	};

}
