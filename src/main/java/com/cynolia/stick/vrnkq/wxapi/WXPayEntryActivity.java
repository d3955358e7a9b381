/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent hand the launching intent to an IWXAPI
 * built with the app id, and the SDK then calls onReq or onResp on this object. Only a pay
 * response is forwarded, as a WeChatPayEvent on the default EventBus carrying its error code and
 * error string. Every response, pay or not, closes the screen.
 */
package com.cynolia.stick.vrnkq.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cynolia.stick.vrnkq.event.WeChatPayEvent;
import com.cynolia.stick.vrnkq.utils.AppConstants;

import org.greenrobot.eventbus.EventBus;

/**
 * The screen the WeChat SDK calls back with a pay result. It has no layout: a pay response is
 * handed on as a WeChatPayEvent, and the screen finishes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, AppConstants.WX_APP_ID);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the latest callback when the activity is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new WeChatPayEvent(resp.errCode, resp.errStr));
        }
        finish();
    }
}
