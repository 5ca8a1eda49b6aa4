/* Stand-in for Huawei's pay request (see HMSAgent): the fields this project fills. */
package com.huawei.android.hms.agent.pay;

public class PayReq {
    public String productName;
    public String productDesc;
    public String amount;
    public String applicationID;
    public String requestId;
    public String extReserved;
}
