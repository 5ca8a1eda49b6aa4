/* Stand-in for the HMS Agent's update check result handler (see HMSAgent). */
package com.huawei.android.hms.agent.common.handler;

public interface CheckUpdateHandler {
    void onResult(int rtnCode);
}
