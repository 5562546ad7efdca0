/*
 * Shows a tappable list of courier companies fetched from the server and returns the chosen
 * entry's pkc_uiid and pkc_name to the calling activity. Each onResume sets type and param_, then
 * starts a thread that runs the GET. The thread posts the reply to handler, which unwraps it
 * through MessageUtil when type is 1 and rebuilds the rows. Tapping a row sets RESULT_OK with the
 * two values and finishes the activity.
 */
package com.pz.kdcompany;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrera.BaseActivity;
import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class SelectKdCompany extends BaseActivity {
	private int type = 0;
	private String param_;
	private Context mContext;
	private TextView tvTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.view_kd_company_list);
		tvTitle = (TextView) findViewById(R.id.textViewTitle);
		tvTitle.setText("选择快递公司");
		addBackAction();
	}

	@Override
	public void findViews() {

	}

	@Override
	public void addAction() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshCompanyList();
	}

	private void refreshCompanyList() {
		// handler reads this field, not the message, to pick its branch, so it must be set before
		// the thread starts.
		type = 1;
		param_ = "&class=com.pz.pz_kd_company.PzkdcompanyA&method=findKdAllComForClient"
				+ ServerUtil.addparams(mContext);
		new Thread(runnable).start();
	}

	// 显示快递公司列表
	private void showCompanyList(String dataString) {
		// The container is looked up once and reused on later refreshes.
		if (mykdlist == null) {
			mykdlist = (LinearLayout) findViewById(R.id.kd_collection_list);
		}
		try {
			list = JsonHelper.toMapList(dataString);
			// Old rows are removed first, so each onResume shows only the latest reply instead of
			// appending to it.
			mykdlist.removeAllViews();
			for (int i = 0; i < list.size(); i++) {
				Map<String, String> mydatamap = list.get(i);
				View v = View.inflate(mContext,
						R.layout.view_kd_company_list_item, null);
				// The view id stores the list index plus 1000 so the click handler can find the
				// entry: the third row, index 2, gets id 1002 and maps back to list.get(2).
				v.setId(i + 1000);
				TextView pqt_title = (TextView) v.findViewById(R.id.pqt_title);
				pqt_title.setText(mydatamap.get("pkc_name"));
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent resultIntent = new Intent();
						Bundle bundle = new Bundle();
						// list is read at click time; it was replaced together with the rows in
						// showCompanyList, so the index still matches.
						bundle.putString("pkc_uiid", list.get(v.getId() - 1000)
								.get("pkc_uiid"));
						bundle.putString("pkc_name", list.get(v.getId() - 1000)
								.get("pkc_name"));
						resultIntent.putExtras(bundle);
						setResult(RESULT_OK,
								resultIntent);
						finish();

					}
				});
				mykdlist.addView(v);
			}
		} catch (JSONException e) {
			// If the reply does not parse, both list and the rows keep their previous contents.
			e.printStackTrace();
		}
	}

	/**
	 * Runs on a background thread because executeGet blocks; the reply goes back to handler under
	 * the key value.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			String return_data_ = ServerUtil.executeGet(param_, SysPreference
					.getInstance(mContext).isWorkTestModel());// 执行请求
			// 发送消息传递加载的数据
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", return_data_);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};

	/**
	 * Created as a field during construction on the UI thread, so handleMessage runs on the main
	 * looper and may change views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String return_data_ = msg.getData().getString("value");
			switch (type) {
			case 1:
				showCompanyList(MessageUtil.noShowToastAndReturnData(
						return_data_, mContext));
				break;
			}

		}
	};
	private LinearLayout mykdlist = null;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	@Override
	public void onClick(View v) {

	}

	@Override
	public void call(int callID, Object... args) {

	}
}
