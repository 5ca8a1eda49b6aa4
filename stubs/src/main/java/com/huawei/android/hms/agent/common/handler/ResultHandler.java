/* Stand-in for the HMS Agent's handler of a result code: sign-in, sign-out, game login and pay (see HMSAgent). */
package com.huawei.android.hms.agent.common.handler;

public interface ResultHandler {
    void onResult(int rtnCode);
}
