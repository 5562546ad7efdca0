/*
 * Lets the user score a delivery on three RatingBars and add a text comment. On creation it
 * requests a list of evaluation targets and keeps the pkuet_uiid of the first three, which pair
 * with the three bars in the submit query. The other identifiers, and the name and phone shown on
 * screen, come from the launching intent. Each request runs on its own thread with a copy of
 * param_ and type, and the handler tells the target list (1) from the submit (0) by the message's
 * what.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalrera.BaseActivity;
import com.jalrera.Global;
import com.jalrera.bean.UserInformation;
import com.fenrevio.xiaoshigr.MainActivity;
import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class PingjiaActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener{
	private TextView tvTitle;
	private TextView tvPhone;
	private TextView tvKdNo;
	private TextView tvKDYName;
	private TextView tvCompany;
	private Context mContext;
	private RatingBar rbTaiDu;
	private RatingBar rbXiaoLv;
	private RatingBar rbShouFeiBaoZhun;
	/**
	 * Scores sent as pe_value1 to pe_value3. Each stays 0.0 until its bar changes and is appended
	 * as a float string such as "4.0".
	 */
	private float  userTaiDu;
	private float  userXiaoLv;
	private float  userShouFei;
	private Button btnSmitPingjia;
	private EditText et_pingjia_information;
	
	/**
	 * 1 marks the target-list request and 0 the submit; runnable() copies it into msg.what.
	 */
	private int type;
	
	private String pksk_uiid="";
	private String pep_user="";
	private String pkre_noid="";
	private String pkc_uiid="";
	
	private String kdyName = "";
	private String kdyMobile = "";
	
	private String param_;
	
	private UserInformation userInformation;
	
	private String pkuet_uiid1;
	private String pkuet_uiid2;
	private String pkuet_uiid3;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		// This only needs mContext, so it can start before the layout is set. Its reply carries
		// its own type, so a submit made before it arrives does not take it over.
		refreshTargetList();
		setContentView(R.layout.activity_pingjia);
		Intent intent = getIntent();
		// getStringExtra returns null for a missing extra, replacing the empty-string defaults
		// with null.
		pksk_uiid=intent.getStringExtra("pksk_uiid");
		pep_user=intent.getStringExtra("pep_user");
		pkre_noid=intent.getStringExtra("pkre_noid");
		pkc_uiid=intent.getStringExtra("pkc_uiid");
		kdyName=intent.getStringExtra("kdyName");
		kdyMobile=intent.getStringExtra("kdyMobile");
		// Called after the extras are read, because findViews writes pkre_noid, kdyName and
		// kdyMobile into the text views.
		findViews();
		addAction();
		tvTitle.setText("评价");
	}

	/**
	 * No call IDs are handled on this screen.
	 */
	@Override
	public void call(int callID, Object... args) {

	}

	@Override
	public void findViews() {
		tvTitle = (TextView) findViewById(R.id.textViewTitle);
		tvKdNo = (TextView) findViewById(R.id.tv_kd_id);
		tvKdNo.setText(pkre_noid);
		tvCompany = (TextView) findViewById(R.id.tv_company_pj);
		tvKDYName = (TextView) findViewById(R.id.tv_Kdy_Name);
		tvKDYName.setText(kdyName);
		tvPhone = (TextView) findViewById(R.id.tv_phone_pj);
		tvPhone.setText(kdyMobile);
		rbTaiDu = (RatingBar) findViewById(R.id.pingjiaratingBar1);
		rbXiaoLv = (RatingBar) findViewById(R.id.pingjiaratingBar2);
		rbShouFeiBaoZhun = (RatingBar) findViewById(R.id.pingjiaratingBar3);
		btnSmitPingjia=(Button) findViewById(R.id.btn_pingjia);
		et_pingjia_information=(EditText) findViewById(R.id.et_pingjia_information);
	}

	@Override
	public void addAction() {
		addBackAction();

        rbTaiDu.setOnRatingBarChangeListener(this);
        rbXiaoLv.setOnRatingBarChangeListener(this);
        rbShouFeiBaoZhun.setOnRatingBarChangeListener(this);
        btnSmitPingjia.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v==btnSmitPingjia) {
			// Unset scores go out as 0.0, and a target ID is "null" if the list has not arrived or
			// had too few entries. pksk_uiid is sent both as pe_data and as pksk_uiid; only the
			// comment text is encoded.
			param_="&class=com.pz.pz_kd_sendkuaidi.PzKdSendkuaidiAction&method=saveKdEvaluationForClient"+
					"&pep_user="+pep_user+
					"&pe_content="+ServerUtil.encodeParam(et_pingjia_information.getText().toString())+
					"&pe_target1="+pkuet_uiid1+
					"&pe_value1="+userTaiDu+
					"&pe_target2="+pkuet_uiid2+
					"&pe_value2="+userXiaoLv+
					"&pe_target3="+pkuet_uiid3+"&pe_value3="+userShouFei+
					"&pe_data="+pksk_uiid+
					"&pksk_uiid="+pksk_uiid+
					ServerUtil.addparams(mContext);
			// Set before runnable() so the copied type routes the reply to case 0.
			type=0;
			new Thread(runnable()).start();
		}
		
	}
	
	
   @Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			// The first bar's value is kept only for changes made by the user, while the other two
			// bars take any change to their rating.
			if (rbTaiDu==ratingBar) {
				if (fromUser) {
					userTaiDu=rating;
				}
			}
			if (rbXiaoLv==ratingBar) {
				userXiaoLv=rating;
			}
			if (rbShouFeiBaoZhun==ratingBar) {
				userShouFei=rating;
			}
			
		}
   
   private void refreshTargetList() {
 		// type and param_ are both set before runnable() copies them.
 		type = 1;
        param_="&class=com.pz.pz_kd_user_evaluation_target.PzKdUserEvaluationTargetAction&method=getKdUserEvaluationTargetList_ForClient"+ ServerUtil.addparams(mContext);
		new Thread(runnable()).start();
	}
   
   /**
    * Takes the first three entries; an ID without an entry is null. Until this runs, the three IDs
    * are null and are sent as "null".
    */
   private void showTargetList(String dataString) {
		try {
			
			// If parsing fails, the previous list and IDs are kept. For example, a list of two
			// entries sets the first two IDs and leaves pkuet_uiid3 null.
			list = JsonHelper.toMapList(dataString);
			pkuet_uiid1=list.size()>0?list.get(0).get("pkuet_uiid"):null;
			pkuet_uiid2=list.size()>1?list.get(1).get("pkuet_uiid"):null;
			pkuet_uiid3=list.size()>2?list.get(2).get("pkuet_uiid"):null;
			} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
	Runnable runnable() {
		final String p = param_;
		final int t = type;
		return new Runnable() {
		public void run() {
			String return_data_ = ServerUtil.executeGet(p,SysPreference.getInstance(mContext).isWorkTestModel());
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", return_data_);
			msg.setData(data);
			msg.what = t;
			handler.sendMessage(msg);
		}
	};
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 识别messge
			String return_data_ = msg.getData().getString("value");
			switch (msg.what) {
			case 0:// 提交评价
				// On success the Global flag is set, MainActivity is opened with the currentabhost
				// extra, and this screen finishes. On failure it stays open and can be submitted
				// again.
				if (MessageUtil.showToastReturnSucess(return_data_, mContext)) {
					Global.isPingJiaSuccess = true;
					Intent intent = new Intent(PingjiaActivity.this,MainActivity.class);
					intent.putExtra("currentabhost", "2131558491");
					startActivity(intent);
					finish();
					
				}
				break;
			case 1:
				// The list reply is read without a toast, and its data goes straight to
				// showTargetList.
				showTargetList(MessageUtil.noShowToastAndReturnData(return_data_,mContext));
				break;

			}
		}
	};

}
