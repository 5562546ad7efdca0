/*
 * Loads the logged-in user's courier-search history from the server and lists it; tapping an entry
 * opens SearchKdActivity for that company and search value. onCreate builds the list and adapter,
 * then refreshSearchLogdata starts a background GET unless no user id is stored. The handler
 * closes the progress dialog, parses the reply into HistoryItem objects, and raises
 * CALL_UPDATA_HISTORY_UI through call(). There, the list is handed to the adapter, or a no-data
 * message is shown if it is empty.
 */
package com.jalrera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.jalrera.BaseActivity;
import com.jalrera.Global;
import com.jalrera.adapter.HistoryKdAdapter;
import com.jalrera.bean.HistoryItem;
import com.baidu.navisdk.R;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.MyPreference;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 快递历史搜索记录
 */
public class HistoryKdActivity extends BaseActivity {
    private Context mContext;
    private HistoryKdAdapter historyKdAdapter;
    private ListView listViewHistory;

    /**
     * Null until a reply is parsed; each successful parse replaces it with a new list.
     */
    private ArrayList<HistoryItem> historyItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nsdk_layout_rg_main_layout);
        mContext = this;
        findViews();
        addAction();
        refreshSearchLogdata();
    }

    @Override
    public void call(int callID, Object... args) {
        // A null or empty list shows the no-data message. A blank reply never gets here, because
        // showKdSearchLog does nothing in that case.
        if (callID == Global.CALL_UPDATA_HISTORY_UI) {
            if (historyItems != null && historyItems.size() > 0) {
                historyKdAdapter.setHistoryItems(historyItems);
                historyKdAdapter.notifyDataSetChanged();
            } else {
                showProgressNoData("暂无可查询的历史记录！");
            }
        } else if (callID == Global.CALL_HISTORY_ITEM_ONCLICK) {
            // The cast requires args[0] to be a HistoryItem.
            HistoryItem item = (HistoryItem) args[0];
            Intent intent = new Intent(this, SearchKdActivity.class);
            intent.putExtra("kdComId", item.getComId());
            intent.putExtra("kdValue", item.getValue());
            startActivity(intent);
        }
    }

    @Override
    public void findViews() {
        listViewHistory = (ListView) findViewById(com.fenrevio.xiaoshigr.R.id.listViewHistory);
        historyKdAdapter = new HistoryKdAdapter(this);
        listViewHistory.setAdapter(historyKdAdapter);
        initHead();
        setTitle("历史记录");
    }

    @Override
    public void addAction() {
        addBackAction();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 请求的参数
     */
    private String param_;
    /**
     * Chooses how the handler reads the reply; 1, the search-log query, is the only value set.
     */
    private int type = 0;

    private void refreshSearchLogdata() {
        // With no stored user id, no request is made and no dialog is shown, so the list stays
        // empty.
        if (MyPreference.getInstance(mContext).getCurrentUserID() == null
                || "".equals(MyPreference.getInstance(mContext).getCurrentUserID())) {
            return;
        } else {
            param_ = "&class=com.pz.pz_kd_user_searchlog.Pz_kd_user_searchlogA&method=findKdSearchLogForClient"
                    + ServerUtil.addparams2(mContext);
            type = 1;
            showProgressDialog();
            new Thread(runnable).start();
        }
    }

    /**
     * 接口返回数据
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Reads param_ when the thread runs rather than copying it when the request starts.
            String return_data_ = ServerUtil.executeGet(param_, SysPreference.getInstance(mContext).isWorkTestModel());
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("value", return_data_);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String return_data_ = msg.getData().getString("value");
            // Switches on the type field rather than on msg.what, which is never set.
            switch (type) {
                case 1:// 查询快递日志
                    // Dismissed before parsing, so the dialog closes even when the reply is blank
                    // or cannot be parsed.
                    cancelLoadingDialog();
                    String dataString = MessageUtil.noShowToastAndReturnData(return_data_, mContext);
                    showKdSearchLog(dataString);
                    break;

                default:
                    break;
            }
        }

        ;
    };

    private void showKdSearchLog(String dataString) {
        if (dataString != null && !dataString.equals("")) {
            try {
                List<Map<String, String>> list = JsonHelper.toMapList(dataString);
                // Assigned only after toMapList succeeds, so a JSONException leaves the earlier
                // list in place and no UI update is raised.
                historyItems = new ArrayList<HistoryItem>();
                for (int i = 0; i < list.size(); i++) {
                    HistoryItem historyItem = new HistoryItem();
                    historyItem.setValue(list.get(i).get("pkus_searchvalue"));
                    historyItem.setTime(list.get(i).get("pkus_time"));
                    historyItem.setComId(list.get(i).get("pkc_uiid"));
                    historyItem.setComName(list.get(i).get("pkc_name"));
                    historyItems.add(historyItem);
                }
                runCallFunctionInHandler(Global.CALL_UPDATA_HISTORY_UI);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
