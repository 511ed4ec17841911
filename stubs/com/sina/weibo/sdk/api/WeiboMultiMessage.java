/*
 * Stand-in for the Weibo share SDK's WeiboMultiMessage (com.sina.weibo.sdk.api): the shared message.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
