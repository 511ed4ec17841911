/*
 * Stand-in for the Weibo share SDK's WebpageObject (com.sina.weibo.sdk.api).
 */
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
}
