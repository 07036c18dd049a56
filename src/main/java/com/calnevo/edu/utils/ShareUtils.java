/*
 * Shows a bottom share sheet and sends either an image or a web-page link to WeChat through
 * Application.mWxApi. The constructor stores the activity in the static mActivity and loads the
 * image from Locautils.getShareUrl(). Only when it gets a bitmap does it call getShareUrl.
 * getShareUrl and imageShare read mActivity, so a ShareUtils must be constructed before either of
 * them is called. getLiveShare is the separate link path: it takes its activity as a parameter and
 * sends through weiChat. Both sheet builders store their dialog in the static mShareDialog, and
 * the click handlers dismiss that dialog.
 */
package com.calnevo.edu.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;

import com.calnevo.edu.R;
import com.calnevo.edu.application.Application;
import com.calnevo.edu.view.DialogUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;

public class ShareUtils {

    /**
     * Set only by the constructor, so getShareUrl and imageShare use the activity of the most
     * recently constructed ShareUtils.
     */
    private static Activity mActivity;
    /**
     * Holds whichever sheet getShareUrl or getLiveShare built last. The click handlers read this
     * field when tapped, not when the sheet is built.
     */
    public static DialogUtils mShareDialog;

    public ShareUtils(Activity activity) {
        Bitmap mBitmap = null;

        mActivity = activity;

        // A null or empty share URL ends here with a toast, before any loading is tried.
        if (TextUtils.isEmpty(Locautils.getShareUrl())) {
            ToastUtil.showToast(mActivity, "分享的图片不存在");
            return;
        }

        try {
            // Runs on the calling thread; an ExecutionException or InterruptedException leaves the
            // bitmap null and shows a toast, so no dialog appears.
            mBitmap = BitmapUtils.returnBitMap(Locautils.getShareUrl());
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            ToastUtil.showToast(mActivity, "分享的图片不存在");
        }

        if (mBitmap != null) {
            getShareUrl(mBitmap);
        }
    }

    public static void getShareUrl(final Bitmap bmp) {

        mShareDialog = new DialogUtils.Builder(mActivity)
                .view(R.layout.dialog_share)
                .style(R.style.Dialog_NoAnimation)
                .cancelable(false)
                .addViewOnclick(R.id.iv_wechat, view -> {

                    // Each handler closes the sheet before sharing. The second argument 0 selects
                    // a chat session and 1 selects the timeline.
                    if (mShareDialog.isShowing()) {
                        mShareDialog.dismiss();
                    }

                    //分享wx
                    imageShare(bmp, 0);
                })
                .addViewOnclick(R.id.ivWechatFriend, view -> {

                    if (mShareDialog.isShowing()) {
                        mShareDialog.dismiss();
                    }

                    //分享wx朋友圈
                    imageShare(bmp, 1);
                })
                .addViewOnclick(R.id.tvCancel, view -> {
                    if (mShareDialog.isShowing()) {
                        mShareDialog.dismiss();
                    }
                }).gravity(Gravity.BOTTOM)
                .build();
        mShareDialog.show();
    }

    public static void getLiveShare(String shareUrl, String title, String desc, Activity activity, Bitmap returnBitMap) {
        mShareDialog = new DialogUtils.Builder(activity)
                .view(R.layout.dialog_share)
                .style(R.style.Dialog_NoAnimation)
                .cancelable(false)
                .addViewOnclick(R.id.iv_wechat, view -> {

                    if (mShareDialog.isShowing()) {
                        mShareDialog.dismiss();
                    }

                    //分享wx
                    weiChat(0, shareUrl, title, desc, activity, returnBitMap);
                })
                .addViewOnclick(R.id.ivWechatFriend, view -> {

                    if (mShareDialog.isShowing()) {
                        mShareDialog.dismiss();
                    }

                    //分享wx朋友圈
                    weiChat(1, shareUrl, title, desc, activity, returnBitMap);
                })
                .addViewOnclick(R.id.tvCancel, view -> {
                    if (mShareDialog.isShowing()) {
                        mShareDialog.dismiss();
                    }
                }).gravity(Gravity.BOTTOM)
                .build();
        mShareDialog.show();
    }


    /**
     * Records a WxShare event carrying Locautils.getID(), then sends the full bitmap as the
     * message with a 200 by 200 scaled copy as its thumbnail. Unlike weiChat, it does not first
     * check that WeChat is installed.
     */
    public static void imageShare(Bitmap bitmap, int sendtype) {

        HashMap<String, String> mMap = new HashMap<>();
        mMap.put("WxShare", Locautils.getID());
        Application.onEvent(mActivity, "WxShare", mMap);

        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        Bitmap mip = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
        msg.setThumbImage(mip);//图片转缩略图
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id, so two requests made in
        // the same millisecond share one id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // A sendtype of 0 maps to WXSceneSession. Any other value, such as 1, maps to
        // WXSceneTimeline.
        req.scene = sendtype == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        Application.mWxApi.sendReq(req);

        // Both bitmaps are recycled once sendReq returns. After that, the bitmap passed in,
        // including the one the share sheet captured, cannot be drawn or shared again, so another
        // share needs a freshly loaded bitmap.
        bitmap.recycle();
        mip.recycle();
    }

    public static void weiChat(int flag, String shareUrl, String title, String description, Activity context, Bitmap returnBitMap) {

        // When WeChat is not installed the method returns without a toast or any other feedback.
        if (!Application.mWxApi.isWXAppInstalled()) {
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;

        // The caller's bitmap is used as the thumbnail exactly as given; it is neither scaled nor
        // recycled here.
        msg.setThumbImage(returnBitMap);
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;

        // Follows the same scene rule as imageShare: 0 is a chat session and any other value is
        // the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        //调用api接口，发送数据到微信
        Application.mWxApi.sendReq(req);
    }
}
