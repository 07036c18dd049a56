/*
 * Shows one live lesson, chosen by the "liveId" extra: a header with lesson, teacher and
 * recommendation details sits above a two-column grid of short videos. initUI builds the header
 * and grid once, and each onResume rebuilds the VIP dialog and share click, then initData fetches
 * the lesson detail, the recommendation and page one of the list again; the detail callback chains
 * into loadTeacherInfo. The detail reply sets status, watchUrl, alreadyOrdered and watchCase, and
 * noDoubleClick reads these to enrol, to enter the live room after a microphone probe and IM
 * login, or to open a replay. Enrolment runs saveLiveOrder and then either paySuccess or
 * payDialog, whose isZFB and isDiscount flags pick payCicada or payLive; paySuccess calls initData
 * again to refresh the screen.
 */
package com.calnevo.edu.ui.fragment.lesson

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.fastjson.JSON
import com.calnevo.edu.R
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.CommonResp
import com.calnevo.edu.api.resp.LiveDetailBean
import com.calnevo.edu.api.resp.LiveInfoBean
import com.calnevo.edu.api.resp.LiveOrderBean
import com.calnevo.edu.api.resp.PayInfoResp
import com.calnevo.edu.api.resp.RecommendBean
import com.calnevo.edu.api.resp.RecommendDto
import com.calnevo.edu.api.resp.ShortVideoListResp
import com.calnevo.edu.api.resp.TeacherInfoResp
import com.calnevo.edu.application.Application
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.dialog.ShortVideoNotCanDialog
import com.calnevo.edu.ui.activity.RechargeVipActivity
import com.calnevo.edu.ui.activity.ShortVideoDetailActivity
import com.calnevo.edu.ui.activity.StudyInterestActivity
import com.calnevo.edu.ui.fragment.adapter.TutorShortVideoAdapter
import com.calnevo.edu.ui.live.LiveCharityActivity
import com.calnevo.edu.ui.live.LiveInClassActivity
import com.calnevo.edu.ui.live.LiveRecordActivity
import com.calnevo.edu.utils.BitmapUtils
import com.calnevo.edu.utils.ImageLoad
import com.calnevo.edu.utils.Locautils
import com.calnevo.edu.utils.Log
import com.calnevo.edu.utils.PageHelper
import com.calnevo.edu.utils.ShareUtils
import com.calnevo.edu.utils.ToastUtil
import com.calnevo.edu.utils.permissions.MorePermissionsCallBack
import com.calnevo.edu.utils.permissions.PermissionManager
import com.calnevo.edu.view.DialogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tbruyelle.rxpermissions.Permission
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager
import kotlinx.android.synthetic.main.activity_spoken_practice.*
import java.text.SimpleDateFormat
import java.util.ArrayList

class SpokenPracticeActivity : BaseActivity() {

    private lateinit var ivShare: ImageView
    /**
     * shareUrl, content, liveName and returnBitMap are filled in the lesson-detail callback and
     * read by the ivShare click, so a tap before the first reply passes nulls to ShareUtils.
     */
    private var shareUrl: String? = null
    private var content: String?=null
    private var liveName: String?=null
    private var returnBitMap: Bitmap?=null

    private lateinit var headerView: View
    /**
     * The main action button; initData sets its text and background from alreadyOrdered and
     * status, and noDoubleClick decides what a tap does.
     */
    private lateinit var tv_enter_live_room: TextView

    private lateinit var tv_lesson_title: TextView
    private lateinit var tv_play_time_start: TextView
    private lateinit var tv_zlb_pay: TextView
    private lateinit var tv_lesston_introduce: TextView
    private lateinit var iv_lesson_cover: ImageView
    private lateinit var iv_teacher_header: ImageView
    private lateinit var tv_teacher_pay_attention: TextView
    private lateinit var teacher_tag1: TextView
    private lateinit var teacher_tag2: TextView
    private lateinit var teacher_tag3: TextView
    private lateinit var tv_teacher_name: TextView
    private lateinit var back: ImageView

    private lateinit var iv_recommend_teacher: ImageView
    private lateinit var tv_study_more: TextView

    private lateinit var ll_join_vip: View
    private lateinit var tv_time_open_class:TextView

