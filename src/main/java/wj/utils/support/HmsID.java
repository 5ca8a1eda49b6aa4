package wj.utils.support;

import wj.utils.WJLog;
import wj.utils.listener.ILoginCallback;

/**
 * Placeholder for the HUAWEI ID service; sign-in and sign-out only report a missing callback.
 */
public class HmsID {
    /**
     * The only instance, since the constructor is private.
     */
    public final static HmsID HMSID = new HmsID();

    private ILoginCallback loginCallback;

    public void setLoginCallback(ILoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    private HmsID() {

    }


    public void signIn(boolean forceLogin) {
        // Without a callback, sign-in only logs an error; register one through setLoginCallback
        // beforehand.
        if (loginCallback == null) {
            WJLog.LOGE("Error don't open HWID service");
            return;
        }

    }


    public void signOut() {
        if (loginCallback == null) {
            WJLog.LOGE("Error don't open HWID service");
            return;
        }
    }


}
