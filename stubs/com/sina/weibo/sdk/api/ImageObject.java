/*
 * Stand-in for the Weibo share SDK's ImageObject (com.sina.weibo.sdk.api). The picture is turned
 * into bytes at once.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        imageData = BaseMediaObject.toBytes(bitmap);
    }
}
