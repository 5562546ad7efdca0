/*
 * Shows one courier's details and the reviews of that courier. onCreate reads the CourierList
 * passed as the "courier" extra and fills the name, company, mobile and star rating from it
 * straight away. It then requests the review list on a worker thread. The reply returns through
 * handler, getKdyEva parses it into kdyEvaluationItems, and call() then refreshes the adapter. The
 * two buttons dial the courier's mobile or open the send screen filled with this courier's id,
 * name, company and mobile.
 */
package com.jalrera.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrera.BaseActivity;
import com.jalrera.Global;
import com.jalrera.adapter.KdyEvaluationAdapter;
import com.jalrera.bean.CourierList;
import com.jalrera.bean.KdyEvaluationItem;
import com.baidu.navisdk.R;
import com.pz.kd.sendexpress.KdSendKdActivity;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class CourierMsgActivity extends BaseActivity{
	
	private TextView textViewKdyName;
	private TextView textViewCom;
	private TextView textViewKdyMbl;
	/**
	 * Five star images; showStar switches the first N of them to the _night drawable.
	 */
	private ImageView imageStar1,imageStar2,imageStar3,imageStar4,imageStar5;
	private LinearLayout linearCallKdyMbl;
	private LinearLayout linearSendKd;
	private ListView listViewEvaluation;
	private KdyEvaluationAdapter kdyEvaluationAdapter;
	private ArrayList<KdyEvaluationItem> kdyEvaluationItems;
	/**
	 * The courier received from the launching intent; updataKdyUi, reqKdyEva and onClick all read
	 * from it.
	 */
	private CourierList courierList;
	private Context mContext;
	/**
	 * Tag of the pending request; handler branches on this field, not on msg.what, so it must
	 * still be 1 when the reply arrives.
	 */
	private int type = 0;
	private String param_;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_rg_hud_view);
		mContext = this;
		// Read before updataKdyUi and reqKdyEva, because both of them read from courierList.
		courierList = (CourierList)getIntent().getSerializableExtra("courier");
		findViews();
		addAction();
		// Details come straight from the intent, so only the reviews need a server request.
		updataKdyUi();
		reqKdyEva();
	}
	
	@Override
	public void call(int callID, Object... args) {
		// Pushes the newly parsed review list into the adapter and redraws it.
		if (callID == Global.CALL_KDY_EVA_UI) {
			kdyEvaluationAdapter.setKdyEvaluationItems(kdyEvaluationItems);
			kdyEvaluationAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void findViews() {
		initHead();
		setTitle("快递员详情");
		textViewKdyName = (TextView)findViewById(com.fenrevio.xiaoshigr.R.id.textViewKdyName);
		textViewCom = (TextView)findViewById(com.fenrevio.xiaoshigr.R.id.textViewCom);
		textViewKdyMbl = (TextView)findViewById(com.fenrevio.xiaoshigr.R.id.textViewKdyMbl);
		imageStar1 = (ImageView)findViewById(com.fenrevio.xiaoshigr.R.id.imageStar1);
		imageStar2 = (ImageView)findViewById(com.fenrevio.xiaoshigr.R.id.imageStar2);
		imageStar3 = (ImageView)findViewById(com.fenrevio.xiaoshigr.R.id.imageStar3);
		imageStar4 = (ImageView)findViewById(com.fenrevio.xiaoshigr.R.id.imageStar4);
		imageStar5 = (ImageView)findViewById(com.fenrevio.xiaoshigr.R.id.imageStar5);
		
		linearCallKdyMbl = (LinearLayout)findViewById(com.fenrevio.xiaoshigr.R.id.linearCallKdyMbl);
		linearSendKd = (LinearLayout)findViewById(com.fenrevio.xiaoshigr.R.id.linearSendKd);
		listViewEvaluation = (ListView)findViewById(com.fenrevio.xiaoshigr.R.id.listViewEvaluation);
		kdyEvaluationAdapter = new KdyEvaluationAdapter(this);
		listViewEvaluation.setAdapter(kdyEvaluationAdapter);
	}

	@Override
	public void addAction() {
		addBackAction();
		linearCallKdyMbl.setOnClickListener(this);
		linearSendKd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == linearCallKdyMbl) {
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+courierList.getKdyMbl()));
			startActivity(intent);
		}else if (v == linearSendKd) {
			Intent intent = new Intent(this, KdSendKdActivity.class);
			// Gives the send screen the chosen courier's details; CourierActivity's send button
			// passes id "0" and none of these.
			intent.putExtra("id", courierList.getKdyId());
			intent.putExtra("type", 0);
			intent.putExtra("name", courierList.getKdyName());
			intent.putExtra("com", courierList.getComName());
			intent.putExtra("mobile", courierList.getKdyMbl());
			startActivity(intent);
		}
	}
	
	private void reqKdyEva(){
		// pep_user selects the courier whose reviews are listed; ServerUtil.addparams2 appends the
		// shared parameters.
		param_="&class=com.pz.pz_kd_evaluation.PzKdEvaluationAction&method=getKdUserEvaluationList_ForClient"+
				"&pep_user="+courierList.getKdyId()+
				ServerUtil.addparams2(mContext);
		type = 1;
		showProgressDialog();
		Thread thread = new Thread(runnable);
		thread.start();
	}
	
	/**
	 * 开启线程请求数据
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// param_ is read when run() executes rather than when the runnable is made, so it must
			// be set before the thread starts; the message carries the raw reply under "value"
			// with no what tag.
			String return_data_= ServerUtil.executeGet(param_, SysPreference.getInstance(mContext).isWorkTestModel());
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", return_data_);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};
	
	/**
	 * 处理请求线程发送过来的消息
	 */
	Handler handler = new Handler() {
	@Override
		public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String return_data_ = msg.getData().getString("value");
		String dataString;
		// Any type other than 1 leaves the reply unprocessed and the loading dialog open.
		switch (type) {

		case 1:
			cancelLoadingDialog();
			dataString = MessageUtil.noShowToastAndReturnData(return_data_, mContext);
			getKdyEva(dataString);
			break;
		}
	}
	};
	
	public void getKdyEva(String dataString){
		// Null or empty data, or a JSONException, keeps the previous review list; otherwise the
		// list is replaced as a whole.
		if (dataString!=null&&!dataString.equals("")) {
			try {
				List<Map<String, String>> list = JsonHelper.toMapList(dataString);
				kdyEvaluationItems = new ArrayList<KdyEvaluationItem>();
				for (int i = 0; i < list.size(); i++) {
					KdyEvaluationItem evaluationItem = new KdyEvaluationItem();
					evaluationItem.setUserName(list.get(i).get("name"));
					evaluationItem.setEvaTime(list.get(i).get("pe_time"));
					evaluationItem.setEvaContent(list.get(i).get("pe_content"));
					kdyEvaluationItems.add(evaluationItem);
				}
				// Posts CALL_KDY_EVA_UI, which call() handles by refreshing the adapter.
				runCallFunctionInHandler(Global.CALL_KDY_EVA_UI);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void updataKdyUi(){
		textViewKdyName.setText(courierList.getKdyName());
		textViewCom.setText(courierList.getComName());
		textViewKdyMbl.setText(courierList.getKdyMbl());
		showStar();
	}
	
	public void showStar(){
		// Without a score, the stars keep whatever the layout gave them.
		if (courierList.getScore()==null||courierList.getScore().equals("")) {
			return;
		}
		// The score is trimmed, parsed and floored to a whole star count, so " 3.7 " becomes 3.7
		// and then 3. A value that Float.parseFloat cannot read makes it throw
		// NumberFormatException.
		float starNum1 = Float.parseFloat(courierList.getScore().trim()); 
		int starNum = (int)Math.floor(starNum1);
		
		// All five stars are reset to the plain drawable first, so a count of 0, a negative count
		// or anything above 5 shows no _night stars.
		imageStar1.setBackground(getResources().
				getDrawable(R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_pressed));
		imageStar2.setBackground(getResources().
				getDrawable(R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_pressed));
		imageStar3.setBackground(getResources().
				getDrawable(R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_pressed));
		imageStar4.setBackground(getResources().
				getDrawable(R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_pressed));
		imageStar5.setBackground(getResources().
				getDrawable(R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_pressed));
		// Each case sets the first starNum stars to the _night drawable; for example, 3 changes
		// imageStar1 through imageStar3 and leaves 4 and 5 plain.
		switch (starNum) {
		case 1:
			imageStar1.setBackground(getResources().
					getDrawable(R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_pressed_night));
			break;
		case 2:
			imageStar1.setBackground(getResources().
					getDrawable(R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_pressed_night));
			imageStar2.setBackground(getResources().
					getDrawable(R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_pressed_night));
			break;
		case 3:
			imageStar1.setBackground(getResources().
					getDrawable(R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_pressed_night));
			imageStar2.setBackground(getResources().
					getDrawable(R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_pressed_night));
			imageStar3.setBackground(getResources().
					getDrawable(R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_pressed_night));
			break;
		case 4:
			imageStar1.setBackground(getResources().
					getDrawable(R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_pressed_night));
			imageStar2.setBackground(getResources().
					getDrawable(R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_pressed_night));
			imageStar3.setBackground(getResources().
					getDrawable(R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_pressed_night));
			imageStar4.setBackground(getResources().
					getDrawable(R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_pressed_night));
			break;
		case 5:
			imageStar1.setBackground(getResources().
					getDrawable(R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_pressed_night));
			imageStar2.setBackground(getResources().
					getDrawable(R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_pressed_night));
			imageStar3.setBackground(getResources().
					getDrawable(R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_pressed_night));
			imageStar4.setBackground(getResources().
					getDrawable(R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_pressed_night));
			imageStar5.setBackground(getResources().
					getDrawable(R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_pressed_night));
			break;
		}
	}
}
