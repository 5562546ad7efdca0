/*
 * Collects a waybill number, two phone numbers and a remark from a form, submits them as a GET
 * request on a background thread, and reports the outcome on the UI thread. The click handler
 * builds the query string into the field param and then starts runnable. runnable reads param,
 * calls ServerUtil.executeGet, and posts the reply in a Message bundle under the key "value".
 * handler reads that reply and branches on type. param must be set before the thread starts,
 * because runnable reads it only when it runs.
 */
package com.pz.kd.question;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

/**
 * 建议研发提交反馈
 */
public class KdQuestionActivity extends Activity {

	private Context mContext;
	
	private EditText pkst_noid;
	private EditText pkst_mobile;
	private EditText pkst_lianximobile;
	private EditText pkst_remark;
	private String param;
	/**
	 * Selects the branch in handleMessage; this class only ever sets 0, and 0 is the only branch
	 * that acts.
	 */
	private int type = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		setContentView(R.layout.view_kd_question);
		
		//获取edittext控件
		pkst_noid = (EditText)findViewById(R.id.pkst_noid);
		pkst_mobile = (EditText)findViewById(R.id.pkst_mobile);
		pkst_lianximobile = (EditText)findViewById(R.id.pkst_lianximobile);
		pkst_remark = (EditText)findViewById(R.id.pkst_remark);
		//设置输入方式
		pkst_mobile.setInputType(InputType.TYPE_CLASS_NUMBER);
		pkst_lianximobile.setInputType(InputType.TYPE_CLASS_NUMBER);
		//设置按钮点击事件
		findViewById(R.id.tv_kd_question_save).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String noid = pkst_noid.getText().toString();
				// 处理非空验证
				if(noid != null && !"".equals(noid) && !"null".equals(noid)){
					// Each user value goes through ServerUtil.encodeParam before being joined, and
					// ServerUtil.addparams appends further parameters built from the context.
					param = "&class=com.pz.pz_kd_question.Pz_kd_questionA&method=saveQuestionForClient" 
							+ "&pkst_noid=" + ServerUtil.encodeParam(noid)
							+ "&pkst_mobile=" + ServerUtil.encodeParam(pkst_mobile.getText().toString())
							+ "&pkst_lianximobile=" + ServerUtil.encodeParam(pkst_lianximobile.getText().toString())
							+ "&pkst_remark=" + ServerUtil.encodeParam(pkst_remark.getText().toString())
							+ ServerUtil.addparams(mContext);
					type = 0;
					new Thread(runnable).start();
				}else{
					Toast.makeText(mContext, "运单号不能为空！", Toast.LENGTH_SHORT).show();
				}
				
			}
		});

	}
	/**
	 * 线程
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			String returnData = ServerUtil.executeGet(param, SysPreference.getInstance(mContext).isWorkTestModel());

			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", returnData);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};
	/**
	 * 触发器
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String returnData = msg.getData().getString("value");
			switch (type) {
			case 0: // 0 接受数据 提交反馈问题
				// An empty, null or "null" reply leaves the branch quietly, with no toast and the
				// fields kept.
				if("".equals(returnData) || returnData == null || "null".equals(returnData) ){
					break;
				}
				// Success is found by a plain substring search for "success":true, not by JSON
				// parsing. The fields are cleared only on success, so after a failure the input
				// stays for a retry.
				if (returnData.indexOf("\"success\":true") != -1) {
					// 清空文本框数据
					pkst_noid.setText("");
					pkst_mobile.setText("");
					pkst_lianximobile.setText("");
					pkst_remark.setText("");
					Toast.makeText(KdQuestionActivity.this.getApplicationContext(), "您的问题已成功反馈，我们将尽快以短消息或通知消息的方式答复您！",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(KdQuestionActivity.this.getApplicationContext(), "建议提交失败，请稍候重试！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
}
