/*
 * Shows one live session's details, lets the user sign up and pay for it, and then sends them into
 * the live room or the replay. onResume loads the comment preview and runs initView, which wires
 * the lists and ends by calling initData. initData fills the screen and stores watchCase, status,
 * alreadyOrdered, watchUrl and liveInfoBean, which the click handlers in noDoubleClick read later.
 * Signing up runs saveLiveOrder, then payDialog (or straight to paySuccess when watchCase is 0),
 * then payCicada or payLive; paySuccess reloads the details. The heights goodHeight and
 * rvRecommendHigh, measured on layout, decide which of the three tabs select highlights as the
 * page scrolls.
 */
package com.calnevo.edu.ui.live

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager

import com.calnevo.edu.R
import com.calnevo.edu.adapter.FeedBackAdapter
import com.calnevo.edu.adapter.LiveAboutAdapter
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.LiveCommentListBean
import com.calnevo.edu.api.resp.LiveDetailBean
import com.calnevo.edu.api.resp.LiveInfoBean
import com.calnevo.edu.api.resp.LiveOrderBean
import com.calnevo.edu.api.resp.PayInfoResp
import com.calnevo.edu.application.Application
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.dialog.ShortVideoCommentDialog
import com.calnevo.edu.dialog.ShortVideoNotCanDialog
import com.calnevo.edu.ui.activity.RechargeVipActivity
import com.calnevo.edu.utils.BitmapUtils
import com.calnevo.edu.utils.ImageLoad
import com.calnevo.edu.utils.Locautils
import com.calnevo.edu.utils.Log
import com.calnevo.edu.utils.ShareUtils
import com.calnevo.edu.utils.ToastUtil
import com.calnevo.edu.utils.permissions.MorePermissionsCallBack
import com.calnevo.edu.utils.permissions.PermissionManager
import com.calnevo.edu.view.DelayClickTextView
import com.calnevo.edu.view.DialogUtils
import com.tbruyelle.rxpermissions.Permission
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager

import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.activity_live_detail.*

class LiveDetailActivity : BaseActivity() {

    // Thumbnail built in initData from remarkPic and handed to the share call. It stays null until
    // the first successful load.
    private var returnBitMap : Bitmap? = null

    private var commentCount : Int = 0
    // Height of llAbout, refreshed by a global-layout listener. Together with goodHeight it sets
    // the scroll thresholds for the tabs and the scroll target of the feedback tab.
    private var rvRecommendHigh = 0
    // Raw score from the server, shown divided by 10: a score of 45 displays as "4.5". It is also
    // passed on to CommentLiveActivity.
    private var commentScore : Int = 0
    // Taken from the details. A value of 1 shows tvRealCount and hides tvFree. In saveLiveOrder, 0
    // skips the pay dialog and goes straight to paySuccess. It starts at 1 until the first load.
    private var watchCase : Int = 1
    // Decides the state of the sign-up button and whether tvLook opens the room or replay, or
    // creates an order instead.
    private var alreadyOrdered = false
    internal lateinit var mShortVideoCommentDialog: ShortVideoCommentDialog
    // Read from the "liveId" extra. Several calls convert it with toInt(), so it has to hold a
    // numeric string.
    lateinit var mLiveId: String
    private var content : String? = null
    private var shareUrl : String? = null
    private var liveName : String? = null

    // Set only in initData. The replay branch of noDoubleClick passes it to LiveRecordActivity, so
    // that branch depends on a finished load.
    private lateinit var livePic: String

    // rlList, tvList and viewList run in parallel: index i in each is the same tab (introduction,
    // related, feedback). select relies on that shared order.
    private lateinit var rlList: ArrayList<RelativeLayout>
    private lateinit var tvList: ArrayList<TextView>
    private lateinit var viewList: ArrayList<View>

    // Height of rlLive, written by a global-layout listener. It is zero until the first layout
    // pass, so the tab thresholds start from zero.
    private var goodHeight = 0

    // Rows of the related-lives list. It is replaced by each initData and by the adapter's data on
    // an item click.
    private var relativeLiveList: MutableList<LiveDetailBean.DataBean.RelativeLiveListBean>? = null

    // notDataView is the empty view for the related list, and notDataViews is the one for the
    // comment list.
    private lateinit var notDataView: View
    private lateinit var notDataViews: View

