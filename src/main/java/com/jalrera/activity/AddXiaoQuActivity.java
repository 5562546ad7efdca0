/*
 * Adds a residential compound at the coordinates and road passed in as the lat, long and road
 * extras. A trimmed, non-empty name starts an upload on a worker thread while a loading dialog
 * shows, and the reply comes back through handler on the main thread. When the reply yields data,
 * it is parsed into a XiaoQuItem that is returned as the userXiaoQu extra with RESULT_OK, and the
 * screen closes.
 */
package com.jalrera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalrera.BaseActivity;
import com.jalrera.bean.XiaoQuItem;
import com.baidu.navisdk.R;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.Map;

import org.json.JSONException;

/**
 * 添加小区
 */
public class AddXiaoQuActivity extends BaseActivity {
    private EditText editTextXiaoQu;//小区名称
    private Button buttonOk;
    private Context mContext;
    private String param_;
    private String lat, lon;
    private String road;
    /**
     * Picks the reply branch in handler, which reads this field when the reply arrives rather than
     * anything in the message, so it must still be 2 then.
     */
    private int type = 0;
    private String xiaoQu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lat = getIntent().getStringExtra("lat");
        lon = getIntent().getStringExtra("long");
        road = getIntent().getStringExtra("road");
        mContext = this;
        setContentView(R.layout.nsdk_layout_dialog);
        findViews();
        addAction();
    }

    @Override
    public void call(int callID, Object... args) {

    }

    @Override
    public void findViews() {
        editTextXiaoQu = (EditText) findViewById(com.fenrevio.xiaoshigr.R.id.editTextXiaoQu);
        buttonOk = (Button) findViewById(com.fenrevio.xiaoshigr.R.id.buttonOk);
        initHead();
        setTitle("添加小区");
    }

    @Override
    public void addAction() {
        buttonOk.setOnClickListener(this);
        addBackAction();
    }

    @Override
    public void onClick(View v) {
        if (v == buttonOk) {
            // Trimming makes a name of only spaces count as empty.
            xiaoQu = editTextXiaoQu.getText().toString().trim();
            if (xiaoQu == null || "".equals(xiaoQu)) {
                Toast.makeText(mContext, "请输入您要添加的小区名称", Toast.LENGTH_SHORT).show();
            } else {
                updataXiaoQuMsg();
            }
        }
    }
    /**
     *上传更新没有的小区信息
     */
    public void updataXiaoQuMsg() {
        // lat is sent as pkr_x and lon as pkr_y; the name and road are appended as they are.
        param_ = "&class=com.pz.pz_kd_resident.PzKdResidentAction&method=sumbitRedistForClient&pkr_x=" + lat + "&pkr_y=" + lon + "&pkr_title=" + xiaoQu + "&pkr_address=" + road + ServerUtil.addparams(mContext);
        type = 2;
        // The dialog is shown before the worker starts, and handler cancels it first when the
        // reply arrives.
        showProgressDialog();
        new Thread(runnable).start();
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reads param_ when the thread runs, not when the Runnable is created.
            String return_data_ = ServerUtil.executeGet(param_, SysPreference.getInstance(mContext).isWorkTestModel());
            Message msg = new Message();
            Bundle bdIo = new Bundle();
            bdIo.putString("value", return_data_);
            msg.setData(bdIo);
            handler.sendMessage(msg);
        }
    };
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String return_data_ = msg.getData().getString("value");
            switch (type) {
                case 2:
                    cancelLoadingDialog();
                    return_data_ = MessageUtil.showToastAndReturnData(return_data_, mContext);
                    XiaoQuItem resultXiaoQuItem = null;
                    // A null or empty result leaves the screen open with nothing returned.
                    if (return_data_!=null&& !return_data_.equals("")){
                        try {
                            // Only pkr_uiid comes from the server; title and address are the
                            // values that were sent, D and State are set empty and StateCheck is
                            // set to 1.
                            Map<String,String> map= JsonHelper.toMap(return_data_);
                            resultXiaoQuItem = new XiaoQuItem();
                            resultXiaoQuItem.setD("");
                            resultXiaoQuItem.setPkr_address(road);
                            resultXiaoQuItem.setPkr_title(xiaoQu);
                            resultXiaoQuItem.setPkr_uiid(map.get("pkr_uiid"));
                            resultXiaoQuItem.setState("");
                            resultXiaoQuItem.setStateCheck("1");
                            Intent intent = getIntent();
                            intent.putExtra("userXiaoQu", resultXiaoQuItem);
                            setResult(RESULT_OK, intent);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
            }
        }
    };
}
