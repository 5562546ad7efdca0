/*
 * Shows three recipient phone-number slots bound to the current user, and lets the user add a
 * number to an empty slot or remove a bound one. On create it starts a background fetch of the
 * current bindings, and the handler parses the reply into currentMobile1..3. A background request
 * carries its kind in type and its query in param_; runnable() copies both, and the handler picks
 * how to read the reply from that copy. Adding goes through AddMobileActivity and returns in
 * onActivityResult, while removing sends a server request per slot. Every path ends in call(),
 * which sets each slot's text and button states from the stored values.
 */
package com.jalrera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrera.BaseActivity;
import com.jalrera.Global;
import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.JsonHelper;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

import java.util.Map;

import org.json.JSONException;

public class CurrentMobileActivity extends BaseActivity {

    /**
     * Add buttons, one per slot; call() enables one only while its slot holds no number.
     */
    private Button btnCurrentMobile1;
    private Button btnCurrentMobile2;
    private Button btnCurrentMobile3;

    /**
     * Delete buttons; call() always sets each to the opposite state of the matching add button.
     */
    private Button btnDeleteMobile1;
    private Button btnDeleteMobile2;
    private Button btnDeleteMobile3;

    private TextView tvMobile1;
    private TextView tvMobile2;
    private TextView tvMobile3;

    private TextView tvTitle;

    private Context mContext;

    /**
     * Request kind: 1, 2 or 3 removes that slot's binding and 4 fetches all bindings; runnable()
     * copies it into msg.what.
     */
    private int type;
    /**
     * Null until the fetch or an add fills it, and "" after a successful delete; the checks in
     * call() and onClick() treat null, "" and the text "null" alike as an empty slot.
     */
    private String currentMobile1 = null;
    private String currentMobile2 = null;
    private String currentMobile3 = null;

    /**
     * 请求的参数
     */
    private String param_ = "";

    /**
     * findViews() runs before the fetch starts, so the views exist by the time any reply is
     * handled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.view_kd_currentmobile);
        findViews();
        addAction();

        updataMobile();
        // The handler belongs to the main thread, which is still inside onCreate here, so this
        // title is set before any fetch reply can reach call().
        tvTitle.setText("绑定收件人");
    }

    /**
     * Each callID test is a separate if and at most one matches. Add results arrive from
     * onActivityResult, delete results from the handler, and 63 from getMobileInformation.
     */
    @Override
    public void call(int callID, Object... args) {

        if (callID == Global.CALL_TIANJIA_BANGDING_LIANXIREN_1) {
            tvMobile1.setText(currentMobile1);
            btnCurrentMobile1.setEnabled(false);
            btnDeleteMobile1.setEnabled(true);
        }
        if (callID == Global.CALL_TIANJIA_BANGDING_LIANXIREN_2) {
            tvMobile2.setText(currentMobile2);
            btnCurrentMobile2.setEnabled(false);
            btnDeleteMobile2.setEnabled(true);
        }
        if (callID == Global.CALL_TIANJIA_BANGDING_LIANXIREN_3) {
            tvMobile3.setText(currentMobile3);
            btnCurrentMobile3.setEnabled(false);
            btnDeleteMobile3.setEnabled(true);
        }
        // A removed slot is stored as "" rather than null; every emptiness check accepts both, so
        // either value reopens the slot for adding.
        if (callID == Global.CALL_SHANCHU_BANGDING_LIANXIREN_SUCCESS_1) {
            tvMobile1.setText("");
            currentMobile1 = "";
            btnDeleteMobile1.setEnabled(false);
            btnCurrentMobile1.setEnabled(true);
        }
        if (callID == Global.CALL_SHANCHU_BANGDING_LIANXIREN_SUCCESS_2) {
            tvMobile2.setText("");
            currentMobile2 = "";
            btnDeleteMobile2.setEnabled(false);
            btnCurrentMobile2.setEnabled(true);
        }
        if (callID == Global.CALL_SHANCHU_BANGDING_LIANXIREN_SUCCESS_3) {
            tvMobile3.setText("");
            currentMobile3 = "";
            btnDeleteMobile3.setEnabled(false);
            btnCurrentMobile3.setEnabled(true);
        }
        // Raised by getMobileInformation after a fetch. For each slot, a real number is shown and
        // only delete is enabled; otherwise only add is enabled and the slot's text is left as it
        // was. For example, currentMobile2 = "null" enables add and disables delete for slot 2.
        if (callID == 63) {//更新联系人
            if (currentMobile1 != null && !"".equals(currentMobile1) && !"null".equals(currentMobile1)) {
                tvMobile1.setText(currentMobile1);
                btnCurrentMobile1.setEnabled(false);
                btnDeleteMobile1.setEnabled(true);
            } else {
                btnCurrentMobile1.setEnabled(true);
                btnDeleteMobile1.setEnabled(false);
            }


            if (currentMobile2 != null && !"".equals(currentMobile2) && !"null".equals(currentMobile2)) {
                btnCurrentMobile2.setEnabled(false);
                btnDeleteMobile2.setEnabled(true);
                tvMobile2.setText(currentMobile2);
            } else {
                btnCurrentMobile2.setEnabled(true);
                btnDeleteMobile2.setEnabled(false);
            }


            if (currentMobile3 != null && !"".equals(currentMobile3) && !"null".equals(currentMobile3)) {
                btnCurrentMobile3.setEnabled(false);
                btnDeleteMobile3.setEnabled(true);
                tvMobile3.setText(currentMobile3);
            } else {
                btnCurrentMobile3.setEnabled(true);
                btnDeleteMobile3.setEnabled(false);
            }

        }
    }