    // isZFB and isDiscount hold the payment method and the discount checkbox chosen in the pay
    // dialog. Its dismiss listener clears both, so each new dialog starts with the coin method and
    // no discount.
    private var isZFB: Boolean = false
    private var isDiscount: Boolean = false

    private lateinit var payDialogs: DialogUtils

    // Replay address, assigned only when the live has ended and was ordered. tvLook shows a toast
    // instead of opening the replay while this is null or empty.
    var watchUrl: String? = null

    // Snapshot of the current live, built in initData and passed as the "LiveInfo" extra to
    // LiveInClassActivity.
    private lateinit var liveInfoBean: LiveInfoBean

    // Shown when the user's permission check fails. Its pay() opens RechargeVipActivity.
    private var shortVideoNotCanDialog: ShortVideoNotCanDialog? = null

    // Live state from the details: 0 not started, 1 live, -1 ended. tvLook enters the room only
    // when this equals 1.
    var status : Int? = null

    private var layoutListenersAdded = false


    @SuppressLint("HandlerLeak")
    val mHandler: Handler = LiveDetailHandler(this)

    // Adapter for the comment preview, created on first use.
    private val feedBackAdapter: FeedBackAdapter by lazy {
        FeedBackAdapter(R.layout.item_feedback, this)
    }
    private val liveAboutAdapter: LiveAboutAdapter by lazy {
        LiveAboutAdapter(R.layout.item_live_about, this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_live_detail
    }

    // Reads the live id and collects each tab's row, label and indicator in the same order, so the
    // three lists line up by index.
    @RequiresApi(Build.VERSION_CODES.M)
    override fun initUI() {
        mLiveId = intent.getStringExtra("liveId")
        rlList = ArrayList<RelativeLayout>()
        viewList = ArrayList<View>()
        tvList = ArrayList<TextView>()

        rlList.add(findViewById<RelativeLayout>(R.id.rlLiveIntroduction))
        rlList.add(findViewById<RelativeLayout>(R.id.rlLiveAbout))
        rlList.add(findViewById<RelativeLayout>(R.id.rlFeedBack))

        tvList.add(findViewById<TextView>(R.id.tvLiveIntroduction))
        tvList.add(findViewById<TextView>(R.id.tvLiveAbout))
        tvList.add(findViewById<TextView>(R.id.tvFeedBack))

        viewList.add(findViewById<View>(R.id.viewLiveIntroduction))
        viewList.add(findViewById<View>(R.id.viewLiveAbout))
        viewList.add(findViewById<View>(R.id.viewFeedBack))

    }


    @SuppressLint("UseCompatLoadingForDrawables")
    private fun payDialog(t: LiveOrderBean) {
        // Builds and shows a new dialog each time an order is created. The fields isZFB and
        // isDiscount hold the choices made in it.
        payDialogs = DialogUtils.Builder(this)
                        .cancelTouchout(false)
                        .cancelable(false)
                        .style(R.style.Dialog_NoAnimation)
                        .view(R.layout.dialog_pay)
                        .cancelable(true)
                        .cancelTouchout(true)
                        .gravity(Gravity.CENTER)
                        .build()
        payDialogs?.show()

        payDialogs.setOnDismissListener {
            isDiscount = false
            isZFB = false
        }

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

        // cica is compared with price * 10 below, so it is counted in coins while price is in
        // yuan, at 10 coins per yuan, as the amount line shows.
        val cica = Locautils.getCica().toInt()

        tvOrder.text = String.format("订单号 ： %s",t.data.orderId)
        tvType.text = String.format("类型     ： %s","直播")
        tvName.text = String.format("名称     ： %s",t.data.liveName)
        // Coin amount is the price times 10, truncated: a price of 9.9 gives 99.
        tvPrice.text = String.format("金额     ： %s%s",(t.data.price * 10).toInt(),"知了币")
        tvAllCount.text = String.format("合计  ：%s%s", t.data.price,"元")

        val cicadaCount : Int
        val discPriceCount : Double
        val discPrice : Int
        // cica / 10 is integer division, so cica 155 gives 15. With cica 150 and price 9.9,
        // cicadaCount is 99. With price 20, cicadaCount is the truncated price, 20.
        if (t.data.price < cica / 10) {
            cicadaCount = (t.data.price * 10).toInt()
        } else {
            cicadaCount = t.data.price.toInt()
        }
        // The yuan the coins can cover, capped at the price. With cica 50 and price 9.9, this is
        // 5.0. With cica 150, it is 9.9.
        if (t.data.price > cica / 10) {
            discPriceCount = cica.toDouble() / 10F
        } else {
            discPriceCount = t.data.price
        }
        // With cica 50 and price 9.9, discPrice is 50. With cica 150, it is the truncated price,
        // 9.
        if (t.data.price > cica / 10) {
            discPrice = cica
        } else {
            discPrice = t.data.price.toInt()
        }

        tvDiscount2.text = String.format("知了币抵扣： %s元",discPriceCount)
        tvDiscount.text = String.format("使用知了币可最大抵扣%s元",discPriceCount)

        // The coin option is enabled only when cica covers price * 10. cica 98 against price 9.9
        // (99 coins) disables it and shows the total in yuan.
        if (cica < t.data.price * 10) {
            rlCicada.isEnabled = false
            ivCicada.background = resources.getDrawable(R.mipmap.pay_status_e)
            tvAllCount.text = String.format("合计  ：%s元", t.data.price)
        } else {
            rlCicada.isEnabled = true
            ivCicada.background = resources.getDrawable(R.mipmap.pay_check_s)
            tvAllCount.text = String.format("合计  ： %s知了币",(t.data.price * 10).toInt())
        }
        // With Alipay chosen, coins pay the whole order only when the discount covers the full
        // price and the box is ticked. Otherwise payLive is called with discPrice. With coins
        // chosen, payment goes ahead only if the coin row is enabled. If not, the spinner is
        // closed and a toast reports too few coins.
        tvPay.setOnClickListener {
            payDialogs.dismiss()
            loadingDialog?.show()
            if (isZFB) {
                if (discPriceCount >= t.data.price) {
                    if (isDiscount) {
                        payCicada(t.data.orderId,cicadaCount)
                    } else {
                        payLive(discPrice,t.data.orderId)
                    }
                } else {
                    payLive(discPrice,t.data.orderId)
                }
            } else {
                if (rlCicada.isEnabled) {
                    payCicada(t.data.orderId,cicadaCount)
                } else {
                    loadingDialog?.dismiss()
                    ToastUtil.showToast(this,"知了币不足")
                }
            }
        }
        //支付宝
        rlZFB.setOnClickListener {
            // Coin icon returns to unchecked, or keeps the disabled image if the balance is short.
            // The discount row appears, and tvDiscount2 follows the current isDiscount.
            isZFB = true

            if (rlCicada.isEnabled) {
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
            tvAllCount.text = String.format("合计  ：%s元", t.data.price)
        }

        //知了币
        rlCicada.setOnClickListener {
            // A disabled view gets no click, so this runs only when the balance covers the price.
            // The discount row is hidden but isDiscount keeps its value; the coin branch of tvPay
            // does not read it.
            isZFB = false

            ivZFB.setBackgroundResource(R.mipmap.pay_status_u)
            ivCicada.setBackgroundResource(R.mipmap.pay_check_s)
            llDiscount.visibility = View.GONE

            tvDiscount2.visibility = View.INVISIBLE

            tvAllCount.text = String.format("合计  ： %s知了币",(t.data.price * 10).toInt())
        }

        // Toggles the coin discount. The deduction line tvDiscount2 is visible only while the box
        // is ticked.
        llDiscount.setOnClickListener {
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
    }

    //知了币支付
    private fun payCicada(orderId: String, cicadaCount : Int) {
        // The loading dialog is closed before the request goes out. Success shows paySuccess, and
        // failure shows the server message.
        loadingDialog?.dismiss()
        ApiService.apiService(application).payCicada(orderId,cicadaCount,object : ApiListener<PayInfoResp> {
            override fun onSuccess(t: PayInfoResp?) {
                paySuccess()
            }

            override fun onFailure(t: PayInfoResp?, errMsg: String?) {
                ToastUtil.showToast(this@LiveDetailActivity,errMsg)
            }
        })
    }

    //支付宝支付
    private fun payLive(cicada: Any?, orderId: String) {
        // The cast expects the Int discPrice that payDialog passes. The coin part sent to Pay is
        // discPrice only when the discount is ticked, else 0.
        priceZFB = if (isDiscount) {
            cicada as Int
        } else {
            0
        }

        ApiService.apiService(application).Pay(orderId,priceZFB,0,1,LiveDetailPayListener(this))
    }

    companion object {
        val SDK_PAY_FLAG = 1
        /**
         * priceZFB is a companion var, so its value is shared by every instance of this activity
         * and lasts beyond any one of them.
         */
        var priceZFB = 0
    }

    //保存和创建订单
    private fun saveLiveOrder(mLiveId: String, payType: Int) {
        // Both call sites pass payType 1. A null response is ignored with no message. When
        // watchCase is 0 the order needs no payment, so paySuccess is shown at once.
        ApiService.apiService(application).saveLiveOrder(mLiveId.toInt(),payType,object : ApiListener<LiveOrderBean> {
            override fun onSuccess(t: LiveOrderBean?) {
                if (t != null) {
                    if (watchCase == 0) {
                        paySuccess()
                    } else {
                       payDialog(t)
                    }
                }
            }

            override fun onFailure(t: LiveOrderBean?, errMsg: String?) {
                ToastUtil.showToast(this@LiveDetailActivity,errMsg)
            }
        })
    }

    // Shows the success dialog. Its button closes the dialog and reloads the details through
    // initData, so the sign-up state reflects the new order. The comment list is not reloaded.
    internal fun paySuccess() {
        val paySuccessDialog = DialogUtils.Builder(this)
            .cancelTouchout(false)
            .style(R.style.Dialog_NoAnimation)
            .view(R.layout.dialog_pay_sucess)
            .gravity(Gravity.CENTER)
            .build()
        paySuccessDialog!!.show()
        val tvPay = paySuccessDialog.findViewById<TextView>(R.id.tvLivePay)

        tvPay.setOnClickListener {
            if (paySuccessDialog.isShowing) {
                paySuccessDialog.dismiss()
            }
            initData()
        }
    }


    // Runs on every resume, so the dialog, layout managers, adapters' listeners and click handlers
    // are assigned again each time before the details are fetched.
    private fun initView() {
        shortVideoNotCanDialog = object : ShortVideoNotCanDialog(this@LiveDetailActivity,0){
            override fun pay() {
                startActivity(Intent(application, RechargeVipActivity::class.java))
            }
        }
        // Pull-to-refresh reloads only the details; load-more is turned off.
        mRefresh.setEnableAutoLoadMore(false)
        mRefresh.setEnableLoadMore(false)
        mRefresh.setOnRefreshListener {
            initData()
        }
        notDataView = LayoutInflater.from(this).inflate(R.layout.layout_no_data, rvComment.parent as ViewGroup, false)
        notDataViews = LayoutInflater.from(this).inflate(R.layout.layout_no_data, rvAbout.parent as ViewGroup, false)
        //评论
        rvComment.layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                //由外层NestedScrollView负责滚动
                return false
            }
        }
        rvComment.adapter = feedBackAdapter
        rvComment.setHasFixedSize(true)

        //可能感兴趣
        rvAbout.layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                //由外层NestedScrollView负责滚动
                return false
            }
        }
        rvAbout.adapter = liveAboutAdapter
        rvAbout.setHasFixedSize(true)

