/*
 * Finds which sharing apps are installed and turns a chosen target into a share request.
 * getShareItems builds ShareItem entries, each tagged with a ShareType, icon and title, and each
 * add helper checks one client. shareType supplies the body text from resources and calls
 * shareAction. shareAction switches on the item's type to build a request for the WeChat, QQ or
 * Weibo SDK, or an explicit send intent for the messaging app. Exceptions thrown during a share
 * are caught and printed, not rethrown.
 */
package com.baidu.tewanyouxi.common.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.lib.utils.ByteUtils;
import com.baidu.tewanyouxi.lib.utils.PackageUtils;
import com.baidu.tewanyouxi.lib.utils.ResourceUtils;
import com.baidu.tewanyouxi.lib.utils.ToastUtils;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    private static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    
    private static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";

    private static final String MMS_PACKAGE_NAME = "com.android.mms";

    /**
     * Lowest API level the installed WeChat must report before the Moments entry is offered;
     * addWeChat compares it with >=.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    
    /**
     * Edge length, in pixels, of the square WeChat thumbnail.
     */
    private static final int THUMB_SIZE=150;

    /**
     * MIME type used both to find and to start the messaging activity.
     */
    public static final String TYPE_TEXT = "text/plain";

    public static final String TYPE_IMAGE = "image/*";
    
    /**
     * Returns a fresh list with the WeChat entries first and then QQ, so the adapter's slot order
     * follows this order. The list is empty when neither client is found.
     */
    public static List<ShareItem> getShareItems(Context context) {
        List<ShareItem> items = new ArrayList<ShareItem>();

        addWeChat(context, items);

        addQQ(context, items);

        return items;
    }

    /**
     * Adds the WeChat chat entry, plus Moments when the client's API level allows it. Adds nothing
     * when WeChat is not installed.
     */
    private static void addWeChat(Context context, List<ShareItem> items) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, false);

        if (api.isWXAppInstalled()) {
            // Example: a reported level below the constant yields only the chat entry.
            boolean isTimelineSupported = api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;

            ShareItem item = new ShareItem();
            item.type = ShareType.WeChat;
            item.icon = R.drawable.share_wechat;
            item.title = context.getString(R.string.share_wechat);
            items.add(item);
            
            if (isTimelineSupported) {
                ShareItem momentsItem = new ShareItem();
                momentsItem.type = ShareType.WeChatMoments;
                momentsItem.icon = R.drawable.share_moments;
                momentsItem.title = context.getString(R.string.share_wechatmoments);
                items.add(momentsItem);
            }
        }
    }

    /**
     * QQ presence is judged by a package lookup, and a null result counts as not installed. When
     * QQ is found, both the QQ and QZone entries are added, since both are sent through the QQ
     * SDK.
     */
    private static void addQQ(Context context, List<ShareItem> items) {
        PackageInfo packageInfo = PackageUtils.getPackageInfo(context, QQ_PACKAGE_NAME);

        if (packageInfo != null) {
            ShareItem item = new ShareItem();
            item.type = ShareType.QQ;
            item.icon = R.drawable.share_qq;
            item.title = context.getString(R.string.share_qq);
            items.add(item);
            
            ShareItem qzoneItem = new ShareItem();
            qzoneItem.type = ShareType.QZone;
            qzoneItem.icon = R.drawable.share_qzone;
            qzoneItem.title = context.getString(R.string.share_qzone);
            items.add(qzoneItem);
        }
    }

    /**
     * Adds a Weibo entry only when the Weibo client reports that it is installed.
     */
    private static void addWeibo(Context context, List<ShareItem> items) {
        IWeiboShareAPI api = WeiboShareSDK.createWeiboAPI(context, SINA_APP_KEY);
        if(api.isWeiboAppInstalled()){
            ShareItem item = new ShareItem();
            item.type = ShareType.Weibo;
            item.icon = R.drawable.share_weibo;
            item.title = context.getString(R.string.share_weibo);
            items.add(item);
        }
    }

    /**
     * Looks for activities that accept plain-text ACTION_SEND and keeps the first one that belongs
     * to the messaging package.
     */
    private static void addMms(Context context, List<ShareItem> items) {
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType(TYPE_TEXT);

        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            if (resolveInfo.activityInfo.packageName.equals(MMS_PACKAGE_NAME)) {
                ShareItem item = new ShareItem();
                item.type = ShareType.MMS;
                item.icon = R.drawable.share_mms;
                // Saved so shareAction can address this exact activity.
                item.resolveInfo = resolveInfo;
                item.title = context.getString(R.string.share_mms);
                items.add(item);
                // Stops at the first match, so at most one MMS entry is added.
                break;
            }
        }
    }

    /**
     * Precondition: shareItem.type must be non-null, since a switch on a null enum throws;
     * shareType catches that exception. title, content and url are placed into each target's own
     * request format.
     */
    private static void shareAction(Context context, ShareItem shareItem, String title, String content, String url) {
        switch (shareItem.type) {
        case WeChat:
        case WeChatMoments:
            IWXAPI api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, false);

            // Registers the app id with the client before the request is sent.
            api.registerApp(WECHAT_APP_ID);

            WXWebpageObject webObj = new WXWebpageObject();
            webObj.webpageUrl = url;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = webObj;
            msg.title = title;
            msg.description = content;
            // Thumbnail: the launcher icon is decoded, scaled to 150 by 150 and encoded to bytes.
            // The unscaled decode is recycled once the scaled copy exists.
            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
            msg.thumbData = ByteUtils.bmpToByteArray(thumbBmp, true);
            
            thumb.recycle();

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds labels this request.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // WeChat goes to a chat session, and WeChatMoments goes to the timeline.
            req.scene = shareItem.type == ShareType.WeChat ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);

            break;

        case QQ:
            Tencent qq = Tencent.createInstance(QQ_APP_ID, context);
            Bundle qqparams = new Bundle();
            qqparams.putInt("req_type", 1);
            qqparams.putString("title", title);
            qqparams.putString("summary", content);
            qqparams.putString("targetUrl", url);
            qqparams.putInt("cflag", 2);
            // Sends only when the context is an Activity; otherwise nothing happens and no error
            // is shown. No callback listener is passed.
            if (context instanceof Activity) {
                qq.shareToQQ((Activity) context, qqparams, null);
            }
            break;
            
        case QZone:
            Tencent qzone = Tencent.createInstance(QQ_APP_ID, context);
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", content);
            params.putString("targetUrl", url);
            // The request carries an empty image URL list.
            ArrayList<String> imageUrls = new ArrayList<String>();
            params.putStringArrayList("imageUrl", imageUrls);
            if (context instanceof Activity) {
                qzone.shareToQzone((Activity) context, params, null);
            }
            break;

        case Weibo:
            IWeiboShareAPI weibo = WeiboShareSDK.createWeiboAPI(context, SINA_APP_KEY);
            weibo.registerApp();
            //第2步：创建消息载体
            WebpageObject mediaObject = new WebpageObject();
            // A fresh GUID identifies each web page object. The thumbnail is the unscaled launcher
            // icon, and content doubles as the default text.
            mediaObject.identify = Utility.generateGUID();
            mediaObject.title = title;
            mediaObject.description = content;
            mediaObject.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
            mediaObject.actionUrl = url;
            mediaObject.defaultText = content;
            WeiboMessage weiboMessage =new WeiboMessage();
            weiboMessage.mediaObject = mediaObject;
            //第3步：创建请求数据
            SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.message = weiboMessage;
            //第4步：向微博客户端发送请求
            if (context instanceof Activity) {
                weibo.sendRequest((Activity) context,request);
            }
            break;

        case MMS:
            // Needs the resolveInfo saved by addMms; an item without it does nothing.
            if (shareItem.resolveInfo != null) {
                try {
                    Intent intent = new Intent();
                    // The explicit component sends the intent straight to the activity found
                    // earlier, so no other app is asked.
                    intent.setComponent(new ComponentName(shareItem.resolveInfo.activityInfo.packageName,
                            shareItem.resolveInfo.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType(TYPE_TEXT);
                    intent.putExtra(Intent.EXTRA_SUBJECT, ResourceUtils.getResourceString(context, R.string.share_subject));
                    intent.putExtra(Intent.EXTRA_TITLE, title);
                    intent.putExtra(Intent.EXTRA_TEXT, content);
                    // NEW_TASK is required when startActivity is called from a context that is not
                    // an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.show(context, R.string.share_failed);
                }
            }
            break;
        // Reached only by a ShareType constant that has no case above.
        default:
            ToastUtils.show(context, R.string.share_failed);
            break;
        }
    }

    /**
     * Every target gets the same body text from the share_info string, while title and url come
     * from the caller. Exceptions from shareAction are printed and swallowed, so the user sees
     * nothing unless shareAction itself showed a toast.
     */
    public static void shareType(Context context, ShareItem shareItem, String title, String url,int type) {
        String content=context.getResources().getString(R.string.share_info);
        try {
            shareAction(context, shareItem, title, content, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
