/*
 * Holds the bottom-tab setup as four parallel arrays indexed by tab position: icon, radio-button
 * id, label and activity class. The two lookups scan the radio-button ids to turn a button id into
 * that tab's activity class or its position.
 */
package com.pz.set;

import com.jalrera.activity.MyKDActivity;
import com.jalrera.activity.MyXiaoshiActivity;
import com.baidu.navisdk.R;
import com.pz.kd.NearbyExpress.NearByExpressGroupTab;
import com.pz.kd.search.KdSearchActivity;

public class MainConfigModel {
	public static final String MESSAGE_UPDATE_BROADCAST = "com.pz.kd.message.MESSAGE_UPDATE_BROADCAST";
	public static final String tag = "com.pz.kdforuser";

	/**
	 * The four arrays must stay the same length and order, because the lookups index them all by
	 * the same i.
	 */
	public final static class ConValue {
		public static int[] mImageViewArray = new int[] {
				R.drawable.nsdk_drawable_rg_ic_turn_ring_out,
				R.drawable.nsdk_drawable_rg_ic_turn_ring_out_s,
				R.drawable.nsdk_drawable_rg_ic_turn_ring_s,
				R.drawable.nsdk_drawable_rg_ic_turn_start_s };
		public static int[] mRadioButtonArray = new int[] {
				com.fenrevio.xiaoshigr.R.id.RadioButton0,
				com.fenrevio.xiaoshigr.R.id.RadioButton1,
				com.fenrevio.xiaoshigr.R.id.RadioButton2,
				com.fenrevio.xiaoshigr.R.id.RadioButton4 };
		public static String[] mTextviewArray = new String[] { "查快递", "发快递","我的快递", "我的小柿" };
		public static Class<?> mTabClassArray[] = { 
			KdSearchActivity.class,
			NearByExpressGroupTab.class,
			MyKDActivity.class,
			MyXiaoshiActivity.class};
	}

	public static Class<?> findActivityClass(int key) {
		// Example: RadioButton4 is at index 3, so it maps to MyXiaoshiActivity; an id not in the
		// array returns null.
		for (int i = 0; i < ConValue.mTabClassArray.length; i++) {
			if (ConValue.mRadioButtonArray[i] == key) {
				return ConValue.mTabClassArray[i];
			}
		}
		return null;
	}

	public static int findCurrentRadio(int key) {
		// Returns the tab position for a radio-button id, or -1 when the id is not one of the
		// four.
		for (int i = 0; i < ConValue.mTabClassArray.length; i++) {
			if (ConValue.mRadioButtonArray[i] == key)
				return i;
		}
		return -1;
	}
}
