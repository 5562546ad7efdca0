/*
 * Binds a new mobile number to the number passed in as the pko_relative_mobile extra, once the
 * user proves it with an SMS code. Tapping the code button checks the entered number, asks the
 * server to send a code and starts a 60-second countdown that keeps the button disabled; the reply
 * is stored as the expected code. Submitting compares the entered code and number with that stored
 * code and the number it was sent to, and only then sends the bind request. Both requests run on
 * worker threads and return through handler, keyed by request type; a successful bind returns the
 * number to the caller.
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
import android.widget.TextView;
import android.widget.Toast;

import com.jalrera.BaseActivity;
import com.jalrera.utils.Utils;
import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

public class AddMobileActivity extends BaseActivity{
    private Context mContext;
    private Button btnCanlCurrentMobile,btnSmitCurrentMobile;
    private EditText etUserPhone,etcheckcode;
    private Button btnCheckCode;
    /**
     * Expected code from the last send reply; empty means no code is held, which lets a new send
     * go out and makes any entered code fail the comparison on submit.
     */
    private String currentsmscodeString = "";
    /** The number the last code was sent to: only that number is bound with the code. */
    private String smsMobile;
    private TextView tvTitle;
    /**
     * Request kind for the next worker, 13 to send a code and 14 to bind; runnable() copies it
     * into the message's what, which handler switches on.
     */
    private int type;
    private String param_;
    private String pko_relative_mobile = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.dialog_currentmobile);
        pko_relative_mobile = getIntent().getStringExtra("pko_relative_mobile");
        findViews();
        addAction();
        tvTitle.setText("绑定收件人");
    }
    @Override
    public void call(int callID, Object... args) {

    }

    @Override
    public void findViews() {
        btnCanlCurrentMobile =(Button) findViewById(R.id.btncanlcurrentmobile);
        btnSmitCurrentMobile =(Button) findViewById(R.id.btnsmitcurrentmobile);
        btnCheckCode = (Button) findViewById(R.id.btncheck);
        etUserPhone = (EditText) findViewById(R.id.etuserphone);
        etcheckcode = (EditText) findViewById(R.id.etcheckcode);
        tvTitle = (TextView) findViewById(R.id.textViewTitle);
    }

    @Override
    public void addAction() {
        addBackAction();
        btnCanlCurrentMobile.setOnClickListener(this);
        btnSmitCurrentMobile.setOnClickListener(this);
        btnCheckCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v==btnCanlCurrentMobile){
            finish();
        }
        if(v==btnSmitCurrentMobile){
            currentUserMobile(pko_relative_mobile);
        }
        if(v==btnCheckCode){
            String phoneStr =etUserPhone.getText().toString();
            if(!Utils.isMobile(phoneStr)){
                Toast.makeText(mContext,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
            }else{
                // a new code replaces the one received before
                currentsmscodeString = "";
                sendSmsRegister();
                // The first tick runs after one second, and the button stays unclickable until
                // runnable1 counts down past zero.
                handlerTime.postDelayed(runnable1, 1000);
                btnCheckCode.setClickable(false);
            }

        }
    }
    private void  sendSmsRegister(){
        // Sends only while no code is held; onClick clears the stored code just before calling, so
        // each tap that passes the number check sends.
        if("".equals(currentsmscodeString)){
            smsMobile = etUserPhone.getText().toString();
            param_ = "&class=com.pz.kd.user.UserAction&method=sendUserBindSMSCode&mobile="+ServerUtil.encodeParam(smsMobile)+ ServerUtil.addparams(mContext);
            type = 13;
            // The worker starts only for a non-empty field whose text is not the word null;
            // otherwise param_ and type are set but nothing is sent.
            if("".equals(etUserPhone.getText().toString())||etUserPhone.getText().toString() ==null||"null".equals(etUserPhone.getText().toString())){

            }else{
                Toast.makeText(getApplicationContext(),"已发送注册验证码，请注意查收短信。",Toast.LENGTH_SHORT).show();
                new Thread(runnable()).start();
            }

        }

    }
    /**
     * 绑定新的手机号到原来登录的账号
     */
    private void currentUserMobile(String pko_relative_mobile){

        if(etUserPhone.getText().toString() == null || "".equals(etUserPhone.getText().toString())){
            Toast.makeText(mContext,"请输入注册手机号！",Toast.LENGTH_SHORT).show();
        }else if(etcheckcode.getText().toString() == null || "".equals(etcheckcode.getText().toString())){
            Toast.makeText(mContext,"请输入手机号收到的注册验证码！",Toast.LENGTH_SHORT).show();
        }else if(!currentsmscodeString.equals(etcheckcode.getText().toString()) || !etUserPhone.getText().toString().equals(smsMobile)){
            Toast.makeText(mContext,"验证码不正确，请重新输入！",Toast.LENGTH_SHORT).show();
            etcheckcode.setText("");
        }else{
            param_ = "&class=com.pz.kd.user.UserAction&method=bindNewMobile&mobile="+ServerUtil.encodeParam(etUserPhone.getText().toString())+"&currentbing="+pko_relative_mobile+ ServerUtil.addparams(mContext);
            type = 14;
            if("".equals(etcheckcode.getText().toString())||etcheckcode.getText().toString() ==null||"null".equals(etcheckcode.getText().toString())){

            }else{
                new Thread(runnable()).start();
            }

        }
    }

    private int time = 60;
    final Handler handlerTime = new Handler();
    /**
     * Traced from 60, the button reads 60s down to 0s; after 0s time becomes -1, so the tick just
     * reposted is removed, the text resets, time returns to 60 and the button is clickable again.
     * The removal must come after the repost, or that tick would still run.
     */
    final Runnable runnable1 = new Runnable() {
        @Override
        public void run() {
            btnCheckCode.setText(time + "s重发");
            time--;
            handlerTime.postDelayed(this, 1000);
            if (time < 0) {
                btnCheckCode.setText("重发验证码");
                handlerTime.removeCallbacks(runnable1);
                time = 60;
                btnCheckCode.setClickable(true);
            }
        }

    };
    /**
     * Copies param_ and type when created, so a request keeps its own values even if a later tap
     * overwrites the fields before the worker runs.
     */
    Runnable runnable() {
        final String p = param_;
        final int t = type;
        return new Runnable() {
        @Override
        public void run() {
            String return_data_ = ServerUtil.executeGet(p,SysPreference.getInstance(mContext).isWorkTestModel());
            Message msg =new Message();
            Bundle bdRun = new Bundle();
            bdRun.putString("value",return_data_);
            msg.setData(bdRun);
            msg.what = t;
            handler.sendMessage(msg);
        }
    };
    }
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String value = msg.getData().getString("value");
            switch (msg.what) {
                case 13:
                    // Whatever MessageUtil returns for the send reply becomes the expected code
                    // checked on submit.
                    currentsmscodeString = MessageUtil.noShowToastAndReturnData(value,mContext);
                    break;
                case 14:
                    // On success the bound number goes back as the currentMobiles extra with
                    // RESULT_OK; on failure the screen stays open for another try.
                    if(MessageUtil.showToastReturnSucess(value, mContext)){
                        Intent intent=new Intent();
                        intent.putExtra("currentMobiles", etUserPhone.getText().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                    }else{
                        Toast.makeText(getApplicationContext(), "绑定失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
}
