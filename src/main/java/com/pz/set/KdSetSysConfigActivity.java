/*
 * Lets the user choose one of three work modes and switch a single on/off setting, both kept in
 * SysPreference. The stored mode is a string: "0", "1" or "2". The button for the active mode is
 * drawn red and the other two white. The same string is what KdTaskSetActivity passes to
 * ServerUtil.executeGet with each request.
 */
package com.pz.set;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.SysPreference;

public class KdSetSysConfigActivity extends Activity {
	private Context mContext;
	private Button buttonSC;

	private Button buttonMN;
	private Button buttonCS;
	ToggleButton kd_work_hand;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.view_kd_setpage_sysconfig);
		initview();

	}

	private void initview() {
		buttonSC = (Button) findViewById(R.id.buttonSC);
		buttonMN = (Button) findViewById(R.id.buttonMN);
		buttonCS = (Button) findViewById(R.id.buttonCS);
		
		// Every button is reset to white first, so exactly one ends red after the branch below.
		buttonSC.setBackgroundColor(Color.WHITE);
		buttonMN.setBackgroundColor(Color.WHITE);
		buttonCS.setBackgroundColor(Color.WHITE);

		// Any stored value other than "1" or "2", including null, falls to the last branch and
		// marks buttonSC as active.
		if (SysPreference.getInstance(mContext).isWorkTestModel() != null
				&& "1".equals(SysPreference.getInstance(mContext)
						.isWorkTestModel())) {
			buttonMN.setBackgroundColor(Color.RED);
		} else if (SysPreference.getInstance(mContext).isWorkTestModel() != null
				&& "2".equals(SysPreference.getInstance(mContext)
						.isWorkTestModel())) {
			buttonCS.setBackgroundColor(Color.RED);
		}else{
			buttonSC.setBackgroundColor(Color.RED);	
		}

		buttonSC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The preference is written before the colours change, and each handler paints all
				// three buttons, so the highlight always matches the saved mode.
				SysPreference.getInstance(mContext).setWorkTestModel("0");
				buttonSC.setBackgroundColor(Color.RED);
				buttonMN.setBackgroundColor(Color.WHITE);
				buttonCS.setBackgroundColor(Color.WHITE);
			}
		});

		buttonMN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SysPreference.getInstance(mContext).setWorkTestModel("1");
				buttonMN.setBackgroundColor(Color.RED);
				buttonSC.setBackgroundColor(Color.WHITE);
				buttonCS.setBackgroundColor(Color.WHITE);
			}
		});
		buttonCS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SysPreference.getInstance(mContext).setWorkTestModel("2");
				buttonCS.setBackgroundColor(Color.RED);
				buttonSC.setBackgroundColor(Color.WHITE);
				buttonMN.setBackgroundColor(Color.WHITE);
			}
		});
		kd_work_hand = (ToggleButton) findViewById(R.id.kd_work_hand);
		// A click listener is used rather than a checked-change listener, so this initial
		// setChecked does not write the value back.
		kd_work_hand.setChecked(SysPreference.getInstance(mContext)
				.iskd_work_hand());
		kd_work_hand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				SysPreference.getInstance(mContext).setkd_work_hand(
						kd_work_hand.isChecked());
			}
		});

	}
}
