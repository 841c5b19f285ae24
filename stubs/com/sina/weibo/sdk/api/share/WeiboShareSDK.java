// Plain stand-in for the Weibo SDK's WeiboShareSDK: "installed" means the Weibo package is
// installed, and sendRequest hands the page's title, description and URL to it with a send intent.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WebpageObject;

public class WeiboShareSDK {

    private static final String PACKAGE_NAME = "com.sina.weibo";

    public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey) {
        return new IWeiboShareAPI() {

            @Override
            public boolean isWeiboAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp() {
                return true;
            }

            // Drops transaction and thumbImage and returns true once Weibo's share screen is
            // started; the real SDK delivers the whole message to Weibo through its own protocol.
            @Override
            public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
                WebpageObject page = request.message.mediaObject;
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage(PACKAGE_NAME);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, page.title);
                intent.putExtra(Intent.EXTRA_TEXT, page.description + " " + page.actionUrl);
                activity.startActivity(intent);
                return true;
            }
        };
    }
}
