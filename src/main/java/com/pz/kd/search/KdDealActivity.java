/*
 * Shows one parcel record, identified by the "pkst_noid" intent extra, and lets the user send one
 * of four status updates for it. onCreate wires the buttons, then refreshKdData requests the
 * record with type 2; each button instead sets param and type 7. runnable() captures param and
 * type when it is called, and its task posts the reply to handler with that type in msg.what.
 * handler passes type 2 replies through MessageUtil into showKdInfo and shows type 7 replies as a
 * toast. dealreturn hands the number back as "result" with RESULT_OK and closes the screen.
 */
package com.pz.kd.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.Map;

import org.json.JSONException;

public class KdDealActivity extends Activity {

	Handler handler;
	private Context mContext;
	private String param;
	private int type = 0;
	TextView pkst_noid = null;
	TextView pkst_mobile = null;
	TextView pkst_time = null;
	TextView pkst_state = null;
	TextView pkst_detail_state = null;
	ImageView pkc_logo_icon = null;
	String paramString = "";
	/**
	 * The "-1" default is replaced in onCreate by the intent extra, which may be null.
	 */
	private String noidindex = "-1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		setContentView(R.layout.view_kd_searchinfo);

		// getStringExtra yields null when the extra is missing; the null checks before each
		// request then skip sending anything.
		noidindex = getIntent().getStringExtra("pkst_noid");
		pkst_noid = (TextView) findViewById(R.id.pkst_noid);
		pkst_noid.setText(noidindex);

		pkst_mobile = (TextView) findViewById(R.id.pkst_mobile);
		pkst_time = (TextView) findViewById(R.id.pkst_time);
		pkst_state = (TextView) findViewById(R.id.pkst_state);

		// 初始化按钮事件
		initview();

