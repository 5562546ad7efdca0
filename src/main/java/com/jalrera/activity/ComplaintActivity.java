/*
 * Sends the text typed as a complaint or suggestion to the server for the logged-in user, then
 * thanks the user and closes once the server reports success. Submitting checks for a current user
 * id, builds the request and runs it on a worker thread; the reply comes back through handler on
 * the main thread.
 */
package com.jalrera.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrera.BaseActivity;
import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.MyPreference;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

public class ComplaintActivity  extends BaseActivity implements View.OnClickListener{
    private Context mContext;
    private Button smitComplaint;
    private String param_;
    private EditText complaint;
    private String complaintInformation;
    private TextView tvTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.view_kd_complaint);
        findViews();
        addAction();
        tvTitle.setText("投诉建议");
    }
    @Override
    public void call(int callID, Object... args) {

    }

    @Override
    public void findViews() {
        tvTitle = (TextView) findViewById(R.id.textViewTitle);
        smitComplaint = (Button)findViewById(R.id.btn_smitcomplaint);
        complaint = (EditText)findViewById(R.id.etcomplaint);
    }

    @Override
    public void addAction() {
        addBackAction();
        smitComplaint.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v==smitComplaint){
            // The text is read at tap time, and an empty text is sent as it is.
            complaintInformation = complaint.getText().toString();
            releaseComplaint();
        }
    }
    private void releaseComplaint(){
        // A null or empty user id from MyPreference means nobody is logged in, so no request is
        // made.
        if(MyPreference.getInstance(mContext).getCurrentUserID() == null || "".equals(MyPreference.getInstance(mContext).getCurrentUserID())){
            Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
        }else{
            // The suggestion goes through ServerUtil.encodeParam, while pqt_ref_uiid carries the
            // same fixed value in every request.
            param_ = "&class=com.pz.pz_question_info.PzQuestionInfoAction&method=saveKdSendForClient&pqi_suggest=" + ServerUtil.encodeParam(complaintInformation) + "&pqt_ref_uiid="+"1435495529967791" + ServerUtil
                    .addparams(mContext);
            new Thread(runnable).start();
        }
    }
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // param_ is read when the thread runs; each tap that passes the login check starts
            // another thread and request.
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
            // the thanks and the close come only once the server has saved the suggestion
            if (MessageUtil.noShowToastReturnSucess(return_data_, mContext)) {
                Toast.makeText(mContext, "谢谢您宝贵的意见", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // The screen stays open with the text still in the field, so the user can submit
                // again.
                Toast.makeText(mContext, "提交失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }
    };

}
