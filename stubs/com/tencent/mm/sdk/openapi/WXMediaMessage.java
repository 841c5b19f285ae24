// Plain stand-in for the WeChat SDK's WXMediaMessage: only the fields the app sets.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

    public WXWebpageObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;
}
