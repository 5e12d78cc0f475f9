// Stand-in for the Alipay SDK (com.alipay.sdk, not served): the one call the app makes.
// No payment can be made here: every order answers "not paid" (resultStatus 4000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Answers as Alipay does when an order could not be paid. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "Alipay is not available in this build (stand-in): the order is not paid.");
        result.put("result", "");
        return result;
    }
}
