/*
 * Stand-in for the WeChat SDK's WXMediaMessage (com.tencent.mm.sdk.openapi): the shared message.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

    /** What a message carries: text, image, music, video or web page. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;
}
