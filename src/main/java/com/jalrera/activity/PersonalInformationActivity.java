/*
 * Shows and edits the current user's profile. On start it requests the profile from the server on
 * a background thread, and the handler parses the reply into a UserInformation bean, saves
 * building, community title and street to preferences, and fills the form through call(). Choosing
 * a community opens AddXiaoQuActivity, whose result sets xiaoquID and the community and street
 * labels. Saving checks that a name and a community are set and sends every field as one GET
 * query; on success it starts a reload and closes the screen. param_ and type must both be set
 * before runnable() is called, since it copies them at that moment.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrera.BaseActivity;
import com.jalrera.Global;
import com.jalrera.bean.UserInformation;
import com.jalrera.bean.XiaoQuItem;
import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.MyPreference;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.Map;

import org.json.JSONException;

public class PersonalInformationActivity extends BaseActivity {
	private EditText etUserName;
	private EditText etUserEmail;
	private EditText etUserLike;
	private EditText etUserAlipay;
	private EditText etUserWeixin;
	private EditText etUserCareer;
	private EditText etXiangXiAddress;
	private RadioButton rbMan;
	private RadioButton rbWoman;
	private RadioGroup rgUserMale;
	private TextView tvXiaoquName;
	private TextView userPhone;
	private TextView tvTitle;
	private TextView tvUserStreet;
	private Button btnUpdateInformation;
	private Context mContext;
	/**
	 * Query string of the most recent request; each runnable() takes its own copy, so a later
	 * assignment does not change a request already started.
	 */
	private String param_;
	private String xiaoquName;
	private String xiangxiAddress;
	/**
	 * Tells the handler how to read a reply: 1 means a profile load, 2 means an update. runnable()
	 * copies it when the request starts, and the reply carries it as msg.what.
	 */
	private int type=0;
	// 性别
	private String male = "1";
	/**
	 * Community ID sent as pkr_ref_uiid on save. It is set from the loaded profile's pko_ref_uiid
	 * when present, or from a community picked in AddXiaoQuActivity, and is null until either
	 * happens.
	 */
	private String xiaoquID;
	
	private String xiaoquAddress;
	
	/**
	 * Null until the first profile reply parses; call() reads it for
	 * Global.CALL_UPDATE_USER_INFORMATION, which showUserInformation triggers only after building
	 * it.
	 */
	private UserInformation userInformation;
	
	private LinearLayout linearAddress;
	private LinearLayout linearStreet;
	

  
   private String userCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_personal_information);
		findViews();
		addAction();
		// Runs after findViews() and addAction() because the reply fills these views, and checking
		// a sex radio button must reach the listener that sets male.
		refreshInformationData();
	}

	@Override
	public void call(int callID, Object... args) {
		// Each field below is copied only when the profile value is non-null, non-empty and not
		// the text "null", so a missing value leaves the view as it was.
		if (callID == Global.CALL_UPDATE_USER_INFORMATION) {
			tvTitle.setText("个人信息");
			if (userInformation.getName() != null
					&& !"".equals(userInformation.getName())
					&& !"null".equals(userInformation.getName())) {
				etUserName.setText(userInformation.getName());
			}
			if (userInformation.getEmail() != null
					&& !"".equals(userInformation.getEmail())
					&& !"null".equals(userInformation.getEmail())) {
				etUserEmail.setText(userInformation.getEmail());
			}
			if (userInformation.getSbu_like() != null
					&& !"".equals(userInformation.getSbu_like())
					&& !"null".equals(userInformation.getSbu_like())) {
				etUserLike.setText(userInformation.getSbu_like());
			}
			if (userInformation.getSbu_alipay() != null
					&& !"".equals(userInformation.getSbu_alipay())
					&& !"null".equals(userInformation.getSbu_alipay())) {
				etUserAlipay.setText(userInformation.getSbu_alipay());
			}
			if (userInformation.getSbu_weixin() != null
					&& !"".equals(userInformation.getSbu_weixin())
					&& !"null".equals(userInformation.getSbu_weixin())) {
				etUserWeixin.setText(userInformation.getSbu_weixin());
			}
			if (userInformation.getPko_ref_title() != null
					&& !"".equals(userInformation.getPko_ref_title())
					&& !"null".equals(userInformation.getPko_ref_title())) {
				tvXiaoquName.setText(userInformation.getPko_ref_title());
			}
			if (userInformation.getPko_building() != null
					&& !"".equals(userInformation.getPko_building())
					&& !"null".equals(userInformation.getPko_building())) {
				etXiangXiAddress.setText(userInformation.getPko_building());
			}
			if (userInformation.getSbu_sex() != null
					&& !"".equals(userInformation.getSbu_sex())
					&& !"null".equals(userInformation.getSbu_sex())) {
				// A sex of "1" checks the man button and "2" the woman button. Checking fires the
				// group listener, so male matches the loaded profile; any other value leaves both
				// the selection and male unchanged.
				if ("1".equals(userInformation.getSbu_sex())) {

					rgUserMale.check(rbMan.getId());
				}
				if ("2".equals(userInformation.getSbu_sex())) {
					rgUserMale.check(rbWoman.getId());
				}
			}
			if (userInformation.getPko_ref_uiid() != null
					&& !"".equals(userInformation.getPko_ref_uiid())
					&& !"null".equals(userInformation.getPko_ref_uiid())) {
				xiaoquID=userInformation.getPko_ref_uiid();
			}
			if (userInformation.getSbu_career() != null
					&& !"".equals(userInformation.getSbu_career())
					&& !"null".equals(userInformation.getSbu_career())) {
				etUserCareer.setText(userInformation.getSbu_career());
			}
			if (userInformation.getPko_street() != null
					&& !"".equals(userInformation.getPko_street())
					&& !"null".equals(userInformation.getPko_street())) {
				tvUserStreet.setText(userInformation.getPko_street());
			}
		}
		
		// Sent from onActivityResult with the picked community's name and address. The address
		// goes into the street label, which updateUserInformation later sends as pko_street.
		if (7777 == callID ) {
			tvXiaoquName.setText(args[0].toString());
			tvUserStreet.setText(args[1].toString());
		}
		// Sent after a successful update: a fresh profile request is started and the screen is
		// closed.
		if (6666== callID ) {
			refreshInformationData();
			finish();
		}
	}

	@Override
	public void findViews() {
		tvTitle = (TextView) findViewById(R.id.textViewTitle);
		etUserName = (EditText) findViewById(R.id.et_userName);
		rgUserMale = (RadioGroup) findViewById(R.id.rg_usermale);
		etUserWeixin = (EditText) findViewById(R.id.et_userweixin);
		etUserAlipay = (EditText) findViewById(R.id.et_alipay);
		etUserEmail = (EditText) findViewById(R.id.et_email);
		etUserLike = (EditText) findViewById(R.id.et_like);
		etUserCareer = (EditText) findViewById(R.id.et_user_career);
		tvXiaoquName = (TextView) findViewById(R.id.tv_xiaoqu_name);
		etXiangXiAddress = (EditText) findViewById(R.id.tv_user_address);
		btnUpdateInformation = (Button) findViewById(R.id.btn_update_user_information);
		linearAddress=(LinearLayout) findViewById(R.id.linear_address);
		rbMan=(RadioButton) findViewById(R.id.radiobutton_man);
		rbWoman=(RadioButton) findViewById(R.id.radiobutton_woman);
		linearStreet=(LinearLayout) findViewById(R.id.linear_street);
		tvUserStreet=(TextView) findViewById(R.id.tv_user_Street);
		
	}

	@Override
	public void addAction() {
		addBackAction();
		btnUpdateInformation.setOnClickListener(this);
		linearAddress.setOnClickListener(this);
		// Keeps male in step with the selection; it stays "1" until the woman button is checked.
		rgUserMale
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == rbMan.getId()) {
							// 男
							male = "1";
						} else if (checkedId == rbWoman.getId()) {
							// 女
							male = "2";
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v == btnUpdateInformation) {
			updateUserInformation();
		}
		  // The picker gets the stored coordinates and the current street text, and answers
		  // through onActivityResult under Global.CALL_ADD_USER_ADDRESS.
		  if (v == linearAddress) {
			  Intent intent = new Intent(this,
					  AddXiaoQuActivity.class);
			  intent.putExtra("lat", Global.userLatitude);
			  intent.putExtra("long", Global.userLongitude);
			  intent.putExtra("road", tvUserStreet.getText().toString().trim());
			  startActivityForResult(intent, Global.CALL_ADD_USER_ADDRESS);
				
		  }
	}
	
	/**
	 * 获取当前用户个人资料
	 */
	private void refreshInformationData(){
	    // Without a stored current user ID, no request is made and no progress dialog is shown.
	    if (MyPreference.getInstance(mContext).getCurrentUserID()!=null
	    		&&!"".equals(MyPreference.getInstance(mContext).getCurrentUserID())) {
	    	param_="&class=com.pz.pz_kd_owner.Pz_kd_ownerA&method=findCurrentUserInfoForClient"+ServerUtil.addparams(mContext);
	        // Set before runnable() copies it, so the handler reads the reply as a profile load.
	        type = 1;
	        showProgressDialog();
			new Thread(runnable()).start();
		}
	}	
   private void showUserInformation(String dataString) {
		try {
			// The reply's keys map onto the bean one by one; the community title is read from
			// pkr_ref_title, while the community ID is read from pko_ref_uiid.
			Map<String, String> list = JsonHelper.toMap(dataString);
			 userInformation = new UserInformation();
			userInformation.setName(list.get("name"));
			userInformation.setEmail(list.get("email"));
			userInformation.setPko_city(list.get("pko_city_title"));
			userInformation.setSbu_alipay(list.get("sbu_alipay"));
			userInformation.setSbu_weixin(list.get("sbu_weixin"));
			userInformation.setPko_city(list.get("pko_city"));
			userInformation.setPko_ref_title(list.get("pkr_ref_title"));
			userInformation.setPko_street(list.get("pko_street"));//用户所在小区的街道
			userInformation.setPko_building(list.get("pko_building"));
			userInformation.setSbu_like(list.get("sbu_like"));
			userInformation.setSbu_sex(list.get("sbu_sex"));
			userInformation.setPko_ref_uiid(list.get("pko_ref_uiid"));
			userInformation.setSbu_career(list.get("sbu_career"));
			
			// The building, community title and street go to preferences exactly as read, which is
			// null for any key absent from the reply.
			MyPreference.getInstance(mContext).SetBuilding(list.get("pko_building"));
			MyPreference.getInstance(mContext).SetXiaoQuName(list.get("pkr_ref_title"));
			MyPreference.getInstance(mContext).SetXiaoQuAddress(list.get("pko_street"));

			runCallFunctionInHandler(Global.CALL_UPDATE_USER_INFORMATION);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

  /**
   * Runs the network call off the UI thread, with the param_ and type of the moment it is made, so
   * a later request does not change what this one sends or how its reply is read.
   */
  Runnable runnable() {
	  final String p = param_;
	  final int t = type;
	  return new Runnable() {
	  public void run() {
			// Blocking network call on the new thread. The reply string travels in the message
			// bundle under "value", with the copied request type as what.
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

	/**
	 * Created with the no-argument constructor while the activity is built, so it binds to the
	 * main thread's looper and handleMessage may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 识别messge
			String return_data_ = msg.getData().getString("value");
			switch (msg.what) {

			case 1:
				cancelLoadingDialog();
				// Extracts the data part of the reply without showing a toast; showUserInformation
				// then parses it.
				String dataString = MessageUtil.noShowToastAndReturnData(
						return_data_, mContext);
				showUserInformation(dataString);
				break;
			case 2:
				cancelLoadingDialog();
				// Only a successful reply reaches the 6666 branch of call(). On failure the dialog
				// closes and the form stays open for another try.
				if (MessageUtil.noShowToastReturnSucess(return_data_, mContext)) {
					runCallFunctionInHandler(6666);
				}
				break;
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a community-picker result confirmed with RESULT_OK is used; a cancelled picker
		// changes nothing.
		if (Global.CALL_ADD_USER_ADDRESS == requestCode && RESULT_OK ==resultCode) {
			XiaoQuItem xiaoQuItem = (XiaoQuItem) data.getSerializableExtra("userXiaoQu");
			if (xiaoQuItem != null && !"".equals(xiaoQuItem)) {
				// The picked ID replaces the one from the loaded profile, so the next save sends
				// the picked community.
				xiaoquName = xiaoQuItem.getPkr_title();
				xiaoquAddress=xiaoQuItem.getPkr_address();
				xiaoquID= xiaoQuItem.getPkr_uiid();
				runCallFunctionInHandler(7777,xiaoquName,xiaoquAddress);
				
			}else{
				showToastText("设置小区失败！");
			}
		}
	}
	/**
	 * 更新用户信息
	 */
	private void updateUserInformation(){
		String userName = etUserName.getText().toString();
		String userAlipay = etUserAlipay.getText().toString();
		String userWeixin = etUserWeixin.getText().toString();
		String userEmail = etUserEmail.getText().toString();
		String userLike = etUserLike.getText().toString();
		// Read from the label, so a community counts whether it came from the profile or from the
		// picker.
		xiaoquName = tvXiaoquName.getText().toString().trim();
		String userStreet=tvUserStreet.getText().toString().trim();
		String userCareer=etUserCareer.getText().toString().trim();
		// The name and the community label must both be non-empty and not the text "null", and the
		// label must also not be the prompt text. Otherwise a toast is shown and nothing is sent.
		if (userName != null
				&& !"".equals(userName)
				&& !"null".equals(userName)
				&& xiaoquName != null
				&& !"".equals(xiaoquName)
				&& !"null".equals(xiaoquName)&&!"请点击设置小区信息".equals(xiaoquName)) {
			
			// Free-text fields pass through ServerUtil.encodeParam, while male, xiaoquID and the
			// coordinates are appended as they are. Province, city and county are always sent
			// empty, and a null xiaoquID appears as "null".
			param_="&class=com.pz.pz_kd_owner.Pz_kd_ownerA&method=updateUserInfo_ForClient"+
					"&name="+ServerUtil.encodeParam(userName)+
					"&email="+ServerUtil.encodeParam(userEmail)+
					"&sbu_alipay="+ServerUtil.encodeParam(userAlipay)+
					"&sbu_weixin="+ServerUtil.encodeParam(userWeixin)+
					"&sbu_sex="+male+
					"&sbu_like="+ServerUtil.encodeParam(userLike)+
					"&sbu_career="+ServerUtil.encodeParam(userCareer)+
					"&pko_province="+
					"&pko_city="+
					"&pko_county="+
					"&pko_street="+ServerUtil.encodeParam(userStreet)+
					"&pkr_ref_uiid="+xiaoquID+
					"&pkr_ref_title="+ServerUtil.encodeParam(xiaoquName)+
					"&pko_location_x="+Global.userLatitude+
					"&pko_location_y="+Global.userLongitude+
					"&pko_building="+ServerUtil.encodeParam(etXiangXiAddress.getText().toString().trim())+
					ServerUtil.addparams(mContext);						
			// Set after param_ and before runnable(), so the copied type makes the handler read
			// the reply as an update.
			type = 2;
		    showProgressDialog();
		    new Thread(runnable()).start();
		} else {
			Toast.makeText(mContext, "必须设置姓名和小区信息", Toast.LENGTH_SHORT).show();
		}
	}
    
}
