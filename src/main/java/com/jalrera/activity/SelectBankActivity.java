/*
 * Lets the user choose between two payout options and shows the current account and score. Each
 * option button returns result "1" or "2", with a title, to the caller through setResult and then
 * closes. Each onResume requests the user's info; handler case 1 fills the views, and setUserInfo
 * then requests the withdraw-cash list. The request runnable reads the shared param_ when it runs,
 * and handler switches on the shared type field rather than the message, so both fields must be
 * set before a thread starts.
 */
package com.jalrera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.List;
import java.util.Map;

public class SelectBankActivity extends Activity {
	private Context mContext;
	/**
	 * 1 while user info is pending, 2 while the withdraw list is pending; handler has no case for
	 * 2, so that reply is dropped, and case 0 only toasts.
	 */
	private int type = 0;
	private String sbu_account;
	private String param_;
	/**
	 * Reads param_ at run time, so a newer request that changes param_ before this thread runs
	 * changes what this thread sends.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			String return_data_ = ServerUtil.executeGet(param_,SysPreference.getInstance(mContext).isWorkTestModel());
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
			// Uses the current type, not msg.what, so a reply is handled according to whichever
			// request was set most recently.
			switch (type) {
			case 0: // 异常返回
				MessageUtil.showToast(return_data_, mContext);
				break;
			case 1: // 返回用户数据
				setUserInfo(return_data_);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.view_kd_money_selectbank_page);
		
		// Tapping the root view hides the soft keyboard.
		findViewById(R.id.traceroute_rootview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getId()==R.id.traceroute_rootview){
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
			        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});
		
		findViewById(R.id.btn_self_set).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				// The caller receives code "1" with its display title; the other button sends "2".
				bundle.putString("result", "1"); 
				bundle.putString("resulttitle", "支付宝"); 
				resultIntent.putExtras(bundle);
				setResult(RESULT_OK, resultIntent);
				finish();
			}
		});
		
		findViewById(R.id.myaccount_page).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("result", "2"); 
				bundle.putString("resulttitle", "微信"); 
				resultIntent.putExtras(bundle);
				setResult(RESULT_OK, resultIntent);
				finish();
			}
		});
		findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes on every resume, including a return from another screen.
		refreshUserInfo();
	}
	
	private void refreshUserInfo(){
		type = 1;
		param_ = "&class=com.pz.pz_kd_owner.Pz_kd_ownerA&method=findOneUserInfoForClient" + ServerUtil.addparams(mContext);
		new Thread(runnable).start();
	}
	
	private void refreshUserAccountInfo(){
		type = 2;
		param_ = "&class=com.pz.pz_kd_withdraw_cash.PzKdWithdrawCashAction&method=getMyWithdrawCashList_ForClient" + ServerUtil.addparams(mContext);
		new Thread(runnable).start();
	}
	
	private void setUserInfo(String return_data_) {
		try {
			return_data_ = MessageUtil.noShowToastAndReturnData(return_data_, mContext);
			System.out.println("return_data_====" + return_data_);
			List<Map<String, String>> list = JsonHelper.toMapList(return_data_);
			// Only a single-row reply fills the account and score views; zero or several rows
			// leave them unchanged but still trigger the list request.
			if (list.size() == 1) {
				Map<String, String> mydatamap = list.get(0);
				sbu_account = mydatamap.get("sbu_account");
				((TextView) SelectBankActivity.this.findViewById(R.id.textView1)).setText(mydatamap.get("sbu_account"));
				((TextView) SelectBankActivity.this.findViewById(R.id.textView4)).setText(mydatamap.get("sbu_scores"));
			}
			// Chained after user info so the two requests do not overlap on the shared param_ and
			// type.
			refreshUserAccountInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
