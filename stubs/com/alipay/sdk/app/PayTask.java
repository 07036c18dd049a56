// Stand-in for the Alipay SDK's PayTask (billing). No payment can be made here, so every payment
// ends as cancelled by the user ("6001"), which the app treats as not paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Returns the result map the Alipay SDK returns: resultStatus, result and memo. */
    public synchronized Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
