/*
 * Wraps HMS Agent pay calls and passes their results to one IPayCallBack. createPayReq builds a
 * request from the game's map, and pay sends it. checkPayByOnCreat asks for orders that were left
 * unfinished. Both report the product by the ID read from each order's extReserved JSON. After
 * release(), results are dropped.
 */
package wj.utils.support;

import android.content.Context;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.QueryOrdersHandler;
import com.huawei.android.hms.agent.common.handler.ResultHandler;
import com.huawei.android.hms.agent.pay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import wj.utils.WJLog;
import wj.utils.listener.IPayCallBack;

/**
 * Huawei's pay service through the HMS Agent; results go to the IPayCallBack until release().
 */
public class HmsIAP {

    private IPayCallBack payCallBack;

    /**
     * The context is not used.
     */
    public HmsIAP(Context context) {
    }

    public void setPayCallBack(IPayCallBack payCallBack) {
        this.payCallBack = payCallBack;
    }

    // 查询启动前未完成的订单
    public void checkPayByOnCreat() {
        HMSAgent.Pay.queryUnfinished(new QueryOrdersHandler() {
            @Override
            public void onResult(int rtnCode, List<PayReq> orders) {
                // Results that arrive after release() are dropped.
                if (payCallBack == null) {
                    return;
                }
                if (rtnCode != HMSAgent.SUCCESS) {
                    payCallBack.checkPayFailed(rtnCode);
                    return;
                }
                // Each unfinished order is reported as its own success; an empty list reports
                // nothing.
                for (PayReq order : orders) {
                    payCallBack.checkPaySuccess(getProductId(order));
                }
            }
        });
    }

    public PayReq createPayReq(Map<String, Object> map) {
        PayReq payReq = new PayReq();
        // Values must be Strings or null: a missing key leaves the field null, and any other type
        // throws ClassCastException.
        payReq.productName = (String) map.get("productName");
        payReq.productDesc = (String) map.get("productDesc");
        payReq.amount = (String) map.get("amount");
        payReq.applicationID = (String) map.get("applicationID");
        payReq.extReserved = (String) map.get("extReserved");
        // Each request gets a new random ID.
        payReq.requestId = UUID.randomUUID().toString();
        return payReq;
    }

    public void pay(final PayReq payReq) {
        HMSAgent.Pay.pay(payReq, new ResultHandler() {
            @Override
            public void onResult(int rtnCode) {
                if (payCallBack == null) {
                    return;
                }
                if (rtnCode == HMSAgent.SUCCESS) {
                    // The product is read back from the request that was sent, not from the
                    // result.
                    payCallBack.paySuccess(getProductId(payReq));
                } else {
                    payCallBack.payFailed(rtnCode);
                }
            }
        });
    }

    public void release() {
        payCallBack = null;
    }

    // 商品ID在extReserved中: {"productId":"..."}
    private static String getProductId(PayReq payReq) {
        try {
            // {"productId":"x"} gives "x"; text that lacks that key or is not JSON is logged and
            // gives null.
            return new JSONObject(payReq.extReserved).getString("productId");
        } catch (JSONException e) {
            WJLog.LOGE("no product id in " + payReq.extReserved);
            return null;
        }
    }
}
