/*
 * Shows the detail page for one charity live class whose id arrives in the launching intent, and
 * handles ordering, paying for and entering that class. initUI registers with EventBus, builds the
 * dialogs, reads the id, wires the views, and then starts the detail request and the introduction
 * request. dealData stores the response in shared fields (mLiveDetail, status, alreadyOrdered,
 * liveInfoBean and the share fields), and showData, goToLive, the share button and the payment
 * dialog later read those fields. Payment runs saveLiveOrder, then paySuccess or payDialog, then
 * payCicada or payLive, and CharityRequestEvent or PaySuccessEvent reloads the details. Heights
 * measured in onResume keep the scroll position and the two header tabs in sync.
 */
package com.calnevo.edu.ui.live

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.calnevo.edu.R
import com.calnevo.edu.adapter.LiveAboutAdapter
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.CharityIntroduceRespBean
import com.calnevo.edu.api.resp.LiveDetailBean
import com.calnevo.edu.api.resp.LiveInfoBean
import com.calnevo.edu.api.resp.LiveOrderBean
import com.calnevo.edu.api.resp.PayInfoResp
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.base.BasicFragment
import com.calnevo.edu.dialog.ShortVideoNotCanDialog
import com.calnevo.edu.event.CharityRequestEvent
import com.calnevo.edu.event.PaySuccessEvent
import com.calnevo.edu.ui.activity.ActiveCardActivity
import com.calnevo.edu.ui.activity.RechargeVipActivity
import com.calnevo.edu.ui.fragment.lesson.SpokenPracticeActivity
import com.calnevo.edu.ui.live.adapter.LiveCharityAdapter
import com.calnevo.edu.ui.live.fragment.IntroduceFragment
import com.calnevo.edu.ui.live.fragment.RelativeLiveFragment
import com.calnevo.edu.utils.BitmapUtils
import com.calnevo.edu.utils.ImageLoad
import com.calnevo.edu.utils.Locautils
import com.calnevo.edu.utils.ShareUtils
import com.calnevo.edu.utils.ToastUtil
import com.calnevo.edu.utils.URLImageParser
import com.calnevo.edu.utils.permissions.MorePermissionsCallBack
import com.calnevo.edu.utils.permissions.PermissionManager
import com.calnevo.edu.view.CircleImageView
import com.calnevo.edu.view.CusRefreshLayout
import com.calnevo.edu.view.DialogUtils
import com.calnevo.edu.view.bean.TabEntity
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.tbruyelle.rxpermissions.Permission
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveCharityActivity : BaseActivity() {

    /**
     * Measured height of llAbout, written by llAboutLayoutListener; the scroll listener uses it to
     * find where the about section ends.
     */
    private var rvRecommendHigh: Int = 0
    /**
     * Measured height of ll_live, written by llLiveLayoutListener; used as the scroll offset of
     * the about section and as the tab switch threshold.
     */
    private var goodHeight: Int = 0
    /**
     * Re-reads the height on every global layout pass, so the value follows content that loads
     * after the first layout; onResume attaches it.
     */
    private val llLiveLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { goodHeight = findViewById<LinearLayout>(R.id.ll_live).height }
    private val llAboutLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { rvRecommendHigh = findViewById<LinearLayout>(R.id.llAbout).height }
    private lateinit var mTitles: MutableList<String>
    private lateinit var mFragment: MutableList<BasicFragment>
    private lateinit var mAdapterPage: LiveCharityAdapter
    /**
     * Tab entries for the CommonTabLayout, filled only by initData.
     */
    private val mTabEntities = ArrayList<CustomTabEntity>()
    /**
     * Inflated on first use and shown as the empty view of mAdapter when the related list has no
     * entries.
     */
    private val notDataView: View by lazy { View.inflate(this, R.layout.layout_no_data, null) }
    private lateinit var rlList: ArrayList<RelativeLayout>
    private lateinit var viewList: ArrayList<View>
    private lateinit var tvList: ArrayList<TextView>
    /**
     * Payment method chosen in the pay dialog: false keeps the Cicada row selected, true selects
     * the ZFB row. The dialog's dismiss listener resets it.
     */
    private var isZFB: Boolean = false
    /**
     * Whether the discount row in the pay dialog is ticked; it is reset together with isZFB on
     * dismiss.
     */
    private var isDiscount: Boolean = false
    private lateinit var payDialogs: DialogUtils
    /**
     * Thumbnail for sharing; the share button does nothing while this is null.
     */
    private  var returnBitMap: Bitmap? = null
    private lateinit var mCharityNeedConfirmDialog: DialogUtils
    private lateinit var mActiveNeedDialog: DialogUtils
    /**
     * Dialog whose pay() override opens RechargeVipActivity; it is created at the end of
     * initDialog.
     */
    var shortVideoNotCanDialog: ShortVideoNotCanDialog? = null
    /**
     * Built in dealData; reading it before the first successful detail response throws, because it
     * is lateinit.
     */
    lateinit var liveInfoBean: LiveInfoBean

    /**
     * Set from the detail response; showData unwraps it with !!, so it must be assigned first,
     * which dealData does before it calls showData.
     */
    var alreadyOrdered:Boolean? =null
    var watchUrl:String? = null
    /**
     * Live status from the detail response; showData treats 0 and -1 as special cases, and
     * goToLive routes on whether it equals 1.
     */
    var status: Int? = null
    /**
     * Adapter for the related live list inside rvAbout, created on first access.
     */
    private val mAdapter: LiveAboutAdapter by lazy {
        LiveAboutAdapter(R.layout.item_live_about,this)
    }
    private lateinit var relativeLiveList: MutableList<LiveDetailBean.DataBean.RelativeLiveListBean>
    override fun layoutId(): Int = R.layout.activity_live_charity

    private lateinit var introduceFragment: IntroduceFragment
    private lateinit var relativeLiveFragment: RelativeLiveFragment

    override fun noDoubleClick(v: View?) {
    }

    /**
     * Setup order matters: initDialog must run before anything can call dealDialog or goToLive,
     * and initIntentValue must set videoId before initRequest sends it.
     */
    override fun initUI() {
        // The registration is undone in onDestroy; the two subscribe methods below rely on it.
        EventBus.getDefault().register(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            // Sharing needs a URL, a name, a content text and a loaded bitmap; if any of them is
            // missing the tap is ignored.
            if (!TextUtils.isEmpty(shareUrl) &&
                    !TextUtils.isEmpty(liveName) &&
                    !TextUtils.isEmpty(content)&&returnBitMap!=null
            ) {
                ShareUtils.getLiveShare(shareUrl!!, liveName!!,
                    content!!,this, returnBitMap!!)
            }
        }
        initDialog()
        initIntentValue()
        // The main button's behaviour is delegated to LiveCharityClickListener, which gets this
        // activity as its argument.
        findViewById<TextView>(R.id.tv_enter_live_room).setOnClickListener(LiveCharityClickListener(this))

        // Vertical scrolling is disabled so that rvAbout lays out all rows and the outer
        // NestedScrollView does all of the scrolling; the scroll to tab mapping in onResume
        // depends on this.
        val mLinearLayoutManager1 = object : LinearLayoutManager( this, RecyclerView.VERTICAL, false){
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.rvAbout).layoutManager = mLinearLayoutManager1
        findViewById<RecyclerView>(R.id.rvAbout).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rvAbout).setHasFixedSize(true)
        // The tapped row is read from the adapter's current data, so the position always matches
        // the list being shown.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            relativeLiveList = adapter.data as MutableList<LiveDetailBean.DataBean.RelativeLiveListBean>
            val relativeLiveListBean: LiveDetailBean.DataBean.RelativeLiveListBean = relativeLiveList[position]
            when(view!!.id){
                R.id.llContent ->{
                    // Rows flagged isCharity == 1 open another instance of this page for that id;
                    // any other value opens SpokenPracticeActivity with the id under "liveId".
                    if(relativeLiveListBean.isCharity == 1){
                        jumpToLiveCharity(relativeLiveListBean.id.toString())
                    }else{
                            val intent = Intent(this, SpokenPracticeActivity::class.java)
                            intent.putExtra("liveId",relativeLiveListBean.id.toString())
                            startActivity(intent)
                    }
                }
            }
        }

        // The three lists are parallel, with index 0 for the introduction tab and index 1 for the
        // about tab; select relies on this matching order.
        rlList = ArrayList<RelativeLayout>()
        viewList = ArrayList<View>()
        tvList = ArrayList<TextView>()
        rlList.add(findViewById<RelativeLayout>(R.id.rlLiveIntroduction))
        rlList.add(findViewById<RelativeLayout>(R.id.rlLiveAbout))
        tvList.add(findViewById<TextView>(R.id.tvLiveIntroduction))
        tvList.add(findViewById<TextView>(R.id.tvLiveAbout))
        viewList.add(findViewById<View>(R.id.viewLiveIntroduction))
        viewList.add(findViewById<View>(R.id.viewLiveAbout))
        findViewById<RelativeLayout>(R.id.rlLiveIntroduction).setOnClickListener {
            findViewById<NestedScrollView>(R.id.ntScroll).smoothScrollTo(0,0)
            select(findViewById<RelativeLayout>(R.id.rlLiveIntroduction))
        }
        findViewById<RelativeLayout>(R.id.rlLiveAbout).setOnClickListener {
            // Scrolls 140 pixels past the end of ll_live. For example, with goodHeight 800 the
            // view scrolls to 940.
            findViewById<NestedScrollView>(R.id.ntScroll).smoothScrollTo(0,goodHeight + 140)
            select(findViewById<RelativeLayout>(R.id.rlLiveAbout))
        }

        // Only pull-to-refresh is used; load more is turned off.
        findViewById<CusRefreshLayout>(R.id.mRefresh).setEnableAutoLoadMore(false)
        findViewById<CusRefreshLayout>(R.id.mRefresh).setEnableLoadMore(false)
        findViewById<CusRefreshLayout>(R.id.mRefresh).setOnRefreshListener {
            initRequest()
        }
        // The detail request and the introduction request run independently, and the result of one
        // does not affect the other.
        initRequest()
        loadCommentIntroduce()
    }

    /**
     * Highlights the tab whose container matches the argument and dims the others, by walking the
     * parallel lists by index.
     */
    private fun select(rlLiveIntroduction: RelativeLayout) {
        val size = rlList.size
        for (i in 0..(size-1)){
            val relativeLayout = rlList.get(i)
            if(rlLiveIntroduction == relativeLayout){
                tvList.get(i).setTextColor(resources.getColor(R.color.short_video_tab_s))
                viewList.get(i).visibility = View.VISIBLE
            }else{
                viewList.get(i).visibility = View.GONE
                tvList.get(i).setTextColor(resources.getColor(R.color.short_video_tab_u))
            }
        }
    }

    /**
     * Shows the confirm dialog at most once per videoId: the flag is stored through Locautils
     * before the dialog appears. It returns true only when it shows the dialog now, and false if
     * the flag is already 1 or the dialog is already open.
     */
    fun dealDialog():Boolean{
        val user_already_show_active_need_charity = (1
            == Locautils.getInfoInt("user_already_show_active_need_confirmvideo_id=" + videoId))
        if( !user_already_show_active_need_charity ){
            if (!mCharityNeedConfirmDialog.isShowing) {
                // The flag is saved before show(), so it stays set even if the user never
                // confirms.
                Locautils.setInfo("user_already_show_active_need_confirmvideo_id=" + videoId, 1)
                mCharityNeedConfirmDialog.show()
                return  true
            }

        }
        return false
    }

    /**
     * Builds the reusable dialogs once per activity; they are lateinit, so any use before initUI
     * runs this method throws.
     */
    private fun initDialog() {
        mCharityNeedConfirmDialog = DialogUtils.Builder(this)
            .gravity(Gravity.CENTER)
            .view(R.layout.dialog_class_watch_comfirm)
            .addViewOnclick(R.id.tv_entry_live_room) {
                // Entering the class requires the checkbox in the dialog to be ticked; otherwise a
                // toast asks the user to agree first, and the dialog stays open because it is not
                // cancelable.
                var cb_confirm:CheckBox = mCharityNeedConfirmDialog.getView().findViewById<CheckBox>(R.id.cb_confirm)
                if (cb_confirm.isChecked){
                    goToLive()
                }else{
                    ToastUtil.showToast(this,"请先选择同意")
                }
            }
            .style(R.style.Dialog_NoAnimation).cancelable(false).build()


        // Dialog with two choices: iv_to_active opens the active card page; iv_no_need closes this
        // dialog and may open the recharge prompt instead.
        mActiveNeedDialog = DialogUtils.Builder(this)
            .gravity(Gravity.CENTER)
            .view(R.layout.dialog_public_user_welfare)
            .addViewOnclick(R.id.iv_to_active) {
                jumpToActive()
                mActiveNeedDialog.dismiss()
            }
            .addViewOnclick(R.id.iv_no_need) {
                // When the user declines, the recharge prompt is shown only if it is not already
                // open and the stored "user_vip_flag" is not "1".
                if(mActiveNeedDialog.isShowing){
                    if(!shortVideoNotCanDialog?.isShowing!!){
                        val vip = Locautils.getInfoString("user_vip_flag")
                        if ("1" != vip) {
                            shortVideoNotCanDialog?.show()
                        }
                    }
                    mActiveNeedDialog.dismiss()
                }
            }.style(R.style.Dialog_NoAnimation).cancelable(false).build()

            // Assigned after both builders run; their click handlers read it only when tapped, by
            // which time it is set.
            shortVideoNotCanDialog = object : ShortVideoNotCanDialog(this, 0) {
                override fun pay() {
                    startActivity(Intent(application, RechargeVipActivity::class.java))
                }
            }

    }

    /**
     * Routes by status: when status is null or anything but 1, it opens LiveRecordActivity with
     * the watch URL, the room id and the cover image; when status is 1, it opens
     * LiveInClassActivity with liveInfoBean.
     */
    private fun goToLive() {
        if (null==status||status!!.toInt() != 1) {
             val smallIntent = Intent(this, LiveRecordActivity::class.java)
            smallIntent.putExtra("url", watchUrl)
            // videoId must be a numeric string, because toInt() throws on anything else.
            smallIntent.putExtra("roomId", videoId!!.toInt())
            smallIntent.putExtra("img", mLiveDetail?.data?.livePic)
            startActivity(smallIntent)
        } else {
             val intent = Intent(this, LiveInClassActivity::class.java)
            intent.putExtra("LiveInfo", liveInfoBean)
            startActivity(intent)
        }

        // The confirm dialog is closed after navigation whichever route was taken.
        if (mCharityNeedConfirmDialog.isShowing){
            mCharityNeedConfirmDialog.dismiss()
        }
    }

    /**
     * Fetches the details for videoId; it is called at startup, on pull-to-refresh and on both
     * EventBus events.
     */
    private fun initRequest() {
        ApiService.apiService(application).getLiveDetail(videoId, object : ApiListener<LiveDetailBean> {
            override fun onSuccess(data: LiveDetailBean?) {
                // The refresh spinner is stopped on both success and failure, so a pull never
                // stays stuck.
                findViewById<CusRefreshLayout>(R.id.mRefresh).finishRefresh()
                dealData( data)
            }

            override fun onFailure( data: LiveDetailBean?,errMsg: String?) {
                findViewById<CusRefreshLayout>(R.id.mRefresh).finishRefresh()
                ToastUtil.showToast(application, errMsg)

            }
        })
    }

    /**
     * Copies the response into the activity's shared fields and then renders. A null model leaves
     * mLiveDetail null and skips everything else, so nothing is drawn.
     */
    @SuppressLint("SimpleDateFormat")
    private fun dealData(model: LiveDetailBean?) {
        mLiveDetail = model
        if (model != null) {
            ImageLoad.loadNet(application,model.data.livePic,findViewById<ImageView>(R.id.iv_live_bg))
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
            val date = sdf.parse(model.data.startTime)
            SimpleDateFormat("MM.dd日HH:mm").format(date)

            ImageLoad.loadNet(application,model.data.teacherPic,findViewById<CircleImageView>(R.id.ivHead))
            shareUrl = model.data.shareUrl
            content = model!!.data.content
            this.liveName = model!!.data.liveName
            // The thumbnail URL is remarkPic with a resize query appended for a 100x100 image;
            // BitmapUtils.returnBitMap runs on the thread that delivered the callback.
            returnBitMap = BitmapUtils.returnBitMap(model.data.remarkPic+"?imageView2/1/w/100/h/100/q/75")
            // This must be set before showData, which unwraps it with !!.
            alreadyOrdered = model.data.alreadyOrdered
            // videoId!!.toInt() throws if the id is not numeric, which would stop showData from
            // running.
            liveInfoBean = LiveInfoBean(model.data.liveName,model!!.data.virtualCount,model!!.data.teacherName,
            model.data.teacherPic,model.data.teacherLevel,model.data.teacherDescription,model.data.content,
            model.data.remarkPic,model.data.watchCodeUrl,videoId!!.toInt(),model.data.shareUrl,model.data.content)

            showData()
        }
    }

    /**
     * Fills the header and the button from mLiveDetail. The button text and the status badge
     * depend first on alreadyOrdered, and then on data.status.
     */
    @Throws(ParseException::class)
    fun showData() {
        if (null != mLiveDetail) {
            findViewById<TextView>(R.id.tvTitle).text = mLiveDetail!!.data.liveName
            findViewById<TextView>(R.id.tvPersonCount).text = mLiveDetail!!.data.viewCount.toString() + "人"
            findViewById<TextView>(R.id.tvKind).text = mLiveDetail!!.data.subjectName
            findViewById<TextView>(R.id.tvClass).text = mLiveDetail!!.data.gradeName
            findViewById<TextView>(R.id.tvLiveClass).text = "直播时间: " + mLiveDetail!!.data.startTime
            findViewById<TextView>(R.id.tvRealPrice).text = "${mLiveDetail!!.data.price}知了币"
            findViewById<TextView>(R.id.tvLevel).text = mLiveDetail!!.data.teacherLevel
            findViewById<TextView>(R.id.tvTeacherName).text = mLiveDetail!!.data.teacherName
            findViewById<TextView>(R.id.tvTeacherDesc).text = mLiveDetail!!.data.teacherDescription
            findViewById<TextView>(R.id.tvDesc).text = mLiveDetail!!.data.content
            // Draws the coin price with a strike-through line.
            findViewById<TextView>(R.id.tvRealPrice).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            status = mLiveDetail!!.data.status
            // startTime is parsed and reformatted in the same "yyyy-MM-dd HH:mm" pattern before
            // the start suffix is appended.
            var timeHour = DateTimeUtil.longToString(DateTimeUtil.stringToTime(mLiveDetail!!.data.startTime)
                , "yyyy-MM-dd HH:mm")
            timeHour =  timeHour +" 开始"
            if (alreadyOrdered!!) {
                // For ordered classes, 0 shows the upcoming state with the start time, -1 shows
                // the ended state and keeps watchUrl for replay, and every other value shows the
                // in-progress state.
                when (mLiveDetail!!.data.status) {
                    0 -> {
                        //即将开始
                        findViewById<TextView>(R.id.tv_enter_live_room).text = "进入课堂"
                        findViewById<TextView>(R.id.tv_enter_live_room)
                            .background = resources.getDrawable(R.drawable.shape_r7_999)
                        findViewById<TextView>(R.id.tv_time_open_class).setText(timeHour)
                        findViewById<TextView>(R.id.tvStatus).text = "即将开始"
                        findViewById<TextView>(R.id.tvStatus).background = resources.getDrawable(R.drawable.corners_20_bule)
                        findViewById<TextView>(R.id.tvStatus).setTextColor(
                            resources.getColor(R.color.white))

                    }
                    -1 -> {
                        //直播结束
                        watchUrl = mLiveDetail!!.data.watchUrl
                        // The replay label depends on whether watchUrl is non-empty.
                        findViewById<TextView>(R.id.tv_enter_live_room).text = "观看回放"
                        findViewById<TextView>(R.id.tv_enter_live_room)
                            .background = resources.getDrawable(R.drawable.shape_r7_fd873d)
                        if (mLiveDetail!!.data.watchUrl != null && mLiveDetail!!.data.watchUrl !="" ) {
                            findViewById<TextView>(R.id.tv_time_open_class).text = "回放已生成"
                        } else {
                            findViewById<TextView>(R.id.tv_time_open_class).text = "回放生成中"
                        }
                        findViewById<TextView>(R.id.tvStatus).text = "已结束"
                        findViewById<TextView>(R.id.tvStatus).background = resources.getDrawable(R.drawable.corners_20_gray)
                        findViewById<TextView>(R.id.tvStatus).setTextColor(Color.parseColor("#747474"))
                    }
                    else -> {
                        //直播中
                        findViewById<TextView>(R.id.tv_time_open_class).text = "直播已开始"
                        findViewById<TextView>(R.id.tv_enter_live_room).text = "进入课堂"
                        findViewById<TextView>(R.id.tv_enter_live_room)
                            .background = resources.getDrawable(R.drawable.shape_r7_fd873d)
                        findViewById<TextView>(R.id.tvStatus).text = "正在直播"
                        findViewById<TextView>(R.id.tvStatus).setTextColor(Color.parseColor("#FFFFFF"))
                        findViewById<TextView>(R.id.tvStatus).background = resources.getDrawable(R.drawable.corners_20_green)
                    }
                }

            } else {

                //未预约
                findViewById<TextView>(R.id.tv_time_open_class).text = timeHour
                // Classes that are not ordered always show the sign-up state with the start time,
                // whatever their status.
                findViewById<TextView>(R.id.tv_enter_live_room).text = "报名"
                findViewById<TextView>(R.id.tv_enter_live_room)
                    .background = resources.getDrawable(R.drawable.shape_r7_fd873d)
            }
            // This replaces the list field that the row click handler reads, so clicks index into
            // the latest data.
            relativeLiveList = mLiveDetail!!.data.relativeLiveList
            // An empty list gets the no-data view; both branches pass the list to setNewData.
            if(relativeLiveList.size == 0){
                mAdapter!!.setNewData(relativeLiveList)
                mAdapter!!.setEmptyView(notDataView)
            }else{
                mAdapter!!.setNewData(relativeLiveList)
            }

        }
    }

    /**
     * Reads the id from the Bundle stored under "bundle", the same key that makeIntent writes. An
     * empty or null id finishes the activity, but initUI still goes on to its request calls.
     */
    private fun initIntentValue() {
        videoId = intent.getBundleExtra("bundle").getString(VIDEO_ID)
        if (TextUtils.isEmpty(videoId)) {
            finish()
        }
    }
    /**
     * Runs on the main thread, so the detail reload can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribe(event: CharityRequestEvent) {
        initRequest()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribe(event: PaySuccessEvent) {
        initRequest()
    }

    /**
     * Builds two fragments with matching titles and tab entries, and links the tab layout and the
     * ViewPager both ways: choosing a tab moves the pager, and swiping the pager moves the tab.
     */
    private fun initData() {
        mFragment = ArrayList()
        mTitles = ArrayList()
        introduceFragment = IntroduceFragment().newInstance()
        relativeLiveFragment = RelativeLiveFragment().newInstance()
        mFragment.add(introduceFragment)
        mFragment.add(relativeLiveFragment)
        mTitles.add("直播简介")
        mTitles.add("相关直播")
        mTabEntities.add(TabEntity("直播简介", R.mipmap.app_logo, R.mipmap.app_logo))
        mTabEntities.add(TabEntity("相关直播", R.mipmap.app_logo, R.mipmap.app_logo))
        // The adapter receives the fragment list and the title list, which must have the same
        // length and order.
        mAdapterPage = LiveCharityAdapter(supportFragmentManager, mFragment, mTitles)
        findViewById<ViewPager>(R.id.vp).adapter = mAdapterPage
        findViewById<CommonTabLayout>(R.id.tab).setTabData(mTabEntities)
        findViewById<CommonTabLayout>(R.id.tab).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                findViewById<ViewPager>(R.id.vp).currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }
        })
        findViewById<ViewPager>(R.id.vp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                findViewById<CommonTabLayout>(R.id.tab).currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

    }

    override fun setOnClickListener() {

    }


    /**
     * Unregistering here matches the registration in initUI, so no events reach the activity after
     * it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister( this)
    }

    /**
     * Creates an order for the given live id; mLiveId must be numeric, because toInt() throws
     * otherwise.
     */
    fun saveLiveOrder(mLiveId:String,payType:Int) {
        ApiService.apiService(application).saveLiveOrder(mLiveId.toInt(),
            payType,object : ApiListener<LiveOrderBean> {
                override fun onSuccess(data: LiveOrderBean?) {

                    if (data != null) {
                        // When the detail's watchCase is 0, the success dialog is shown at once
                        // without asking for payment; any other value, or missing details, opens
                        // the payment dialog.
                        if(mLiveDetail != null && mLiveDetail!!.data != null &&
                            0==mLiveDetail!!.data.watchCase ){
                            paySuccess()
                        }else{
                            payDialog(  data)
                        }

                    }
                }

                override fun onFailure(data: LiveOrderBean?,errMsg: String?) {
                    ToastUtil.showToast(this@LiveCharityActivity, errMsg)
                }
            })
    }

    /**
     * Builds a new success dialog on every call and passes it to PaySuccessClickListener for the
     * button.
     */
    fun paySuccess() {
        val payDialog = DialogUtils.Builder(this)
            .cancelTouchout(false).style(R.style.Dialog_NoAnimation)
            .view(R.layout.dialog_pay_sucess).gravity(Gravity.CENTER).build()
        payDialog.show()
        payDialog.findViewById<TextView>(R.id.tvLivePay).setOnClickListener(PaySuccessClickListener(payDialog))
    }

    /**
     * Payment dialog with two methods (Cicada and ZFB) and an optional discount. Its state lives
     * in isZFB and isDiscount, which are reset when the dialog is dismissed.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun payDialog(data:LiveOrderBean) {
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
        // Resetting on dismiss means every new dialog starts with the Cicada method and no
        // discount.
        payDialogs.setOnDismissListener(DialogInterface.OnDismissListener { dialog ->
            isZFB =false
            isDiscount = false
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
        // cica is the balance from Locautils.getCica(); prices from the order are multiplied by 10
        // to compare with it.
        val cica = Locautils.getCica().toInt()
        tvOrder.text = String.format("订单号 ： "+data!!.data.orderId)
        tvType.text =  "类型     ： "+ "直播"
        tvName.text = String.format("名称     ： "+data.data.liveName)
        tvPrice.text = String.format("金额     ： " + (data!!.data.price * 10).toInt()+"知了币")
        tvAllCount.text = String.format("合计  ："+data!!.data.price + "元")
        // cic is the amount sent to payCicada. Example: price 3.5 and cica 50 gives 35 ≤ 50, so
        // cic = 35. With cica 20, 35 > 20, so cic = 3, from price.toInt().
        val cic = if (data!!.data.price * 10 <= cica)
            (data!!.data.price * 10).toInt()
        else data!!.data.price.toInt()
        // cica/10 is integer division. Example: price 3.5 and cica 50 gives 3.5 > 5, which is
        // false, so maxCica = 3. With cica 20, 3.5 > 2, so maxCica = 20.
        val maxCica = if (data!!.data.price > cica/10)
            cica
        else data!!.data.price.toInt()
        // maxMoney is the largest amount the balance can cover. Example: price 3.5 and cica 50
        // gives 3.5; with cica 20 it gives 2.0.
        val maxMoney = if (data!!.data.price > cica/10.0)
            cica / 10.0
        else data!!.data.price
        tvDiscount2.text =  String.format("知了币抵扣： "+maxMoney + "元")
        tvDiscount.text = String.format("使用知了币可最大抵扣"+ maxMoney+"元")
        // If the balance is below price × 10, the Cicada row is disabled and the total is shown in
        // the price unit; otherwise it is enabled and the total is shown in coins.
        if(cica < (data!!.data.price * 10)){
            rlCicada.isEnabled = false
            ivCicada.background = resources.getDrawable(R.mipmap.pay_status_e)
            tvAllCount.text = String.format("合计  ："+data!!.data.price + "元")
        }else{
            rlCicada.isEnabled = true
            ivCicada.background = resources.getDrawable(R.mipmap.pay_check_s)
            tvAllCount.text = String.format("合计  ： " + (data!!.data.price * 10).toInt()+"知了币")
        }
        // The dialog is dismissed first, which resets isZFB and isDiscount through the dismiss
        // listener before the branches below read them.
        tvPay.setOnClickListener {
            payDialogs.dismiss()
            loadingDialog?.show()
            // With the Cicada method, a disabled row only shows a toast; otherwise it pays cic
            // through payCicada.
            if(!isZFB){
                if(!rlCicada.isEnabled){
                    loadingDialog?.dismiss()
                    ToastUtil.showToast(this,"知了币不足")
                    return@setOnClickListener
                }
                payCicada(data!!.data.orderId,cic)
            }else {
                // With the ZFB method, payCicada is used only when the balance covers the full
                // price and the discount is ticked; every other case goes to payLive with maxCica.
                if(maxMoney >= data!!.data.price){
                    if(isDiscount){
                        payCicada(data!!.data.orderId,cic)
                    }else{
                        payLive(maxCica,data!!.data.orderId)
                    }
                }else{
                    payLive(maxCica,data!!.data.orderId)
                }
            }

        }

        // Selecting ZFB shows the discount row; the Cicada icon shows unselected if that row is
        // enabled and disabled if not.
        rlZFB.setOnClickListener {
            isZFB = true
            if(rlCicada.isEnabled){
                ivCicada.setBackgroundResource( R.mipmap.pay_status_u)
            }else{
                ivCicada.background = resources.getDrawable(R.mipmap.pay_status_e)
            }
            ivZFB.setBackgroundResource( R.mipmap.pay_check_s)
            llDiscount.visibility = View.VISIBLE
            if(isDiscount) tvDiscount2.visibility = View.VISIBLE else tvDiscount2.visibility = View.INVISIBLE
            tvAllCount.text = String.format("合计  ："+data!!.data.price + "元")
        }

        // Selecting Cicada hides the discount row and switches the total back to coins.
        rlCicada.setOnClickListener {
            isZFB =false
            ivZFB.setBackgroundResource(R.mipmap.pay_status_u)
            ivCicada.setBackgroundResource(R.mipmap.pay_check_s)
            llDiscount.visibility = View.GONE
            tvDiscount2.visibility = View.INVISIBLE
            tvAllCount.text = String.format("合计  ： " + (data!!.data.price * 10).toInt()+"知了币")

        }

        // Toggles the discount flag and shows or hides the discount amount line to match.
        llDiscount.setOnClickListener {
            if(!isDiscount){
                isDiscount = true
                ivDiscount.setBackgroundResource(R.mipmap.pay_check_s)
                tvDiscount2.visibility = View.VISIBLE
            }else{
                isDiscount =false
                ivDiscount.setBackgroundResource(R.mipmap.pay_status_u)
                tvDiscount2.visibility = View.INVISIBLE
            }

        }
    }

    /**
     * Closes the loading dialog before the request starts, then shows the success dialog on
     * success or a toast with the error on failure.
     */
    private fun payCicada(mId: String,price: Int) {
        loadingDialog?.dismiss()
        ApiService.apiService(application)
            .payCicada(mId,price,object : ApiListener<PayInfoResp> {
                override fun onSuccess(data: PayInfoResp?) {
                    paySuccess()
                }
                override fun onFailure(data: PayInfoResp?, errMsg: String?) {
                    ToastUtil.showToast(this@LiveCharityActivity, errMsg)
                }

            })
    }

    /**
     * Stores the discount amount in the shared LiveDetailActivity.priceZFB: maxCica when the
     * discount is ticked and 0 otherwise. The value is then sent to Pay with
     * LiveCharityPayListener handling the result.
     */
    private fun payLive(price: Any?, mId: String) {
        // price must be an Int when isDiscount is true, because the cast throws otherwise.
        if (isDiscount){
            LiveDetailActivity.priceZFB = price as Int
        }else{
            LiveDetailActivity.priceZFB = 0
        }
        ApiService.apiService(application).Pay(mId, LiveDetailActivity.priceZFB, 0, 1,LiveCharityPayListener(this))
     }

    /**
     * Probes the microphone by starting a 22050 Hz mono 16-bit recording. It returns false if the
     * recorder is still stopped after startRecording, or if any step throws.
     */
    fun checkPessmison(): Boolean {
        var isCanUse = true
        try {
            val sampleRate = 22050
            val minBufferSize: Int = AudioRecord.getMinBufferSize( //计算最小缓冲区
                sampleRate,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT
            )
            // 创建AudioRecord对象
            val record = AudioRecord(
                MediaRecorder.AudioSource.MIC, sampleRate,
                AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize
            )
            record.startRecording() //开始录音
            if (record.recordingState == AudioRecord.RECORDSTATE_STOPPED) { //未开始录音
                isCanUse = false
            }
            // The recorder is released straight after the check, so the probe does not keep the
            // microphone.
            record.release()
        } catch (e: Exception) {
            isCanUse = false
        }
        return isCanUse
    }

    /**
     * Resets the scroll position and re-attaches the height listeners and the scroll listener each
     * time the page comes back to the foreground.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onResume() {
        super.onResume()
        // A negative y is passed, which scrolls as far up as the view allows.
        findViewById<NestedScrollView>(R.id.ntScroll).smoothScrollTo(0,-20)

        // Each listener is removed before it is added, so repeated resumes do not stack duplicate
        // height listeners.
        findViewById<LinearLayout>(R.id.ll_live).getViewTreeObserver()
            .removeOnGlobalLayoutListener(llLiveLayoutListener)
        findViewById<LinearLayout>(R.id.ll_live).getViewTreeObserver()
            .addOnGlobalLayoutListener(llLiveLayoutListener)
        findViewById<LinearLayout>(R.id.llAbout).getViewTreeObserver()
            .removeOnGlobalLayoutListener(llAboutLayoutListener)
        findViewById<LinearLayout>(R.id.llAbout).getViewTreeObserver()
            .addOnGlobalLayoutListener(llAboutLayoutListener)

        // Maps the scroll offset to a tab. Example: with goodHeight 800 and rvRecommendHigh 600,
        // offsets below 780 select the introduction tab, offsets from 780 to 1329 select the about
        // tab, and from 1330 on the tab is left unchanged.
        findViewById<NestedScrollView>(R.id.ntScroll).setOnScrollChangeListener{ v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            if(oldScrollY < goodHeight-20){
                select(findViewById<RelativeLayout>(R.id.rlLiveIntroduction))
            }else if(oldScrollY>=goodHeight-20&&oldScrollY<rvRecommendHigh+ goodHeight -70){
                select(findViewById<RelativeLayout>(R.id.rlLiveAbout))
            }
        }

    }

    /**
     * Asks for RECORD_AUDIO before entering the class; rejection and the rationale case only show
     * toasts.
     */
    fun showDialogRecord() {
        PermissionManager.getInstance(this).checkMorePermission(object : MorePermissionsCallBack() {
            override fun permissionRejected(permission: Permission?) {
                ToastUtil.showToast(this@LiveCharityActivity,"请打开您的麦克风权限,以方便进入直播间")
            }

            override fun permissionGranted(vararg permission: String?) {

                // If dealDialog shows the confirm dialog, entry continues from that dialog's
                // button through goToLive; otherwise LiveInClassActivity opens directly.
                if(!dealDialog()){
                    val intent = Intent(this@LiveCharityActivity, LiveInClassActivity::class.java)
                    intent.putExtra("LiveInfo", liveInfoBean)
                    startActivity(intent)
                }

            }

            override fun permissionShouldShowRequestPermissionRationale(permission: Permission?) {
                ToastUtil.showToast(this@LiveCharityActivity,"您已拒绝麦克风权限,若需要进入直播间,请先开启权限")
            }

        }, Manifest.permission.RECORD_AUDIO)
    }

    /**
     * Set from the launching intent in initIntentValue; it keys the detail request, the once-only
     * confirm flag and the room id.
     */
    var videoId: String? = null
    private var shareUrl: String? = null
    private var content: String? = null
    private var liveName: String? = null
    /**
     * Last detail response that was received; null until the first success, and every reader
     * checks it or unwraps it.
     */
    var mLiveDetail: LiveDetailBean? = null
    /**
     * Handler built around this activity by LiveCharityHandler.
     */
    @SuppressLint("HandlerLeak")
    val mHandler: Handler = LiveCharityHandler(this)

    /**
     * The id is put into the same Bundle object that makeIntent attached to the intent.
     */
    private fun jumpToLiveCharity(liveId: String?) {
        val smallBundle = Bundle()
        val intent = LiveCharityActivity.makeIntent(this, smallBundle)
        smallBundle.putString(LiveCharityActivity.VIDEO_ID, liveId)
        startActivity(intent)
    }

    /**
     * Renders the charity introduction HTML into tv, with URLImageParser loading the images;
     * failures are ignored and leave the view unchanged.
     */
    private fun loadCommentIntroduce() {
        ApiService.apiService(application).getCharityIntroduce(object : ApiListener<CharityIntroduceRespBean> {
            override fun onSuccess(data: CharityIntroduceRespBean?) {
                if(data?.data != null){
                    findViewById<TextView>(R.id.tv).text = Html.fromHtml(data!!.data.charityIntroduce,
                        URLImageParser(this@LiveCharityActivity.application, findViewById<TextView>(R.id.tv)),null);
                }
            }

            override fun onFailure(data: CharityIntroduceRespBean?, errMsg: String?) {

            }
        })
    }
    companion object {
        /**
         * Key for the live id inside the Bundle that makeIntent wraps.
         */
        const val VIDEO_ID = "video_id"
        /**
         * Wraps the given Bundle under "bundle", the key that initIntentValue reads, so callers
         * must put VIDEO_ID into that Bundle.
         */
        fun makeIntent(context: Context?, smallBundle: Bundle?): Intent? {
            val intent = Intent(context, LiveCharityActivity::class.java)
            intent.putExtra("bundle", smallBundle)
            return intent
        }
    }

    /**
     * Opens ActiveCardActivity with an empty Bundle; mActiveNeedDialog calls it from its
     * iv_to_active button.
     */
    fun jumpToActive() {
        val smallBundle = Bundle()
        val intent = ActiveCardActivity.makeIntent(this, smallBundle)
        startActivity(intent)
    }
}
