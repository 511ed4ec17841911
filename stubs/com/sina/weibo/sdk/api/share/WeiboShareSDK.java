/*
 * Stand-in for the Weibo share SDK's WeiboShareSDK (com.sina.weibo.sdk.api.share). The API it
 * creates keeps the last request, token and listener it is handed in lastRequest, lastToken and
 * lastListener, where the Weibo app would receive them (and answer the listener once it authorizes).
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {

    public static SendMultiMessageToWeiboRequest lastRequest;
    public static String lastToken;
    public static WeiboAuthListener lastListener;

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                    String token, WeiboAuthListener listener) {
                lastRequest = request;
                lastToken = token;
                lastListener = listener;
                return true;
            }
        };
    }
}
