/* Stand-in for the HMS Agent's handler of the unfinished-purchase query (see HMSAgent). */
package com.huawei.android.hms.agent.common.handler;

import com.huawei.android.hms.agent.pay.PayReq;

import java.util.List;

public interface QueryOrdersHandler {
    void onResult(int rtnCode, List<PayReq> orders);
}
