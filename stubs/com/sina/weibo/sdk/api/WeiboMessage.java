// Plain stand-in for the Weibo SDK's WeiboMessage: only the field the app sets.
package com.sina.weibo.sdk.api;

public class WeiboMessage {

    public WebpageObject mediaObject;
}
