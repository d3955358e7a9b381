/*
 * Reads the three outcome strings out of one Alipay payment result once, at construction, and
 * exposes them read-only afterwards.
 */
package com.cynolia.stick.vrnkq.HttpBeans;

import java.util.Map;

/**
 * Wraps the map that Alipay's PayTask.payV2 returns. Only the keys "resultStatus", "result" and
 * "memo" are kept; a null map leaves all three null.
 */
public class PayResult {

    /**
     * "9000" means the payment went through.
     */
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // Map.get gives null for an absent key, so a map without one of these keys leaves only
        // that field null.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
