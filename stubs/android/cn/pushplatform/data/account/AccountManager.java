// Stand-in for the push SDK's AccountManager: the app calls onLoad() after login and logout so the push
// client reloads the account it is bound to. The push server is not rebuilt here, so there is nothing to
// reload and onLoad() does nothing.
package cn.pushplatform.data.account;

public class AccountManager {
	private static final AccountManager instance = new AccountManager();

	public static AccountManager getInstance() {
		return instance;
	}

	public void onLoad() {
	}
}
