/*
 * Stand-in for the Weibo share SDK's IWeiboShareAPI (com.sina.weibo.sdk.api.share). Only the
 * members the plug-in calls; WeiboShareSDK creates the instance.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {

    boolean registerApp();

    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
            String token, WeiboAuthListener listener);
}