    private lateinit var tv_vip: TextView
    /**
     * Set from the "liveId" extra in initUI and converted with toInt in several places, so it must
     * hold a decimal integer.
     */
    private lateinit var mLiveId:String
    //老师数据id
    private var mTeacherId: Int = 0
    /**
     * Holds the current page and page size for the grid; loadList reads pageSize and stores the
     * page number the server reports back.
     */
    private lateinit var pageHelperSelection: PageHelper
    private lateinit var mAdapter: TutorShortVideoAdapter
    /**
     * Backing list handed to mAdapter.setNewData; initUI replaces it with a fresh ArrayList before
     * any load.
     */
    private var dataList= mutableListOf<ShortVideoListResp.DataBean.DataListBean>()


    override fun layoutId(): Int {
        return R.layout.activity_spoken_practice
    }

    override fun initUI() {
        // Both shown entry points, jump and the recommendation click, put this extra as a String.
        mLiveId =intent.getStringExtra("liveId")

        pageHelperSelection = PageHelper()
        dataList = ArrayList()
        // Inflated with no parent; initHead takes most header widgets from this view, not from the
        // activity layout.
        headerView = View.inflate(this, R.layout.header_lesson_detail, null)
        rv.layoutManager = GridLayoutManager(this, 2)

        mAdapter = TutorShortVideoAdapter()
        mAdapter.addHeaderView(headerView)

        rv.adapter = mAdapter
        // Load-more is off, so the grid only changes when loadList is called directly.
        mAdapter.setEnableLoadMore(false)

        // i indexes mAdapter.data; the item is cast to the list bean, and only its shortVideoId is
        // sent on to ShortVideoDetailActivity.
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { baseQuickAdapter, view, i ->
            val data = mAdapter.data[i] as ShortVideoListResp.DataBean.DataListBean
            val intent = Intent(
                this@SpokenPracticeActivity,
                ShortVideoDetailActivity::class.java
            )
            intent.putExtra("shortVideoId", data.shortVideoId)
            startActivity(intent)
        }

        // initHead must run here, before onResume, because initView and initData use these
        // lateinit views and would throw if they were not yet assigned.
        initHead()
    }

    /**
     * The last two lookups use the activity's findViewById rather than headerView, so those two
     * views come from the activity layout, outside the grid header.
     */
    private fun initHead() {
        ivShare =headerView.findViewById(R.id.ivShare)

        tv_lesson_title = headerView.findViewById(R.id.tv_lesson_title)
        tv_play_time_start = headerView.findViewById(R.id.tv_play_time_start)
        tv_zlb_pay = headerView.findViewById(R.id.tv_zlb_pay)
        tv_lesston_introduce = headerView.findViewById(R.id.tv_lesston_introduce)
        iv_lesson_cover = headerView.findViewById(R.id.iv_lesson_cover)
        iv_teacher_header = headerView.findViewById(R.id.iv_teacher_header)
        tv_teacher_pay_attention = headerView.findViewById(R.id.tv_teacher_pay_attention)
        teacher_tag1 = headerView.findViewById(R.id.teacher_tag1)
        teacher_tag2 = headerView.findViewById(R.id.teacher_tag2)
        teacher_tag3 = headerView.findViewById(R.id.teacher_tag3)
        tv_teacher_name = headerView.findViewById(R.id.tv_teacher_name)
        back = headerView.findViewById(R.id.back)
        iv_recommend_teacher = headerView.findViewById(R.id.iv_recommend_teacher)
        tv_study_more = headerView.findViewById(R.id.tv_study_more)
        ll_join_vip = headerView.findViewById(R.id.ll_join_vip)
        tv_vip = headerView.findViewById(R.id.tv_vip)
        tv_time_open_class =findViewById(R.id.tv_time_open_class)
        tv_enter_live_room =findViewById(R.id.tv_enter_live_room)
    }

    //加载列表
    private fun loadList(b: Boolean) {
        // With b false, page 1 is requested and the list is replaced; with b true, curPage + 1 is
        // requested and appended, so curPage 3 asks for page 4.
        var mcure = 1
        if (b) {
            mcure = pageHelperSelection.curPage + 1
        }
        val apiService = ApiService.apiService(application)

        apiService.newShortVideoList(mcure, pageHelperSelection.pageSize, object : ApiListener<ShortVideoListResp> {
            override fun onSuccess(t: ShortVideoListResp) {
                val data = t.data
                // The clear happens inside the success callback, so old items stay on screen until
                // the new page arrives.
                if (!b) {
                    dataList.clear()
                }
                if (data != null) {
                    dataList.addAll(data.dataList)
                    mAdapter.setNewData(dataList)
                    mAdapter.notifyDataSetChanged()
                    val pageHeper = data.pageHeper
                    // curPage takes the server's currentPage, not the number that was requested.
                    pageHelperSelection.curPage = pageHeper.currentPage
                }
            }

            // A failure is ignored and leaves the grid as it was.
            override fun onFailure(t: ShortVideoListResp?, errMsg: String?) {

            }
        })
    }

