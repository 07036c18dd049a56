package com.calnevo.edu;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test-only: Alipay answering "paid". Used with @Config(shadows = PaidPayTask.class); the backend stand-in
 * gets the payment notice for the order, as Alipay's server would send it.
 */
@Implements(PayTask.class)
public class PaidPayTask {
    @Implementation
    protected Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Matcher m = Pattern.compile("out_trade_no=([^&]+)").matcher(orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", m.find() && AppTest.backend.confirmPayment(m.group(1)) ? "9000" : "4000");
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
