package com.jalrera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pz.kd.util.MyPreference;

/**
 * Shares the user's invitation link (stored at login) through the system share chooser, then
 * closes.
 */
public class ShareAppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT,
				MyPreference.getInstance(this).getUserShareUrl());
		startActivity(Intent.createChooser(send, "分享推荐"));
		finish();
	}
}
