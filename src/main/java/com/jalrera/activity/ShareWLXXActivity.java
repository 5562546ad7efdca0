package com.jalrera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shares the latest tracking event of a parcel through the system share chooser, then closes.
 */
public class ShareWLXXActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String text = "快递单号：" + intent.getStringExtra("KdNo") + "（"
				+ intent.getStringExtra("type") + "）\n"
				+ intent.getStringExtra("searchTiemData") + "\n"
				+ intent.getStringExtra("searchContent");
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(send, "分享物流信息"));
		finish();
	}
}
