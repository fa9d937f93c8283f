/*
 * Shares a mini program page into a WeChat chat. It builds a release-type WXMiniProgramObject with
 * fixed account and webpage values, then wraps it with the title, description and thumbnail bytes
 * in a WXMediaMessage. The message is sent through the API object held by MainApplication.
 */
package com.lorvorio.xunnuo.util;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.lorvorio.xunnuo.MainApplication;

public class WXUtil {
    public static void shareMP(String path,String title,String description,byte[] thumbData) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.qq.com";
        // 可选打开 开发版，体验版和正式版
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
        // path is the page inside the mini program that the shared card opens.
        miniProgramObj.path = path;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;
        msg.description = description;
        msg.thumbData = thumbData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share";
        req.message = msg;
        // WXSceneSession sends to a chat conversation rather than to moments or favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        MainApplication.getInstance().getWxapi().sendReq(req);
    }

}
