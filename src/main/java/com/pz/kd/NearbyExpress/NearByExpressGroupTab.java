/*
 * Hosts child activities inside one ActivityGroup window and exposes itself through the static
 * group field, so children can swap what the group shows. On every start it launches the courier
 * screen or the map screen, depending on isCheck, and installs that child's decor view as the
 * group's own content. Back presses are forwarded to the current child, while the back key itself
 * needs two presses within two seconds to finish the group.
 */
package com.pz.kd.NearbyExpress;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.jalrera.activity.CourierActivity;

public class NearByExpressGroupTab extends ActivityGroup {

	/**
	 * 对当前ActivityGroup的静态引用
	 */
	public static ActivityGroup group;
	/**
	 * Time in ms of the last back press that showed the exit toast; it starts at 0, so the first
	 * press always shows the toast.
	 */
	private long mkeyTime;
	public static boolean isCheck = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group = this;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Checked on every onStart: true starts CourierActivity, false starts NearbyExpressMapActivity.
		if (isCheck) {
			Intent intent = new Intent(NearByExpressGroupTab.this,
					CourierActivity.class);
			// Both branches use the same local id, so switching isCheck replaces the child held
			// under that name instead of adding a second one.
			Window w = group.getLocalActivityManager().startActivity(
					"CourierActivity", intent);
			// 得到activity的窗口
			View view = w.getDecorView();
			group.setContentView(view);
		} else {

			Intent intent = new Intent(NearByExpressGroupTab.this,
					NearbyExpressMapActivity.class);
			Window w = group.getLocalActivityManager().startActivity(
					"CourierActivity", intent);
			// 得到activity的窗口
			View view = w.getDecorView();
			group.setContentView(view);
		}
	}

	@Override
	public void onBackPressed() {
		group.getLocalActivityManager().getCurrentActivity().onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Example: with mkeyTime 10000, a press at 11500 gives 1500 ≤ 2000 and finishes,
				// while a press at 12500 gives 2500 > 2000 and shows the toast again.
				if (System.currentTimeMillis() - mkeyTime > 2000) {
					mkeyTime = System.currentTimeMillis();
					Toast.makeText(NearByExpressGroupTab.this, "再按一次退出应用程序",
							Toast.LENGTH_LONG).show();
				} else {
					NearByExpressGroupTab.this.finish();
				}
			}
		} else {
			// Only non-back keys get default handling; every back-key event, including ACTION_UP,
			// is reported as consumed.
			return super.onKeyDown(keyCode, event);
		}
		return b;
	}

}
