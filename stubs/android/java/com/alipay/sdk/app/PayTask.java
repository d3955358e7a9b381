/*
 * Plain stand-in for the Alipay SDK's PayTask, written for this project (not the SDK's code):
 * billing can't be had here, so every payment answers unpaid (resultStatus "6001", cancelled
 * by the user). Only a test's own call to answerPaidForTest may make it answer paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static boolean answerPaid;

    public PayTask(Activity activity) {
    }

    /** For tests only: makes the following payments answer paid (resultStatus "9000"). */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    /**
     * orderInfo and showLoading are ignored, whereas the real payV2 sends the order to Alipay and
     * blocks for the payer.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answerPaid ? "9000" : "6001");
        result.put("result", answerPaid ? "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\"}}" : "");
        result.put("memo", answerPaid ? "" : "用户取消");
        return result;
    }
}
