// Plain stand-in for the WeChat SDK's WXAPIFactory: "installed" means the WeChat package is
// installed, and sendReq hands title, description and page URL to it with a send intent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory {

    private static final String PACKAGE_NAME = "com.tencent.mm";

    /**
     * The API level reported for an installed WeChat: the one that can share to the timeline.
     */
    private static final int SUPPORT_API = 0x21020001;

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {

            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            // Reports a fixed level for any installed WeChat; the real SDK reads the level the
            // installed version supports.
            @Override
            public int getWXAppSupportAPI() {
                return isWXAppInstalled() ? SUPPORT_API : 0;
            }

            // scene and thumbData are ignored, so session and timeline shares both open WeChat's
            // plain-text share screen.
            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                WXMediaMessage msg = req.message;
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage(PACKAGE_NAME);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, msg.title);
                intent.putExtra(Intent.EXTRA_TEXT, msg.description + " " + msg.mediaObject.webpageUrl);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        };
    }
}
