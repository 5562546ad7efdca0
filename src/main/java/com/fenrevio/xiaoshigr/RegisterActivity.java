/*
 * Registers a new user by mobile number. On start it reads the last known location and asks the
 * server whether uplink-SMS verification is on. The get-code button then checks that the number is
 * free, and either requests a code at once or first has the user text a server-given message. The
 * register button validates the form and submits it with location, device id and APK channel tag.
 * Every server call runs through runnable(), which snapshots the shared param and type fields on a
 * background thread, and through handler, which dispatches replies by type on the main thread.
 */
package com.fenrevio.xiaoshigr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pushplatform.data.MyApplication;

import com.jalrera.BaseActivity;
import com.jalrera.Global;
import com.jalrera.utils.Utils;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;

/**
 * 注册
 */

public class RegisterActivity extends BaseActivity {
	private String param;
	/**
	 * Request code for the next call: 2 checks the number, 13 requests the code, 14 registers, 15
	 * asks whether uplink SMS is on. The handler switches on this value.
	 */
	private int type = 0;
	private LocationManager locationManager;
	private EditText user_code, checkcode, user_pass, user_pass1;
	private String currentsmscodeString = "";
	private Context mContext;
	Button button = null;
	private Map<String, String> codeMap = new HashMap<String, String>();// 验证码缓存

