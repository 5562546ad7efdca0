/*
 * Shows one row per courier company, each with three delivery options of which only one may be on,
 * and sends the user's choices to the server. Startup requests the company list. Its reply is kept
 * in kdstr and triggers a second request for the saved choices, whose reply builds the rows in
 * showlistdata. Every request runs through runnable() on a worker thread, and its reply comes back
 * through handler, keyed by type. Rows are found by the view id 200 plus their kdlist index.
 */
package com.pz.set;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KdTaskSetActivity extends Activity {
	private Context mContext;
	private String param_;
	/**
	 * Picks the handler branch for the reply: 1 for the company list, 2 for saved choices, 0 for
	 * an update whose reply is not read.
	 */
	private int type = 0;
	private LinearLayout taskset = null;
	/**
	 * 全选按钮
	 */
	private CheckBox chb_if_task_apply_all = null;// 全选按钮
	private ToggleButton tb_come_get_all = null;// 自己来取
	private ToggleButton tb_goto_home_all = null;// 送货上门
	private ToggleButton tb_goto_sdy_all = null;// 送到驿站
	/**
	 * When true, a row's toggle listeners change state but send no single-row update.
	 */
	private boolean ifbatchset = false;
	/**
	 * Sends param_ on a background thread and posts the reply to handler, with type as msg.what.
	 * Each request must set param_ and type before runnable() takes them.
	 */
	Runnable runnable() {
		// Copied at creation so a later request that rewrites the fields cannot change what this
		// thread sends.
		final String p = param_;
		final int t = type;
		return new Runnable() {
		public void run() {
			String return_data_ = ServerUtil.executeGet(p,
					SysPreference.getInstance(mContext).isWorkTestModel());
			Message msg = new Message();// 创建一个新的消息对象
			Bundle data = new Bundle();// new Bundle 并添加自己的数据
			data.putString("value", return_data_);
			msg.setData(data); // 注入要发送的信息
			// The copied type becomes msg.what, which the switch in handler uses to route the
			// reply.
			msg.what = t;
			handler.sendMessage(msg);
		}
		};
	}

	/**
	 * Created with the activity on the UI thread, so replies are handled on the thread that may
	 * touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {// 处理消息
			super.handleMessage(msg);
			String return_data_ = msg.getData().getString("value");
			switch (msg.what) {
			case 1:
				// The company list must be stored before the next request, because showlistdata
				// reads kdstr once the saved choices arrive.
				kdstr = MessageUtil.noShowToastAndReturnData(return_data_,
						mContext);
				refreshKdApplyData();
				break;
			case 2:
				showlistdata(MessageUtil.noShowToastAndReturnData(
						return_data_, mContext));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Starts empty so the loops over rows do nothing before data has arrived; showlistdata
	 * replaces it with the parsed company list.
	 */
	private List<Map<String, String>> kdlist = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> applylist = null;

	private String kdstr = null;
	private List<View> viewlist = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.view_kd_taskset);
		findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		chb_if_task_apply_all = (CheckBox) findViewById(R.id.chb_if_task_apply_all);
		findViewById(R.id.textView1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chb_if_task_apply_all.setChecked(!chb_if_task_apply_all.isChecked());
			}
		});
		chb_if_task_apply_all
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						for (int index = 0; index < kdlist.size(); index++) {
							// Row views get id 200 + index in showlistdata, so index here lines up
							// with kdlist.
							View v = findViewById(200 + index);
							CheckBox chb_if_task_apply = (CheckBox) v
									.findViewById(R.id.chb_if_task_apply);
							chb_if_task_apply.setChecked(isChecked);
						}

					}
				});
		tb_come_get_all = (ToggleButton) findViewById(R.id.tb_come_get_all);
		tb_come_get_all
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// While ifbatchset is true, the row listeners send nothing. The loop
						// therefore ends in one batch update instead of one request per row.
						// Turning it off leaves ifbatchset false, so each row whose option goes
						// off sends its own update.
						if (isChecked) {
							ifbatchset = true;
						}
						// Runs after ifbatchset is raised, so clearing the other "all" toggles
						// makes their listeners turn off their option in every row without per-row
						// requests.
						hucicheck(R.id.tb_come_get_all, isChecked);
						for (int index = 0; index < kdlist.size(); index++) {
							View v = findViewById(200 + index);
							ToggleButton tb_come_get = (ToggleButton) v
									.findViewById(R.id.tb_come_get);
							tb_come_get.setChecked(isChecked);
						}
						if (isChecked) {
							updateKdApplyData();
						}
						if (isChecked) {
							ifbatchset = false;
						}
					}
				});
		tb_goto_home_all = (ToggleButton) findViewById(R.id.tb_goto_home_all);
		tb_goto_home_all
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							ifbatchset = true;
						}
						hucicheck(R.id.tb_goto_home_all, isChecked);
						for (int index = 0; index < kdlist.size(); index++) {
							View v = findViewById(200 + index);
							ToggleButton tb_goto_home = (ToggleButton) v
									.findViewById(R.id.tb_goto_home);
							tb_goto_home.setChecked(isChecked);
						}
						if (isChecked) {
							updateKdApplyData();
						}
						if (isChecked) {
							ifbatchset = false;
						}
					}
				});
		tb_goto_sdy_all = (ToggleButton) findViewById(R.id.tb_goto_sdy_all);
		tb_goto_sdy_all
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							ifbatchset = true;
						}
						hucicheck(R.id.tb_goto_sdy_all, isChecked);
						for (int index = 0; index < kdlist.size(); index++) {
							View v = findViewById(200 + index);
							ToggleButton tb_goto_sdy = (ToggleButton) v
									.findViewById(R.id.tb_goto_sdy);
							tb_goto_sdy.setChecked(isChecked);
						}
						if (isChecked) {
							updateKdApplyData();
						}
						if (isChecked) {
							ifbatchset = false;
						}
					}
				});
		taskset = (LinearLayout) findViewById(R.id.taskset);
		refreshKdComData();
	}

	/**
	 * 多选按钮处理
	 * 
	 * @param id
	 * @param isChecked
	 */
	private void hucicheck(int id, boolean isChecked) {
		// Only turning on has an effect. The other two "all" toggles go off, and setting the
		// caller back to true changes nothing because it is already on.
		if (isChecked) {
			((ToggleButton) findViewById(R.id.tb_come_get_all)).setChecked(false);
			((ToggleButton) findViewById(R.id.tb_goto_home_all))
					.setChecked(false);
			((ToggleButton) findViewById(R.id.tb_goto_sdy_all))
					.setChecked(false);
			((ToggleButton) findViewById(id)).setChecked(isChecked);

		}
	}

	/**
	 * 接单申请更新
	 */
	public void updateKdApplyData() {
		StringBuffer sbf = new StringBuffer();
		// Builds one "uiid,options;" segment per row, with option digits 1 (come get), 2
		// (station), 3 (home) in that order. For example, rows A with home on and B with nothing
		// on give "A,3;B,;".
		for (int index = 0; index < kdlist.size(); index++) {
			StringBuffer tsbf = new StringBuffer();

			tsbf.append(kdlist.get(index).get("pkc_uiid"));
			tsbf.append(",");
			//自己取回
			if (((ToggleButton) findViewById(200 + index)
					.findViewById(R.id.tb_come_get)).isChecked()) {
				tsbf.append("1");
			}
			// 送到驿站
			if (((ToggleButton) findViewById(200 + index)
					.findViewById(R.id.tb_goto_sdy)).isChecked()) {
				tsbf.append("2");
			}
			//送货上门
			if (((ToggleButton) findViewById(200 + index)
					.findViewById(R.id.tb_goto_home)).isChecked()) {
				tsbf.append("3");
			}
			tsbf.append(";");
			sbf.append(tsbf.toString());
		}
		param_ = "&class=com.pz.pz_kd_owner_task.PzKdOwnerTaskAction&method=updateKdApplyData&kdapply="
				+ sbf.toString() + ServerUtil.addparams(mContext);
		// Type 0 reaches the handler's default branch, so the server's reply to an update is
		// dropped.
		type = 0;
		new Thread(runnable()).start();
	}

	/**
	 * 接单申请单个更新
	 */
	public void updateKdApplyData(int rowId) {
		StringBuffer sbf = new StringBuffer();
			StringBuffer tsbf = new StringBuffer();
			// rowId is a row view id, so subtracting 200 gives the kdlist index; id 202 selects
			// the third company. Unlike the batch form, no trailing ";" is added.
			tsbf.append(kdlist.get(rowId-200).get("pkc_uiid"));
			tsbf.append(",");
			if (((ToggleButton) findViewById(rowId)
					.findViewById(R.id.tb_come_get)).isChecked()) {
				tsbf.append("1");
			}
			if (((ToggleButton) findViewById(rowId)
					.findViewById(R.id.tb_goto_sdy)).isChecked()) {
				tsbf.append("2");
			}
			if (((ToggleButton) findViewById(rowId)
					.findViewById(R.id.tb_goto_home)).isChecked()) {
				tsbf.append("3");
			}
			sbf.append(tsbf.toString());
		param_ = "&class=com.pz.pz_kd_owner_task.PzKdOwnerTaskAction&method=updateKdApplyData&kdapply="
				+ sbf.toString() + ServerUtil.addparams(mContext);
		type = 0;
		new Thread(runnable()).start();
	}

	/**
	 * 更新接单数据
	 */
	private void refreshKdApplyData() {
		param_ = "&class=com.pz.pz_kd_owner_task.PzKdOwnerTaskAction&method=refreshKdApplyData"
				+ ServerUtil.addparams(mContext);
		// The reply reaches showlistdata through handler case 2.
		type = 2;
		new Thread(runnable()).start();
	}

	/**
	 * 刷新快递公司数据
	 */
	private void refreshKdComData() {
		param_ = "&class=com.pz.pz_kd_company.PzkdcompanyA&method=findKdAllComForClient"
				+ ServerUtil.addparams(mContext);
		type = 1;
		// Starts the chain: case 1 stores this reply and then calls refreshKdApplyData.
		new Thread(runnable()).start();
	}

	/**
	 * 刷新显示数据
	 * 
	 * @param applydata
	 */
	private void showlistdata(String applydata) {
		try {
			if (kdlist != null) {
				kdlist.clear();
			}
			// The saved choices are read first: if they cannot be, kdlist stays as empty as the rows.
			applylist = JsonHelper.toMapList(applydata);
			kdlist = JsonHelper.toMapList(kdstr);
			// Maps each company id to its saved option digit, so each row can look up its own type
			// below.
			HashMap<String, String> hMap = new HashMap<String, String>();
			for (int i = 0; i < applylist.size(); i++) {
				Map<String, String> mydatamap = applylist.get(i);
				hMap.put(mydatamap.get("pkc_ref_uiid"),
						mydatamap.get("pkot_apply_type"));
			}
			viewlist = new ArrayList<View>();
			// Existing rows are removed before rebuilding, so ids 200 + index are not repeated in
			// the layout.
			taskset.removeAllViews();
			for (int index = 0; index < kdlist.size(); index++) {
				Map<String, String> mydatamap = kdlist.get(index);
				View view = View.inflate(mContext,
						R.layout.view_kd_taskset_item, null);
				// This id is how every other method finds the row; the toggle ids are shared by
				// all rows, so they are looked up inside the row view.
				view.setId(200 + index);
				CheckBox chb_if_task_apply = (CheckBox) view
						.findViewById(R.id.chb_if_task_apply);
				ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
				// Drops the last four characters of the icon name, so "abc.png" becomes "abc", and
				// looks that name up as a drawable; an unknown name gives id 0.
				String filename = mydatamap.get("pkc_logo_icon").substring(0, mydatamap.get("pkc_logo_icon").length()-4);
				int id_up = mContext.getResources().getIdentifier(filename, "drawable", "com.pz.kdforuser");
				iv_logo.setImageResource( id_up );
				String pkc = mydatamap.get("pkc_uiid");
				String applytype = "";
				if (pkc != null) {
					// A company with no saved choice gets null here, so none of its toggles start
					// checked.
					applytype = hMap.get(pkc);
				}
				ToggleButton tb_come_get = (ToggleButton) view
						.findViewById(R.id.tb_come_get);
				// These initial setChecked calls run before the listeners are attached, so loading
				// the saved state sends nothing.
				if ("1".equals(applytype)) {
					tb_come_get.setChecked(true);
				}
				tb_come_get
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								// The row view is the toggle's grandparent in the item layout; its
								// id picks the row both for keeping one option and for the update.
								hucicheck_(((View) buttonView.getParent()
										.getParent()).getId(), buttonView
										.getId(), isChecked);
								if (!ifbatchset) {
									updateKdApplyData(((View) buttonView
											.getParent().getParent()).getId());
								}
							}
						});
				ToggleButton tb_goto_home = (ToggleButton) view
						.findViewById(R.id.tb_goto_home);
				if ("3".equals(applytype)) {
					tb_goto_home.setChecked(true);
				}
				tb_goto_home
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								
								hucicheck_(((View) buttonView.getParent()
										.getParent()).getId(), buttonView
										.getId(), isChecked);
								if (!ifbatchset) {
									updateKdApplyData(((View) buttonView
											.getParent().getParent()).getId());
								}
							}
						});
				ToggleButton tb_goto_sdy = (ToggleButton) view
						.findViewById(R.id.tb_goto_sdy);
				if ("2".equals(applytype)) {
					tb_goto_sdy.setChecked(true);
				}
				tb_goto_sdy
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								hucicheck_(((View) buttonView.getParent()
										.getParent()).getId(), buttonView
										.getId(), isChecked);
								if (!ifbatchset) {
									updateKdApplyData(((View) buttonView
											.getParent().getParent()).getId());
								}
							}
						});
				viewlist.add(view);
				taskset.addView(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Keeps one option per row. The turned-off siblings fire with false while ifbatchset is held
	 * true, so they neither clear anything nor send anything.
	 */
	private void hucicheck_(int id,int id2, boolean isChecked) {
		if (isChecked) {
			// Saves the caller's flag so that, inside a bulk loop that already raised it, batch
			// mode is still on when this returns.
			boolean batch = ifbatchset;
			ifbatchset = true;
			((ToggleButton) findViewById(id).findViewById(
					R.id.tb_come_get)).setChecked(false);
			((ToggleButton) findViewById(id)
					.findViewById(R.id.tb_goto_home)).setChecked(false);
			((ToggleButton) findViewById(id)
					.findViewById(R.id.tb_goto_sdy)).setChecked(false);
			((ToggleButton) findViewById(id).findViewById(id2))
					.setChecked(isChecked);
			ifbatchset = batch;
		}
	}
	public void updateComApply() {
		// Repeats the startup request, which again chains through handler case 1 to reload the
		// saved choices and rebuild the rows.
		param_ = "&class=com.pz.pz_kd_company.PzkdcompanyA&method=findKdAllComForClient"
				+ ServerUtil.addparams(mContext);
		type = 1;
		new Thread(runnable()).start();

	}

}
