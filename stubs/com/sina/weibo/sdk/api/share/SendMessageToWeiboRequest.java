// Plain stand-in for the Weibo SDK's SendMessageToWeiboRequest: only the fields the app sets.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest {

    public String transaction;
    public WeiboMessage message;
}
