/*
 * Builds clickable rows inside a given LinearLayout from a JSON list of maps. Entries whose
 * "pad_type_guanggao" is "1" come first and show "pad_abstract"; all other entries follow and show
 * "pad_title", each kind using its own row layout. Each row's view id is its list index plus 1000,
 * and the click listener subtracts 1000 to find its map again in guanggaolist. A click builds a
 * browse-log request for the entry's "pad_uiid" in param_ and sends it on a new thread through
 * runnable(). If "pad_http_url" is set, the click also opens that URL; the reply comes back to the
 * handler with what 0.
 */
package com.pz.kd.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MguanggaoUtil {
	private String param_;
	private Context mContext;
	private List<Map<String, String>> guanggaolist = new ArrayList<Map<String, String>>();
	private int type = 0;

	public MguanggaoUtil(Context mContext_) {
		mContext = mContext_;
	}

	public void showguanggao(LinearLayout messageguanggaolist,
			String dataString) {
		try {
			System.out.println(dataString);
			// The parse happens before removeAllViews, so a JSONException leaves both the old rows
			// and the old list in place.
			guanggaolist = JsonHelper.toMapList(dataString);

			messageguanggaolist.removeAllViews();

			for (int index = 0; index < guanggaolist.size(); index++) {

				Map<String, String> mydatamap = guanggaolist.get(index);

				if ("1".equals(mydatamap.get("pad_type_guanggao"))) {

					View view = View.inflate(mContext,
							R.layout.view_mguanggao_list_item, null);
					// The id encodes the list index, so the entry at index 3 gets id 1003 and its
					// click reads guanggaolist.get(3).
					view.setId(index + 1000);

					TextView pzm_time = (TextView) view
							.findViewById(R.id.pzm_time);

					pzm_time.setText(mydatamap.get("pad_abstract"));

					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							type = 0;

							param_ = "&class=com.pz.pz_browse_log.PzBrowseLogAction&method=saveBrowseLogForClient"
									+ "&pad_ref_uiid="
									+ guanggaolist.get(v.getId() - 1000).get(
											"pad_uiid")
									+ ServerUtil.addparams(mContext);
							// runnable() copies param_ here, so a later click cannot overwrite the
							// request this thread sends.
							new Thread(runnable()).start();

							// The log request is sent on every click; the browser intent is only
							// started when the URL is neither null nor empty.
							if (guanggaolist.get(v.getId() - 1000).get(
									"pad_http_url") != null
									&& !""
											.equals(guanggaolist
													.get(v.getId() - 1000).get(
															"pad_http_url"))) {

								Uri uri = Uri.parse(guanggaolist.get(
										v.getId() - 1000).get("pad_http_url"));
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								mContext.startActivity(it);
							}
						}
					});

					messageguanggaolist.addView(view);
				}
			}

			// This second pass appends every entry not marked "1", including those without the
			// key, so rows are grouped by kind rather than kept in list order.
			for (int index = 0; index < guanggaolist.size(); index++) {

				Map<String, String> mydatamap = guanggaolist.get(index);

				if (!"1".equals(mydatamap.get("pad_type_guanggao"))) {
					View view = View.inflate(mContext,
							R.layout.view_mguanggao_list_item_item, null);
					view.setId(index + 1000);

					TextView pzm_content = (TextView) view
							.findViewById(R.id.pzm_content);

					pzm_content.setText(mydatamap.get("pad_title"));

					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							type = 0;

							param_ = "&class=com.pz.pz_browse_log.PzBrowseLogAction&method=saveBrowseLogForClient"
									+ "&pad_ref_uiid="
									+ guanggaolist.get(v.getId() - 1000).get(
											"pad_uiid")
									+ ServerUtil.addparams(mContext);
							new Thread(runnable()).start();

							if (guanggaolist.get(v.getId() - 1000).get(
									"pad_http_url") != null
									&& !""
											.equals(guanggaolist
													.get(v.getId() - 1000).get(
															"pad_http_url"))) {

								Uri uri = Uri.parse(guanggaolist.get(
										v.getId() - 1000).get("pad_http_url"));
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								mContext.startActivity(it);
							}
						}
					});

					messageguanggaolist.addView(view);

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes a copy of param_ when it is built, so each click sends its own ad's log.
	 */
	Runnable runnable() {
		final String p = param_;
		// The captured type is sent back as msg.what.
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
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so
	 * replies posted from worker threads are handled there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String return_data_ = msg.getData().getString("value");

			switch (msg.what) {
			case 0:
				break;
			}
		}
	};
}
