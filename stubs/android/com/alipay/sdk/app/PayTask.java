/*
 * Stand-in for the Alipay payment SDK: pays an order. A plain stand-in (billing), written from
 * the app's eight payment screens. It never takes money: every payment comes back unpaid, as
 * cancelled by the user. Only code among the tests may make a payment succeed.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * One payment, started from the paying screen.
 */
public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * Pays the order the server signed (orderInfo) and returns the outcome: resultStatus "6001"
     * (the user cancelled; "9000" would be paid), result "" and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
