/*
 * Stand-in for the WeChat SDK's WXImageObject (com.tencent.mm.sdk.openapi). The picture is turned
 * into bytes at once, since the caller may recycle the bitmap right after.
 */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.platformtools.Util;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public byte[] imageData;

    public WXImageObject(Bitmap bitmap) {
        imageData = Util.bmpToByteArray(bitmap, false);
    }
}
