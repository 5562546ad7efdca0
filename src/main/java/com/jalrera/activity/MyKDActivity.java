/*
 * Hosts four swipeable tabs of the user's parcel orders. Each tab is a MyKDFragment built with its
 * tab label, and the labels also serve as tab titles. Fragments report user actions back through
 * call with a callID and positional arguments. The activity maps those arguments to intent extras
 * and opens the matching screen. Back must be pressed twice within two seconds to leave.
 */
package com.jalrera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.jalrera.BaseActivity;
import com.jalrera.Global;
import com.jalrera.adapter.MyKDFragment;
import com.fenrevio.xiaoshigr.R;
import com.pz.kd.sendexpress.KdSendKdActivity;
import com.viewpagerindicator.TabPageIndicator;

public class MyKDActivity extends BaseActivity {
	private Context mContext;
	private ViewPager pager;
	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first back
	 * press only shows the toast.
	 */
	private long mkeyTime;
	Fragment fragment;
	private String param_;
	private String KDOrderNo;
	private String kduserid;
	private String pksk_uiid;
	private String pkc_uiid;
	private String kdyName;
	private String kdyMobile;
	private String pkre_noid;
	private int type = -1;
	
	/**
	 * Tab order and labels. Both the pager count and the titles come from this array.
	 */
	private static final String[] CONTENT = new String[] { "全部", "发单中", "单已接",
			"已发出"};

	FragmentPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_my_kd);

		adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.pager);
		adapter.notifyDataSetChanged();
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.vptitle);
		indicator.setViewPager(pager);
	}
	/**
	 * Routes fragment callbacks by callID. Each branch reads a fixed number of positional args: 5,
	 * 9 and 5 in turn. Each element is toString'd, so a missing or null element throws.
	 */
	@Override
	public void call(int callID, Object... args) {
		if (callID == Global.CALL_SEND_KD_ENTER) {
			KDOrderNo = args[0].toString();
			kduserid = args[1].toString();
			pksk_uiid =args[2].toString();
			kdyName = args[3].toString();
			kdyMobile = args[4].toString();
			 
			Intent intent = new Intent(this,SendKDEnterActivity.class);
			intent.putExtra("pksk_uiid", KDOrderNo);
			intent.putExtra("pksk_kduserid", kduserid);
			intent.putExtra("pksk_uiid", pksk_uiid);
			intent.putExtra("kdyName", kdyName);
			intent.putExtra("kdyMobile", kdyMobile);
			startActivity(intent);
		}
		else if(callID == Global.CALL_RE_EDIT_SEND_KD_INFORMATION)
		{
			// Opens the send form with type "1" and id "0". The nine arguments are placed under
			// the extras' keys in the order given.
			Intent intent = new Intent(this, KdSendKdActivity.class);
			intent.putExtra("type", "1");
			intent.putExtra("id", "0");
			intent.putExtra("pksk_uiid", args[0].toString());//单号
			intent.putExtra("pksk_consignee_address", args[1].toString());//收件地址
			intent.putExtra("pksk_consignee_mobile", args[2].toString());//收件电话
			intent.putExtra("pksk_consignee_name", args[3].toString());//收件人
			intent.putExtra("pksk_remark", args[4].toString());//备注
			intent.putExtra("pksk_sendaddress", args[5].toString());//寄件地址
			intent.putExtra("pksk_weigh", args[6].toString());//快件重量
			intent.putExtra("pksk_size", args[7].toString());//快件体积
			intent.putExtra("pksk_content", args[8].toString());//物品名称
			startActivity(intent);
		} else if (callID == Global.CALL_PING_JIA) {
			Intent intent = new Intent(this, PingjiaActivity.class);
			// The argument order here differs from the send-enter branch: user id comes first and
			// the order number second.
			kduserid = args[0].toString();// 用户ID
			KDOrderNo = args[1].toString();// 订单号
			pkre_noid = args[2].toString();
			kdyName = args[3].toString();// 快递员名字
			kdyMobile = args[4].toString();// 快递员电话
			
			intent.putExtra("pep_user", kduserid);
			intent.putExtra("pksk_uiid", KDOrderNo);
			intent.putExtra("pkre_noid", pkre_noid);
			intent.putExtra("kdyName", kdyName);
			intent.putExtra("kdyMobile", kdyMobile);
			startActivity(intent);
		}
	}
	
	
	@Override
	public void findViews() {
		
	}

	@Override
	public void addAction() {
		
	}

	@Override
	public void onClick(View v) {
		
	}
	/**
	 * The back key is consumed here, both down and up. Only its down event is acted on. Other keys
	 * go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Example: mkeyTime is 10000 and a press comes at 11500. The gap is 1500, which is
				// not over 2000, so the activity closes. A press at 12500 instead would reset
				// mkeyTime and show the toast again.
				if (System.currentTimeMillis() - mkeyTime > 2000) {
					mkeyTime = System.currentTimeMillis();
					// 两次按下的时间差大于2秒，不退出应用程序
					Toast.makeText(MyKDActivity.this, "再按一次退出应用程序",
							Toast.LENGTH_LONG).show();
				} else {
					cancelLoadingDialog();
					finish();
				}
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			fragment = new MyKDFragment(CONTENT[position]);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the array even when the position exceeds the tab
			// count.
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}
}
