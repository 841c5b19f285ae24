/*
 * Share targets; ShareUtils switches on these to pick how to send.
 */
package com.baidu.tewanyouxi.common.share;

public enum ShareType {
    WeChat, WeChatMoments, QQ, QZone, Weibo, MMS
}