    @RequiresApi(23)
    override fun onResume() {
        super.onResume()
        // Because this runs on every resume, coming back from payment, VIP purchase or another
        // lesson refetches all data.
        initView()
    }

    @SuppressLint("HandlerLeak")
    val mHandler: Handler = PayResultHandler(this)

    /**
     * Both flags are set by the pay dialog's option clicks and cleared when that dialog is
     * dismissed, so each new dialog starts with coin payment and no deduction.
     */
    private var isZFB:Boolean = false     //是否是支付宝支付 ： true-支付宝支付
    private var isDiscount:Boolean = false //是否抵扣 ：true-使用知了币

    /**
     * initData shows any value other than -1 and 0 as live, while noDoubleClick acts only on 1 and
     * -1, so with 0 a tap on the enrolled button does nothing.
     */
    private var status:Int?=null //状态 -1回放，0未开始，1正在直播
    private var watchUrl:String?=null //回放地址
    /**
     * Read with !! in initData and noDoubleClick, so the detail reply must set it before the
     * action button is handled.
     */
    private var alreadyOrdered:Boolean?=null  //是否报名
    /**
     * Checked after an order is saved: 0 goes straight to paySuccess, and any other value opens
     * payDialog.
     */
    private var watchCase:Int = 1
    /**
     * Set from the detail reply and passed as "img" to the replay screen.
     */
    private lateinit var  livePic:String

    private lateinit var payDialogs:DialogUtils
    /**
     * Built in the detail callback and passed as the "LiveInfo" extra to LiveInClassActivity on
     * both entry paths.
     */
    private  lateinit var liveInfoBean:LiveInfoBean

    private var shortVideoNotCanDialog: ShortVideoNotCanDialog? = null

    private fun initView() {
        //校验VIP权限
        shortVideoNotCanDialog = object : ShortVideoNotCanDialog(this@SpokenPracticeActivity, 0) {

            override fun pay() {
                startActivity(
                    Intent(
                        application,
                        RechargeVipActivity::class.java
                    )
                )
            }
        }
        // The lambda reads the share fields when tapped, not when set, so it always uses the
        // latest detail reply.
        ivShare.setOnClickListener {
            ShareUtils.getLiveShare(shareUrl, liveName,content, this,returnBitMap)
        }

        initData()
    }