    @Override
    public void findViews() {
        btnCurrentMobile1 = (Button) findViewById(R.id.btnadd_mobile1);
        btnCurrentMobile2 = (Button) findViewById(R.id.btnadd_mobile2);
        btnCurrentMobile3 = (Button) findViewById(R.id.btnadd_mobile3);

        btnDeleteMobile1 = (Button) findViewById(R.id.btndeletemobile1);
        btnDeleteMobile2 = (Button) findViewById(R.id.btndeletemobile2);
        btnDeleteMobile3 = (Button) findViewById(R.id.btndeletemobile3);

        tvMobile1 = (TextView) findViewById(R.id.tvrelative_mobile1);
        tvMobile2 = (TextView) findViewById(R.id.tvrelative_mobile2);
        tvMobile3 = (TextView) findViewById(R.id.tvrelative_mobile3);

        tvTitle = (TextView) findViewById(R.id.textViewTitle);
    }

    @Override
    public void addAction() {
        addBackAction();
        btnCurrentMobile1.setOnClickListener(this);
        btnCurrentMobile2.setOnClickListener(this);
        btnCurrentMobile3.setOnClickListener(this);

        btnDeleteMobile1.setOnClickListener(this);
        btnDeleteMobile2.setOnClickListener(this);
        btnDeleteMobile3.setOnClickListener(this);

    }

