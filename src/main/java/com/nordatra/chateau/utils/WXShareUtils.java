/*
 * Sends a web page or an image to WeChat through the OpenSDK. Each call creates an IWXAPI for
 * APP_ID, shows a toast and stops if WeChat is not installed, and otherwise wraps the content in a
 * WXMediaMessage and sends it with sendReq.
 */
package com.nordatra.chateau.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享工具，用于分享网页和图片
 *
 * 由于微信好友分享和朋友圈分享为不同字段，采用 0 表示好友分享，其他值表示朋友圈分享
 *
 */
public class WXShareUtils {

    public static void shareWeb(Context context, String url, String title, String description, Bitmap bitmap, int shareType){

        final String APP_ID = "YOUR_WECHAT_APP_ID";    //此为应用ID

        // The API is created per call rather than kept, so each share does its own install check.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        boolean isInstalled = api.isWXAppInstalled();
        if (!isInstalled){//没安装微信
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;   //分享网页链接地址
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // The bitmap becomes the link's thumbnail, shown together with the title and description.
        msg.setThumbImage(bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string labels the request so that a response can be matched to its kind.
        req.transaction = "webpage";
        req.message = msg;
        if (shareType ==0) {//会话
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {//朋友圈
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        api.sendReq(req);
    }

    public static void shareImage(Context context, String url, int shareType) {

        final String APP_ID = "YOUR_WECHAT_APP_ID";    //此为应用ID

        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        boolean isInstalled = api.isWXAppInstalled();
        if (!isInstalled){//没安装微信
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        WXImageObject imgObj = new WXImageObject();
        // The value goes into imagePath, the field for an image file on the device. No thumbnail,
        // title or description is set for images.
        imgObj.imagePath = url;

        WXMediaMessage msg = new WXMediaMessage(imgObj);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "imageobject";
        req.message = msg;
        if (shareType == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        api.sendReq(req);

    }
}
