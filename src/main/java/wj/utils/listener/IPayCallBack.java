/*
 * Callbacks for pay results and for the check of unfinished purchases.
 */
package wj.utils.listener;

public interface IPayCallBack {
	void paySuccess(String id);

	void payFailed(int errcode);

	void checkPaySuccess(String id);

	void checkPayFailed(int errcode);
}
