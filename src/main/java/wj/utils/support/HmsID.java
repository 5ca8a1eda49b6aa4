/*
 * Wraps HMS Agent sign-in and sign-out in one shared instance and turns each result code into a
 * success or failure call on the registered login callback; setLoginCallback must run first, or
 * both requests log an error and are skipped.
 */
package wj.utils.support;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ResultHandler;

import wj.utils.WJLog;
import wj.utils.listener.ILoginCallback;

/**
 * The HUAWEI ID service through the HMS Agent; sign-in and sign-out report to the login callback.
 */
public class HmsID {
    public final static HmsID HMSID = new HmsID();

    /**
     * Both result handlers read this field when the result arrives, not when the request is sent,
     * so replacing it in between sends that result to the new callback.
     */
    private ILoginCallback loginCallback;

    public void setLoginCallback(ILoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /**
     * The private constructor keeps HMSID as the only instance.
     */
    private HmsID() {

    }


    public void signIn(boolean forceLogin) {
        if (loginCallback == null) {
            WJLog.LOGE("Error don't open HWID service");
            return;
        }
        HMSAgent.Hwid.signIn(forceLogin, new ResultHandler() {
            @Override
            public void onResult(int rtnCode) {
                // Any code other than HMSAgent.SUCCESS counts as failure and is passed on
                // unchanged.
                if (rtnCode == HMSAgent.SUCCESS) {
                    loginCallback.onLoginSuccess();
                } else {
                    loginCallback.onLoginFailed(rtnCode);
                }
            }
        });
    }


    public void signOut() {
        if (loginCallback == null) {
            WJLog.LOGE("Error don't open HWID service");
            return;
        }
        HMSAgent.Hwid.signOut(new ResultHandler() {
            @Override
            public void onResult(int rtnCode) {
                if (rtnCode == HMSAgent.SUCCESS) {
                    loginCallback.onLogOutSuccess();
                } else {
                    loginCallback.onLogOutFailed(rtnCode);
                }
            }
        });
    }


}
