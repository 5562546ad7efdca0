/*
 * Screen where the user picks a question type from a server-supplied list and submits a written
 * suggestion with it. onCreate wires the back, keyboard-hiding and submit buttons, then requests
 * the type list with type 1. The handler passes that reply to showQuestionTypeList. That method
 * rebuilds a RadioGroup whose button ids are index plus 100, so checking a button stores that
 * entry's "pqt_uiid" in pqt_ref_uiid. Submitting sends type 0 with the encoded suggestion and the
 * stored pqt_ref_uiid, which stays "" until a type is checked. A successful reply finishes the
 * activity.
 */
package com.pz.kd.message;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.CommonUtils;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class QuestionInfoAddActivity extends Activity {
	private Context mContext;
	private String param_;
	private int type = 0;
	private RadioGroup group;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.view_kd_question_add);

		findViewById(R.id.modify_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		findViewById(R.id.traceroute_rootview).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.traceroute_rootview) {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
						}
					}
				});

		findViewById(R.id.button1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// When CommonUtils reports a fast repeat click, only a toast is shown and
						// no request is sent.
						if (CommonUtils.isFastDoubleClick500()) {

							Toast.makeText(
									mContext,
									getResources().getString(
											R.string.sys_tag_donotagainclick),
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								// pqt_ref_uiid is "" here if the user has not checked any type
								// yet.
								param_ = "&class=com.pz.pz_question_info.PzQuestionInfoAction"
										+ "&method=saveKdSendForClient"
										+ "&pqi_suggest="
										+ ServerUtil.encodeParam(((EditText) findViewById(R.id.editText1))
												.getText().toString())
										+ "&pqt_ref_uiid="
										+ pqt_ref_uiid
										+ ServerUtil
												.addparams(QuestionInfoAddActivity.this);
								System.out.println(param_);
								// Both param_ and type must be set before runnable() is called,
								// since it copies them when it is built.
								type = 0;
								new Thread(runnable()).start();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});

		// Runs after all listeners are set; its reply arrives as message what 1.
		refreshQuestionTypeList();
	}

	/** Takes a copy of param_ and type when built; the type goes back as the message's what. */
	Runnable runnable() {
		final String p = param_;
		final int t = type;
		return new Runnable() {
			@Override
			public void run() {
				String return_data_ = ServerUtil.executeGet(p,
						SysPreference.getInstance(mContext).isWorkTestModel());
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
			String return_data_ = msg.getData().getString("value");

			// Replies are dispatched on the type of the request they answer.
			switch (msg.what) {
			case 0:
				// On a reported success the screen closes; otherwise it stays open so the user can
				// resubmit.
				if (MessageUtil
						.showToastReturnSucess(return_data_, mContext)) {
					finish();
				}
				break;

			case 1:
				String string = MessageUtil.noShowToastAndReturnData(
						return_data_, mContext);
				try {
					showQuestionTypeList(string);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	private void refreshQuestionTypeList() {
		// Set before runnable() is built so the reply carries what 1 and reaches
		// showQuestionTypeList.
		type = 1;

		param_ = "&class=com.pz.pz_question_type.PzQuestionTypeAction&method=getQuestionTypeList_ForClient&pqt_type=2"
				+ ServerUtil.addparams(QuestionInfoAddActivity.this);
		new Thread(runnable()).start();

	}

	private LinearLayout kd_collection_list = null;
	private List<Map<String, String>> list = null;
	private String pqt_ref_uiid = "";

	private void showQuestionTypeList(String string) throws JSONException {
		if (kd_collection_list == null) {
			kd_collection_list = (LinearLayout) findViewById(R.id.kd_collection_list);
		}

		// A fresh group is made on each call, so a checked button in the previous list no longer
		// updates pqt_ref_uiid.
		group = new RadioGroup(mContext);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The list field is read when the check happens, so it sees the list assigned
				// below; id 100 maps to index 0, 101 to index 1.
				pqt_ref_uiid = list.get(checkedId - 100).get("pqt_uiid");
			}
		});
		kd_collection_list.removeAllViews();

		// If parsing throws, the layout is already empty and the new group is never added.
		list = JsonHelper.toMapList(string);

		for (int index = 0; index < list.size(); index++) {
			Map<String, String> mydatamap = list.get(index);
			RadioButton radio = new RadioButton(this);
			radio.setText(mydatamap.get("pqt_title"));
			radio.setId(index + 100);
			group.addView(radio);
		}

		kd_collection_list.addView(group);
	}
}
