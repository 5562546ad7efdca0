/*
 * Fetches one message by its id and shows its title, content and creation time. onCreate binds the
 * views and sets the result before getMessageInfo starts the request. getMessageInfo builds the
 * query into param_ and runs runnable on a new thread. The reply travels back in a Message to
 * handler, which runs on the main thread, unwraps the envelope and fills the three TextViews.
 * param_ is read by the thread, so it must be assigned before the thread starts.
 */
package com.pz.kd.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.fenrevio.xiaoshigr.R;
import com.jalrera.BaseActivity;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Shows one message, named by the "pzmgg_uiid" extra. Closing it hands RESULT_OK back with a
 * "result" text for the caller to show.
 */
public class MessageInfoActivity extends BaseActivity {
	private Context mContext;
	private String param_;
	private TextView tvMessageTitle;
	private TextView tvMessageContent;
	private TextView tvMessageTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.view_message_info);
		initHead();
		setTitle("消息详情");
		findViews();
		addAction();
		// Set now, so any way of closing the screen (back key, head back) hands it back.
		Intent intent = new Intent();
		intent.putExtra("result", "消息已阅读");
		setResult(RESULT_OK, intent);
		// A missing extra turns into the text "null" in the query, because Java concatenates null
		// that way.
		getMessageInfo(getIntent().getStringExtra("pzmgg_uiid"));
	}

	@Override
	public void findViews() {
		tvMessageTitle = (TextView) findViewById(R.id.tv_message_title);
		tvMessageContent = (TextView) findViewById(R.id.tv_message_content);
		tvMessageTime = (TextView) findViewById(R.id.tv_message_time);
	}

	@Override
	public void addAction() {
		addBackAction();
	}

	@Override
	public void call(int callID, Object... args) {
	}

	@Override
	public void onClick(View v) {
	}

	private void getMessageInfo(String pzmgg_uiid) {
		param_ = "&class=com.pz.pzmg_group.PzmgGroupAction&method=requestmymessage&pzmgg_uiid="
				+ pzmgg_uiid + ServerUtil.addparams(mContext);
		new Thread(runnable).start();
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			String return_data_ = ServerUtil.executeGet(param_,
					SysPreference.getInstance(mContext).isWorkTestModel());
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", return_data_);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch the
	 * views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String return_data_ = msg.getData().getString("value");
			// A failed or null reply yields "". toMapList("") then throws JSONException, and the
			// views keep whatever the layout shows.
			String dataString = MessageUtil.noShowToastAndReturnData(
					return_data_, mContext);
			try {
				List<Map<String, String>> list = JsonHelper.toMapList(dataString);
				// Only the first element is shown; an empty array leaves the screen unchanged.
				if (list.size() > 0) {
					Map<String, String> mydatamap = list.get(0);
					tvMessageTitle.setText(mydatamap.get("pzmgg_title"));
					// A JSON null field arrives from JsonHelper as the text "null" and is shown as
					// such.
					tvMessageContent.setText(mydatamap.get("pzmgg_content"));
					tvMessageTime.setText(mydatamap.get("pzmgg_create_time"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
