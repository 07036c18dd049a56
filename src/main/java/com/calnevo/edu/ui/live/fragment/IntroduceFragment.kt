/*
 * Shows a live lesson's details, gates the watch and sign-up buttons on membership flags stored
 * through Locautils, and takes payment for the lesson in in-app coins or through Alipay. The host
 * must call setVideoId before setData, and setData only after the view exists, because convertData
 * parses videoId and showData uses requireView. showData stores alreadyOrdered, status and
 * watchUrl, and the tvLook click handler later reads them to choose replay, live room or ordering.
 * An order runs saveLiveOrder, then payDialog, then payCicada or payLive, whose Alipay result
 * reaches mHandler. Every successful path ends in paySuccess and then dealDialog, which may open
 * the class through goToLive.
 */
package com.calnevo.edu.ui.live.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.calnevo.edu.R
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.CharityIntroduceRespBean
import com.calnevo.edu.api.resp.LiveDetailBean
import com.calnevo.edu.api.resp.LiveInfoBean
import com.calnevo.edu.api.resp.LiveOrderBean
import com.calnevo.edu.api.resp.PayInfoResp
import com.calnevo.edu.api.resp.UserInfoResp
import com.calnevo.edu.base.BasicFragment
import com.calnevo.edu.dialog.ShortVideoNotCanDialog
import com.calnevo.edu.event.CharityRequestEvent
import com.calnevo.edu.model.AliPayResult
import com.calnevo.edu.ui.activity.ActiveCardActivity
import com.calnevo.edu.ui.activity.RechargeVipActivity
import com.calnevo.edu.ui.live.LiveDetailActivity
import com.calnevo.edu.ui.live.LiveInClassActivity
import com.calnevo.edu.utils.Locautils
import com.calnevo.edu.utils.ToastUtil
import com.calnevo.edu.utils.URLImageParser
import com.calnevo.edu.utils.permissions.MorePermissionsCallBack
import com.calnevo.edu.utils.permissions.PermissionManager
import com.calnevo.edu.view.DelayClickTextView
import com.calnevo.edu.view.DialogUtils
import com.tbruyelle.rxpermissions.Permission

import org.greenrobot.eventbus.EventBus

import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.PayTask
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager

class IntroduceFragment : BasicFragment() {

    /**
     * Created in initDialog. dealUserInfo and the "no need" button read its isShowing with a
     * non-null assertion, so initDialog must have run first.
     */
    private var shortVideoNotCanDialog: ShortVideoNotCanDialog? = null
    /**
     * Rebuilt on every payDialog call. Only the newest payment dialog is held here.
     */
    private lateinit var payDialogs: DialogUtils
    /**
     * Must be set through setVideoId before setData or any button click. convertData and
     * saveLiveOrder parse it as an integer, so a non-numeric id throws there.
     */
    private lateinit var videoId: String
    /**
     * Built by convertData and handed to LiveInClassActivity under the "LiveInfo" extra. Opening
     * the class before setData has run hits an uninitialized lateinit.
     */
    private lateinit var liveInfoBean: LiveInfoBean
    private lateinit var mActiveNeedDialog: DialogUtils
    private lateinit var mCharityNeedConfirmDialog: DialogUtils
    private var mLiveDetail: LiveDetailBean? = null
    /**
     * Choices made in the payment dialog. The dialog's dismiss listener resets both, so each new
     * payment dialog starts in coin mode with no discount.
     */
    private var isDiscount: Boolean = false
    private var isZFB: Boolean = false


    /**
     * The next three fields are copied by showData from the latest detail and read by the tvLook
     * click handler. watchUrl is only assigned in the status -1, already-ordered case.
     */
    private var alreadyOrdered: Boolean = false
    private var status: Int? = null
    private var watchUrl: String? = null
    /**
     * Returns a new fragment with an empty argument bundle. It does not touch the instance it is
     * called on.
     */
    fun newInstance(): IntroduceFragment {
        val args = Bundle()
        val fragment = IntroduceFragment()
        fragment.setArguments(args)
        return fragment
    }

    override fun layoutId(): Int {
        return R.layout.fragment_introduce
    }