	private Handler handlerTime;// 时间控制(验证码发送要求的时间)
	private Runnable runnableTime;
	/**
	 * Set only by the type-15 reply. When true, a free number leads to the SMS dialog instead of a
	 * direct code request.
	 */
	private boolean isSendSMS = false;
	/**
	 * Message body and recipient taken from the type-15 reply; the dialog shows them and
	 * mySendMessage uses them.
	 */
	private String smsContent;
	private String sendAddress;
	private String keyPhone;
	private String raddress;
	/**
	 * Latitude (x) and longitude (y) from getRegisterAddress. They stay 0 when no fix is available
	 * and are sent as they are with the registration.
	 */
	private double x = 0, y = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_register);
		raddress = "";
		initView();
		findViews();
		addAction();
		// getRegisterAddress runs synchronously here, including the Geocoder lookup, so x, y and
		// raddress are set before any registration can be submitted.
		getRegisterAddress();
		// Starts the type-15 request, whose reply decides whether the get-code path needs the
		// user's own SMS first.
		isSendSMS();
	}

	private void initView() {
		user_code = (EditText) findViewById(R.id.user_code);
		user_code.setInputType(InputType.TYPE_CLASS_NUMBER);
		user_code.setOnFocusChangeListener(new OnFocusChangeListenerImp());
		checkcode = (EditText) findViewById(R.id.checkcode);
		checkcode.setInputType(InputType.TYPE_CLASS_NUMBER);
		button = (Button) findViewById(R.id.btn_register);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 注册
				registerUser();
			}
		});
		// 验证码定时器
		handlerTime = new Handler();
		runnableTime = new Runnable() {
			int time = 99;

			@Override
			public void run() {
				// 每隔1s循环执行run方法
				((Button) findViewById(R.id.btn_get_checkcode)).setText(time
						+ "s重发");
				time--;
				// Posting the next tick before the check does no harm, because removeCallbacks
				// below cancels it. On the tick that shows 0, time drops to -1, so the label jumps
				// to the resend text and the button becomes clickable about 100 seconds after
				// sendSmsRegister started the countdown.
				handlerTime.postDelayed(this, 1000);
				if (time < 0) {
					((Button) findViewById(R.id.btn_get_checkcode)).setText("重发验证码");
					handlerTime.removeCallbacks(runnableTime);
					// Reset so the same Runnable counts from 99 again on the next send.
					time = 99;
					// 设置为可点击
					((Button) findViewById(R.id.btn_get_checkcode))
							.setClickable(true);
				}
			}
		};

		// 发送验证码
		findViewById(R.id.btn_get_checkcode).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						 // Only a number that passes Utils.isMobile is stored in keyPhone and
						 // checked for registration.
						 if (!Utils.isMobile(user_code.getText().toString())){
	                            Toast.makeText(mContext, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
	                        } else {
	                        	  keyPhone=user_code.getText().toString();
	                        	  findUserRegisterData(keyPhone);
	                        }
					}
				});

	}

	/**
	 * 查询手机号是否已注册
	 */
	private void findUserRegisterData(String mobile) {
		param = "&method=ifMobielRegister&mobile="
				+ user_code.getText().toString();
		type = 2;
		if (!"".equals(user_code.getText().toString())
				&& user_code.getText().toString() != null
				&& !"null".equals(user_code.getText().toString())) {
			// The progress dialog shown here is closed by the type-2 branch of handler.
			showProgressDialog();
		}
		new Thread(runnable()).start();
	}

	/**
	 * 注册用户
	 */
	private void registerUser() {
		user_pass = (EditText) findViewById(R.id.user_pass);
		user_pass1 = (EditText) findViewById(R.id.user_pass1);

		// Checks run in order and stop at the first failure with a toast: empty number, length not
		// 11, empty or blank code, empty confirm password, mismatch. Both password fields are
		// cleared on either password failure.
		if (user_code.getText().toString() == null
				|| "".equals(user_code.getText().toString())) {
			Toast.makeText(mContext, "请输入注册手机号！", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only the length is checked here. The format was checked with isMobile before the code
		// was requested.
		if (!(11 == user_code.getText().toString().length())) {
			Toast.makeText(mContext, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (checkcode.getText().toString() == null
				|| "".equals(checkcode.getText().toString())) {
			Toast.makeText(mContext, "请输入验证码！", Toast.LENGTH_SHORT).show();
			return;
		} else if ("".equals(checkcode.getText().toString().trim())) {
			Toast.makeText(mContext, "请输入验证码！", Toast.LENGTH_SHORT).show();
			return;
		} else if ("".equals(user_pass1.getText().toString())) {
			Toast.makeText(mContext, "请输入登录密码！", Toast.LENGTH_SHORT).show();
			user_pass.setText("");
			user_pass1.setText("");
			return;
		} else if (!(user_pass.getText().toString()).equals(user_pass1
				.getText().toString())) {
			Toast.makeText(mContext, "两次输入的密码不一致，请重新输入！", Toast.LENGTH_SHORT)
					.show();
			user_pass.setText("");
			user_pass1.setText("");
			return;
		} else {
			// Password, address and code are URL-encoded, while the mobile, coordinates, device id
			// and channel tag are appended unencoded. sysmodel carries the tag read from the APK.
			param = "&class=com.pz.kd.user.UserAction&method=doUserRegisterAdvanse&mobile="
					+ user_code.getText().toString()
					+ "&user_pass="
					+ encodeParam(user_pass.getText().toString())
					+ "&x="
					+ x
					+ "&y="
					+ y
					+ "&raddress="
					+ encodeParam(raddress)
					+ "&deviceid="
					+ MyApplication.getInstance().getDeviceId_2()
					+ "&checkcode="
					+ encodeParam(checkcode.getText().toString())
					+ "&sysmodel="
					+ getRecommendFromApk(mContext, "xiaoshi_");
			type = 14;
			if (!"".equals(user_code.getText().toString())
					&& user_code.getText().toString() != null
					&& !"null".equals(user_code.getText().toString())) {
				// The button stays disabled and grey until the type-14 reply. A failed reply
				// enables it again and turns it white.
				button.setEnabled(false);
			}
			button.setBackgroundColor(Color.GRAY);// 灰色
			new Thread(runnable()).start();

		}

	}

	private static String encodeParam(String value) {
		// Null becomes empty. Otherwise the value is form-encoded in UTF-8; for example, "a b&c"
		// becomes "a+b%26c". UTF-8 is always available on the platform, so the raw fallback is not
		// expected to run.
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * 从apk包中获取渠道号
	 *
	 * @param context
	 * @param recommendKey
	 *
	 * @return
	 */
	private static String getRecommendFromApk(Context context,
			String recommendKey) {
		String channel = "";
		ApplicationInfo appinfo = context.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		// META-INF渠道号前缀
		String key = "META-INF/" + recommendKey;
		String ret = "";
		ZipFile zipfile = null;
		long time = -1;
		// Scans every entry of the installed APK and keeps the name starting with META-INF/ plus
		// the key that has the latest timestamp, so when several tags are packed the newest wins.
		try {
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				long entryTime = entry.getTime();
				String entryName = entry.getName();
				if (entryName.startsWith(key) && entryTime > time) {
					time = entryTime;
					ret = entryName;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != zipfile) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// ret starts empty, so with no matching entry the result is empty. For an entry named
		// META-INF/xiaoshi_abc, the three replacements yield abc.
		if (null != ret) {
			channel = ret;
			channel = channel.replaceAll("META-INF/", "");
			channel = channel.replaceAll("xiaoshi_", "");
			channel = channel.replaceAll("/", "");
		} else {
			channel = "";
		}
		return channel;
	}

	/**
	 * 发送验证码
	 */
	private void sendSmsRegister() {
		// The countdown and the disabled button start before the request, even when the request is
		// skipped because the number field is empty.
		handlerTime.postDelayed(runnableTime, 1000); // 开始计时
		// 设置为不可点击
		((Button) findViewById(R.id.btn_get_checkcode)).setClickable(false);
		if ("".equals(currentsmscodeString)) {
			param = "&class=com.pz.sys_base_user.SysbaseuserAction&method=sendUserRegisterSMSCode"
					+ "&mobile="
					+ user_code.getText().toString()
					+ "&deviceid="
					+ MyApplication.getInstance().getDeviceId_2();
			type = 13;
			if (!"".equals(user_code.getText().toString())
					&& user_code.getText().toString() != null
					&& !"null".equals(user_code.getText().toString())) {
				new Thread(runnable()).start();

			}
		}
	}

	@Override
	public void call(int callID, Object... args) {

	}

	@Override
	public void findViews() {
		initHead();
		setTitle("注册");
	}

	@Override
	public void addAction() {
		addBackAction();
	}

	@Override
	public void onClick(View arg0) {

	}
	/**
	 * Its callback is empty, so focus changes on the number field have no effect.
	 */
	private class OnFocusChangeListenerImp implements OnFocusChangeListener {

		@Override
		public void onFocusChange(View arg0, boolean hasFocus) {
		}
	}
	/**
	 * A Runnable for the current request: it takes param and type as they are when it is made, so
	 * callers set both before starting the thread, and the reply carries type as msg.what.
	 */
	Runnable runnable() {
		final String p = param;
		final int t = type;
		return new Runnable() {
		@Override
		public void run() {
			// Runs off the main thread. ServerUtil.executeGet gets the snapshot and the test-mode
			// flag from SysPreference.
			String returnData = ServerUtil.executeGet(p, SysPreference.getInstance(RegisterActivity.this.mContext).isWorkTestModel());
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", returnData);
			msg.setData(data);
			msg.what = t;
			// handler was created with the activity on the main thread, so the reply is processed
			// there, where views may be touched.
			handler.sendMessage(msg);
		}

		};
	}

	/**
	 * The reply is dispatched on the type of the request it answers, carried in msg.what, so a
	 * request started before an earlier reply arrives does not change how that reply is handled.
	 */
	Handler handler = new Handler() {// handle
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String returnData = data.getString("value");
			switch (msg.what) {
			case 2:// 手机号注册验证反馈
				cancelLoadingDialog();
				if (MessageUtil.showToastReturnSucess(returnData, mContext)) {
					// The branch depends on the earlier type-15 reply. If that reply has not
					// arrived yet, isSendSMS is still false and the code is requested directly.
					if (isSendSMS) {
						isSendSMSDialog();
					} else {
						sendSmsRegister();
					}

				}
				break;
			case 13:// 发送短信验证码
				// Either outcome leaves the countdown from sendSmsRegister running.
				if (!MessageUtil.showToastReturnSucess(returnData, mContext)) {
					 return;
				}
				break;
			case 14:
				if (MessageUtil.showToastReturnSucess(returnData, mContext)) {
					 // The caller gets the number and password back as User and Pass extras with
					 // RESULT_OK, and Global.isRegisterSuccess is set before finishing.
					 Intent intent = getIntent();
					 intent.putExtra("User", user_code.getText().toString().trim());
	                 intent.putExtra("Pass", user_pass.getText().toString().trim());  
	                 setResult(RESULT_OK, intent);    
					Global.isRegisterSuccess = true;
					finish();
				
				} else {
					button.setEnabled(true);
					button.setBackgroundColor(Color.WHITE);
					return;
				}
				break;
			case 15:// 本地发送短信验证
				cancelLoadingDialog();
				if (MessageUtil.showToastReturnSucess(returnData, mContext)) {
					// The success payload is JSON with content and phone keys. A parse failure
					// leaves both fields as they were but still turns SMS mode on.
					String str = MessageUtil.noShowToastAndReturnData(
							returnData, mContext);
					// content 短信内容
					// phone 短信接收号码
					try {
						Map<String, String> dataMap = JsonHelper.toMap(str);
						smsContent = dataMap.get("content");
						sendAddress = dataMap.get("phone");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					isSendSMS = true;
				} else {
					isSendSMS = false;
					return;
				}
				break;
			}
		}
	};

	/**
	 * 获取注册地址
	 */
	public void getRegisterAddress() {

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location currentLocation = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// Falls back to the network provider only when GPS has no cached fix. If both are null,
		// the first call below throws, the catch logs it, and x, y and raddress keep their
		// defaults.
		if (currentLocation == null) {
			currentLocation = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}

		try {
			x = currentLocation.getLatitude();
			y = currentLocation.getLongitude();
			Geocoder geo = new Geocoder(RegisterActivity.this,
					Locale.getDefault());
			// At most one result is requested, so the loop keeps the URL-decoded first address
			// line of that single result.
			List<Address> address_list = geo.getFromLocation(x, y, 1);
			if (!address_list.isEmpty()) {
				for (int i = 0; i < address_list.size(); i++) {
					raddress = URLDecoder.decode(address_list.get(i)
							.getAddressLine(0), "UTF-8");
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 是否开启本地发送注册短信
	 */
	private void isSendSMS() {
		param = "&method=ifStartUplinkSMS";
		type = 15;
		// This dialog is closed by the type-15 branch of handler.
		showProgressDialog();
		new Thread(runnable()).start();
	}

	private void isSendSMSDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		// 注意：必须在window()创建后才可以调用 setContentView() 与 setLayout()
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_tip);
		TextView tvTitle = (TextView) window.findViewById(R.id.tv_dialog_title);
		TextView tvContent = (TextView) window
				.findViewById(R.id.tv_dialog_content);
		tvTitle.setText("短信验证");
		tvContent.setText("请发送短信" + smsContent + "到" + sendAddress
				+ ",系统确认您的手机号码真实有效之后，再将发送验证码给您完成注册");
		// 确认按钮：发送验证短信
		Button btnEnter = (Button) window.findViewById(R.id.btn_dialog_enter);
		// Confirming sends the server-given text from this device to the server-given number, then
		// closes the dialog. The code itself is requested only after the sent broadcast reports
		// success.
		btnEnter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mySendMessage(sendAddress, smsContent);
				alertDialog.dismiss();
			}
		});
		Button btnCancel = (Button) window.findViewById(R.id.btn_dialog_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();// 关闭dialog
			}
		});
	}

	/**
	 * 发送短信注册
	 *
	 * @param phoneNum
	 * @param content
	 */
	private void mySendMessage(String phoneNum, String content) {
		String SENT_SMS_ACTION = "SENT_SMS_ACTION";
		String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		Intent deliveredIntent = new Intent(DELIVERED_SMS_ACTION);
		// Both PendingIntents use request code 0 but different actions, so neither replaces the
		// other. Only the sent action has a receiver here.
		PendingIntent sentPI = PendingIntent.getBroadcast(mContext, 0,
				sentIntent, 0);
		PendingIntent deliverPI = PendingIntent.getBroadcast(mContext, 0,
				deliveredIntent, 0);
		SmsManager smsManager = SmsManager.getDefault();
		smsManager.sendTextMessage(phoneNum, null, content, sentPI, deliverPI);
		// Reacts to the sent-status broadcast from sentPI. Only RESULT_OK goes on to request the
		// code from the server. One receiver at a time, released when the screen is destroyed.
		if (smsReceiver != null) {
			mContext.unregisterReceiver(smsReceiver);
		}
		// The receiver is registered after sendTextMessage. On success it calls sendSmsRegister,
		// which starts the countdown and the type-13 request.
		mContext.registerReceiver(smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent _intent) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:// 发送成功
					Toast.makeText(mContext, "验证短信发送成功！", Toast.LENGTH_SHORT).show();
					sendSmsRegister();
					break;
				default:// 其他状态一律显示失败
					Toast.makeText(mContext, "验证短信发送失败！", Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
		}, new IntentFilter(SENT_SMS_ACTION));
	}

	private BroadcastReceiver smsReceiver;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver from the last mySendMessage call, if there was one.
		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
		}
	}

	/**
	 * 恢复注册按钮可用
	 */
	private void setCanRegister() {
		button.setEnabled(true);
	}

}