    /**
     * Add buttons test the stored field, but delete buttons test the shown text, so the two can
     * disagree until call() has synced them.
     */
    @Override
    public void onClick(View v) {
        if (v == btnCurrentMobile1) {
            if (currentMobile1 != null && !"".equals(currentMobile1) && !"null".equals(currentMobile1)) {

                Toast.makeText(mContext, "您已经绑定成功了", Toast.LENGTH_SHORT).show();

            } else {
                // The extra names the server field for slot 1, and the per-slot request code lets
                // onActivityResult store the result in the matching field.
                Intent intent = new Intent(this, AddMobileActivity.class);
                intent.putExtra("pko_relative_mobile", "pko_relative_mobile1");
                startActivityForResult(intent, Global.CALL_TIANJIA_BANGDING_1);
            }
        }
        if (v == btnCurrentMobile2) {
            if (currentMobile2 != null && !"".equals(currentMobile2) && !"null".equals(currentMobile2)) {

                Toast.makeText(mContext, "您已经绑定成功了", Toast.LENGTH_SHORT).show();

            } else {
                Intent intent = new Intent(this, AddMobileActivity.class);
                intent.putExtra("pko_relative_mobile", "pko_relative_mobile2");
                startActivityForResult(intent, Global.CALL_TIANJIA_BANGDING_2);

            }
        }
        if (v == btnCurrentMobile3) {
            if (currentMobile3 != null && !"".equals(currentMobile3) && !"null".equals(currentMobile3)) {

                Toast.makeText(mContext, "您已经绑定成功了", Toast.LENGTH_SHORT).show();

            } else {
                Intent intent = new Intent(this, AddMobileActivity.class);
                intent.putExtra("pko_relative_mobile", "pko_relative_mobile3");
                startActivityForResult(intent, Global.CALL_TIANJIA_BANGDING_3);

            }
        }
        if (v == btnDeleteMobile1) {
            // The slot counts as empty if its text is blank, the literal "null", or the title text
            // "绑定收件人"; only otherwise is a delete request sent.
            String deleteMobileStr = tvMobile1.getText().toString();
            if ("绑定收件人".equals(deleteMobileStr) || deleteMobileStr == null ||
                    "".equals(deleteMobileStr) || "null".equals(deleteMobileStr)) {
                Toast.makeText(mContext, "当前没有您要删除的联系人", Toast.LENGTH_SHORT).show();
            } else {
                deleteMobile(1);
            }
        }
        if (v == btnDeleteMobile2) {
            String deleteMobileStr = tvMobile2.getText().toString();
            if ("绑定收件人".equals(deleteMobileStr) || deleteMobileStr == null ||
                    "".equals(deleteMobileStr) || "null".equals(deleteMobileStr)) {
                Toast.makeText(mContext, "当前没有您要删除的联系人", Toast.LENGTH_SHORT).show();
            } else {
                deleteMobile(2);
            }

        }
        if (v == btnDeleteMobile3) {
            String deleteMobileStr = tvMobile3.getText().toString();
            if ("绑定收件人".equals(deleteMobileStr) || deleteMobileStr == null ||
                    "".equals(deleteMobileStr) || "null".equals(deleteMobileStr)) {
                Toast.makeText(mContext, "当前没有您要删除的联系人", Toast.LENGTH_SHORT).show();
            } else {
                deleteMobile(3);
            }
        }

    }

    /**
     * Only RESULT_OK is handled, so a cancelled add leaves the field and views unchanged. Each add
     * stores the returned number before raising the per-slot call, because call() reads the field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Global.CALL_TIANJIA_BANGDING_1 && resultCode == RESULT_OK) {
            currentMobile1 = data.getStringExtra("currentMobiles");
            runCallFunctionInHandler(Global.CALL_TIANJIA_BANGDING_LIANXIREN_1);
        }
        if (requestCode == Global.CALL_TIANJIA_BANGDING_2 && resultCode == RESULT_OK) {
            currentMobile2 = data.getStringExtra("currentMobiles");
            runCallFunctionInHandler(Global.CALL_TIANJIA_BANGDING_LIANXIREN_2);

        }
        if (requestCode == Global.CALL_TIANJIA_BANGDING_3 && resultCode == RESULT_OK) {
            currentMobile3 = data.getStringExtra("currentMobiles");
            runCallFunctionInHandler(Global.CALL_TIANJIA_BANGDING_LIANXIREN_3);
        }
    }

    /**
     * slot is 1, 2 or 3, and any other value does nothing. type and param_ are set
     * before the thread starts because runnable() takes its copy of both.
     */
    private void deleteMobile(int slot) {
        switch (slot) {
            case 1:
                type = 1;
                // The currentbing value is the same slot field name that AddMobileActivity
                // receives and that getMobileInformation reads.
                param_ = "&class=com.pz.kd.user.UserAction&method=bindRemoveMobile&currentbing=pko_relative_mobile1"
                        + ServerUtil.addparams(mContext);
                // Repeats the blank and "null" checks on the slot text. If the text is empty, no
                // thread starts, but type and param_ have already been overwritten.
                if (!("").equals(tvMobile1.getText().toString()) &&
                        tvMobile1.getText().toString() != null &&
                        !"null".equals(tvMobile1.getText().toString())) {
                    new Thread(runnable()).start();
                }
                break;
            case 2:
                type = 2;
                param_ = "&class=com.pz.kd.user.UserAction&method=bindRemoveMobile&currentbing=pko_relative_mobile2"
                        + ServerUtil.addparams(mContext);
                if (!("").equals(tvMobile2.getText().toString()) &&
                        tvMobile2.getText().toString() != null &&
                        !"null".equals(tvMobile2.getText().toString())) {
                    new Thread(runnable()).start();
                }
                break;
            case 3:
                type = 3;
                param_ = "&class=com.pz.kd.user.UserAction&method=bindRemoveMobile&currentbing=pko_relative_mobile3"
                        + ServerUtil.addparams(mContext);
                if (!("").equals(tvMobile3.getText().toString()) &&
                        tvMobile3.getText().toString() != null &&
                        !"null".equals(tvMobile3.getText().toString())) {
                    new Thread(runnable()).start();
                }
                break;
        }
    }