    override fun setView(savedInstanceState: Bundle?) {
        // Dialogs are built before any click listener is set, because dealUserInfo shows them.
        initDialog()
        // The sign-up button passes the membership gate, then creates an order with pay type 1.
        requireView().findViewById<DelayClickTextView>(R.id.tvSignUpLive)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (dealUserInfo()) {
                        saveLiveOrder(videoId, 1)
                    }
                }
            })
        requireView().findViewById<DelayClickTextView>(R.id.tvLook).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (!dealUserInfo()) return
                // Three cases. Ordered and not live (status other than 1) means replay. Ordered
                // and status 1 means the live room. Anything else means the user has not ordered,
                // so an order is created.
                if (alreadyOrdered && status != 1) {
                    if (watchUrl.isNullOrEmpty()) {
                        ToastUtil.showToast(context, "视频正在上传中")
                    } else {
                        // watchUrl only gates this path. goToLive sends liveInfoBean, not the URL.
                        watchUrl.let {
                            goToLive()
                        }
                    }
                } else if (alreadyOrdered && status == 1) {
                    //进入直播
                    if (checkPessmison()) {
                        TIMManager.getInstance().login(Locautils.getImid(), Locautils.getUserSig(), object :
                            TIMCallBack {
                            override fun onSuccess() {
                                val intent = Intent(context, LiveInClassActivity::class.java)
                                intent.putExtra("LiveInfo", liveInfoBean)
                                startActivity(intent)
                            }

                            override fun onError(code: Int, desc: String?) {
                                ToastUtil.showToast(context, desc.toString())

                            }
                        })
                    } else {
                        // If the probe fails, a runtime request for RECORD_AUDIO is made instead.
                        // That path opens the class without the IM login.
                        showDialogRecord()
                    }
                } else {
                    //支付
                    saveLiveOrder(videoId, 1)
                }
            }
        })
    }

    /**
     * Returns true when the user may go on. A vip flag of "1" passes straight through. A
     * non-member with user_active 1 passes only if user_active_charity is 1; otherwise the
     * activation dialog opens. Any other non-member gets shortVideoNotCanDialog. For example, vip
     * "0", user_active 1, charity 0 shows mActiveNeedDialog and returns false.
     */
    private fun dealUserInfo():Boolean{
        val vip = Locautils.getInfoString("user_vip_flag")
        val actived  = Locautils.getInfoInt("user_active_charity")
        val user_active = Locautils.getInfoInt("user_active")
        if (!"1".equals(vip)) {
            if (user_active == 1) {
                //非会员，参加自由选择福利活动
                if (actived != 1) {
                    // The isShowing checks stop a second tap from stacking a second show call on
                    // the same dialog.
                    if (!mActiveNeedDialog.isShowing) {
                        mActiveNeedDialog.show()
                    }
                    return  false
                } else {
                    return true
                }
            } else {
                //非会员,未参加自由选择福利活动，不能观看短视频、听课
                if (!shortVideoNotCanDialog?.isShowing!!){
                    shortVideoNotCanDialog?.show()
                }

                return false
            }
        } else {
           return true
        }
    }

    /**
     * Stores the detail, converts it into liveInfoBean, then renders it. This needs videoId
     * already set and the fragment's view created.
     */
    fun setData(model: LiveDetailBean) {
        mLiveDetail = model
        convertData()
        showData()
    }

    private fun convertData() {
        // Does nothing while mLiveDetail is null, leaving liveInfoBean unset.
        mLiveDetail?.apply {
            val name = data.liveName
            val current = data.virtualCount
            val teacherName = data.teacherName
            val teacherPic = data.teacherPic
            val levelName = data.teacherLevel
            val teacherDescription = data.teacherDescription
            val content = data.content
            val sharePic = data.remarkPic
            val watchCodeUrl = data.watchCodeUrl
            // The id comes from the fragment's own videoId string, not from the detail data.
            val videoId = this@IntroduceFragment.videoId.toInt()
            val shareUrl = data.shareUrl
            // data.content is passed twice, filling both the seventh and the last constructor
            // arguments.
            val content1 = data.content
            liveInfoBean =
                LiveInfoBean(
                    name,
                    current,
                    teacherName,
                    teacherPic,
                    levelName,
                    teacherDescription,
                    content,
                    sharePic,
                    watchCodeUrl,
                    videoId,
                    shareUrl,
                    content1
                )
        }
    }

    fun setVideoId(videoId: String) {
        this.videoId = videoId
    }

    /**
     * Fills the detail views and then picks button visibility from data.status. -1 takes the ended
     * branch, 0 takes the upcoming branch, and any other value, such as 1 or 2, takes the live
     * branch.
     */
    fun showData() {
        mLiveDetail?.let {
            requireView().findViewById<TextView>(R.id.tvTitle).setText(it.data.liveName)
            requireView().findViewById<TextView>(R.id.tvPersonCount).setText(it.data.viewCount.toString()+"人")
            requireView().findViewById<TextView>(R.id.tvKind).setText(it.data.subjectName)
            requireView().findViewById<TextView>(R.id.tvClass).setText(it.data.gradeName)
            requireView().findViewById<TextView>(R.id.tvLiveClass)
                .setText("直播时间: " + it.data.startTime)
            requireView().findViewById<TextView>(R.id.tvRealPrice).setText(it.data.price.toString()+"知了币")
            requireView().findViewById<TextView>(R.id.tvLevel)
                .setText(it.data.teacherLevel)
            requireView().findViewById<TextView>(R.id.tvTeacherName)
                .setText(it.data.teacherName)
            requireView().findViewById<TextView>(R.id.tvTeacherDesc)
                .setText(it.data.teacherDescription)
            requireView().findViewById<TextView>(R.id.tvDesc).setText(it.data.content)
            // Strikes through the regular price. tvRealCount beside it shows the coin price and
            // the discount price in yuan.
            requireView().findViewById<TextView>(R.id.tvRealPrice).paint.flags =
                Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            requireView().findViewById<TextView>(R.id.tvRealCount).setText(
                it.data.cicadaPrice.toString()+"知了币/"+it.data.discountPrice+"元"
            )
            // Saved for the tvLook click handler, which runs later against whatever detail was
            // last rendered.
            alreadyOrdered = it.data.alreadyOrdered
            status = it.data.status
            when (it.data.status) {
                -1 -> {
                    requireView().findViewById<TextView>(R.id.tvStatus).setText("已结束")
                    requireView().findViewById<TextView>(R.id.tvStatus)
                        .setBackground(resources.getDrawable(R.drawable.corners_20_gray))
                    requireView().findViewById<TextView>(R.id.tvStatus).setTextColor(Color.parseColor("#747474"))
                    // When the lesson has ended and was ordered, the replay button replaces
                    // sign-up. When it was not ordered, only sign-up is made visible and tvLook
                    // keeps whatever visibility it had.
                    if (alreadyOrdered) {
                        requireView().findViewById<DelayClickTextView>(R.id.tvSignUpLive).setVisibility(View.GONE)
                        requireView().findViewById<DelayClickTextView>(R.id.tvLook).setVisibility(View.VISIBLE)
                        watchUrl = it.data.watchUrl
                        requireView().findViewById<DelayClickTextView>(R.id.tvLook).setText("观看回放")
                    } else {
                        requireView().findViewById<DelayClickTextView>(R.id.tvSignUpLive).setVisibility(View.VISIBLE)
                    }
                }
                0 -> {
                    requireView().findViewById<TextView>(R.id.tvStatus).setText("即将开始")
                    requireView().findViewById<TextView>(R.id.tvStatus)
                        .setBackground(resources.getDrawable(R.drawable.corners_20_bule))
                    requireView().findViewById<TextView>(R.id.tvStatus)
                        .setTextColor(resources.getColor(R.color.white))
                    // An upcoming lesson never shows tvLook, even when already ordered. Ordering
                    // again goes through sign-up.
                    requireView().findViewById<DelayClickTextView>(R.id.tvLook).setVisibility(View.GONE)
                    requireView().findViewById<DelayClickTextView>(R.id.tvSignUpLive).setVisibility(View.VISIBLE)
                }
                else -> {
                    requireView().findViewById<TextView>(R.id.tvStatus).setText("正在直播")
                    requireView().findViewById<TextView>(R.id.tvStatus)
                        .setBackground(resources.getDrawable(R.drawable.corners_20_green))
                    requireView().findViewById<TextView>(R.id.tvStatus)
                        .setTextColor(Color.parseColor("#FFFFFF"))
                    // When live and ordered, tvLook becomes the enter-room button. When not
                    // ordered, tvLook's visibility is left untouched.
                    if (alreadyOrdered) {
                        requireView().findViewById<DelayClickTextView>(R.id.tvLook).setText("进入直播间")
                        requireView().findViewById<DelayClickTextView>(R.id.tvLook).setVisibility(View.VISIBLE)
                        requireView().findViewById<DelayClickTextView>(R.id.tvSignUpLive).setVisibility(View.GONE)
                    } else {
                        requireView().findViewById<DelayClickTextView>(R.id.tvSignUpLive).setVisibility(View.VISIBLE)
                    }
                }
            }
        }
    }

    override fun loadData() {
        loadCommentIntroduce()

    }


    /**
     * Fetches the HTML introduction and renders it into R.id.tv. URLImageParser loads the embedded
     * images into that same TextView.
     */
    private fun loadCommentIntroduce() {
        ApiService.apiService(application)!!
            .getCharityIntroduce(object : ApiListener<CharityIntroduceRespBean> {
                override fun onSuccess(data: CharityIntroduceRespBean?) {
                    // The response can arrive after the view is destroyed. Returning early avoids
                    // requireView throwing.
                    if (view == null) return
                    if (data?.data != null) {
                        requireView().findViewById<TextView>(R.id.tv).text = Html.fromHtml(
                            data.data.charityIntroduce,
                            URLImageParser(
                                application as Context,
                                requireView().findViewById<TextView>(R.id.tv)
                            ),
                            null
                        )
                    }
                }

                // Failures are ignored, so the introduction text simply stays as laid out.
                override fun onFailure(t: CharityIntroduceRespBean?, errMsg: String?) {

                }
            })

    }

    /**
     * Builds three dialogs. The no-access dialog's pay action opens RechargeVipActivity. The
     * confirm dialog enters the class only when its checkbox is ticked. The activation dialog
     * either goes to ActiveCardActivity or falls back to the no-access dialog. The last two are
     * non-cancelable, so only their buttons close them.
     */
    fun initDialog() {
        shortVideoNotCanDialog = object:ShortVideoNotCanDialog(context!!, 0) {
            override fun pay() {
                this@IntroduceFragment.startActivity(Intent(application as Context,
                   RechargeVipActivity::class.java))
            }
        }

        mCharityNeedConfirmDialog = DialogUtils.Builder(context)
            .gravity(Gravity.CENTER)
            .view(R.layout.dialog_class_watch_comfirm)
            .addViewOnclick(R.id.tv_entry_live_room,
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The checkbox is looked up at click time from the dialog's own view.
                        // goToLive then dismisses this dialog.
                        val cb =
                            mCharityNeedConfirmDialog.view.findViewById<CheckBox>(R.id.cb_confirm)
                        if (cb.isChecked) {
                            goToLive()
                        } else {
                            ToastUtil.showToast(context, "请先选择同意")
                        }
                    }
                })
            .style(R.style.Dialog_NoAnimation)
            .cancelable(false)
            .build()

        mActiveNeedDialog = DialogUtils.Builder(activity as Context?)
            .gravity(Gravity.CENTER)
            .view(R.layout.dialog_public_user_welfare)
            .addViewOnclick(R.id.iv_to_active,
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        this@IntroduceFragment.jumpToActive()
                        mActiveNeedDialog.dismiss()
                    }
                })
            .addViewOnclick(R.id.iv_no_need,
                object : View.OnClickListener {
                    // Declining activation swaps this dialog for the no-access dialog rather than
                    // just closing it.
                    override fun onClick(v: View?) {
                        if (mActiveNeedDialog.isShowing) {
                            if (!shortVideoNotCanDialog!!.isShowing){
                                shortVideoNotCanDialog?.show()
                            }
                            mActiveNeedDialog.dismiss()
                        }
                    }
                })
            .style(R.style.Dialog_NoAnimation)
            .cancelable(false)
            .build()
    }

    /**
     * Shows the confirm dialog at most once per video. The flag key joins a fixed prefix with the
     * id; videoId "12" gives "user_already_show_active_need_confirmvideo_id=12". The flag is
     * written before show, so a later call does nothing at all, including not opening the class.
     */
    private fun dealDialog() {
        if (1 != Locautils.getInfoInt("user_already_show_active_need_confirm" + "video_id=" + videoId)) {
            if (mCharityNeedConfirmDialog != null) {
                if (!mCharityNeedConfirmDialog.isShowing) {
                    Locautils.setInfo("user_already_show_active_need_confirm" + "video_id=" + videoId,1)
                    mCharityNeedConfirmDialog.show()
                }
            }
        }
    }

    /**
     * Opens the class with liveInfoBean, then closes the confirm dialog, which may be the one that
     * triggered this call.
     */
    private fun goToLive() {
         val intent = Intent(activity as Context, LiveInClassActivity::class.java)
        intent.putExtra("LiveInfo", liveInfoBean)
            startActivity(intent)
        if (mCharityNeedConfirmDialog != null) {
            mCharityNeedConfirmDialog.dismiss()
        }
    }

    /**
     * Creates an order for the numeric live id. A null body is ignored. When the detail's
     * watchCase is 0, no payment is taken and the success dialog opens directly. Otherwise the
     * payment dialog is built from the returned order.
     */
    private fun saveLiveOrder(mLiveId: String, payType: Int) {
        ApiService.apiService(application)!!
            .saveLiveOrder(Integer.parseInt(mLiveId), payType, object : ApiListener<LiveOrderBean?> {
                override fun onSuccess(t: LiveOrderBean?) {
                    if (t != null) {
                        var order = t
                        if (mLiveDetail != null &&mLiveDetail?.data != null && mLiveDetail?.data!!.watchCase == 0 ) {
                            paySuccess()

                        }else{
                            payDialog(order)
                        }
                    }
                }

                override fun onFailure(t: LiveOrderBean?, errMsg: String?) {
                    // Order failures only show the server message; no state changes.
                    ToastUtil.showToast(context, errMsg)
                }
            })
    }

    /**
     * A fresh success dialog is built on every call. Its button posts CharityRequestEvent on the
     * default EventBus, closes the dialog, and then hands over to dealDialog.
     */
    private fun paySuccess(){
        val paySuccessDialog = DialogUtils.Builder(context)
            .cancelTouchout(false)
            .style(R.style.Dialog_NoAnimation)
            .view(R.layout.dialog_pay_sucess)
            .gravity(Gravity.CENTER)
            .build()
        paySuccessDialog.show()
        paySuccessDialog.findViewById<TextView>(R.id.tvLivePay).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                EventBus.getDefault().post(CharityRequestEvent())
                // The isShowing check keeps a repeated tap from posting the event and calling
                // dealDialog a second time.
                if (paySuccessDialog.isShowing == true) {
                    paySuccessDialog.dismiss()
                    dealDialog()
                }
            }
        })
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun payDialog(t: LiveOrderBean) {
        payDialogs = DialogUtils.Builder(context)
            .cancelTouchout(false)
            .cancelable(false)
            .style(R.style.Dialog_NoAnimation)
            .view(R.layout.dialog_pay)
            .cancelable(true)
            .cancelTouchout(true)
            .gravity(Gravity.CENTER)
            .build()
        payDialogs.show()
        // Resets the payment choices so they cannot leak into the next dialog built by a later
        // order.
        payDialogs.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(arg0: DialogInterface?) {
                isDiscount = false
                isZFB = false
            }
        })
        val tvPay = payDialogs.findViewById<TextView>(R.id.tvLivePay)
        val ivCicada = payDialogs.findViewById<ImageView>(R.id.ivCicada)
        val ivZFB = payDialogs.findViewById<ImageView>(R.id.ivZFB)
        val rlCicada = payDialogs.findViewById<RelativeLayout>(R.id.rlCicada)
        val rlZFB = payDialogs.findViewById<RelativeLayout>(R.id.rlZBF)
        val llDiscount = payDialogs.findViewById<LinearLayout>(R.id.llDiscout)
        val ivDiscount = payDialogs.findViewById<ImageView>(R.id.ivDiscount)
        val tvDiscount = payDialogs.findViewById<TextView>(R.id.tvDiscount)
        val tvDiscount2 = payDialogs.findViewById<TextView>(R.id.tvDiscount2)
        val tvOrder = payDialogs.findViewById<TextView>(R.id.tvOrder)
        val tvType = payDialogs.findViewById<TextView>(R.id.tvType)
        val tvName = payDialogs.findViewById<TextView>(R.id.tvName)
        val tvPrice = payDialogs.findViewById<TextView>(R.id.tvPrice)
        val tvAllCount = payDialogs.findViewById<TextView>(R.id.tvAllCount)
        // The stored coin balance is truncated to Int. The cica / 10 comparison for discPrice below
        // is integer division, so a balance of 95 counts as 9.
        val cica = Locautils.getCica().toInt()
        tvOrder.text = String.format("订单号 ： " + t.data.orderId)
        tvType.text = String.format("类型     ： 直播")
        tvName.text = String.format("名称     ： " + t.data.liveName)
        tvPrice.text = String.format("金额     ： " + (t.data.price * 10).toInt() + "知了币")
        tvAllCount.text = String.format("合计  ：" + t.data.price + "元")
        // Coin count sent to the coin payment. If the balance covers the price times 10, it is
        // the price times 10 (price 5, balance 50 gives 50). Otherwise the price itself goes
        // through unscaled.
        val cicadaCount = (if (t.data.price * 10 <= cica) t.data.price * 10 else t.data.price).toInt()
        // Both values compare the price in yuan with the balance divided by 10. With price 5 and
        // balance 30: cica / 10 is 3, so discPrice is 30 and discPriceCount is 3.0. With price 2
        // and balance 30: discPrice is 2 and discPriceCount is 2.0.
        val discPrice = if (t.data.price > cica / 10) cica else t.data.price.toInt()
        val discPriceCount = if (t.data.price > cica / 10.0) cica / 10.0 else t.data.price
        tvDiscount2.text = String.format("知了币抵扣： $discPriceCount" + "元")
        tvDiscount.text = String.format("使用知了币可最大抵扣$discPriceCount" + "元")
        // The coin option is enabled only when the balance covers price times 10. Price 5 needs 50
        // coins, so a balance of 30 disables it and leaves the total in yuan.
        if (cica < t.data.price * 10) {
            ivCicada.background = getResources().getDrawable(R.mipmap.pay_status_e)
            rlCicada.setEnabled(false)
            tvAllCount.text = String.format("合计  ：" + t.data.price + "元")
        } else {
            ivCicada.background = getResources().getDrawable(R.mipmap.pay_check_s)
            rlCicada.setEnabled(true)
            tvAllCount.text = String.format("合计  ： " + (t.data.price * 10).toInt() + "知了币")
        }
        // The button reads the mode flags at click time. Coin mode pays with cicadaCount, or shows
        // a toast when the coin row is disabled. Alipay mode pays entirely with coins only when
        // the discount is ticked and the balance covers the whole price; otherwise it goes to
        // payLive. With price 2, balance 30 and discount on, payCicada receives 20.
        tvPay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                payDialogs.dismiss()
                // payCicada closes this loading dialog at once. On the Alipay path, mHandler
                // closes it once the SDK result arrives.
                loadingDialog?.show()
                if (!isZFB) {
                    if (!rlCicada.isEnabled()) {
                        loadingDialog?.dismiss()
                        ToastUtil.showToast(context, "知了币不足")
                    } else {
                        payCicada(t.data.orderId!!, cicadaCount)
                    }
                } else {
                    if (discPriceCount >= t.data.price) {
                        if (isDiscount) {
                            payCicada(t.data.orderId, cicadaCount)
                        } else {
                            payLive(discPrice, t.data.orderId)
                        }
                    } else {
                        payLive(discPrice, t.data.orderId)
                    }
                }
            }
        })
        // Selecting Alipay reveals the discount row and restores the coin icon to unchecked, or to
        // disabled if the balance is short. The total shows in yuan again.
        rlZFB.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                isZFB = true
                if (rlCicada.isEnabled()) {
                    ivCicada.setBackgroundResource(R.mipmap.pay_status_u)
                } else {
                    ivCicada.background = resources.getDrawable(R.mipmap.pay_status_e)
                }
                ivZFB.setBackgroundResource(R.mipmap.pay_check_s)
                llDiscount.visibility = View.VISIBLE
                if (isDiscount) {
                    tvDiscount2.visibility = View.VISIBLE
                } else {
                    tvDiscount2.visibility = View.INVISIBLE
                }
                tvAllCount.text = String.format("合计  ：" + t.data.price + "元")
            }
        })
        // Selecting coins hides the discount row and its amount and shows the total as price times
        // 10 coins. isDiscount keeps its value.
        rlCicada.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                isZFB = false
                ivZFB.setBackgroundResource(R.mipmap.pay_status_u)
                ivCicada.setBackgroundResource(R.mipmap.pay_check_s)
                llDiscount.visibility = View.GONE
                tvDiscount2.visibility = View.INVISIBLE
                tvAllCount.text = String.format("合计  ： " + (t.data.price * 10).toInt() + "知了币")
            }
        })
        // Toggles the coin discount used by the Alipay path. tvDiscount2 shows the deducted amount
        // only while the discount is on.
        llDiscount.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!isDiscount) {
                    isDiscount = true
                    ivDiscount.setBackgroundResource(R.mipmap.pay_check_s)
                    tvDiscount2.visibility = View.VISIBLE
                } else {
                    isDiscount = false
                    ivDiscount.setBackgroundResource(R.mipmap.pay_status_u)
                    tvDiscount2.visibility = View.INVISIBLE
                }
            }
        })
    }

    /**
     * Stores the coin deduction in the static LiveDetailActivity.priceZFB, or 0 without the
     * discount, and sends it with the pay request. The cast expects an Int, which both call sites
     * pass as discPrice.
     */
    private fun payLive(cicada: Any?, orderId: String) {
        if (isDiscount) {
            LiveDetailActivity.priceZFB = cicada as Int
        } else {
            LiveDetailActivity.priceZFB = 0
        }
        ApiService.apiService(application)!!.Pay(orderId,LiveDetailActivity.priceZFB,0,1,
            object : ApiListener<PayInfoResp> {
                // PayTask.payV2 takes the order string from the server and returns a result map.
                // The map is posted to mHandler with SDK_PAY_FLAG so it is handled back on the
                // handler's thread.
                override fun onSuccess(payInfoResp: PayInfoResp) {
                    val payRunnable1: Runnable = object : Runnable {
                        override fun run() {
                            val alipay = PayTask(activity)
                            val result = alipay.payV2(payInfoResp.data, true)
                            val msg = Message()
                            msg.what = LiveDetailActivity.SDK_PAY_FLAG
                            msg.obj = result
                            mHandler.sendMessage(msg)
                        }
                    }
                    // 必须异步调用
                    val payThread = Thread(payRunnable1)
                    payThread.start()
                }

                override fun onFailure(t: PayInfoResp?, errMsg: String?) {
                    ToastUtil.showToast(context, errMsg)
                }
            })
    }
    /**
     * Closes the loading dialog before the request, then opens the success dialog on a successful
     * coin payment.
     */
    private fun payCicada(orderId: String, cicadaCount: Int) {
        loadingDialog?.dismiss()
        ApiService.apiService(application)!!.payCicada(orderId,cicadaCount,
            object : ApiListener<PayInfoResp?> {
                override fun onSuccess(t: PayInfoResp?) {
                    paySuccess()

                }

                override fun onFailure(t: PayInfoResp?, errMsg: String?) {
                    ToastUtil.showToast(context, errMsg)
                }
            })
    }

    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment.
     * handleMessage only acts on SDK_PAY_FLAG messages and closes the loading dialog first.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            loadingDialog?.dismiss()
            if (msg.what == LiveDetailActivity.SDK_PAY_FLAG) {
                try {
                    var payResult: AliPayResult? =null
                    // Turns the Alipay result map into AliPayResult through a JSON round trip. A
                    // failed cast or parse lands in the catch below and shows the failure toast.
                    payResult = JSON.parseObject(JSON.toJSONString(msg.obj as Map<String?, String?>), AliPayResult::class.java)
                    // On the accepted status, the user info is fetched and its coin balance saved
                    // before the success dialog opens, so the next payDialog reads the new
                    // balance. Any other status shows the failure toast.
                    if (payResult.resultStatus == "9000"){
                        ApiService.apiService(application)!!.getUserInfo(
                            object : ApiListener<UserInfoResp> {
                                override fun onSuccess(userInfoResp: UserInfoResp) {
                                    Locautils.saveCica(userInfoResp.getData().userFinancial.balanceCicadas)
                                    loadingDialog?.dismiss()
                                    paySuccess()
                                }
                                override fun onFailure(userInfoResp: UserInfoResp, errMsg: String) {
                                    ToastUtil.showToast(application as Context, errMsg)
                                }
                            }
                        )
                    } else {
                        ToastUtil.showToast(application as Context, "报名失败")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtil.showToast(application as Context, "报名失败")
                }
            }
        }
    }

    /**
     * Requests RECORD_AUDIO. When granted, the class opens directly. Rejection and a permanent
     * denial each show their own toast and leave the user on this screen.
     */
    private fun showDialogRecord() {
        PermissionManager.getInstance(activity)
            .checkMorePermission(
                object : MorePermissionsCallBack() {
                    override fun permissionRejected(permission: Permission?) {
                        ToastUtil.showToast(
                            activity as Context,
                            "请打开您的麦克风权限,以方便进入直播间"
                        )
                    }

                    override fun permissionGranted(vararg permission: String?) {
                            val intent = Intent(activity as Context, LiveInClassActivity::class.java)
                            intent.putExtra("LiveInfo", liveInfoBean)
                            startActivity(intent)
                    }

                    override fun permissionShouldShowRequestPermissionRationale(permission: Permission?) {
                        ToastUtil.showToast(
                            activity as Context,
                            "您已拒绝麦克风权限,若需要进入直播间,请先开启权限"
                        )
                    }
                }, Manifest.permission.RECORD_AUDIO
            )
    }


    // Probes microphone access by starting a short recording
    private fun checkPessmison(): Boolean {
        // Returns true unless a step fails. If startRecording throws, the record is released and
        // the exception is rethrown, which the outer catch turns into false. An AudioRecord that
        // is still stopped after starting also yields false. Any exception from the buffer size or
        // the constructor likewise yields false.
        var bRecord = true
        try {
            val iSource = MediaRecorder.AudioSource.MIC
            val iSampleRate = 22050
            val iChannelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO
            val iAudioFormat = AudioFormat.ENCODING_PCM_16BIT
            val iBufferSize =
                AudioRecord.getMinBufferSize(iSampleRate, iChannelConfig, iAudioFormat)
            val audioRecord = AudioRecord(iSource, iSampleRate, iChannelConfig, iAudioFormat, iBufferSize)
            try {
                audioRecord.startRecording()
            } catch (ex: Exception) {
                audioRecord.release()
                throw ex
            }
            if (audioRecord.recordingState == AudioRecord.RECORDSTATE_STOPPED) {
                audioRecord.release()
                return false
            }
            audioRecord.release()
        } catch (e: Exception) {
            bRecord = false
        }
        return bRecord
    }

    /**
     * Opens ActiveCardActivity with an empty bundle. It is reached only from the activation
     * dialog's button, which then dismisses that dialog.
     */
    private fun jumpToActive() {
        val bundle = Bundle()
        val intent = ActiveCardActivity.makeIntent(activity as Context, bundle)
        startActivity(intent)
    }

}