    private fun initData() {
        // The VIP banner shows when the static permission bean is missing or its permission flag
        // is false.
        if (Application.userPermissionBean == null || !Application.userPermissionBean.data.permission){
            ll_join_vip.visibility = View.VISIBLE
        } else {
            ll_join_vip.visibility = View.GONE
        }

        //加载课程
        val apiService = ApiService.apiService(application)
        // The request is asynchronous; loadRecommend and loadList below start at once without
        // waiting for it.
        apiService.getLiveDetail(mLiveId,object : ApiListener<LiveDetailBean> {

            override fun onSuccess(t: LiveDetailBean) {
                shareUrl = t.data.shareUrl
                content = t.data.content
                liveName = t.data.liveName

                tv_lesson_title.text = t.data.liveName
                mTeacherId = t.data.teacherId
                status =t.data.status
                watchUrl = t.data.watchUrl//回放地址
                alreadyOrdered=t.data.alreadyOrdered
                watchCase =t.data.watchCase

                // The share thumbnail comes from remarkPic with a fixed query suffix appended to
                // the URL.
                returnBitMap =  BitmapUtils.returnBitMap(t.data.remarkPic+"?imageView2/1/w/100/h/100/q/75")

                val startTime = t.data.startTime
                // The text is parsed and then formatted with the same pattern, so only the part up
                // to minutes is kept; a value with seconds after the minutes loses them, and text
                // that doesn't match the pattern makes parse throw a ParseException.
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
                val date = dateFormat.parse(startTime)
                var startTimeDesp = dateFormat.format(date)+" 开始"
                tv_play_time_start.text = startTimeDesp

                tv_zlb_pay.text = "${t.data.price}知了币"

                val paint = tv_zlb_pay.paint
                // Assigning flags replaces the paint's existing flags with just anti-aliasing and
                // strike-through.
                paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
                tv_lesston_introduce.text = t.data.content
                livePic =t.data.livePic
                ImageLoad.loadNet(application, livePic, iv_lesson_cover)

                ImageLoad.loadNetCircleCrop(application, t.data.teacherPic, iv_teacher_header)

                tv_teacher_name.text = t.data.teacherName
                // mLiveId.toInt() becomes the id inside the bean, and t.data.content is passed in
                // two argument positions.
                liveInfoBean = LiveInfoBean(
                    t.data.liveName,
                    t.data.virtualCount,
                    t.data.teacherName,
                    t.data.teacherPic,
                    t.data.teacherLevel,
                    t.data.teacherDescription,
                    t.data.content,
                    t.data.remarkPic,
                    t.data.watchCodeUrl,
                    mLiveId.toInt(),
                    t.data.shareUrl, t.data.content)

                // 已报名
                if (alreadyOrdered!!){
                    // Reached only for an enrolled user; the branches set the button label, its
                    // background and the status line under it.
                    when(t.data.status){
                        //回放
                        -1->{
                            watchUrl = t.data.watchUrl//回放地址
                            tv_enter_live_room.text = "观看回放"
                            tv_enter_live_room.background =resources.getDrawable(R.drawable.shape_r7_fd873d)
                            // A null or empty watchUrl shows that the replay is still being
                            // generated; noDoubleClick uses the same check to block playback.
                            if (t.data.watchUrl==null || t.data.watchUrl.equals("")){
                                tv_time_open_class.text ="回放生成中"
                            }else{
                                tv_time_open_class.text = "回放已生成"
                            }
                        }

                        //未开始
                        0->{
                            // The not-started state uses a different button background from the
                            // replay and live branches, and it shows the start time.
                            tv_enter_live_room.text ="进入课堂"
                            tv_enter_live_room.background =resources.getDrawable(R.drawable.shape_r7_999)
                            tv_time_open_class.text = startTimeDesp
                        }

                        //直播中
                        else->{
                            tv_time_open_class.text = "直播已开始"
                            tv_enter_live_room.text = "进入课堂"
                            tv_enter_live_room.background =resources.getDrawable(R.drawable.shape_r7_fd873d)
                        }

                    }
                }
                else{//未报名
                    // A user who is not enrolled sees the start time and a sign-up label, whatever
                    // the status is.
                    tv_time_open_class.text = startTimeDesp
                    tv_enter_live_room.text = "报名"
                    tv_enter_live_room.background =resources.getDrawable(R.drawable.shape_r7_fd873d)
                }

                // This runs only after a successful detail reply, because it needs the mTeacherId
                // set from it.
                loadTeacherInfo()
            }

            override fun onFailure(t: LiveDetailBean, errMsg: String) {
                // On failure only a toast appears; the button, header texts and teacher info keep
                // their earlier values.
                ToastUtil.showToast(application, errMsg)
            }

        })

        // These two loads do not depend on the detail reply and run even if it fails.
        loadRecommend()
        loadList(false)

    }



    /**
     * Mirrors the server's follow state for this teacher; loadTeacherInfo sets it and getAttention
     * flips it.
     */
    private var mIsCollectTeacher=false
    private fun loadTeacherInfo(){
        ApiService.apiService(application).getTeacherInfo(mTeacherId,
            object : ApiListener<TeacherInfoResp> {
                override fun onSuccess(t: TeacherInfoResp?) {
                    if (t != null) {
                        val teacherData = t.data
                        if (teacherData != null) {
                            mIsCollectTeacher = teacherData.isCollect
                            // The not-followed branch sets only the text and leaves the background
                            // as it was before.
                            if (teacherData.isCollect) {
                                tv_teacher_pay_attention.text = "已关注"
                                tv_teacher_pay_attention.background = resources.getDrawable(R.drawable.shape_cor3_cccccc)
                            } else {
                                tv_teacher_pay_attention.text = "关注"
                            }

                            //老师标签
                            if (teacherData.label != null) {
                                // label is parsed as a JSON array of strings; the first three
                                // entries fill the three tag views, and any further entries are
                                // ignored. For ["a","b"], tag1 and tag2 show and tag3 stays
                                // hidden.
                                val labelList =
                                    JSON.parseArray(teacherData.label, String::class.java)

                                // All tags are hidden first so that a shorter list doesn't leave
                                // tags from a previous load visible.
                                teacher_tag1.visibility = View.GONE
                                teacher_tag2.visibility = View.GONE
                                teacher_tag3.visibility = View.GONE
                                var i = 0
                                for (string in labelList) {
                                    if (i == 0) {
                                        teacher_tag1.visibility = View.VISIBLE
                                        teacher_tag1.text = string
                                    }
                                    if (i == 1) {
                                        teacher_tag2.visibility = View.VISIBLE
                                        teacher_tag2.text = string
                                    }
                                    if (i == 2) {
                                        teacher_tag3.visibility = View.VISIBLE
                                        teacher_tag3.text = string
                                    }
                                    i++
                                }
                            }
                        }
                    }
                }

                override fun onFailure(t: TeacherInfoResp?, errMsg: String?) {
                }

            })

    }

