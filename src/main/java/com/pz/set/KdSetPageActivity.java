/*
 * A settings screen that shows the user's registered mobile and three pickup-number slots. It lets
 * the user bind or unbind each slot, clear the saved login data, and open other settings pages.
 * Every server call takes the same path: a method sets param_ and type, runnable() captures both
 * into a thread that runs the GET, and handler switches on msg.what to update the screen. Binding
 * takes two calls in order: a code request (15), whose reply is kept, then a confirm (16) that is
 * sent only if the typed code matches. After a bind or unbind (16, 17), the slots are reloaded
 * (12).
 */
package com.pz.set;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pushplatform.data.account.AccountManager;

import com.jalrera.BaseActivity;
import com.fenrevio.xiaoshigr.KdApp;
import com.fenrevio.xiaoshigr.MainActivity;
import com.fenrevio.xiaoshigr.ModifyPassActivity;
import com.fenrevio.xiaoshigr.R;
import com.fenrevio.xiaoshigr.UpdateSelfSetActivity;
import com.pz.kd.Reminder.ReminderListActivity;
import com.pz.kd.message.MessageActivity;
import com.pz.kd.money.KdUserMyAccountPageActivity;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.MyPreference;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.Map;

import org.json.JSONException;

public class KdSetPageActivity extends BaseActivity {
	private int type = 0;
	private String param_;
	private Context mContext;
	/**
	 * Time of the last back press that showed the exit prompt. It starts at 0, so the first press
	 * always shows the prompt.
	 */
	private long mkeyTime;
	/**
	 * Slot labels; besides showing numbers, their text length decides whether tapping a slot binds
	 * or unbinds.
	 */
	private TextView pko_relative_mobile1;
	private TextView pko_relative_mobile2;
	private TextView pko_relative_mobile3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.view_kd_setpage);
		pko_relative_mobile1 = (TextView) findViewById(R.id.pko_relative_mobile1);
		pko_relative_mobile2 = (TextView) findViewById(R.id.pko_relative_mobile2);
		pko_relative_mobile3 = (TextView) findViewById(R.id.pko_relative_mobile3);
		// 清空登陆信息
		findViewById(R.id.btn_clear_userdata).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Asks before clearing, because confirming blanks the saved user id, name,
						// login name and password and turns off auto-login and save-password.
						new AlertDialog.Builder(mContext)
								.setTitle("确认清空登陆信息")
								.setMessage("确认清空登陆信息")
								.setPositiveButton("清空",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												((KdApp) getApplication())
														.setIflogin(false);
												MyPreference
														.getInstance(mContext)
														.SetCurrentUserID("");
												MyPreference
														.getInstance(mContext)
														.SetCurrentUserName("");

												MyPreference
														.getInstance(mContext)
														.SetisAutoLogin(false);
												MyPreference
														.getInstance(mContext)
														.SetIsSavePwd(false);

												MyPreference
														.getInstance(mContext)
														.SetLoginName("");
												MyPreference
														.getInstance(mContext)
														.SetPassword("");
												AccountManager.getInstance()
														.onLoad();
												startActivity(new Intent(
														KdSetPageActivity.this,
														MainActivity.class));
											}
										})
								.setNegativeButton("取消", null).show();
					}
				});
		// 设置免打扰模式
		findViewById(R.id.btn_kd_set_miandarao).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						startActivity(new Intent(KdSetPageActivity.this,
								KdSetPageMdrActivity.class));
					}
				});
		// 绑定取件人1
		findViewById(R.id.btn_pko_relative_mobile1).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Records the slot that the bind dialog or the unbind request targets; it
						// is sent as the currentbing parameter.
						currentbing = "pko_relative_mobile1";
						// The label length picks the action. The placeholder that handler writes
						// has 5 characters, so the bind dialog opens; a bound 11-digit number
						// leads to unbind.
						if (pko_relative_mobile1 != null
								&& pko_relative_mobile1.length() != 11) {
							openBindDialog();
						} else {
							bindRemoveMobile();
						}
					}
				});
		// 绑定取件人2
		findViewById(R.id.btn_pko_relative_mobile2).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Same rule as the first slot, applied to the second slot's label.
						currentbing = "pko_relative_mobile2";
						if (pko_relative_mobile2 != null
								&& pko_relative_mobile2.length() != 11) {
							openBindDialog();
						} else {
							bindRemoveMobile();
						}
					}
				});
		// 绑定取件人3
		findViewById(R.id.btn_pko_relative_mobile3).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						currentbing = "pko_relative_mobile3";
						if (pko_relative_mobile3 != null
								&& pko_relative_mobile3.length() != 11) {
							openBindDialog();
						} else {
							bindRemoveMobile();
						}
					}
				});
		// Loads the slots once at creation; later reloads come only from handler after a bind or
		// unbind reply.
		refreshCurrentData();
		// 设置快递员任务
		findViewById(R.id.btn_kd_set_task).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						startActivity(new Intent(KdSetPageActivity.this,
								KdTaskSetActivity.class));
					}
				});
		// 快递提醒任务
		findViewById(R.id.relativelayout_reminder_list).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						startActivity(new Intent(KdSetPageActivity.this,
								ReminderListActivity.class));
					}
				});
		// 我的余额
		findViewById(R.id.myaccount_page).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						startActivity(new Intent(KdSetPageActivity.this,
								KdUserMyAccountPageActivity.class));
					}
				});
		// 个人信息
		findViewById(R.id.btn_self_set).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {

						startActivity(new Intent(KdSetPageActivity.this,
								UpdateSelfSetActivity.class));
					}
				});
		// 修改密码
		findViewById(R.id.btn_update_pass).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						startActivity(new Intent(KdSetPageActivity.this,
								ModifyPassActivity.class));
					}
				});
		// 我的消息
		findViewById(R.id.btn_kd_message).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						startActivity(new Intent(KdSetPageActivity.this,
								MessageActivity.class));
					}
				});

	}

	private void openBindDialog() {

		// Each call builds a new dialog and replaces the field, so handler's dismiss acts on the
		// most recent one.
		dialog = new AddPhoneDialog(this, R.style.MyDialog,
				new AddPhoneDialog.AddPhoneDialogListener() {
					@Override
					public void onClick(View view) {
						int id = view.getId();
						if (id == R.id.btn_bind_sendcheckcode) {
							sendSmsRegister();
						} else if (id == R.id.btn_comfirm) {
							bindNewMobile();
						} else if (id == R.id.btn_cancel) {
							dialog.dismiss();
						}
					}
				});

		dialog.show();
		// The fields are looked up after show(), because show() triggers the dialog's onCreate,
		// which sets its content view.
		currentbingmobile = (EditText) dialog.findViewById(R.id.bingmobile);
		currentcheckcode = (EditText) dialog.findViewById(R.id.checkcode);
	}

	/**
	 * Data from the last send-code reply, which bindNewMobile compares with the code the user
	 * typed.
	 */
	private String currentsmscode = "";
	private EditText currentbingmobile = null;
	private EditText currentcheckcode = null;
	private AddPhoneDialog dialog = null;

	// 发送绑定短信验证码
	private void sendSmsRegister() {
		// Cleared before each request, so a confirm made while the request is pending fails the
		// code check.
		currentsmscode = "";
		param_ = "&class=com.pz.kd.user.UserAction&method=sendUserBindSMSCode&mobile="
				+ ServerUtil.encodeParam(currentbingmobile.getText().toString())
				+ ServerUtil.addparams(mContext);
		type = 15;
		// An empty number, or the literal text null, sends no request.
		if ("".equals(currentbingmobile.getText().toString())
				|| currentbingmobile.getText().toString() == null
				|| "null".equals(currentbingmobile.getText().toString())) {

		} else {
			new Thread(runnable()).start();
		}
	}

	private boolean bindNewMobile() {
		boolean returnvalue = false;
		// Proceeds only when a code was received and the typed code matches it exactly. For
		// example, a reply of 1234 with input 1234 proceeds; with no reply yet, currentsmscode is
		// "" and the error toast shows.
		if ("".equals(currentsmscode)
				|| !currentsmscode.equals(currentcheckcode.getText().toString())) {
			Toast.makeText(mContext, "验证码不正确！", Toast.LENGTH_SHORT).show();
		} else {
			param_ = "&class=com.pz.kd.user.UserAction&method=bindNewMobile&mobile="
					+ ServerUtil.encodeParam(currentbingmobile.getText().toString()) + "&currentbing="
					+ currentbing + ServerUtil.addparams(mContext);
			type = 16;
			if ("".equals(currentbingmobile.getText().toString())
					|| currentbingmobile.getText().toString() == null
					|| "null".equals(currentbingmobile.getText().toString())) {
			} else {
				new Thread(runnable()).start();
			}
			returnvalue = true;
		}
		return returnvalue;
	}

	private void bindRemoveMobile() {
		// Unbinding needs no code; only the slot name in currentbing identifies which number to
		// remove.
		param_ = "&class=com.pz.kd.user.UserAction&method=bindRemoveMobile&currentbing="
				+ currentbing + ServerUtil.addparams(mContext);
		type = 17;
		new Thread(runnable()).start();
	}

	private void refreshCurrentData() {
		param_ = "&class=com.pz.pz_kd_owner.Pz_kd_ownerA&method=findCurrentUserInfoForClient"
				+ ServerUtil.addparams(mContext);
		type = 12;
		new Thread(runnable()).start();
	}

	TableLayout taskset = null;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stays true for the back key, so back presses are consumed here and never reach the
		// default handling.
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Two presses within 2000 ms exit. A press at time T, with mkeyTime at 0, stores T
				// and shows the toast; a press at T+1500 calls exit and finish. A press at T+2500
				// instead shows the toast again and restarts the window.
				if (System.currentTimeMillis() - mkeyTime > 2000) {
					mkeyTime = System.currentTimeMillis();
					Toast.makeText(this, "再按一次退出应用程序", Toast.LENGTH_LONG).show();
				} else {
					exit(mContext);
					finish();
				}
			}
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	Runnable runnable() {
		// param_ and type are copied at creation, so a later request that overwrites those fields
		// cannot change what an already-started thread sends or how its reply is routed.
		final String p = param_;
		final int t = type;
		return new Runnable() {
		public void run() {
			String return_data_ = ServerUtil.executeGet(p, SysPreference
					.getInstance(mContext).isWorkTestModel());// 执行请求
			// 发送消息传递加载的数据
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", return_data_);
			msg.setData(data);
			// The request type travels in msg.what, so handler routes each reply correctly even
			// when several requests overlap.
			msg.what = t;
			handler.sendMessage(msg);
		}
		};
	}

	/**
	 * Created during construction on the UI thread, so replies are handled on the main looper
	 * where views may be changed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String return_data_ = msg.getData().getString("value");
			switch (msg.what) {
			case 12:
				// 刷新数据信息
				String datastr = MessageUtil.noShowToastAndReturnData(
						return_data_, mContext);
				try {
					// Expects a JSON object with mobile and pko_relative_mobile1 to 3. A slot that
					// is missing, empty or the text null gets the add icon and the placeholder
					// label; otherwise it gets the minus icon and the number.
					Map<String, String> datamap_ = JsonHelper.toMap(datastr);
					TextView pko_register_mobile = (TextView) findViewById(R.id.pko_register_mobile);
					pko_register_mobile.setText(datamap_.get("mobile"));
					if (datamap_.get("pko_relative_mobile1") == null
							|| "".equals(datamap_.get("pko_relative_mobile1"))
							|| "null".equals(datamap_
									.get("pko_relative_mobile1"))) {
						ImageView btn_pko_relative_mobile1 = (ImageView) findViewById(R.id.btn_pko_relative_mobile1);
						btn_pko_relative_mobile1
								.setImageResource(R.drawable.view_kd_setpage_icon_add_people);
						pko_relative_mobile1.setText("绑定收件人");
					} else {
						ImageView btn_pko_relative_mobile1 = (ImageView) findViewById(R.id.btn_pko_relative_mobile1);
						btn_pko_relative_mobile1
								.setImageResource(R.drawable.view_kd_setpage_icon_minus_people);
						pko_relative_mobile1.setText(datamap_
								.get("pko_relative_mobile1"));
					}

					if (datamap_.get("pko_relative_mobile2") == null
							|| "".equals(datamap_.get("pko_relative_mobile2"))
							|| "null".equals(datamap_
									.get("pko_relative_mobile2"))) {
						ImageView btn_pko_relative_mobile2 = (ImageView) findViewById(R.id.btn_pko_relative_mobile2);
						btn_pko_relative_mobile2
								.setImageResource(R.drawable.view_kd_setpage_icon_add_people);
						pko_relative_mobile2.setText("绑定收件人");
					} else {
						ImageView btn_pko_relative_mobile2 = (ImageView) findViewById(R.id.btn_pko_relative_mobile2);
						btn_pko_relative_mobile2
								.setImageResource(R.drawable.view_kd_setpage_icon_minus_people);
						pko_relative_mobile2.setText(datamap_
								.get("pko_relative_mobile2"));
					}

					if (datamap_.get("pko_relative_mobile3") == null
							|| "".equals(datamap_.get("pko_relative_mobile3"))
							|| "null".equals(datamap_
									.get("pko_relative_mobile3"))) {
						ImageView btn_pko_relative_mobile3 = (ImageView) findViewById(R.id.btn_pko_relative_mobile3);
						btn_pko_relative_mobile3
								.setImageResource(R.drawable.view_kd_setpage_icon_add_people);
						pko_relative_mobile3.setText("绑定收件人");
					} else {
						ImageView btn_pko_relative_mobile3 = (ImageView) findViewById(R.id.btn_pko_relative_mobile3);
						btn_pko_relative_mobile3
								.setImageResource(R.drawable.view_kd_setpage_icon_minus_people);
						pko_relative_mobile3.setText(datamap_
								.get("pko_relative_mobile3"));
					}
				} catch (JSONException e) {
					// On malformed data, the labels and icons keep their previous values.
					e.printStackTrace();
				}

				break;
			case 15:
				// The reply data becomes the expected code that bindNewMobile checks the user's
				// input against.
				currentsmscode = MessageUtil.showToastAndReturnData(
						return_data_, mContext);
				break;
			case 16:
			// Bind and unbind are handled alike: show the server reply, close any bind dialog,
			// then reload the slots so labels, icons and the bind-or-unbind choice reflect the
			// change.
			case 17:
				MessageUtil
						.showToastAndReturnData(return_data_, mContext);
				// 解绑时可能从未打开过绑定对话框
				if (dialog != null) {
					dialog.dismiss();
				}
				refreshCurrentData();
				break;
			}

		}
	};
	/**
	 * Slot key of the last tapped slot, one of pko_relative_mobile1 to 3; it is empty until a slot
	 * is tapped.
	 */
	private String currentbing = "";

	@Override
	public void onClick(View v) {

	}

	@Override
	public void findViews() {

	}

	@Override
	public void addAction() {

	}

	@Override
	public void call(int callID, Object... args) {

	}
}
