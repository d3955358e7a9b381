/*
 * Immutable pay result with a code and a message, set once in the constructor and only read
 * afterwards.
 */
package com.cynolia.stick.vrnkq.event;

/**
 * A WeChat pay result, posted by WXPayEntryActivity and received by GameApply2PayActivity.
 * errCode follows BaseResp: 0 success, -1 failure, -2 user cancel.
 */
public class WeChatPayEvent {
    private int errCode;
    private String errStr;

    public WeChatPayEvent(int errCode, String errStr) {
        this.errCode = errCode;
        this.errStr = errStr;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrStr() {
        return errStr;
    }
}
