/*
 * Shows the user's invitation statistics and shares an invite image to WeChat. Each onResume calls
 * getInfo, which fetches a ShareInviteBean, fills the count and reward TextViews (some as
 * HTML-styled text), and stores invitedLink through Locautils. Tapping the invite image picks a
 * bitmap, preferring Application.mShareBitmap and falling back to one loaded from
 * Locautils.getShareUrl(). getShareUrl then opens a bottom dialog whose two share buttons call
 * imageShare with scene 0 (chat session) or 1 (timeline).
 */
package com.calnevo.edu.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.calnevo.edu.R
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.ShareInviteBean
import com.calnevo.edu.application.Application
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.utils.BitmapUtils
import com.calnevo.edu.utils.CustomerTagHandler_1
import com.calnevo.edu.utils.HtmlParser
import com.calnevo.edu.utils.Locautils
import com.calnevo.edu.utils.ToastUtil
import com.calnevo.edu.view.DialogUtils
import com.bumptech.glide.Glide
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage

class ShareRecordActivity : BaseActivity() {


    override fun layoutId(): Int {
        return R.layout.activity_share_view
    }

    /**
     * Compares the clicked view against views looked up again by id, so each branch matches only
     * that id's view, and any other view falls through with no action.
     */
    override fun noDoubleClick(v: View?) {
       when(v){
           findViewById<TextView>(R.id.tvBack)-> {
               finish()
           }
           findViewById<ImageView>(R.id.tvInviteBt)->{
               // Reuses the app-wide bitmap when one is set; otherwise it loads one synchronously
               // from the saved share URL, and if that returns null the tap does nothing.
               if (Application.mShareBitmap!=null){
                   val mBitmap = Application.mShareBitmap
                   getShareUrl(mBitmap)
               }else{
                   //本地加载
                   val mBitmap = BitmapUtils.returnBitMap(Locautils.getShareUrl())
                   if (mBitmap!=null){
                       getShareUrl(mBitmap)
                   }
               }
           }
           findViewById<LinearLayout>(R.id.llInvite)->{    // 跳转到邀请收益界面
               startActivity(Intent(this, InviteActivity::class.java))
           }
           // The pass row opens the same InviteActivity as the invite row.
           findViewById<LinearLayout>(R.id.llPass)->{ // 跳转到 通过人数界面
               startActivity(Intent(this, InviteActivity::class.java))
           }
           findViewById<LinearLayout>(R.id.llIncome)->{// 跳转到钱包记录
               startActivity(Intent(this, WalletRecordActivity2::class.java))
           }
       }
    }

    /**
     * Set on each getShareUrl call; the button lambdas read this field when clicked, so it must be
     * assigned before show() is called.
     */
    private lateinit var mShareDialog: DialogUtils
    /**
     * Configures the dialog with cancelable(false) so that it is closed through its buttons; both
     * share buttons dismiss it first, then pass the same bmp to imageShare.
     */
    fun getShareUrl(bmp:Bitmap) {
         mShareDialog = DialogUtils.Builder(this)
            .view(R.layout.dialog_share)
            .style(R.style.Dialog_NoAnimation)
            .gravity(Gravity.BOTTOM)
            .cancelable(false)
            .addViewOnclick(R.id.iv_wechat, View.OnClickListener {
                if (mShareDialog.isShowing) mShareDialog.dismiss()
                //微信分享
                imageShare(bmp, 0)
            })
            .addViewOnclick(R.id.ivWechatFriend, View.OnClickListener {
                if (mShareDialog.isShowing) mShareDialog.dismiss()
                //微信朋友圈分享
                imageShare(bmp, 1)
            })
            .addViewOnclick(R.id.tvCancel, View.OnClickListener {
                if (mShareDialog.isShowing) mShareDialog.dismiss()
            })
            .build()
        mShareDialog.show()
    }

