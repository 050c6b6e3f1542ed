/*
 * Registers this app with the WeChat SDK each time this receiver gets a broadcast. It creates an
 * API handle from the received context and registers Constants.APP_ID with it.
 */
package com.zenravik.car.smart.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenravik.car.smart.base.Constants;

public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 将该app注册到微信
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(Constants.APP_ID);
    }
}
