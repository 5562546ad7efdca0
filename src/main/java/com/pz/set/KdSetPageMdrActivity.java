/*
 * Lets the user pick four hours of the day, each from 0 to 23, and stores them as two pairs of
 * work-time values in MyPreference. Each picker is loaded from its stored value when the screen
 * opens. The save button writes all four pickers back and closes the screen. The image view closes
 * the screen without writing anything.
 */
package com.pz.set;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.MyPreference;

public class KdSetPageMdrActivity extends Activity {
	private Context mContext;
	private NumberPicker numberPicker1 = null;
	private NumberPicker numberPicker2 = null;
	private NumberPicker numberPicker3 = null;
	private NumberPicker numberPicker4 = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.view_kd_setpage_miandarao);
		numberPicker1 = (NumberPicker) findViewById(R.id.numberPicker1);
		// The range is set before setValue, so the stored hour is placed within the 0–23 wheel
		// rather than the picker's default range.
		numberPicker1.setMaxValue(23);
		numberPicker1.setMinValue(0);
		numberPicker1.setFocusable(true);
		numberPicker1.setFocusableInTouchMode(true);
		numberPicker1.setValue(MyPreference.getInstance(mContext)
				.getet_worktime_group1_1());
		// Pickers 1 and 2 form group 1 and pickers 3 and 4 form group 2; the same index order is
		// kept when saving.
		numberPicker2 = (NumberPicker) findViewById(R.id.numberPicker2);
		numberPicker2.setMaxValue(23);
		numberPicker2.setMinValue(0);
		numberPicker2.setFocusable(true);
		numberPicker2.setFocusableInTouchMode(true);
		numberPicker2.setValue(MyPreference.getInstance(mContext)
				.getet_worktime_group1_2());
		numberPicker3 = (NumberPicker) findViewById(R.id.numberPicker3);
		numberPicker3.setMaxValue(23);
		numberPicker3.setMinValue(0);
		numberPicker3.setFocusable(true);
		numberPicker3.setFocusableInTouchMode(true);
		numberPicker3.setValue(MyPreference.getInstance(mContext)
				.getet_worktime_group2_1());
		numberPicker4 = (NumberPicker) findViewById(R.id.numberPicker4);
		numberPicker4.setMaxValue(23);
		numberPicker4.setMinValue(0);
		numberPicker4.setFocusable(true);
		numberPicker4.setFocusableInTouchMode(true);
		numberPicker4.setValue(MyPreference.getInstance(mContext)
				.getet_worktime_group2_2());

		findViewById(R.id.btn_save).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// All four values are written before finish(), so leaving by this button
						// always keeps every picker's current value together.
						MyPreference.getInstance(mContext)
								.Setet_worktime_group1_1(
										numberPicker1.getValue());
						MyPreference.getInstance(mContext)
								.Setet_worktime_group1_2(
										numberPicker2.getValue());
						MyPreference.getInstance(mContext)
								.Setet_worktime_group2_1(
										numberPicker3.getValue());
						MyPreference.getInstance(mContext)
								.Setet_worktime_group2_2(
										numberPicker4.getValue());
						finish();
					}
				});
		findViewById(R.id.imageView1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}
}
