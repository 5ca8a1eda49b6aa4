/*
 * Callbacks for sign-in and sign-out results; failures carry a return code.
 */
package wj.utils.listener;

public interface ILoginCallback {
	void onLoginSuccess();

	void onLoginFailed(int errCode);

	void onLogOutSuccess();

	void onLogOutFailed(int rtnCode);
}
