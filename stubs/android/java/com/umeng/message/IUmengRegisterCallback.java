/*
 * Plain stand-in for the Umeng push SDK, written for this project (not the SDK's code).
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
