/*
 * Runs the login screen, which checks an 11-digit phone number and a password and sends server
 * requests built from query strings. Each request runs on a background thread, and its reply goes
 * to the main-thread handler, which picks a branch by message code. The fields param_ and type
 * must be set before runnable() is called, because it copies them. A successful login (code 15)
 * saves the profile and starts a refresh (code 1222), and saveLoginAndFinish then saves everything
 * again and finishes with RESULT_OK. Password reset (code 0) and a hidden rapid-tap counter (code
 * 2) that unlocks the system-settings button share the same handler.
 */
package com.fenrevio.xiaoshigr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pushplatform.data.account.AccountManager;

import com.jalrera.BaseActivity;
import com.jalrera.Global;
import com.pz.kd.util.CommonUtils;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.MyPreference;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;
import com.pz.set.KdSetSysConfigActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity implements OnFocusChangeListener {
	/**
	 * Profile map parsed by saveLoginAndFinish or the init-data result path. It is static, so it
	 * holds its value across instances of this activity.
	 */
	public static Map<String, String> datamap_2 = null;
	private EditText user_code, user_pass;// 登录名和登录密码输入框
	/**
	 * Credentials handed back by the registration screen; call() copies them into the input
	 * fields.
	 */
	public String user = null, pass = null;
	private TextView btnGetPassword;
	/**
	 * Query string for the next request. runnable() captures it together with type, so both must
	 * be assigned first.
	 */
	private String param_;
	private int type = 0;
	private Timer delayTimer;
	private TimerTask task;
	ImageView imageView1 = null;
	/**
	 * Login reply after MessageUtil processing. Later saves proceed only when it is non-null,
	 * non-empty and not the text "null".
	 */
	public static String return_data_2;
	/**
	 * Length of the current run of quick taps on imageView1; firstTime holds the previous tap time
	 * in milliseconds.
	 */
	private int count = 0;
	private long firstTime = 0;
	/**
	 * Milliseconds used both as the tap window and as the timer delay before the tap count is
	 * checked.
	 */
	private long interval = 500;
	private Context mContext;
	/**
	 * Copies param_ and type into finals when called, so a later request that changes the fields
	 * does not alter this one.
	 */
	Runnable runnable() {
		final String p = param_;
		final int t = type;
		return new Runnable() {

		@Override
		public void run() {
			try {
				// Blocking network call, which is why it runs off the main thread; the test-mode
				// flag comes from SysPreference.
				String return_data_ = ServerUtil.executeGet(p, SysPreference.getInstance(mContext).isWorkTestModel());
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("value", return_data_);
				msg.setData(data);
				// The message code chooses the handler branch that reads the reply under the
				// "value" key.
				msg.what = t;
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				// Toast 只能在主线程显示
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, "网络连接失败，请确认已经连接wifi或3G网络已打开！",
								Toast.LENGTH_LONG).show();
					}
				});
			}
		}
		};
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage can touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) { // 定义一个Handler，用于处理下载线程与UI间通讯
			super.handleMessage(msg);
			String return_data_ = msg.getData().getString("value");
			switch (msg.what) {
			// Reply to a password reset: the reset button is disabled and the server text is
			// shown.
			case 0:
				btnGetPassword.setEnabled(false);
				MessageUtil.showToast(return_data_, mContext);
				break;
			// Posted by delay() one interval after the last tap. Nine or more taps, each within
			// 500 ms of the one before, give count > 8, which sets the flag and restarts this
			// activity so onCreate shows the settings button. The timer and count are reset either
			// way.
			case 2:
				if (count > 8) {
					Toast.makeText(mContext, "成功开始系统设置功能！",
							Toast.LENGTH_SHORT).show();
					SysPreference.getInstance(mContext).setkd_show_sys_set(true);
					startActivity(new Intent(LoginActivity.this,
							LoginActivity.class));
					finish();
				}
				delayTimer.cancel();
				count = 0;
				break;
			// Login reply. It stores the entered credentials and the profile fields, marks the app
			// as logged in, and then asks for fresh user info.
			case 15:
				cancelLoadingDialog();
				return_data_ = MessageUtil.showToastAndReturnData(return_data_,mContext);
				return_data_2 = return_data_;
				// An empty or "null" reply is treated as a failed login.
				if (return_data_ == null || "".equals(return_data_)|| "null".equals(return_data_)) {
					Toast.makeText(mContext, "登录失败，请检查网络状态！",Toast.LENGTH_LONG).show();
				}else{
					try {
						// Credentials are saved only when both trimmed fields are non-empty.
						if (user_code.getText() != null&& !"".equals(user_code.getText().toString().trim())
								&& user_pass.getText() != null&& !"".equals(user_pass.getText().toString().trim())) {
							MyPreference.getInstance(mContext).SetLoginName(user_code.getText().toString().trim());
							MyPreference.getInstance(mContext).SetPassword(user_pass.getText().toString().trim());
						}
						Map<String, String> datamap_ = JsonHelper.toMap(return_data_);
						MyPreference.getInstance(mContext).SetCurrentUserID(datamap_.get("userId"));// 获取当前登录用户id
						MyPreference.getInstance(mContext).SetCurrentUserMobile(datamap_.get("mobile"));// 获取当前登录用户手机号
						MyPreference.getInstance(mContext).SetCurrentUserName(datamap_.get("userName"));// 获取当前登录用户名称
						MyPreference.getInstance(mContext).SetCurrentUserDept(datamap_.get("organizationId"));// 获取当前登录用户单位id
						MyPreference.getInstance(mContext).SetCurrentUserDeptName(datamap_.get("organizationName"));// 获取当前登录用户单位名称
						MyPreference.getInstance(mContext).SetUserShareUrl(datamap_.get("sbu_recommendedlink"));// 获取当前登录邀请码连接
						AccountManager.getInstance().onLoad();
						((KdApp)getApplication()).setIflogin(true);
						refreshInformationData(datamap_.get("userId"),datamap_.get("organizationId"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			// Refresh reply, read without a toast. saveLoginAndFinish falls back to the login
			// reply when this text is empty.
			case 1222:
				cancelLoadingDialog();
				return_data_ = MessageUtil.noShowToastAndReturnData(return_data_, mContext);
				saveLoginAndFinish(return_data_);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.what_menu, menu);
		return true;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_login);
		findViews();
		addAction();
		initView();
		// The settings button is shown only after the hidden tap sequence has set the flag.
		if(SysPreference.getInstance(mContext).iskd_show_sys_set()){
			findViewById(R.id.btn_kd_set_sys).setVisibility(View.VISIBLE);
		}
		imageView1 = (ImageView)this.findViewById(R.id.imageView1);
		imageView1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				type = 2;
				long secondTime = System.currentTimeMillis();
				// A tap within interval of the previous one extends the run, and a later tap
				// starts a new run at 1. delay() restarts the countdown after every tap.
				if (secondTime - firstTime <= interval) {// interval 毫秒内单击有效
					count++;
				} else {
					count = 1;
				}
				delay();
				firstTime = secondTime;
			}
		});
		this.findViewById(R.id.btn_kd_set_sys).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, KdSetSysConfigActivity.class));
			}
		});
		EditText text = (EditText)findViewById(R.id.user_code);
		text.setOnFocusChangeListener(this);
		EditText text2 = (EditText)findViewById(R.id.user_pass);
		text2.setOnFocusChangeListener(this);
	}



	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		user_code = (EditText) findViewById(R.id.user_code);
		// Numeric keyboard for the phone-number login name.
		user_code.setInputType(InputType.TYPE_CLASS_NUMBER);
		user_code.setText(MyPreference.getInstance(mContext).getLoginName());
		user_pass = (EditText) findViewById(R.id.user_pass);
		btnGetPassword = (TextView) findViewById(R.id.btn_getpassword);
		findViewById(R.id.btn_login).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Clicks that the helper reports as fast repeats send no request.
							if(!CommonUtils.isFastDoubleClick3000()){
								gotologin(user_code.getText().toString(),user_pass.getText().toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
		findViewById(R.id.btn_register).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(LoginActivity.this,
								RegisterActivity.class);
						startActivityForResult(intent,
								Global.REQ_FOR_REGISTER_SUCCESS);
					}
				});
		btnGetPassword.setOnClickListener(new OnClickListener() {// 获取密码按钮监听事件
					public void onClick(View v) {
						// The reset needs exactly 11 characters in the phone field, matching the
						// login check.
						if (user_code.getText().toString() == null
								|| "".equals(user_code.getText().toString())
								|| "null".equals(user_code.getText().toString())
								|| user_code.getText().toString().length() != 11) {
							Toast.makeText(mContext, "请输入已注册的手机号",
									Toast.LENGTH_LONG).show();
							return;
						}
						new AlertDialog.Builder(mContext)
								.setTitle("重置密码")
								.setMessage("新密码将以短信方式发送到当前登录手机上，确认重置您的登录密码？")
								.setPositiveButton("重置",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The mobile number is URL-encoded before it is
												// appended to the query.
												param_ = "&class=com.pz.sys_base_user.SysbaseuserAction&method=resetPassword&mobile="
														+ encodeParam(user_code.getText().toString());
												type = 0;
												if (!"".equals(user_code.getText().toString())&& user_code.getText().toString() != null && !"null".equals(user_code.getText().toString()))
													new Thread(runnable()).start();
											}
										}).setNegativeButton("取消", null).show();
					}
				});
	}

	protected void gotologin(String login_name, String login_pwd) {
		// The name must be exactly 11 characters and the password non-empty. For example, a
		// 10-digit number only shows the toast.
		if ("".equals(login_name) || login_name.length() != 11 || "".equals(login_pwd)) {
			Toast.makeText(mContext, "请输入注册用户手机号密码", Toast.LENGTH_SHORT).show();
			return;
		}
		param_ = "&class=com.pz.sys_base_user.SysbaseuserAction&method=pzlogin&devicetype=1&user_code="+encodeParam(login_name)+"&user_pass="+encodeParam(login_pwd);
		type = 15;
		// The progress dialog is skipped if either value is the literal text "null", but the
		// request is still sent.
		if (!"".equals(login_name) && login_name != null && !"null".equals(login_name) && !"".equals(login_pwd) && login_pwd != null && !"null".equals(login_pwd)) {
			showProgressDialog();
		}
		new Thread(runnable()).start();
	}

	/**
	 * URL-encodes as UTF-8, so "a b" becomes "a+b". If the encoding is reported as unsupported,
	 * the raw value is returned.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	
	//刷新当前用户信息
	private void refreshInformationData(String userid, String uiid){
		// The user-identifying query comes from ServerUtil.addparams2, which reads from the
		// context and not from the method arguments.
		param_ = "&class=com.pz.pz_kd_owner.Pz_kd_ownerA&method=findCurrentUserInfoForClient"+ ServerUtil.addparams2(mContext);
		type = 1222;
		showProgressDialog();
		new Thread(runnable()).start();
	}
	
	private void saveLoginAndFinish(String dataString){
		 // Saving depends on the earlier login reply, not on the refresh text passed in.
		 if (return_data_2 != null && !"".equals(return_data_2)&& !"null".equals(return_data_2)) {
			 ((KdApp)getApplication()).setIflogin(true);
			 MyPreference.getInstance(mContext).SetIsSavePwd(true); // 保存密码
			 MyPreference.getInstance(mContext).SetisAutoLogin(true); // 自动登录
			 MyPreference.getInstance(mContext).SetLoginName(user_code.getText().toString().trim()); // 登陆手机号
			 MyPreference.getInstance(mContext).SetCurrentUserMobile(user_code.getText().toString().trim()); // 手机号
			 MyPreference.getInstance(mContext).SetPassword(user_pass.getText().toString().trim()); // 密码
			 MyPreference.getInstance(mContext).SetisAutoLogin(true);
			try {
				// Uses the refreshed data unless it is empty, in which case the login reply is
				// parsed instead.
				datamap_2 = JsonHelper.toMap("".equals(dataString) ? return_data_2 : dataString); // 刷新后的用户信息，刷新失败时用登录返回的
				MyPreference.getInstance(mContext).SetCurrentUserID(datamap_2.get("userId")); // 获取当前登录用户id
				MyPreference.getInstance(mContext).SetCurrentUserMobile(datamap_2.get("mobile")); // 获取当前登录用户手机号
				MyPreference.getInstance(mContext).SetCurrentUserName(datamap_2.get("userName")); // 获取当前登录用户名称
				MyPreference.getInstance(mContext).SetCurrentUserDept(datamap_2.get("organizationId")); // 获取当前登录用户单位id
				MyPreference.getInstance(mContext).SetCurrentUserDeptName(datamap_2.get("organizationName")); // 获取当前登录用户单位名称
				MyPreference.getInstance(mContext).SetUserShareUrl(datamap_2.get("sbu_recommendedlink")); // 获取当前登录邀请码连接
				AccountManager.getInstance().onLoad();
				// The caller receives RESULT_OK only when parsing and storing succeed; otherwise
				// the activity stays open.
				setResult(RESULT_OK);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Restarts the countdown: the pending task and timer are cancelled, and a new Timer is made
	 * because a cancelled java.util.Timer cannot schedule again.
	 */
	private void delay() {
		if (task != null) {
			task.cancel();
			delayTimer.cancel();
		}
		task = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
			}
		};
		delayTimer = new Timer();
		delayTimer.schedule(task, interval);
	}

	@Override
	public void onClick(View v) {
	}
	

	public void onFocusChange(View v, boolean hasFocus) {
		// 输入框失去焦点时显示下面的项
		if (!hasFocus) {
			 // When either input field loses focus, the header layout, image and text that sit
			 // below the fields are shown again.
			 findViewById(R.id.registe_top_layout).setVisibility(View.VISIBLE);
			 findViewById(R.id.imageView1).setVisibility(View.VISIBLE);
			 findViewById(R.id.textView3).setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * 启动Activity后的回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 如果登录成功，不需要在主页面登录
		if (requestCode == Global.REQ_FOR_REGISTER_SUCCESS) {
			if (resultCode == RESULT_OK) {
				user = data.getStringExtra("User");
				pass = data.getStringExtra("Pass");
				// 更新界面的显示,密码可以直接登录
				runCallFunctionInHandler(Global.UPDATA_UI_LOGIN_PASS);
			}
		} else if (requestCode == Global.REQ_FOR_SET_INIT_DATA) {
			if (resultCode == RESULT_OK) {
				 if (return_data_2 != null && !"".equals(return_data_2)&& !"null".equals(return_data_2)) {
					 ((KdApp)getApplication()).setIflogin(true);
					 MyPreference.getInstance(mContext).SetLoginName(user_code.getText().toString().trim()); // 登陆手机号
					 MyPreference.getInstance(mContext).SetPassword(user_pass.getText().toString().trim()); // 密码
					 MyPreference.getInstance(mContext).SetIsSavePwd(true); // 保存密码
					 MyPreference.getInstance(mContext).SetisAutoLogin(true); // 自动登录
					try {
						datamap_2 = JsonHelper.toMap(return_data_2);
						MyPreference.getInstance(mContext).SetCurrentUserID(datamap_2.get("userId")); // 获取当前登录用户id
						MyPreference.getInstance(mContext).SetCurrentUserMobile(datamap_2.get("mobile")); // 获取当前登录用户手机号
						MyPreference.getInstance(mContext).SetCurrentUserName(datamap_2.get("userName")); // 获取当前登录用户名称
						MyPreference.getInstance(mContext).SetCurrentUserDept(datamap_2.get("organizationId")); // 获取当前登录用户单位id
						MyPreference.getInstance(mContext).SetCurrentUserDeptName(datamap_2.get("organizationName")); // 获取当前登录用户单位名称
						MyPreference.getInstance(mContext).SetUserShareUrl(datamap_2.get("sbu_recommendedlink")); // 获取当前登录邀请码连接
						AccountManager.getInstance().onLoad();
						setResult(RESULT_OK);
						finish();
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void call(int callID, Object... args) {
		// 由他方触发的操作
		if (Global.UPDATA_UI_LOGIN_PASS == callID) {
			user_code.setText(user);
			user_pass.setText(pass);
			gotologin(user_code.getText().toString(),user_pass.getText().toString());
		}
	}

	/**
	 * 按键监听（系统触发） 实现按键（返回键）监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports RESULT_LOGIN_ERROR to the caller. Both key events are consumed, but the
		// activity finishes only on ACTION_DOWN.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 如果按下的是返回键
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				setResult(Global.RESULT_LOGIN_ERROR);
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/********************************************** 抽象方法 ************************************************/
	@Override
	public void findViews() {
		// Sets up the shared header and the screen title.
		initHead();
		setTitle("登录");
	}

	@Override
	public void addAction() {
		// Hooks up the header's back action.
		addBackAction();
	}

}
