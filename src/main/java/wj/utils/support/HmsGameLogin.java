package wj.utils.support;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ResultHandler;

import wj.utils.WJLog;

/**
 * Signs the player in to Huawei's game service through the HMS Agent.
 */
public class HmsGameLogin {
    public final static HmsGameLogin INST = new HmsGameLogin();

    private HmsGameLogin() {

    }

    public void login() {
        HMSAgent.Game.login(new ResultHandler() {
            @Override
            public void onResult(int rtnCode) {
                WJLog.LOGD("game login result " + rtnCode);
            }
        });
    }
}
