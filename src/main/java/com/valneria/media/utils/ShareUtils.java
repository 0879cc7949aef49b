/*
 * Builds and sends share requests through the WeChat and Weibo SDKs. The WeChat path registers the
 * app id, wraps the url as a web page message with an optional scaled thumbnail, and picks the
 * scene. The Weibo path sends the title and url as one text.
 */
package com.valneria.media.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valneria.media.R;

/**
 * Shares a web page to WeChat (scene 0 friend, 1 moments) or a text with its url to Weibo.
 */
public class ShareUtils {
    /**
     * Side in pixels of the square WeChat thumbnail. The source is scaled to it without keeping
     * its aspect ratio.
     */
    private static final int THUMB_SIZE = 100;

    public static void weixinShare(Context context, int scene, String url, String title, String description) {
        weixinShare(context, null, scene, url, title, description);
    }

    /**
     * thumb may be null (the image has not loaded yet)
     */
    public static void weixinShare(Context context, Bitmap thumb, int scene, String url, String title, String description) {
        String appId = context.getString(R.string.wx_app_id);
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // The app id is registered on every call before sending, so no earlier setup step is
        // needed.
        api.registerApp(appId);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (thumb != null) {
            msg.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // Any scene other than 1 goes to a friend chat, so 0, 2 or a negative value all end in
        // WXSceneSession.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public static void weiboShare(Activity activity, String title, String url) {
        WbShareHandler handler = new WbShareHandler(activity);
        handler.registerApp();
        TextObject text = new TextObject();
        // Title and url are joined by one space; a null title becomes the text "null".
        text.text = title + " " + url;
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = text;
        handler.shareMessage(message, false);
    }
}
