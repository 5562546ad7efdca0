/*
 * A dialog holding the phone-binding form. Its send-code, confirm and cancel buttons all pass
 * their clicks to a single listener, which tells them apart by view id. The dialog takes no action
 * of its own on any button, not even dismissing itself on cancel.
 */
package com.pz.set;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenrevio.xiaoshigr.R;

public class AddPhoneDialog extends Dialog implements View.OnClickListener {
	private AddPhoneDialogListener listener;

	public AddPhoneDialog(Context context) {

		super(context);
	}

	public AddPhoneDialog(Context context, int theme) {
		super(context, theme);
	}

	public AddPhoneDialog(Context context, int theme,
			AddPhoneDialogListener _listener) {

		super(context, theme);
		this.listener = _listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_kd_setpage_add_phone);
		((Button) findViewById(R.id.btn_bind_sendcheckcode))
				.setOnClickListener(this);
		((Button) findViewById(R.id.btn_comfirm)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_cancel)).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Only the three-argument constructor sets listener, so that constructor must be used for
		// button clicks to reach anyone.
		listener.onClick(v);
	}

	public interface AddPhoneDialogListener {
		public void onClick(View v);
	}

}