		// 页面载入完成后，调用加载数据
		refreshKdData(noidindex);

	}

	/**
	 * 处理好kd信息并返回上一个页面
	 */
	public void dealreturn() {
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("result", noidindex);
		resultIntent.putExtras(bundle);
		this.setResult(RESULT_OK, resultIntent);
		this.finish();
	}

	/**
	 * 初始化按钮事件
	 */
	public void initview() {

		// Tapping the number row toggles the detail rows. The visibility of rl_2 stands for the
		// whole group, because showkdinfo and hiddenkdinfo always change all five views together.
		findViewById(R.id.pkst_noid).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (findViewById(R.id.rl_2).getVisibility() == View.GONE) {
							showkdinfo();
						} else {
							hiddenkdinfo();
						}
					}
				});

		findViewById(R.id.btn_kd_apply_sdy).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// All four buttons use type 7, so every one of their replies ends up in
						// MessageUtil.showToast. param is assigned before the non-empty check, so
						// for an empty, null or "null" number param changes but no request is
						// sent.
						param = "&class=com.pz.pz_kd_something.Pz_kd_somethingA&method=updateKdApplyToSDYForClient&pkst_noid="
								+ noidindex;
						type = 7;
						if (!"".equals(noidindex) && noidindex != null
								&& !"null".equals(noidindex)) {
							new Thread(runnable()).start();
						}
					}
				});

		// 标记已阅读
		findViewById(R.id.btn_kd_readed).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						param = "&class=com.pz.pz_kd_something.Pz_kd_somethingA&method=updateKdReadedForClient&pkst_noid="
								+ noidindex;
						type = 7;
						if (!"".equals(noidindex) && noidindex != null
								&& !"null".equals(noidindex)) {
							new Thread(runnable()).start();
						}
					}
				});

		// 提交错误
		findViewById(R.id.btn_kd_commit_error).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						param = "&class=com.pz.pz_kd_something.Pz_kd_somethingA&method=updateKdCommitErrorForClient&pkst_noid="
								+ noidindex;
						type = 7;
						if (!"".equals(noidindex) && noidindex != null
								&& !"null".equals(noidindex)) {
							new Thread(runnable()).start();
						}
					}
				});

		// 他人代签
		findViewById(R.id.btn_kd_sign_other).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						param = "&class=com.pz.pz_kd_something.Pz_kd_somethingA&method=updateKdSignOtherForClient&pkst_noid="
								+ noidindex;
						type = 7;
						if (!"".equals(noidindex) && noidindex != null
								&& !"null".equals(noidindex)) {
							new Thread(runnable()).start();
						}
					}
				});
	}

	/**
	 * 刷新kd数据信息
	 */
	private void refreshKdData(String pkst_noid) {
		// Type 2 routes the reply to showKdInfo. If the number is empty, null or "null", no
		// request is sent and the screen keeps only the number from the intent.
		param = "&class=com.pz.pz_kd_something.Pz_kd_somethingA&method=findKdSomethingForClient"
				+ "&pkst_noid=" + pkst_noid;
		type = 2;
		if (!"".equals(pkst_noid) && pkst_noid != null
				&& !"null".equals(pkst_noid)) {
			new Thread(runnable()).start();
		}

	}

	/**
	 * 显示快递信息
	 * 
	 * @param dataString
	 */
	public void showKdInfo(String dataString) {
		try {
			// If JsonHelper.toMap throws JSONException, nothing on screen is updated; the catch
			// only prints the stack trace.
			Map<String, String> dataMap = JsonHelper.toMap(dataString);
			String pkst_noid = dataMap.get("pkst_noid");
			((TextView) findViewById(R.id.pkst_noid)).setText(pkst_noid);
			((TextView) findViewById(R.id.pkst_mobile)).setText(dataMap
					.get("pkst_mobile"));
			((TextView) findViewById(R.id.pkst_time)).setText(dataMap
					.get("pkst_time"));

			// The pkst_state codes "1" to "4" map to four labels. Any other value, including a
			// missing key that gives null, shows the unknown-state label.
			if ("1".equals(dataMap.get("pkst_state"))) {
				((TextView) findViewById(R.id.pkst_state)).setText("正常派件中");
			} else if ("2".equals(dataMap.get("pkst_state"))) {
				((TextView) findViewById(R.id.pkst_state)).setText("标记滞留");
			} else if ("3".equals(dataMap.get("pkst_state"))) {
				((TextView) findViewById(R.id.pkst_state)).setText("问题件退回");
			} else if ("4".equals(dataMap.get("pkst_state"))) {
				((TextView) findViewById(R.id.pkst_state)).setText("派件完成");
			} else {
				((TextView) findViewById(R.id.pkst_state)).setText("未知状态");
			}

			// Only the exact string "0" hides the row; any other value, null included, shows it
			// with that text. For example, "12" makes rl_6 visible, reading 12.
			if ("0".equals(dataMap.get("pkst_pay_freight"))) {
				findViewById(R.id.rl_6).setVisibility(View.GONE);
			} else {
				((TextView) findViewById(R.id.pkst_pay_freight))
						.setText(dataMap.get("pkst_pay_freight"));
				findViewById(R.id.rl_6).setVisibility(View.VISIBLE);
			}
			if ("0".equals(dataMap.get("pkst_collection_delivery"))) {
				findViewById(R.id.rl_7).setVisibility(View.GONE);
			} else {
				((TextView) findViewById(R.id.pkst_collection_delivery))
						.setText(dataMap.get("pkst_collection_delivery"));
				findViewById(R.id.rl_7).setVisibility(View.VISIBLE);
			}

			TextView pkst_if_readed = ((TextView) findViewById(R.id.pkst_if_readed));

			// An unconfirmed record ("0") shows the details with red status text and leaves the
			// buttons enabled. "1" or any other value collapses the details and disables all four
			// buttons through disabledeal.
			if ("0".equals(dataMap.get("pkst_if_readed"))) {
				pkst_if_readed.setTextColor(Color.rgb(255, 0, 0));
				pkst_if_readed.setText("快递信息未确认");
				showkdinfo();
			} else if ("1".equals(dataMap.get("pkst_if_readed"))) {
				pkst_if_readed.setText("快递信息已确认");
				hiddenkdinfo();
				disabledeal();
			} else {
				pkst_if_readed.setText("未知信息确认状态");
				hiddenkdinfo();
				disabledeal();
			}

			// 问题件滞留时间
			((TextView) findViewById(R.id.pkst_stay_hours))
					.setText("3天");

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 隐藏快递信息
	 */
	private void hiddenkdinfo() {
		findViewById(R.id.rl_2).setVisibility(View.GONE);
		findViewById(R.id.rl_3).setVisibility(View.GONE);
		findViewById(R.id.rl_4).setVisibility(View.GONE);
		findViewById(R.id.rl_5).setVisibility(View.GONE);
		findViewById(R.id.ll_1).setVisibility(View.GONE);
	}

	/**
	 * 显示快递信息
	 */
	private void showkdinfo() {
		findViewById(R.id.rl_2).setVisibility(View.VISIBLE);
		findViewById(R.id.rl_3).setVisibility(View.VISIBLE);
		findViewById(R.id.rl_4).setVisibility(View.VISIBLE);
		findViewById(R.id.rl_5).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_1).setVisibility(View.VISIBLE);
	}

	/**
	 * 禁用处理按钮
	 */
	private void disabledeal() {
		// The casts require these four ids to be ToggleButtons in the layout. Nothing in this
		// class enables them again once disabled.
		ToggleButton btn_kd_readed = (ToggleButton) findViewById(R.id.btn_kd_readed);
		btn_kd_readed.setEnabled(false);

		ToggleButton btn_kd_apply_sdy = (ToggleButton) findViewById(R.id.btn_kd_apply_sdy);
		btn_kd_apply_sdy.setEnabled(false);

		ToggleButton btn_kd_sign_other = (ToggleButton) findViewById(R.id.btn_kd_sign_other);
		btn_kd_sign_other.setEnabled(false);

		ToggleButton btn_kd_commit_error = (ToggleButton) findViewById(R.id.btn_kd_commit_error);
		btn_kd_commit_error.setEnabled(false);
	}

	/**
	 * 线程: sends param as it was when the request was made; the reply goes to handler with
	 * that request's type.
	 */
	Runnable runnable() {
		final String p = param;
		final int t = type;
		return new Runnable() {
			@Override
			public void run() {
				// The handler is created in the instance initializer, which runs before onCreate,
				// so it exists before the first request starts.
				String returnData = ServerUtil.executeGet(p, SysPreference
						.getInstance(mContext).isWorkTestModel());

				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("value", returnData);
				msg.setData(data);
				// msg.what carries the captured type, so handleMessage picks the branch for this
				// request rather than whatever type holds when the reply arrives.
				msg.what = t;
				handler.sendMessage(msg);
			}
		};
	}

	/**
	 * 触发器
	 */
	{
		/**
		 * 触发
		 */
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String returnData = msg.getData().getString("value");
				switch (msg.what) {
				case 2:
					// The reply returned by MessageUtil.noShowToastAndReturnData, not the raw
					// server text, is what showKdInfo parses as JSON.
					returnData = MessageUtil.noShowToastAndReturnData(
							returnData, mContext);
					KdDealActivity.this.showKdInfo(returnData);
					break;
				case 7:
					MessageUtil.showToast(returnData, mContext);
					break;
				default:
					break;
				}
			}
		};
	}
}
