/*
 * Offers two payout ways and returns the chosen one's label as the checkway extra with RESULT_OK,
 * reusing the launching intent for the result.
 */
package com.jalrera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalrera.BaseActivity;
import com.baidu.navisdk.R;

public class CheckCashWayActivity extends BaseActivity{
    private Context mContext;
    private LinearLayout iback;
    private RelativeLayout rlZhiFuBao,rlWeiXin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.nsdk_layout_rg_bubble_view);
        findViews();
        addAction();
    }
    @Override
    public void call(int callID, Object... object) {

    }

    @Override
    public void findViews() {
        iback = (LinearLayout) findViewById(com.fenrevio.xiaoshigr.R.id.check_way_ib_back);
        rlZhiFuBao=(RelativeLayout)findViewById(com.fenrevio.xiaoshigr.R.id.rl_zhifubao);
        rlWeiXin=(RelativeLayout)findViewById(com.fenrevio.xiaoshigr.R.id.rl_weixin);
    }

    @Override
    public void addAction() {
        iback.setOnClickListener(this);
        rlZhiFuBao.setOnClickListener(this);
        rlWeiXin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every branch finishes the screen, so at most one choice is returned per visit; a back
        // tap sets no result, which the caller receives as RESULT_CANCELED.
        if(view == iback){
            finish();
        }else if(view == rlZhiFuBao){
            Intent intent=getIntent();
            intent.putExtra("checkway", "支付宝");
            setResult(RESULT_OK, intent);
            finish();
        }else if(view == rlWeiXin){
            Intent intent=getIntent();
            intent.putExtra("checkway", "微信");
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
