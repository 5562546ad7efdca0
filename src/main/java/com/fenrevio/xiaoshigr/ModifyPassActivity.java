/*
 * Changes the user's password. initView wires the submit and back buttons, and updatePass checks
 * the three fields and builds the request. A worker thread sends the request, and handler acts on
 * the reply on the UI thread. The fields type and param_ carry the request from updatePass to
 * runnable and handler, so they are set before the thread starts. On success LoginActivity starts
 * and this screen finishes; the BaseActivity callbacks stay empty.
 */
package com.fenrevio.xiaoshigr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalrera.BaseActivity;
import com.pz.kd.util.MessageUtil;
import com.pz.kd.util.ServerUtil;
import com.pz.kd.util.SysPreference;

/**
 * 修改用户密码
 */
public class ModifyPassActivity extends BaseActivity {

    private Context mContext;

    private EditText user_pass, old_pass, user_pass1;
    /**
     * Set to 2 in updatePass; handler acts only on that value.
     */
    private int type = 0;

    private String param_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_modifypass);

        initView();
    }

    @Override
    public void addAction() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void call(int callID, Object... args) {

    }

    @Override
    public void findViews() {

    }

    /**
     * 初始化组件
     */
    private void initView() {

        old_pass = (EditText) findViewById(R.id.old_pass);
        user_pass = (EditText) findViewById(R.id.user_pass);
        user_pass1 = (EditText) findViewById(R.id.user_pass1);

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updatePass();
            }
        });

        findViewById(R.id.modify_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 更新密码
     */
    private void updatePass() {

        // Checks run in order: the old password is non-empty, the confirmation is non-empty, then
        // both new entries match. For example, new "ab" with confirmation "ac" shows the mismatch
        // toast and clears both new fields.
        if (old_pass.getText().toString() != null && !"".equals(old_pass.getText().toString())) {

            if ("".equals(user_pass1.getText().toString())) {
                Toast.makeText(mContext, "请输入新密码！", Toast.LENGTH_SHORT).show();
                user_pass.setText("");
                user_pass1.setText("");
            } else if (!user_pass.getText().toString().equals(user_pass1.getText().toString())) {
                Toast.makeText(mContext, "两次输入的密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
                user_pass.setText("");
                user_pass1.setText("");
            } else {
                // ServerUtil.addparams appends further parameters taken from mContext after the
                // two encoded passwords.
                param_ = "&class=com.pz.kd.user.UserAction&method=updateUserPassword&old_pass=" + ServerUtil.encodeParam(old_pass.getText().toString()) + "&user_pass=" + ServerUtil.encodeParam(user_pass.getText().toString())
                        + ServerUtil.addparams(mContext);

                type = 2;
                if (!"".equals(old_pass.getText().toString()) && old_pass.getText().toString() != null && !"null".equals(old_pass.getText().toString())) {
                    // The dialog opened here is closed in handler through cancelLoadingDialog once
                    // the reply arrives.
                    showProgressDialog();
                }
                new Thread(runnable).start();
            }
        } else {
            Toast.makeText(mContext, "请输入原密码！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 在子线程中执行修改密码请求
     */
    Runnable runnable = new Runnable() {
        public void run() {
            // The reply string goes to handler in a bundle under the key value, moving the result
            // back to the UI thread.
            String return_data_ = ServerUtil.executeGet(param_, SysPreference.getInstance(mContext).isWorkTestModel());
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("value", return_data_);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String return_data_ = msg.getData().getString("value");
            switch (type) {
                case 2:
                    cancelLoadingDialog();
                    // MessageUtil.showToastReturnSucess decides success from the reply. On success
                    // the user is sent to LoginActivity and this screen finishes; otherwise the
                    // screen stays open with the fields as typed.
                    if (MessageUtil.showToastReturnSucess(return_data_, mContext)) {
                        Intent intent = new Intent(ModifyPassActivity.this, LoginActivity.class);
                        startActivity(intent);

                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
