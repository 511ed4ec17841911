/*
 * Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk.auth.sso). Where the real SDK starts
 * the Weibo app for a result, authorize keeps the listener (and the handler in waiting) until an
 * activity result carrying REQUEST_CODE answers it.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    /** Request code of the Weibo app's authorization activity; other results are not this SDK's. */
    public static final int REQUEST_CODE = 0x5742;

    /** The handler whose authorization waits for the Weibo app's answer, if any. */
    public static SsoHandler waiting;

    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        waiting = this;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        WeiboAuthListener answered = listener;
        listener = null;
        if (waiting == this) {
            waiting = null;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            answered.onComplete(data.getExtras());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            answered.onCancel();
        } else {
            answered.onWeiboException(new WeiboException("authorization failed, result code " + resultCode));
        }
    }
}
