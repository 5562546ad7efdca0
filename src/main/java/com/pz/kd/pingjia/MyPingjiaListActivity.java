/*
 * Displays a list of evaluations and fetches it again each time the screen resumes.
 * refreshPingjiaList sets type to 1 and the query in param_, then starts a thread running the
 * shared runnable. The runnable calls ServerUtil.executeGet and posts the response to handler on
 * the main thread. The handler passes the response through MessageUtil, and showPingjiaList
 * rebuilds mykdlist with one inflated row per record.
 */
package com.pz.kd.pingjia;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MyPingjiaListActivity extends Activity {

	private Context mContext = null;

	/**
	 * Set to 1 before each request; the handler has no branch for any other value.
	 */
	private int type = 0;
	private String param_;

	Runnable runnable = new Runnable() {  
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
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String return_data_ = msg.getData().getString("value");
			switch(type){
			case 1:
				String datas = MessageUtil.noShowToastAndReturnData(
						return_data_, mContext);
				showPingjiaList(datas);
				break;
			}
		} 
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.view_kd_pingjia_list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here rather than in onCreate reloads the list whenever the user comes back to
		// this screen.
		refreshPingjiaList();
	}

	// 刷新评价列表
	private void refreshPingjiaList() {
		type = 1;
		param_ = "&class=com.pz.pz_kd_evaluation.PzKdEvaluationAction&method=getEvaluationList_ForClient" + ServerUtil.addparams(mContext);
		new Thread(runnable).start();
	}

	private LinearLayout mykdlist = null;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	
	private void showPingjiaList(String string) {
		// Looked up on the first response and kept for later refreshes.
		if(mykdlist == null) mykdlist = (LinearLayout) findViewById(R.id.mykdlist);
		TextView textView1,textView2,textView3,textView4,textView5;
		
		try {
			list = JsonHelper.toMapList(string);
			// Views are removed only after parsing succeeds, so a JSONException keeps the previous
			// rows on screen.
			mykdlist.removeAllViews();
			for(int i=0;i<list.size();i++){
				Map<String, String> mydatamap = list.get(i);
				View view = View.inflate(mContext, R.layout.view_kd_pingjia_list_item, null);
				// Row ids count up from 1000, so the third record gets 1002.
				view.setId(i + 1000);
				
				textView1= (TextView) view.findViewById(R.id.textView1);
				textView3= (TextView) view.findViewById(R.id.textView3);
				textView2= (TextView) view.findViewById(R.id.textView2);
				textView4= (TextView) view.findViewById(R.id.textView4);
				textView5= (TextView) view.findViewById(R.id.textView5);
				
				textView1.setText(mydatamap.get("pe_content"));
				// The numbering does not follow the field order: textView3 shows the user name,
				// while textView2 shows the user mobile.
				textView3.setText(mydatamap.get("username"));
				textView2.setText(mydatamap.get("usermobile"));
				textView4.setText(mydatamap.get("kuaidiyuanname"));
				textView5.setText(mydatamap.get("kuaidiyuanmobile"));
				mykdlist.addView(view);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	

}
