/*
 * Shows a paged list of live sessions under three tabs, with pull-to-refresh and pull-up load-more
 * backed by getLiveData. Each tab click, refresh or return to visibility resets pageNum to 1, sets
 * isRefresh and calls getLiveData. The async callback then reads isRefresh to decide whether to
 * replace or append the adapter data. A second row of tab views mirrors the first, is kept in the
 * same colours by select, and becomes visible once llNotFixed scrolls to the top of the screen.
 * loadData must run first, because the lateinit adapter, dialog and tab lists are set there.
 */
package com.calnevo.edu.ui.fragment

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calnevo.edu.R
import com.calnevo.edu.adapter.LiveAdapter
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.LiveHomeBean
import com.calnevo.edu.base.BasicFragment
import com.calnevo.edu.ui.activity.ActiveCardActivity
import com.calnevo.edu.ui.fragment.lesson.SpokenPracticeActivity
import com.calnevo.edu.ui.live.LiveCharityActivity
import com.calnevo.edu.utils.BannerUtils
import com.calnevo.edu.utils.Locautils
import com.calnevo.edu.utils.ToastUtil
import com.calnevo.edu.view.DelayClickTextView
import com.calnevo.edu.view.DialogUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_live.*
import kotlin.math.pow
import kotlin.math.sqrt

class LiveFragment : BasicFragment() {

    /**
     * Page to request next. It is reset to 1 on refresh, tab change and becoming visible,
     * incremented before a load-more, and decremented again when that load-more fails.
     */
    private var pageNum = 1
    private var pageSize = 10

    /**
     * List type sent with every request and passed to the adapter. The tab handlers set it to 1, 2
     * or 3.
     */
    private var mType = 1

    private var userSig: String = ""
    private var userId: String = ""

    private lateinit var mActiveNeedDialog: DialogUtils

    /**
     * Read inside the response callback. True replaces the whole list and finishes the refresh
     * indicator; false appends and rolls pageNum back on failure.
     */
    private var isRefresh = true

    private lateinit var mLiveAdapter: LiveAdapter

    private var notDataView: View? = null

    /**
     * Touch start recorded on ACTION_DOWN and compared on ACTION_UP to tell a tap from a drag.
     */
    private var downX = 0f
    private var downY = 0f
    private var downTime: Long? = null

    @SuppressLint("ClickableViewAccessibility")
    private val scrollOnTouchListener = object : View.OnTouchListener{
        override fun onTouch(view: View?, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                    downTime = System.currentTimeMillis()
                }

                MotionEvent.ACTION_UP -> {
                    val upTime = System.currentTimeMillis()
                    val upX = event.x
                    val upY = event.y
                    // Straight-line distance moved between down and up. A move of 6 px by 8 px
                    // gives exactly 10, which is not under 10, so it is not treated as a tap.
                    val lengthFloat = sqrt((downX -upX).toDouble().pow(2.0) + (downY -
                            upY).toDouble().pow(2.0))

                    // a short touch that barely moved counts as a tap
                    if (upTime - downTime!! < 500 && lengthFloat < 10){
                        return false// not consumed, left to other listeners
                    }
                }
            }

