// Stand-in for the push SDK's Application base class (cn.pushplatform.data.MyApplication): it keeps the
// running instance (set in the constructor, so getInstance() answers before a subclass calls
// super.onCreate()), never reports closing, runs background work on a new thread and gives the device id.
package cn.pushplatform.data;

import android.app.Application;
import android.provider.Settings;

public class MyApplication extends Application {
	private static MyApplication instance;

	public MyApplication() {
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/** Nothing here shuts the application down, so it is never closing. */
	public boolean isClosing() {
		return false;
	}

	public void runInBackground(Runnable runnable) {
		new Thread(runnable).start();
	}

	/** The device's Android id. */
	public String getDeviceId_2() {
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
