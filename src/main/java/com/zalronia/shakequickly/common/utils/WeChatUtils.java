/*
 * Wraps the WeChat open SDK behind one shared instance. getInstance binds that instance to the
 * given Context and registers a new IWXAPI. callWeChat then sends an authorization request, and
 * each share method builds a media object and passes it to the private five-argument share. That
 * method wraps the object in a WXMediaMessage with an optional title, description and PNG
 * thumbnail, and sends it with the caller's scene. Every public method except getInstance
 * dereferences the api field, so getInstance must be called first. isSupportWX compares the
 * installed client's API level with a fixed threshold.
 */
package com.zalronia.shakequickly.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WeChatUtils {

    // AppId / AppSecret (需要到 WX 开放平台申请)
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    // 支持分享到朋友圈的最低 WX API 版本
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    // WX API 实例
    private IWXAPI api;

    /**
     * Scene codes written into req.scene. shareVideoToFriends passes 0 and shareVideoToCircle
     * passes 1, while shareText, sharePicture and shareUrl take the scene from their caller.
     */
    private int shareToFriends = 0; // 分享给好友

    private int shareToCircle = 1; // 分享到朋友圈

    private int addToCollect = 2; // 添加到收藏

    // 单例对象
    public static WeChatUtils weChatShareUtil = null;

    private Context context;

    /**
     * Creates the instance lazily. On every call it then swaps in the caller's Context and a
     * freshly registered API object, so later share calls use whatever the most recent caller
     * passed.
     */
    public static WeChatUtils getInstance(Context context){
        if(weChatShareUtil == null){
            weChatShareUtil = new WeChatUtils();
        }

        // Unregistering first means each call replaces the API object instead of leaving the
        // previous one registered alongside it.
        if(weChatShareUtil.api != null){
            weChatShareUtil.api.unregisterApp();
        }

        weChatShareUtil.context = context;

        // Has to come after the Context is stored, because regToWx hands that Context to
        // createWXAPI.
        weChatShareUtil.regToWx();

        return weChatShareUtil;
    }

    private void regToWx(){
        // 通过 WXAPIFactory 工厂获取 IWXAPI的实例
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);

        // 将应用的 AppId 注册到 WX
        api.registerApp(APP_ID);
    }

    /**
     * Sends an authorization request with a fixed scope and state. The method returns nothing, so
     * any reply comes back through the SDK's own response path rather than through this call.
     */
    public void callWeChat() {
        final SendAuth.Req req = new SendAuth.Req();

        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    /**
     *
     * @param text
     * 要分享的内容
     * @param shareType
     * shareToFriends 0分享到微信好友、shareToCircle 1分享到微信朋友圈
     */
    public boolean shareText(String text, int shareType) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        // The same text also becomes the message description, through the overload that leaves
        // title and thumbnail null.
        return share(textObject, text, shareType);
    }

    /**
     *
     * @param bmp
     * 要分享的图片
     * @param shareType
     * shareToFriends 0分享到微信好友、shareToCircle 1分享到微信朋友圈
     */
    public boolean sharePicture(Bitmap bmp, int shareType) {
        WXImageObject imgObj = new WXImageObject(bmp);

        // 设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 60, 60, true);

        // Recycles the caller's bitmap, so the caller must not draw or reuse it after this call.
        // The 60x60 thumbnail made above is recycled in turn by bmpToByteArray once it has been
        // compressed.
        bmp.recycle();

        return share(imgObj, thumbBmp, shareType);
    }

    /**
     * 微信分享视频给好友
     *
     * @param id_thumbnail
     *            视频缩略图
     * @param url
     *            视频播放地址
     * @param title
     *            标题
     * @param description
     *            描述
     */
    public boolean shareVideoToFriends(int id_thumbnail, String url, String title,
                                 String description) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = url;

        // Decodes the thumbnail from the resource id using the Context stored by getInstance. The
        // core share turns it into PNG bytes and then recycles it.
        return share(video, title, BitmapFactory.decodeResource(this.context.getResources(), id_thumbnail),
                description, shareToFriends);
    }

    /**
     * 微信分享视频到朋友圈
     *
     * @param id_thumbnail
     *            视频缩略图
     * @param url
     *            视频播放地址
     * @param title
     *            标题
     * @param description
     *            描述
     */
    public boolean shareVideoToCircle(int id_thumbnail, String url, String title,
                                 String description) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = url;

        // Same as shareVideoToFriends except that the scene is shareToCircle (1).
        return share(video, title, BitmapFactory.decodeResource(this.context.getResources(), id_thumbnail),
                description, shareToCircle);
    }

    /**
     * 分享网页
     *
     * @param url
     * @param title
     * @param thumb
     * @param description
     * @param type
     * @return boolean
     */
    public boolean shareUrl(String url, String title, Bitmap thumb, String description,
                         int type) {
        // type goes straight into req.scene. A null thumb or description is simply left off the
        // message, and a non-null thumb is recycled after conversion.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        return share(webpage, title, thumb, description, type);
    }

    /**
     * Image overload: title and description stay null, so only the thumbnail bytes are added.
     */
    private boolean share(WXMediaMessage.IMediaObject mediaObject, Bitmap thumbBmp, int type) {
        return share(mediaObject, null, thumbBmp, null, type);
    }

    /**
     * Text overload: only the description is set, and there is no title or thumbnail.
     */
    private boolean share(WXMediaMessage.IMediaObject mediaObject, String description, int type) {
        return share(mediaObject, null, null, description, type);
    }

    private boolean share(WXMediaMessage.IMediaObject mediaObject, String title, Bitmap thumb,
                          String description, int type) {
        // 用 WXMediaMessage 包裹多媒体对象
        WXMediaMessage msg = new WXMediaMessage(mediaObject);

        // Each optional field is set only when it is non-null, which lets the overloads pass null
        // for the parts they don't have.
        if (title != null) {
            msg.title = title;
        }

        if (description != null) {
            msg.description = description;
        }

        if (thumb != null) {
            // Passing true recycles the thumb after compressing it. This applies to every bitmap
            // that reaches this point, including one a caller hands to shareUrl.
            msg.thumbData = bmpToByteArray(thumb, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the current time in milliseconds, so two shares started in the
        // same millisecond get the same id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = type;

        // Returns the boolean from sendReq unchanged.
        return api.sendReq(req);
    }

    /**
     * 判断设备上安装的 WX 版本是否支持分享到朋友圈
     *
     * @return
     */
    public boolean isSupportWX() {
        // Returns false whenever the installed client reports an API level below
        // TIMELINE_SUPPORTED_VERSION.
        return api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
    }

    private byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // compress has already written every byte into output, so recycling here does not affect
        // the array taken below.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();

        // Closing a ByteArrayOutputStream has no effect. The catch only prints the stack trace,
        // and the bytes are returned either way.
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