            // Taken from flContent's current height on every event, so changes in the header's
            // layout are picked up.
            headHeight = flContent.height
            val vLocation = IntArray(2)
            vTop.getLocationOnScreen(vLocation)
            val vLocation2 = IntArray(2)
            llNotFixed.getLocationOnScreen(vLocation2)
            // The fixed tab row is shown only once the in-content tab row has reached or passed
            // the top of the screen, giving a sticky header.
            if (vLocation2[1]<=0){
                llFixed.visibility = View.VISIBLE
            }else{
                llFixed.visibility = View.GONE
            }
            return if (vLocation[1]>-(headHeight-llFixed.height)){
                //滑上去的时候
                true
            }else{
                false
            }
        }
    }

    private var headHeight: Int = 0

    /**
     * Applies the same sticky-row rule on scroll. It is registered only on API 23 and above,
     * because View.OnScrollChangeListener needs that level.
     */
    private val scrollChangeListener = View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
        val vLocation = IntArray(2)
        llNotFixed.getLocationOnScreen(vLocation)
        if (vLocation[1]<=0){
            llFixed.visibility = View.VISIBLE
        }else{
            llFixed.visibility = View.GONE
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_live
    }

    override fun setView(savedInstanceState: Bundle?) {

    }

    /**
     * Order matters here. The tab lists are filled before select indexes them, and initView
     * creates mLiveAdapter before setOnClick enables handlers that use it.
     */
    override fun loadData() {

        //业务逻辑初始化--代码逻辑

        userSig =Locautils.getUserSig()!!
        userId = Locautils.getID()!!
        tvList = ArrayList()
        tvList2 = ArrayList()
        // The two lists are paired by index: tvFree with tvAttentionTabFix, tvSelect with
        // tvOnlineTabFix, tvSignUp with tvRecordTabFix. These are the same pairs that
        // noDoubleClick treats as one tab.
        tvList.add(tvFree)
        tvList.add(tvSelect)
        tvList.add(tvSignUp)
        tvList2.add(tvAttentionTabFix)
        tvList2.add(tvOnlineTabFix)
        tvList2.add(tvRecordTabFix)

        // Only highlights the first tab. No data is requested here.
        select(tvFree)

        initView()

        initDialog()

        setOnClick()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            rvContent.setOnScrollChangeListener(scrollChangeListener)//android 6.0(level 23)
            nsv.setOnScrollChangeListener(scrollChangeListener)
        }
    }

    private fun initDialog() {

        // Built once and reused. Because it is not cancelable, only its two buttons close it.
        mActiveNeedDialog = DialogUtils.Builder(activity)
                .gravity(Gravity.CENTER)
                .view(R.layout.dialog_public_user_welfare)
                .addViewOnclick(R.id.iv_to_active, View.OnClickListener {
                    jumpToActive()
                    mActiveNeedDialog.dismiss()
                })
                .addViewOnclick(R.id.iv_no_need, View.OnClickListener {
                    if (mActiveNeedDialog.isShowing){
                        mActiveNeedDialog.dismiss()
                    }
                })
                .style(R.style.Dialog_NoAnimation)
                .cancelable(false)
                .build()
    }

    private fun jumpToActive() {
        val bundle = Bundle()
        val intent = ActiveCardActivity.makeIntent(activity, bundle)
        startActivity(intent)
    }

    /**
     * Reads the lateinit dialog, so it relies on loadData having run.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mActiveNeedDialog.isShowing){
            mActiveNeedDialog.dismiss()
        }
    }

    /**
     * The parameters shadow the fields of the same names, so the failure path must qualify the
     * field.
     */
    private fun getLiveData(pageNum: Int, pageSize: Int, mType: Int) {
        ApiService.apiService(application).getLiveData(pageNum, pageSize, mType, 0, object : ApiListener<LiveHomeBean> {
            override fun onSuccess(liveHomeBean: LiveHomeBean) {

                if (isRefresh){
                    cusRefreshLayout.finishRefresh()
                    // An empty first page clears the list and shows notDataView instead.
                    if (liveHomeBean.data.dataList.size!=0){
                        mLiveAdapter.setNewData(liveHomeBean.data.dataList)
                    }else{
                        mLiveAdapter.setNewData(null)
                        mLiveAdapter.emptyView = notDataView
                    }

                } else {
                    val list = liveHomeBean.data.dataList
                    if (list.isNotEmpty()){
                        mLiveAdapter.addData(liveHomeBean.data.dataList)
                    }
                }

                // Runs for refreshes too. The last page switches the footer to its no-more-data
                // state; any other page just ends the load-more indicator.
                if (liveHomeBean.data.pageHeper.lastPage){
                    cusRefreshLayout.finishLoadMoreWithNoMoreData()
                }else
                {
                    cusRefreshLayout.finishLoadMore()
                }
            }
            // On failure the refresh or load-more indicator is finished and a failed page is not counted.
            override fun onFailure(liveHomeBean: LiveHomeBean, errMsg: String) {
                ToastUtil.showToast(application, errMsg)
                if (isRefresh) {
                    cusRefreshLayout.finishRefresh()
                } else {
                    // Undoes the increment from onLoadMore. For example, if page 3 fails, pageNum
                    // returns to 2, so the next pull asks for page 3 again.
                    this@LiveFragment.pageNum--
                    cusRefreshLayout.finishLoadMore()
                }
            }
        })
    }

    private fun initView(){
        val layoutInflater = layoutInflater

        // This local shadows the synthetic view. Its parent is passed only so the empty view is
        // inflated with matching layout params, without attaching it.
        val rvContent = requireView().findViewById<RecyclerView>(R.id.rvContent)
        val parent = rvContent.parent as ViewGroup

        notDataView = layoutInflater.inflate(R.layout.layout_no_data, parent, false)

        var linearLayoutManager = LinearLayoutManager(mainActivity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rvContent.layoutManager = linearLayoutManager
        mLiveAdapter = LiveAdapter(R.layout.item_live)
        rvContent.adapter = mLiveAdapter

        mLiveAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.llContent -> {
                    // Items are cast to DataListBean by position in the adapter's current data.
                    val dataListBean = mLiveAdapter.data[position] as LiveHomeBean.DataBean.DataListBean
                    // Charity items go through the permission check. All other items open
                    // SpokenPracticeActivity with the item id as a string extra.
                    if (dataListBean.isCharity==1){//charity

                        dealCharity(dataListBean)

                    }else{
                        val intent = Intent(activity,SpokenPracticeActivity::class.java)
                        intent.putExtra("liveId",dataListBean.id.toString())
                        startActivity(intent)
                    }
                }
            }
        }

        // Load-more happens only on an explicit pull-up with a full screen of content, never
        // automatically.
        cusRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        cusRefreshLayout.setEnableOverScrollBounce(false)

        cusRefreshLayout.setEnableAutoLoadMore(false)

        cusRefreshLayout.setEnableLoadMore(true)

        cusRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                //刷新列表。业务逻辑
                pageNum++
                isRefresh = false

                getLiveData(pageNum, pageSize,mType)
            }

            //两个方法下拉刷新和上拉加载-------------
            override fun onRefresh(refreshLayout: RefreshLayout) {

                isRefresh = true
                pageNum = 1;

                // A refresh reloads the banner as well as page 1 of the current tab.
                BannerUtils(activity,application).loadBanner(5, banner, iv_adverty)

                getLiveData(pageNum, pageSize,mType)

            }
        })
    }

    /**
     * A VIP flag of "1", or both active flags equal to 1, opens the charity screen. If user_active
     * is 1 but the charity flag is not, the activation dialog opens. Any other case shows a toast.
     * For example, vip "0", user_active 1 and actived 0 gives the dialog.
     */
    private fun dealCharity(dataListBean: LiveHomeBean.DataBean.DataListBean?) {
        val vip = Locautils.getInfoString("user_vip_flag")
        val actived = Locautils.getInfoInt("user_active_charity")
        val user_active = Locautils.getInfoInt("user_active")

        if ("1" == vip || (1 == user_active && 1 == actived)){
            jumpToLiveCharity(dataListBean?.id.toString())
        }else if (1==user_active && 1!=actived){
            if (!mActiveNeedDialog.isShowing){
                mActiveNeedDialog.show()
            }
        }else{
            ToastUtil.showToast(context,"无权限，请充值vip")
        }
    }

    private fun jumpToLiveCharity(liveId:String?) {
        val bundle = Bundle()
        val intent = LiveCharityActivity.makeIntent(context, bundle)

        bundle.putString("video_id", liveId)
        startActivity(intent)
    }

    private fun setOnClick(){
        tvFree.setOnClickListener(::noDoubleClick)
        tvSignUp.setOnClickListener(::noDoubleClick)
        tvSelect.setOnClickListener(::noDoubleClick)
        tvAttentionTabFix.setOnClickListener(::noDoubleClick)
        tvOnlineTabFix.setOnClickListener(::noDoubleClick)
        tvRecordTabFix.setOnClickListener(::noDoubleClick)
    }

    /**
     * Each tab and its fixed-row twin share one branch that sets mType to 1, 3 or 2. Each branch
     * clears the no-more-data state, so load-more works again after the previous tab reached its
     * last page.
     */
    fun noDoubleClick(v: View?) {
        when (v?.id) {R.id.tvFree,R.id.tvAttentionTabFix-> {
            select(tvFree)

            //重新加载刷新
            isRefresh = true
            pageNum = 1
            mType = 1

            cusRefreshLayout.setNoMoreData(false)
            getLiveData(pageNum,pageSize,mType)
            mLiveAdapter.setType(mType)
        }

            R.id.tvSignUp,R.id.tvRecordTabFix-> {
                select(tvSignUp)

                //重新加载刷新
                isRefresh = true
                pageNum = 1
                mType = 3
                cusRefreshLayout.setNoMoreData(false)
                getLiveData(pageNum,pageSize,mType)
                mLiveAdapter.setType(mType)
            }

            R.id.tvSelect,R.id.tvOnlineTabFix-> {
                select(tvSelect)

                //重新加载刷新
                isRefresh = true
                pageNum = 1
                mType = 2
                cusRefreshLayout.setNoMoreData(false)
                getLiveData(pageNum,pageSize,mType)
                mLiveAdapter.setType(mType)
            }
        }
    }

    /**
     * The parameter shadows the synthetic tvFree. The chosen view is found by identity in tvList,
     * and the view at the same index in tvList2 gets the same colour. Nothing is recoloured while
     * the fragment has no activity.
     */
    @TargetApi(23)
    private fun select(tvFree: DelayClickTextView) {
        for (i in tvList.indices) {
            if (tvFree === tvList[i]) {
                //代表选中
                if (activity != null) {
                    val color = ContextCompat.getColor(activity!!, R.color.short_video_tab_s)
                    tvList[i].setTextColor(color)
                    tvList2[i].setTextColor(color)
                }
            } else {
                if (activity != null) {
                    val color = ContextCompat.getColor(activity!!, R.color.short_video_tab_u)
                    tvList[i].setTextColor(color)
                    tvList2[i].setTextColor(color)
                }
            }
        }
    }

    private lateinit var tvList: ArrayList<TextView>
    private lateinit var tvList2: ArrayList<TextView>

    /**
     * Reloads the current mType from page 1 and refreshes the banner each time the fragment is
     * shown again. The tab highlight is left as it was.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            BannerUtils(activity,application).loadBanner(5, banner, iv_adverty)
            // On becoming visible the current tab is reloaded from the first page, replacing the list.
            isRefresh = true
            pageNum = 1
            cusRefreshLayout.setNoMoreData(false)
            getLiveData(pageNum,pageSize,mType)
        }
    }
}
