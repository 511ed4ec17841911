/*
 * Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi). The API it creates
 * keeps each request it is handed in sentRequests, where the WeChat app would receive it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAPIFactory {

    /** Requests handed to sendReq, in order, in place of the WeChat app. */
    public static final List<SendMessageToWX.Req> sentRequests = new CopyOnWriteArrayList<SendMessageToWX.Req>();

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                return sentRequests.add(req);
            }
        };
    }
}
