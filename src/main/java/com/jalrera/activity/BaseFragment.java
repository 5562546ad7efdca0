/*
 * Gives fragments one handler for work that must reach the UI: the helper methods wrap what, arg1
 * and obj into messages, and handler turns them into call() dispatches, toasts, or changes to a
 * loading panel and a no-data panel in the fragment's view. Subclasses supply findViews, call and
 * addAction. showProgressDialog and cancelLoadingDialog pair up through isShowDialog, and the
 * panel changes look their views up afresh from the current view each time.
 */
package com.jalrera.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrera.Global;
import com.fenrevio.xiaoshigr.R;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	public void onSelected() {
	}

	public void showToastText(String strToast) {
		sendMessageToHandler(Global.WHAT_SHOW_TOAST_TEXT, strToast);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * The varargs array travels as obj and callID as arg1; handler unpacks them back into call's
	 * arguments.
	 */
	public void runCallFunctionInHandler(int callID, Object... object) {
		sendMessageToHandler(Global.WHAT_CALL_FUNCTION, object, callID);
	}

	public void sendMessageToHandler(int what, int arg1) {
		Message message = handler.obtainMessage();
		message.what = what;
		message.arg1 = arg1;
		message.sendToTarget();
	}

	public void sendMessageToHandler(int what) {
		Message message = handler.obtainMessage();
		message.what = what;
		message.sendToTarget();
	}

	public void sendMessageToHandler(int what, Object obj) {
		Message message = handler.obtainMessage();
		message.what = what;
		message.obj = obj;
		message.sendToTarget();
	}

	public void sendMessageToHandler(int what, Object obj, int arg1) {
		Message message = handler.obtainMessage();
		message.what = what;
		message.obj = obj;
		message.arg1 = arg1;
		message.sendToTarget();
	}

	public abstract void findViews(View v);

	public abstract void call(int callID, Object... object);

	public abstract void addAction();

	/**
	 * Bound to the looper of the thread that constructs the fragment, so the helpers can be called
	 * from any thread and the handling runs on that one.
	 */
	protected Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (msg.what == Global.WHAT_CALL_FUNCTION) {
				// A call message without obj invokes call with no extra arguments.
				if (msg.obj == null) {
					call(msg.arg1);
				} else {
					call(msg.arg1, (Object[]) msg.obj);
				}
			} else if (msg.what == Global.WHAT_UPDATE_IMG) {
				call(Global.CALL_IMG_LOADED, msg.obj);
			} else if (msg.what == Global.WHAT_SHOW_TOAST_TEXT && getActivity() != null) {
				Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
			} else if (getView() == null) {
				// no view yet, or no longer: nothing to show the loading or no-data state on
			} else if (msg.what == Global.WHAT_SHOW_PROGRESS_DIALOG) {
				showLoadConfirm(getView());
			} else if (msg.what == Global.WHAT_SHOW_PROGRESS_NODATA) {
				showNoData(getView(), (String) msg.obj);
			} else if (msg.what == Global.WHAT_CANCEL_DIALOG) {
				cancelLoadingConfirm(getView());
			}
		};
	};

	/** 加载中与无数据提示视图 */
	private LinearLayout linearShowLoading;
	private ImageView spaceshipImage;
	private LinearLayout linearShowNoData;
	private TextView textViewNoData;

	/**
	 * Ids absent from the given layout leave these fields null, and each show or cancel method
	 * then returns without changing anything.
	 */
	public void confirmFindView(View v) {
		linearShowLoading = (LinearLayout) v
				.findViewById(R.id.linearShowLoading);
		spaceshipImage = (ImageView) v.findViewById(R.id.spaceshipImage);

		linearShowNoData = (LinearLayout) v
				.findViewById(R.id.linearShowNoData);
		textViewNoData = (TextView) v.findViewById(R.id.textViewNoData);
	}

	public void showProgressNoData(String strData) {
		sendMessageToHandler(Global.WHAT_SHOW_PROGRESS_NODATA, strData);
	}

	/**
	 * Set by showProgressDialog and cleared by the first cancelLoadingDialog after it, so repeated
	 * cancels send only one message.
	 */
	public boolean isShowDialog = false;

	public void showProgressDialog() {
		isShowDialog = true;
		sendMessageToHandler(Global.WHAT_SHOW_PROGRESS_DIALOG);
	}

	private void showLoadConfirm(View v) {
		confirmFindView(v);
		if (linearShowLoading == null || spaceshipImage == null
				|| linearShowNoData == null || textViewNoData == null) {
			return;
		}
		linearShowNoData.setVisibility(View.GONE);
		linearShowLoading.setVisibility(View.VISIBLE);
	}

	private void showNoData(View v, String text) {
		confirmFindView(v);
		if (linearShowLoading == null || linearShowNoData == null || textViewNoData == null) {
			return;
		}
		linearShowNoData.setVisibility(View.VISIBLE);
		linearShowLoading.setVisibility(View.GONE);
		textViewNoData.setText(text);
	}

	private void cancelLoadingConfirm(View v) {
		confirmFindView(v);
		if (linearShowLoading == null || linearShowNoData == null) {
			return;
		}
		linearShowLoading.setVisibility(View.GONE);
		linearShowNoData.setVisibility(View.GONE);
	}

	public void cancelLoadingDialog() {
		if (isShowDialog) {
			isShowDialog = false;
			sendMessageToHandler(Global.WHAT_CANCEL_DIALOG);
		}
	}
}
