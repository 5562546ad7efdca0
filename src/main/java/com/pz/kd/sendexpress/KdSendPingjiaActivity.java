/*
 * Lets the user rate a sent parcel and submit a review. On start it loads the evaluation targets
 * and renders a title and rating bar for each. Each rating change records the value in rMap under
 * the target's pkuet_uiid. Submitting builds one GET from the text, the ids from the intent and
 * every rated target. A successful reply closes the screen.
 */
package com.pz.kd.sendexpress;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class KdSendPingjiaActivity extends Activity {

	private Context mContext;
	/**
	 * Filled from the intent extras that KdSendKdListActivity puts in when it opens this screen.
	 */
	private String pksk_uiid = "";
	private String pep_user = "";
	private String pkc_uiid = "";

	private EditText pe_content;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.view_kd_sendpingjia);
		pksk_uiid = getIntent().getStringExtra("pksk_uiid");
		pep_user = getIntent().getStringExtra("pep_user");

		pe_content = (EditText) findViewById(R.id.pe_content);

		// Tapping the background scroll view closes the soft keyboard.
		findViewById(R.id.kd_sendexpress_scrollview).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						if (v.getId() == R.id.kd_sendexpress_scrollview) {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						}
					}
				});

		findViewById(R.id.btn_kd_sendexpress).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The typed text goes through ServerUtil.encodeParam. pksk_uiid is sent
						// both as pe_data and as pksk_uiid.
						param_ = "&class=com.pz.pz_kd_sendkuaidi.PzKdSendkuaidiAction&method=saveKdEvaluationForClient"
								+ "&pe_content="
								+ ServerUtil.encodeParam(pe_content.getText().toString())
								+ "&pe_data="
								+ pksk_uiid
								+ "&pep_user=" + pep_user + "&pksk_uiid="
								+ pksk_uiid;
						// Only targets the user actually rated are in rMap. Each one appends its
						// own numbered pe_targetN/pe_valueN pair, as PingjiaActivity does. HashMap
						// order is unspecified, but each key is appended right before its value.
						if (!rMap.isEmpty()) {
							Set<Map.Entry<String, String>> set = rMap.entrySet();
							int n = 1;
							// 通过iterator遍历
							for (Iterator<Map.Entry<String, String>> it = set
									.iterator(); it.hasNext(); n++) {
								Map.Entry<String, String> entry = it.next();
								param_ = param_ + "&pe_target" + n + "="
										+ entry.getKey();
									
								param_ = param_ + "&pe_value" + n + "="
										+ entry.getValue();
							}
						}

						// The common parameters are appended last, after the numbered rating
						// pairs.
						param_ = param_ + ServerUtil.addparams(mContext);
						// Type 0 makes the handler treat the reply as a submit result.
						type = 0;
						new Thread(runnable()).start();
					}
				});

		findViewById(R.id.modify_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});

		refreshTargetList();
	}

	/**
	 * Selects how the handler treats the next reply. It is copied into each request when
	 * runnable() builds it: 0 for the submit result, 1 for the target list.
	 */
	private int type = 0;

	private void refreshTargetList() {
		type = 1;
		param_ = "&class=com.pz.pz_kd_user_evaluation_target.PzKdUserEvaluationTargetAction&method=getKdUserEvaluationTargetList_ForClient"
				+ ServerUtil.addparams(mContext);
		new Thread(runnable()).start();
	}

	/**
	 * Shared by the list request and the submit request, and read by runnable() when it is built.
	 */
	private String param_;

	/** A request of the current param_ and type, whose reply the handler dispatches by that type. */
	Runnable runnable() {
		final String p = param_;
		final int t = type;
		return new Runnable() {
			public void run() {
				String return_data_ = ServerUtil.executeGet(p, SysPreference
						.getInstance(mContext).isWorkTestModel());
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
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String return_data_ = msg.getData().getString("value");
			switch (msg.what) {
			case 0:
				if (MessageUtil.showToastReturnSucess(return_data_, mContext)) {
					// Closing on success returns to the list screen, whose onResume reloads the
					// rows.
					finish();
				}
				break;
			case 1:
				showTargetList(MessageUtil.noShowToastAndReturnData(return_data_,
						mContext));
				break;
			}
		}
	};

	/**
	 * Holds only targets the user has touched. An untouched rating bar adds nothing, so it is not
	 * sent at all.
	 */
	private Map<String, String> rMap = new HashMap<String, String>();

	private LinearLayout mykdlist = null;

	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	/**
	 * Rebuilds the target rows from the reply. A parse failure is only printed and leaves the
	 * earlier rows and list as they were.
	 */
	private void showTargetList(String return_data) {
		if (mykdlist == null) {
			mykdlist = (LinearLayout) findViewById(R.id.layouttarget);
		}
		try {
			list = JsonHelper.toMapList(return_data);
			mykdlist.removeAllViews();
			// 循环加入条目
			for (int i = 0; i < list.size(); i++) {
				Map<String, String> mydatamap = list.get(i);
				View view = View.inflate(mContext,
						R.layout.view_kd_sendpingjia_item, null);
				view.setId(i + 1000);
				// 标题
				TextView pkuet_title = (TextView) view.findViewById(R.id.pkuet_title);
				pkuet_title.setText(mydatamap.get("pkuet_title"));
				

				RatingBar ratingBar1 = (RatingBar) view
						.findViewById(R.id.ratingBar1);
				// 分值
				ratingBar1.setId(i + 100);
				ratingBar1.setOnRatingBarChangeListener(new RatingBarChangeListenerImpl());
				
				mykdlist.addView(view);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private class RatingBarChangeListenerImpl implements
	RatingBar.OnRatingBarChangeListener {

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Keyed by the row's pkuet_uiid, so re-rating a target replaces its entry. The float is
		// stored as text, for example 3.5 becomes "3.5".
		rMap.remove(list.get(ratingBar.getId() - 100).get("pkuet_uiid"));
		rMap.put(list.get(ratingBar.getId() - 100).get("pkuet_uiid"), rating
				+ "");
	}
	}
}