    private fun getAttention(teacherId: Int) {
        // Asks for the opposite of the current state: 0 while following, 1 while not following.
        val attentionType = if (mIsCollectTeacher) 0 else 1

        ApiService.apiService(application).collectTeacher(teacherId,attentionType, object : ApiListener<CommonResp> {
            override fun onSuccess(commonResp: CommonResp) {
                // The local flag flips only on success, so a failed request leaves the button
                // unchanged.
                mIsCollectTeacher = !mIsCollectTeacher
                if (mIsCollectTeacher) {
                    tv_teacher_pay_attention.text ="已关注"
                    tv_teacher_pay_attention.background =resources.getDrawable(R.drawable.shape_cor3_cccccc)

                }else{
                    tv_teacher_pay_attention.text ="关注"
                    tv_teacher_pay_attention.background =resources.getDrawable(R.drawable.shape_cor3_fd873d)
                }
            }

            override fun onFailure(commonResp: CommonResp, errMsg: String) {
                ToastUtil.showToast(application,errMsg)
            }

        })
    }


    private fun loadRecommend() {
        ApiService.apiService(application).recommend(object : ApiListener<RecommendDto> {
            override fun onSuccess(t: RecommendDto?) {
                // A null reply or null data leaves the recommendation image empty and without a
                // click listener.
                t?.let {
                    val data = t.data
                    if (data != null) {
                        showRecommend(data)
                    }
                }
            }

            override fun onFailure(t: RecommendDto?, errMsg: String?) {
            }

        })
    }

    private fun showRecommend(recommend:RecommendBean) {
        ImageLoad.loadNetCorner(this,recommend.pic,iv_recommend_teacher,20)
        iv_recommend_teacher.setOnClickListener {
            // isCharity is compared as the string "1"; otherwise a new SpokenPracticeActivity for
            // the recommended lesson opens on top of this one.
            if ("1" == recommend.isCharity) {
                jumpToLiveCharity(recommend.id.toString())
            }else{
                val intent = Intent(this@SpokenPracticeActivity, SpokenPracticeActivity::class.java)
                intent.putExtra("liveId",recommend.id.toString())
                startActivity(intent)
            }
        }
    }

    private fun jumpToLiveCharity(liveId: String) {
        val bundle = Bundle()
        val intent = LiveCharityActivity.makeIntent(this, bundle)
        bundle.putString("video_id", liveId)
        startActivity(intent)
    }

    private fun jumpToStudy() {
        StudyInterestActivity.jump(this)
    }


    /**
     * 权限检测
     */
    private fun checkPessmison(): Boolean {
        // Probes the microphone by actually starting an AudioRecord at 22050 Hz, mono, 16-bit,
        // instead of querying the permission. It returns true only when recording starts, and it
        // releases the recorder on each path after creating it.
        try {
            val bufferSize = AudioRecord.getMinBufferSize(
                22050, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT
            )
            val mAudioRecord = AudioRecord(
                MediaRecorder.AudioSource.MIC, 22050, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize
            )
            try {
                mAudioRecord.startRecording()
            } catch (e: Exception) {
                mAudioRecord.release()
                return false
            }
            // startRecording can return without throwing and still leave the recorder stopped,
            // which counts here as no microphone access.
            if (mAudioRecord.recordingState == AudioRecord.RECORDSTATE_STOPPED) {
                // The recorder is freed before this early return.
                mAudioRecord.release()
                return false
            }
            // Released straight away; nothing is read from the recorder.
            mAudioRecord.release()
            return true
        } catch (e: Exception) {
            // Also covers constructor failures, such as AudioRecord rejecting a negative error
            // code returned by getMinBufferSize as the buffer size.
            return false
        }

    }