    /**
     * Logs a WXShare event keyed by the local id, wraps the bitmap in a WeChat image message with
     * a thumbnail, and sends it; sendtype 0 targets a chat session and any other value the
     * timeline.
     */
    fun imageShare(bitmap: Bitmap, sendtype: Int) {
        val map = HashMap<String, String>()
        val wxId=Locautils.getID()
        map["WXShare"] = wxId
        Application.onEvent(this,"WXShare",map)

        val imgObj = WXImageObject(bitmap)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj

        // The thumbnail is always forced to 200x200 regardless of aspect ratio, e.g. a 400x800
        // source is scaled by 0.5 horizontally and 0.25 vertically.
        val thumbBmp = Bitmap.createScaledBitmap(bitmap, 200, 200, true)
        msg.setThumbImage(thumbBmp)

        val req = SendMessageToWX.Req()
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = if (sendtype == 0) {
            /** 微信朋友 */
            SendMessageToWX.Req.WXSceneSession
        } else {
            /** 微信朋友圈 */
            SendMessageToWX.Req.WXSceneTimeline
        }
        Application.mWxApi.sendReq(req)
        // The source bitmap and the thumbnail are recycled right after the send request is
        // queued, except for the shared Application.mShareBitmap, which later share attempts reuse.
        if (bitmap !== Application.mShareBitmap) bitmap.recycle()
        if (thumbBmp !== Application.mShareBitmap) thumbBmp.recycle()
    }

    override fun initUI() {

        // Glide plays the animated share_student GIF inside the invite button's ImageView.
        Glide.with(this).asGif().load(R.drawable.share_student).into(findViewById<ImageView>(R.id.tvInviteBt))
    }

    /**
     * Refetches on every resume, so the counts update after the user returns from InviteActivity
     * or WalletRecordActivity2.
     */
    override fun onResume() {
        super.onResume()
        getInfo()
    }

    private fun getInfo(){
        ApiService.apiService(application).getShareInvite(object :ApiListener<ShareInviteBean> {
            override fun onSuccess(data: ShareInviteBean) {
                // Each line wraps the number in a font tag rendered by HtmlParser with
                // CustomerTagHandler_1; e.g. invitedCount 5 gives the markup 邀请：<font
                // color='#EB6A16' size='10'>5</font> 人.
                val txtInvite = "邀请：" + "<font color='#EB6A16' size='10'>" +
                        data.data.invitedCount  + "</font>" + " 人"
                (findViewById(R.id.tvInviteCount) as TextView?)?.let {
                    it.setText(HtmlParser.buildSpannedText(txtInvite, CustomerTagHandler_1()))
                }
                val txtPass = "注册：" + "<font color='#EB6A16' size='10'>" +
                        data.data.invitedPassCount  + "</font>" + " 人"
                (findViewById(R.id.tvPassCount) as TextView?)?.let {
                    it.setText(HtmlParser.buildSpannedText(txtPass, CustomerTagHandler_1()))
                }
                val txtIncome = "收益(知了币)：" + "<font color='#EB6A16' size='10'>" +
                        data.data.incomeCount  + "</font>"
                (findViewById(R.id.tvIncomeCount) as TextView?)?.let {
                    it.setText(HtmlParser.buildSpannedText(txtIncome, CustomerTagHandler_1()))
                }
                // These three lines set plain concatenated strings, without the HTML parsing used
                // above.
                findViewById<TextView>(R.id.tvCicadaCount).setText(data.data.incomeCount.toString())
                findViewById<TextView>(R.id.registerAcquireCicada).setText(String.format("新用户注册即享"+ data.data.registerAcquireCicada+"知了币大礼包"))
                findViewById<TextView>(R.id.tvInviteFriend).setText(String.format("好友注册即可获得"+data.data.willAcquireMoney+"知了币"))
                //本地保存
                Locautils.saveShareUrlBitmap(data.data.invitedLink)
            }
            // On failure only the server message is toasted; the views keep their previous text.
            override fun onFailure(t: ShareInviteBean?, errMsg: String?) {
                ToastUtil.showToast(application, errMsg)
            }
        })
    }

    /**
     * Routes all five clickable views to noDoubleClick, whose branches match these same ids.
     */
    override fun setOnClickListener() {
        findViewById<TextView>(R.id.tvBack).setOnClickListener { noDoubleClick(it) }
        findViewById<ImageView>(R.id.tvInviteBt).setOnClickListener { noDoubleClick(it) }
        findViewById<LinearLayout>(R.id.llInvite).setOnClickListener { noDoubleClick(it) }
        findViewById<LinearLayout>(R.id.llPass).setOnClickListener { noDoubleClick(it) }
        findViewById<LinearLayout>(R.id.llIncome).setOnClickListener { noDoubleClick(it) }

    }

}
