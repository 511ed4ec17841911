/*
 * Stand-in for the QQ open SDK's Tencent (com.tencent.tauth), which hands shares to the QQ app.
 * Each share's Bundle is kept in lastQQShare or lastQzoneShare, where the QQ app would receive it,
 * and the share's listener waits for the activity result that carries REQUEST_CODE.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Tencent {

    /** Request code of the QQ app's share activity; other results are not this SDK's. */
    public static final int REQUEST_CODE = 0x5143;

    public static Bundle lastQQShare;
    public static Bundle lastQzoneShare;

    private IUiListener listener;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastQQShare = params;
        this.listener = listener;
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        lastQzoneShare = params;
        this.listener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        IUiListener waiting = listener;
        listener = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            waiting.onCancel();
        } else if (resultCode == Activity.RESULT_OK) {
            Map<String, Object> values = new HashMap<String, Object>();
            Bundle extras = data == null ? null : data.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    values.put(key, extras.get(key));
                }
            }
            waiting.onComplete(new JSONObject(values));
        } else {
            waiting.onError(new UiError(resultCode, "share failed", "result code " + resultCode));
        }
    }
}