    @SuppressLint("UseCompatLoadingForDrawables")
    private fun payDialog(t:LiveOrderBean) {
       payDialogs = DialogUtils.Builder(this)
            .cancelTouchout(false)
            .cancelable(false)
            .style(R.style.Dialog_NoAnimation)
            .view(R.layout.dialog_pay)
            .cancelable(true)
            .cancelTouchout(true)
            .gravity(Gravity.CENTER)
            .build()

        payDialogs.show()
        // tvPay's handler calls dismiss before it reads isZFB and isDiscount, so this reset must
        // not take effect before that handler finishes reading them.
        payDialogs.setOnDismissListener {
            isDiscount =false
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
        // The coin balance as an Int; every branch below compares it with the price in coins,
        // which is price*10.
        val cica = Locautils.getCica().toInt()

        tvOrder.text = String.format("订单号 ： %s", t.data.orderId)
        tvType.text = "类型     ： 直播"
        tvName.text = String.format("名称     ： %s", t.data.liveName)
        // One unit of price is ten coins, so price 5 shows as 50 coins, while tvAllCount starts
        // with the price in yuan.
        tvPrice.text = String.format("金额     ： %d知了币", (t.data.price*10).toInt())
        tvAllCount.text = String.format("合计  ：%s元", t.data.price.toString())

        // Worked example, with price 5 and cica 100: 50 coins are covered by the balance, so the
        // result is 50. With price 20 and cica 100, 200 coins are not covered, so the
        // result is the raw price of 20. The two branches therefore differ in unit, since one is
        // scaled by 10 and the other is not.
        val priceDiscry = (if (t.data.price*10<=cica)(t.data.price*10).toInt() else t.data.price ).toInt()//知了币抵扣
        // This local shadows the companion priceZFB. cica/10 is integer division: with cica 105
        // and price 20, 20 > 10, so the value is 105, while price 8 gives 8.
        val priceZFB =if (t.data.price>cica/10) cica else t.data.price.toInt() //抵扣价格
        // This uses 10.0, so the result is a decimal amount capped at the price. With cica 105 it
        // gives 10.5.
        val discPrice = if (t.data.price>cica/10.0)  (cica /10.0)  else t.data.price
        tvDiscount2.text = String.format("知了币抵扣： %s元",discPrice.toString() )

        tvDiscount.text = String.format("使用知了币可最大抵扣%s元", discPrice.toString())

        //知了币不足
        if (cica < (t.data.price )*10 ){
            rlCicada.isEnabled = false
            ivCicada.background =resources.getDrawable(R.mipmap.pay_status_e)
            tvAllCount.text = String.format("合计  ：%s元", t.data.price.toString())

        }else{
            rlCicada.isEnabled = true
            ivCicada.background =resources.getDrawable(R.mipmap.pay_check_s)
            tvAllCount.text = String.format("合计  ： %d知了币", (t.data.price*10).toInt())
        }


        /**
         * 支付
         */
        tvPay.setOnClickListener {
            // The pay dialog closes and a loading dialog shows before the chosen payment path
            // runs.
            payDialogs.dismiss()
            loadingDialog.show()
            // Coin payment that is enabled goes to payCicada; coin payment that is disabled only
            // shows a toast. With third-party payment selected, deduction is used in full only
            // when discPrice covers the price, e.g. price 5 and cica 100 give 5.0 ≥ 5; otherwise
            // payLive is called.
            if (!isZFB && rlCicada.isEnabled) {
                val orderId = t.data.orderId
                payCicada(orderId,priceDiscry)
            } else if (!isZFB && !rlCicada.isEnabled){
                loadingDialog.dismiss()
                ToastUtil.showToast(this,"知了币不足")
            }
            else {
                if (discPrice >= t.data.price) {
                    if (isDiscount) {
                        val orderId = t.data.orderId
                        payCicada(orderId,priceDiscry)
                    } else {
                        val orderId = t.data.orderId
                        payLive(priceZFB, orderId)
                    }
                } else {
                    val orderId = t.data.orderId
                    payLive(priceZFB,orderId)
                }
            }

        }

        /**
         * 支付宝支付
         */
        rlZFB.setOnClickListener {
            // Selecting third-party payment shows the deduction row and makes tvDiscount2 follow
            // the current isDiscount value.
            isZFB = true
            if (rlCicada.isEnabled){
                ivCicada.setBackgroundResource(R.mipmap.pay_status_u)
            }else{
                ivCicada.background =resources.getDrawable(R.mipmap.pay_status_e)
            }
            ivZFB.setBackgroundResource(R.mipmap.pay_check_s)
            llDiscount.visibility = View.VISIBLE
            if (isDiscount) {
                tvDiscount2.visibility = View.VISIBLE
            } else {
                tvDiscount2.visibility = View.INVISIBLE
            }
            tvAllCount.text = String.format("合计  ：%s元", t.data.price.toString())

        }

        /**
         * 知了币
         */
        rlCicada.setOnClickListener {
            // Selecting coin payment hides the deduction row and shows the total in coins.
            isZFB = false
            ivZFB.setBackgroundResource(R.mipmap.pay_status_u)
            ivCicada.setBackgroundResource(R.mipmap.pay_check_s)
            llDiscount.visibility = View.GONE
            tvDiscount2.visibility = View.INVISIBLE
            tvAllCount.text = String.format("合计  ： %d知了币", (t.data.price*10).toInt())

        }


        /**
         * 是否使用知了币抵扣
         */
        llDiscount.setOnClickListener {
            // Each tap toggles isDiscount and the check mark together with the deduction line.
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

    private fun payCicada(orderId:String, priceDiscry:Int) {
        // The loading dialog is closed before the request, so no spinner shows during coin
        // payment.
        loadingDialog.dismiss()
        ApiService.apiService(application).payCicada(orderId, priceDiscry,
            object : ApiListener<PayInfoResp> {
                override fun onSuccess(t: PayInfoResp?) {
                    paySuccess()
                }

                override fun onFailure(t: PayInfoResp?, errMsg: String?) {
                    ToastUtil.showToast(this@SpokenPracticeActivity, errMsg)
                }

            })

    }

    private fun  payLive(priceDis:Any?,orderId:String){

        // Writes the companion priceZFB: the deduction amount when isDiscount is set, otherwise 0.
        // Callers pass an Int for the cast.
        priceZFB = when {
            isDiscount ->{
                (priceDis as Int)
            }
            else ->{
                0
            }
        }
        ApiService.apiService(application).Pay(orderId, priceZFB, 0, 1,
            object : ApiListener<PayInfoResp> {
                override fun onSuccess(t: PayInfoResp?) {
                    loadingDialog.dismiss()
                    // t is forced non-null before it goes to PayLiveListener, so a null success
                    // reply would throw here.
                    PayLiveListener(this@SpokenPracticeActivity).onSuccess(t!!)
                }

                override fun onFailure(t: PayInfoResp?, errMsg: String?) {
                    loadingDialog.dismiss()
                    ToastUtil.showToast(this@SpokenPracticeActivity, errMsg)
                }
            })
    }

    /**
     * The confirm button closes the dialog and calls initData, which refetches the detail so the
     * button shows the enrolled state.
     */
    fun paySuccess(){
        val paySuccessDialog = DialogUtils.Builder(this)
            .cancelTouchout(false)
            .style(R.style.Dialog_NoAnimation)
            .view(R.layout.dialog_pay_sucess)
            .gravity(Gravity.CENTER)
            .build()
        paySuccessDialog.show()
        paySuccessDialog.findViewById<TextView>(R.id.tvLivePay).setOnClickListener {
            if (paySuccessDialog.isShowing)
                paySuccessDialog.dismiss()

            //支付完成刷新界面
            initData()
        }
    }




    companion object {

        val SDK_PAY_FLAG = 1

        // 支付宝支付时使用的知了币抵扣数
        var priceZFB: Int = 0

        /**
         * Standard entry point; it puts the lesson id under the same "liveId" key that initUI
         * reads.
         */
        fun jump(context: Context, liveId: String) {
            context.startActivity(Intent(context, SpokenPracticeActivity::class.java).putExtra("liveId", liveId))
        }
    }



    /**
     * 保存课程订单
     */
    private fun saveLiveOrder(mLiveId:String, payType:Int){
        val apiService = ApiService.apiService(application)
        // Called with payType 1 from noDoubleClick; a null success reply does nothing.
        apiService.saveLiveOrder(mLiveId.toInt(),payType,object : ApiListener<LiveOrderBean>{
            override fun onSuccess(t: LiveOrderBean?) {
                if (t !=null){
                    if (watchCase == 0)
                        paySuccess()
                    else
                        payDialog(t)
                }
            }

            override fun onFailure(t: LiveOrderBean?, errMsg: String?) {
                ToastUtil.showToast(this@SpokenPracticeActivity,errMsg)
            }

        })
    }

    private fun showDialogRecord() {
        // Fallback when the microphone probe fails: it requests RECORD_AUDIO and shows a toast on
        // refusal. Unlike the path in noDoubleClick, the granted branch opens the classroom
        // without the TIMManager login.
        PermissionManager.getInstance(this).checkMorePermission(object : MorePermissionsCallBack() {
            override fun permissionRejected(permission: Permission?) {
                ToastUtil.showToast(this@SpokenPracticeActivity, "请打开您的麦克风权限,以方便进入直播间")
            }

            override fun permissionGranted( vararg  permission:String) {
                //已经获取了麦克风的权限
                val intent = Intent(this@SpokenPracticeActivity, LiveInClassActivity::class.java)
                intent.putExtra("LiveInfo",liveInfoBean)
                startActivity(intent)
            }

            override fun permissionShouldShowRequestPermissionRationale(permission: Permission?) {
                ToastUtil.showToast(this@SpokenPracticeActivity, "您已拒绝麦克风权限,若需要进入直播间,请先开启权限")
            }
        }, Manifest.permission.RECORD_AUDIO)
    }

    override fun noDoubleClick(view: View?) {
        // A null view matches no branch and does nothing.
        when (view?.id) {
            R.id.back -> {
                finish()
            }

            R.id.tv_teacher_pay_attention -> {
                getAttention(mTeacherId)
            }

            R.id.tv_study_more -> {
                jumpToStudy()
            }

            R.id.tv_vip -> {
                startActivity(
                    Intent(
                        application,
                        RechargeVipActivity::class.java
                    )
                )
            }

            R.id.tv_enter_live_room -> {
                // An enrolled user without VIP permission gets the VIP dialog; with permission,
                // status 1 leads to the live room and -1 to the replay.
                if (alreadyOrdered!!){
                    if (Application.userPermissionBean == null || !Application.userPermissionBean.data.permission){
                        shortVideoNotCanDialog?.show()
                    }
                    else{
                        if (status==1) {
                            //直播判断
                            if (checkPessmison()) {
                                // The IM login uses stored credentials from Locautils, and the
                                // classroom opens only after the login succeeds; on error the SDK
                                // message is shown.
                                TIMManager.getInstance().login(Locautils.getImid(), Locautils.getUserSig(), object : TIMCallBack {
                                    override fun onSuccess() {
                                        Log.info("############################# start live #############################")
                                        val intent = Intent(this@SpokenPracticeActivity, LiveInClassActivity::class.java)
                                        intent.putExtra("LiveInfo",liveInfoBean)
                                        startActivity(intent)
                                    }
                                    override fun onError(code: Int, msg: String?) {
                                        ToastUtil.showToast(this@SpokenPracticeActivity, msg.toString())
                                    }
                                })

                            } else
                                showDialogRecord()
                        }

                        else if (status ==-1){
                            //回放判断
                            if (watchUrl.isNullOrEmpty()){
                                // Same empty check that initData uses to show that the replay is
                                // still being generated.
                                ToastUtil.showToast(this,"视频正在上传中")
                            }else{
                                val intent = Intent(this, LiveRecordActivity::class.java)
                                intent.putExtra("url", watchUrl)
                                // The replay screen receives the url, the id as an Int under
                                // "roomId", and the cover image.
                                intent.putExtra("roomId",mLiveId.toInt())
                                intent.putExtra("img",livePic)
                                startActivity(intent)
                            }
                        }
                    }
                }
                //直接报名
                else{

                    //校验VIP权限
                    if (Application.userPermissionBean == null || !Application.userPermissionBean.data.permission){
                        // A user who is not enrolled must also hold VIP permission before an order
                        // is saved.
                        shortVideoNotCanDialog?.show()
                    }else{
                        saveLiveOrder(mLiveId,1)
                    }
                }

            }
        }
    }

    override fun setOnClickListener() {


        // Only these five views go through noDoubleClick; ivShare and iv_recommend_teacher get
        // their own listeners in initView and showRecommend.
        tv_teacher_pay_attention.setOnClickListener({ view -> noDoubleClick(view)})
        back.setOnClickListener({ view -> noDoubleClick(view) })
        tv_study_more.setOnClickListener({ view -> noDoubleClick(view) })
        tv_vip.setOnClickListener({ view -> noDoubleClick(view) })
        tv_enter_live_room.setOnClickListener({ view -> noDoubleClick(view) })
    }

}