        // Tapping llContent on a related row opens a new LiveDetailActivity for that row's id,
        // passed as a string extra.
        liveAboutAdapter.setOnItemChildClickListener { adapter, view, position ->
            relativeLiveList = adapter.data as MutableList<LiveDetailBean.DataBean.RelativeLiveListBean>
            when(view.id) {
                R.id.llContent -> {
                    val intent = Intent(this@LiveDetailActivity, LiveDetailActivity::class.java)
                    intent.putExtra("liveId",relativeLiveList?.get(position)?.id?.toString())
                    startActivity(intent)
                }
            }
        }

        Thread.sleep(1000)
        initData()

        // Shares the values stored by the latest initData; before the first load they are null.
        ivShare.setOnClickListener {
            ShareUtils.getLiveShare(shareUrl,liveName,content,this,returnBitMap)
        }

    }

    // Fetches the details for mLiveId. On success it fills every view and stores the state the
    // click handlers read. On failure it stops the refresh indicator and shows the message.
    internal fun initData() {

        val apiService = ApiService.apiService(application)
        apiService.getLiveDetail(mLiveId, object : ApiListener<LiveDetailBean> {
            override fun onSuccess(t: LiveDetailBean) {
                mRefresh.finishRefresh()

                // startTime must match "yyyy-MM-dd HH:mm", since SimpleDateFormat.parse throws on
                // other text. It is then reformatted as month.day plus time for the notice.
                val sdff = SimpleDateFormat("yyyy-MM-dd HH:mm")
                val date = sdff.parse(t.data.startTime)
                val times = SimpleDateFormat("MM.dd日HH:mm")
                val startDate = times.format(date)

                tvLivePre.text = "本直播将于${startDate}开始，\n请已报名的同学耐心等待~"

                watchCase = t.data.watchCase
                shareUrl = t.data.shareUrl
                content = t.data.content
                liveName = t.data.liveName
                // Appends a resizing query to remarkPic before building the share thumbnail.
                returnBitMap = BitmapUtils.returnBitMap(t.data.remarkPic + "?imageView2/1/w/100/h/100/q/75")

                if (watchCase == 1) {
                    tvFree.visibility = View.GONE
                    tvRealCount.visibility = View.VISIBLE
                } else {
                    tvFree.visibility = View.VISIBLE
                    tvRealCount.visibility = View.GONE
                }

                commentCount = t.data.commentCount
                commentScore = t.data.commentScore

                //标题
                tvTitle.text = t.data.liveName

                //观看人数
                tvPersonCount.text = "${t.data.viewCount}人"

                //学科
                tvKind.text = t.data.subjectName

                //班级
                tvClass.text = t.data.gradeName

                //直播时间
                tvLiveClass.text = "直播时间: " + t.data.startTime

                //直播费用
                tvRealPrice.text = "${t.data.price}知了币"

                //老师等级
                tvLevel.text = t.data.teacherLevel

                //老师名称
                tvTeacherName.text = t.data.teacherName

                //老师说明
                tvTeacherDesc.text = t.data.teacherDescription

                //直播介绍
                tvDesc.text = t.data.content

                tvAverageScore.text = t.data.commentScore.toString()
                tvCommentNum2.text = "共有${commentCount}人反馈"
                // Shows the score divided by 10 with one decimal, as in 45 giving "4.5".
                tvAverageScore.text = String.format("%1.1f", commentScore.toString().toFloat() / 10F)
                RatingBar.rating = t.data.commentScore.toFloat() - 45

                //原始金额
                tvRealPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

                //优惠价格
                tvRealCount.text = String.format("%s知了币/%s元",t.data.cicadaPrice,t.data.discountPrice)

                livePic = t.data.livePic

                ImageLoad.loadNet(application,livePic,ivPic)
                ImageLoad.loadNet(application, t.data.teacherPic,ivHead)

                // An ordered live gets a disabled gray "already signed up" button and shows the
                // waiting notice rlPre. The status branch below hides rlPre again for ended and
                // live sessions.
                alreadyOrdered = t.data.alreadyOrdered
                if (alreadyOrdered) {
                    tvSignUpLive.text = "已报名"
                    tvSignUpLive.isEnabled = false
                    tvSignUpLive.background = resources.getDrawable(R.drawable.corners_20_gray)
                    rlPre.visibility = View.VISIBLE
                } else {
                    tvSignUpLive.text = "立即报名"
                    tvSignUpLive.isEnabled = true
                    tvSignUpLive.background = resources.getDrawable(R.drawable.corners_20)
                    rlPre.visibility = View.GONE
                }


                // Built fresh on each load, with the live id converted by toInt().
                liveInfoBean = LiveInfoBean(t.data.liveName,t.data.virtualCount,t.data.teacherName,
                    t.data.teacherPic,t.data.teacherLevel,t.data.teacherDescription,t.data.content,
                    t.data.remarkPic,t.data.watchCodeUrl,mLiveId.toInt(),t.data.shareUrl,t.data.content)

                status = t.data.status

                // For 0, only the sign-up button shows. For -1, ordered users see tvLook as a
                // replay button, and others still see sign-up. Any other value, 1 included, shows
                // tvLook as the room entry for ordered users.
                when(t.data.status) {
                    // 0 未直播 1直播中  -1 直播结束状态
                    0 -> {
                        tvStatus.text = "即将开始"
                        tvStatus.background = resources.getDrawable(R.drawable.corners_20_bule)
                        tvStatus.setTextColor(resources.getColor(R.color.white))
                        tvLook.visibility = View.GONE
                        tvSignUpLive.visibility = View.VISIBLE
                    }
                    -1 -> {
                        tvStatus.text = "已结束"
                        tvStatus.background = resources.getDrawable(R.drawable.corners_20_gray)
                        tvStatus.setTextColor(Color.parseColor("#747474"))
                        if (alreadyOrdered) {
                            tvSignUpLive.visibility = View.GONE
                            tvLook.visibility = View.VISIBLE
                            watchUrl = t.data.watchUrl
                            tvLook.text = "观看回放"
                        } else {
                            tvSignUpLive.visibility = View.VISIBLE
                        }
                        rlPre.visibility = View.GONE
                    }
                    else -> {
                        if (alreadyOrdered) {
                            tvLook.text = "进入直播间"
                            tvLook.visibility = View.VISIBLE
                            tvSignUpLive.visibility = View.GONE
                        } else {
                            tvSignUpLive.visibility = View.VISIBLE
                        }
                        rlPre.visibility = View.GONE
                        tvStatus.text = "正在直播"
                        tvStatus.setTextColor(Color.parseColor("#FFFFFF"))
                        tvStatus.background = resources.getDrawable(R.drawable.corners_20_green)
                    }
                }

                relativeLiveList = t.data.relativeLiveList
                // A null list falls to setNewData. Only an empty non-null list shows the empty
                // view, in place of the rows of an earlier load.
                if (relativeLiveList != null && relativeLiveList!!.size == 0) {
                    liveAboutAdapter.setNewData(relativeLiveList)
                    liveAboutAdapter.setEmptyView(notDataView)
                } else {
                    liveAboutAdapter.setNewData(relativeLiveList)
                }
            }

            // Stops the refresh indicator so a failed pull does not spin on.
            override fun onFailure(t: LiveDetailBean, errMsg: String) {
                mRefresh.finishRefresh()
                ToastUtil.showToast(application,errMsg)
            }
        })
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onResume() {
        super.onResume()
        // All of the setup runs again on every resume and reloads the data; the global-layout
        // listeners are added on the first resume only, so they do not pile up.
        getCommentList()
        initView()
        // Each resume resets the tabs to the introduction and scrolls back to the top.
        select(findViewById<RelativeLayout>(R.id.rlLiveIntroduction))
        findViewById<NestedScrollView>(R.id.ntScroll).smoothScrollTo(0,-20)
        if (layoutListenersAdded) return
        layoutListenersAdded = true

        // The listeners keep both heights current after every layout pass, for example once the
        // lists receive data.
        val viewTreeObserver = rlLive.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener {
            goodHeight = rlLive.height
        }

        val rvRecommendVTO = llAbout.viewTreeObserver
        rvRecommendVTO.addOnGlobalLayoutListener {
            rvRecommendHigh = llAbout.height
        }

        // View.setOnScrollChangeListener exists only from API 23, which matches the @RequiresApi
        // annotation on this method.
        findViewById<NestedScrollView>(R.id.ntScroll).setOnScrollChangeListener(scrollChangeListener)
    }

    // Chooses the tab from oldScrollY. With goodHeight 600 and rvRecommendHigh 400, values below
    // 580 select the introduction, 580 to 929 the related tab, and 930 or more the feedback tab.
    private val scrollChangeListener = View.OnScrollChangeListener { _,_,_,_,oldScrollY ->

        if (oldScrollY < goodHeight - 20) {
            select(findViewById<RelativeLayout>(R.id.rlLiveIntroduction))
        } else if (oldScrollY in (goodHeight - 20) until (rvRecommendHigh + goodHeight - 70)) {
            select(findViewById<RelativeLayout>(R.id.rlLiveAbout))
        } else if (oldScrollY >= rvRecommendHigh + goodHeight - 70) {
            select(findViewById<RelativeLayout>(R.id.rlFeedBack))
        }
    }

    // Loads the first page of five comments. An empty non-null list sets only the empty view and
    // hides the "more" button, without calling setNewData. A null data object falls to
    // setNewData(null) and shows the "more" button.
    internal fun getCommentList() {
        val apiService = ApiService.apiService(application)
        apiService.getCommentList(mLiveId.toInt(),1,5,object : ApiListener<LiveCommentListBean> {
            override fun onSuccess(t: LiveCommentListBean) {
                if (t.data != null && t.data!!.dataList.size == 0) {
                    feedBackAdapter.setEmptyView(notDataViews)
                    tvMoreComment.visibility = View.GONE
                } else {
                    feedBackAdapter.setNewData(t.data?.dataList)
                    tvMoreComment.visibility = View.VISIBLE
                }
            }

            override fun onFailure(t: LiveCommentListBean?, errMsg: String?) {
                ToastUtil.showToast(this@LiveDetailActivity,errMsg)
            }
        })
    }

    // Matches the given row against rlList. The matching tab gets the selected color and a visible
    // indicator; all others are reset. A row that is not in rlList leaves every tab unselected.
    private fun select(rlLiveIntroduction: RelativeLayout) {
        for (i in 0 until rlList.size) {
            if (rlLiveIntroduction == rlList[i]) {
                tvList[i].setTextColor(resources.getColor(R.color.short_video_tab_s))
                viewList[i].visibility = View.VISIBLE
            } else {
                viewList[i].visibility = View.GONE
                tvList[i].setTextColor(resources.getColor(R.color.short_video_tab_u))
            }
        }
    }


    // Each listener forwards its view to noDoubleClick, which dispatches on the view id.
    override fun setOnClickListener() {
        findViewById<RelativeLayout>(R.id.rlLiveIntroduction).setOnClickListener {
            noDoubleClick(it)
        }
        findViewById<RelativeLayout>(R.id.rlLiveAbout).setOnClickListener {
            noDoubleClick(it)
        }
        findViewById<RelativeLayout>(R.id.rlFeedBack).setOnClickListener {
            noDoubleClick(it)
        }
        findViewById<TextView>(R.id.tvStatus).setOnClickListener {
            noDoubleClick(it)
        }
        findViewById<DelayClickTextView>(R.id.tvSignUpLive).setOnClickListener {
            noDoubleClick(it)
        }
        findViewById<DelayClickTextView>(R.id.tvLook).setOnClickListener {
            noDoubleClick(it)
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            noDoubleClick(it)
        }

        findViewById<TextView>(R.id.tvComment).setOnClickListener {
            noDoubleClick(it)
        }

        findViewById<DelayClickTextView>(R.id.tvMoreComment).setOnClickListener {
            noDoubleClick(it)
        }
    }


    // Handles every click registered in setOnClickListener by view id. Tab clicks scroll to
    // offsets built from the measured heights.
    override fun noDoubleClick(view: View?) {
        when(view?.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.rlLiveIntroduction -> {
                findViewById<NestedScrollView>(R.id.ntScroll).smoothScrollTo(0,0)
                select(rlLiveIntroduction)
            }
            R.id.rlLiveAbout -> {
                // Scrolls 140 pixels past the introduction block. The feedback tab adds
                // rvRecommendHigh to reach past the related list too.
                findViewById<NestedScrollView>(R.id.ntScroll).smoothScrollTo(0, goodHeight + 140)
                select(rlLiveAbout)
            }
            R.id.rlFeedBack -> {
                findViewById<NestedScrollView>(R.id.ntScroll).smoothScrollTo(0, goodHeight + rvRecommendHigh + 140)
                select(rlFeedBack)
            }
            R.id.tvSignUpLive -> {
                // Signing up needs Application.userPermissionBean with permission set to true.
                // Otherwise the recharge dialog appears.
                if (Application.userPermissionBean != null && Application.userPermissionBean!!.data.permission) {
                    saveLiveOrder(mLiveId,1)
                } else {
                    shortVideoNotCanDialog?.show()
                }
            }
            R.id.tvLook -> {
                // The same permission gate as sign-up. When it fails, the handler stops here.
                if (Application.userPermissionBean == null || !Application.userPermissionBean!!.data.permission) {
                    shortVideoNotCanDialog?.show()
                    return
                }
                if (alreadyOrdered) {
                    // Entering a live room first tests the microphone. If the test passes, the
                    // user logs in to TIMManager with the stored id and signature and opens the
                    // room on success; a login error is shown as a toast. If the test fails,
                    // showDialogRecord asks for the permission.
                    if (status != null && status == 1) {
                        if (checkPessmison()) {
                            TIMManager.getInstance().login(Locautils.getImid(), Locautils.getUserSig(), object : TIMCallBack {
                                override fun onSuccess() {
                                    Log.info("############################# start live #############################")
                                    val intent = Intent(this@LiveDetailActivity, LiveInClassActivity::class.java)
                                    intent.putExtra("LiveInfo", liveInfoBean)
                                    startActivity(intent)
                                }

                                override fun onError(i: Int, s: String?) {
                                    ToastUtil.showToast(this@LiveDetailActivity,s.toString())
                                }
                            })
                        } else {
                            showDialogRecord()
                        }
                    } else {
                        // Any status other than 1 on an ordered live leads here, into the replay
                        // player with watchUrl, the numeric room id and livePic.
                        if (watchUrl.isNullOrEmpty()) {
                            ToastUtil.showToast(this,"视频正在上传中")
                        } else {
                            val intent = Intent(this, LiveRecordActivity::class.java)
                            intent.putExtra("url",watchUrl)
                            intent.putExtra("roomId",mLiveId.toInt())
                            intent.putExtra("img",livePic)
                            startActivity(intent)
                        }
                    }
                } else {
                    // An unordered live creates an order, as the sign-up button does.
                    saveLiveOrder(mLiveId,1)
                }
            }

            R.id.tvComment -> {
                showCommentDialog()
            }
            R.id.tvMoreComment -> {
                // Opens the full comment list, passing the id, the raw score and the count from
                // the last load.
                val intent = Intent(this,CommentLiveActivity::class.java)
                intent.putExtra("liveId",mLiveId)
                intent.putExtra("commentScore",commentScore)
                intent.putExtra("commentCount",commentCount)
                startActivity(intent)
            }
        }
    }

    private fun showDialogRecord() {
        // Requests RECORD_AUDIO. When it is granted, LiveInClassActivity opens directly, without
        // the TIMManager login the status-1 branch performs. A refusal or a rationale case shows a
        // toast instead.
        PermissionManager.getInstance(this)
            .checkMorePermission(object : MorePermissionsCallBack() {

                override fun permissionRejected(permission: Permission?) {
                    ToastUtil.showToast(this@LiveDetailActivity, "请打开您的麦克风权限,以方便进入直播间")
                }


                override fun permissionGranted(vararg permission: String) {
                    val intent = Intent(this@LiveDetailActivity, LiveInClassActivity::class.java)
                    intent.putExtra("LiveInfo", liveInfoBean)
                    startActivity(intent)
                }

                override fun permissionShouldShowRequestPermissionRationale(permission: Permission?) {
                    ToastUtil.showToast(this@LiveDetailActivity, "您已拒绝麦克风权限,若需要进入直播间,请先开启权限")
                }
            }

                , Manifest.permission.RECORD_AUDIO)
    }


    //尝试开始录音，以此判断是否拥有麦克风权限
    private fun checkPessmison(): Boolean {
        // Tests the microphone by starting a 22050 Hz mono 16-bit recorder. A recorder still in
        // the stopped state after startRecording counts as no access.
        var flag = true
        var mAudioRecord: AudioRecord? = null
        try {
            // getMinBufferSize returns a negative error code when the format is unsupported. The
            // AudioRecord constructor then throws IllegalArgumentException, which the catch turns
            // into false.
            val bufferSize = AudioRecord.getMinBufferSize(22050, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT
            )
            mAudioRecord = AudioRecord(MediaRecorder.AudioSource.MIC, 22050, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize)
            mAudioRecord.startRecording()
            if (mAudioRecord.recordingState == AudioRecord.RECORDSTATE_STOPPED) {
                flag = false
                // The recorder is released before this early return when the test fails.
                mAudioRecord.release()
                return false
            }
            mAudioRecord.release()
            return true
        } catch (e: Exception) {
            // Any exception releases the recorder, if one was created, and yields false.
            mAudioRecord?.release()
            flag = false
        }

        return flag
    }

    private fun showCommentDialog() {
        // Creates a new comment dialog on every click and shows it.
        mShortVideoCommentDialog = LiveDetailCommentDialog(this,this,2)
        mShortVideoCommentDialog.show()
    }
}