    /**
     * 更新绑定状态
     */
    private void updataMobile() {
        // Type 4 makes the handler send the reply to getMobileInformation instead of treating it
        // as a delete result.
        type = 4;
        param_ = "&class=com.pz.pz_kd_owner.Pz_kd_ownerA&method=findCurrentUserBegingMobile" + ServerUtil.addparams(mContext)
        ;
        new Thread(runnable()).start();
    }

    /**
     * 接口返回数据
     */
    Runnable runnable() {
        // Copied here so that a later request changing param_ or type before this thread runs does
        // not alter this request.
        final String p = param_;
        final int t = type;
        return new Runnable() {

        // Runs the GET off the main thread and passes the raw response to the handler under
        // "value", with the request's type as msg.what. param_ and type are copied when the
        // runnable is made, so a later request does not change them.
        @Override
        public void run() {
            String return_data_ = ServerUtil.executeGet(p, SysPreference.getInstance(mContext).isWorkTestModel());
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
     * This Handler is created with the activity, so handleMessage runs on the main thread, where
     * views may be changed. It uses the type of the request the response answers (msg.what) to
     * decide how to read it.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String return_data_ = msg.getData().getString("value");
            switch (msg.what) {
                // A JSONException is only printed, so the fields keep their old values and
                // call(63) is not raised.
                case 4://查找当前绑定状态
                    String dataMobile = MessageUtil.noShowToastAndReturnData(return_data_, mContext);
                    try {
                        getMobileInformation(dataMobile);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1://删除绑定联系人
                    // On success the slot is cleared through call(); on failure a toast is shown
                    // and the slot keeps its number.
                    if (MessageUtil.showToastReturnSucess(return_data_, mContext)) {
                        runCallFunctionInHandler(Global.CALL_SHANCHU_BANGDING_LIANXIREN_SUCCESS_1);
                    } else {
                        Toast.makeText(getApplicationContext(), "绑定失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    if (MessageUtil.showToastReturnSucess(return_data_, mContext)) {
                        runCallFunctionInHandler(Global.CALL_SHANCHU_BANGDING_LIANXIREN_SUCCESS_2);
                    } else {
                        Toast.makeText(getApplicationContext(), "绑定失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    if (MessageUtil.showToastReturnSucess(return_data_, mContext)) {
                        runCallFunctionInHandler(Global.CALL_SHANCHU_BANGDING_LIANXIREN_SUCCESS_3);
                    } else {
                        Toast.makeText(getApplicationContext(), "绑定失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

        ;
    };

    /**
     * 输出返回信息处理
     *
     * @param mobileInformation
     * @throws JSONException
     */
    private void getMobileInformation(String mobileInformation) throws JSONException {

        // The keys are the same slot field names used in onClick() and deleteMobile().
        Map<String, String> list = JsonHelper.toMap(mobileInformation);

        currentMobile1 = (list.get("pko_relative_mobile1"));
        currentMobile2 = (list.get("pko_relative_mobile2"));
        currentMobile3 = (list.get("pko_relative_mobile3"));
        // 63 is the callID that call() uses to refresh all three slots at once.
        runCallFunctionInHandler(63);

    }

}
