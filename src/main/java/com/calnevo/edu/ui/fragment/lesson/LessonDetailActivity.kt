/*
 * Shows one booked lesson: the appointment's time, rate, topic and teacher sit in a list header,
 * and a two-column grid of short videos sits below it. Each onResume reloads the appointment, a
 * recommendation image and the first video page. The appointment reply is stored in data and picks
 * what the sign_status button does by orderStatus: cancel through the API, open the cancel screen,
 * or log in to the IM SDK and enter the live whiteboard. The header click handlers and jump() all
 * read data, and the EventBus cancel and stop events close the screen.
 */
package com.calnevo.edu.ui.fragment.lesson

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.calnevo.edu.R
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.CommonResp
import com.calnevo.edu.api.resp.QuitClassDto
import com.calnevo.edu.api.resp.RecommendBean
import com.calnevo.edu.api.resp.RecommendDto
import com.calnevo.edu.api.resp.ShortVideoListResp
import com.calnevo.edu.api.resp.SolveQuestionRecordBean
import com.calnevo.edu.api.resp.SolveQuestionRecordDTO
import com.calnevo.edu.api.resp.TDetailedAppointmentBean
import com.calnevo.edu.api.resp.TDetailedAppointmentDto
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.consts.Consts
import com.calnevo.edu.dialog.DialogQuitClass
import com.calnevo.edu.event.CancelClassEvent
import com.calnevo.edu.event.StopBoardDayiEvent
import com.calnevo.edu.im.core.TICManager
import com.calnevo.edu.ui.activity.ActivityCancelClass1
import com.calnevo.edu.ui.activity.ShortVideoDetailActivity
import com.calnevo.edu.ui.activity.TeacherStatusActivity
import com.calnevo.edu.ui.activity.WhiteBoardActivity2
import com.calnevo.edu.ui.fragment.adapter.TutorShortVideoAdapter
import com.calnevo.edu.utils.ImageLoad
import com.calnevo.edu.utils.Locautils
import com.calnevo.edu.utils.PageHelper
import com.calnevo.edu.utils.ToastUtil
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil

import java.util.TreeMap

import kotlin.math.floor

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Views of the header are bound once in initHead and are then rewritten by every detail response.
 * The class id and type from the launch intent are the keys for the requests and for the screens
 * this one opens.
 */
class LessonDetailActivity : BaseActivity() {
    /**
     * Holds the page cursor for loadList: the page number comes back from each reply, and a
     * load-more request asks for the next page.
     */
    private lateinit var pageHelperSelection: PageHelper


    /**
     * Collects the video rows shown in the grid. A refresh clears it and a load-more adds to it,
     * and the adapter is handed this same list each time.
     */
    private val dataList = ArrayList<ShortVideoListResp.DataBean.DataListBean>()
    private val mTutorShortVideoAdapter: TutorShortVideoAdapter by lazy { TutorShortVideoAdapter() }

    private lateinit var iv_recommend_teacher: ImageView
    private lateinit var ll_teacher_info: LinearLayout
    private lateinit var iv_teacher_header: ImageView
    private lateinit var tv_teacher_name: TextView
    private lateinit var teacher_tag1: TextView
    private lateinit var teacher_tag2: TextView
    private lateinit var teacher_tag3: TextView
    private lateinit var tv_teacher_pay_attention: TextView
    private lateinit var tv_order_class: TextView
    private lateinit var tv_no_teacher: TextView
    private lateinit var tv_theme_content: TextView
    private lateinit var tv_teacher_type_value: TextView
    private lateinit var tv_time_play: TextView
    private lateinit var tv_confirm_teacher: TextView
    private lateinit var headerView: View
    private lateinit var tv_title_theme: TextView

    private lateinit var dialogQuitClass: DialogQuitClass

    private var classId: String? = null
    private var classType: String? = null

    /**
     * Mirrors the server's follow state for the current teacher. showDataOrder sets it from the
     * teacher record and getAttention flips it only after the server accepts the change, so it
     * decides whether the next tap follows or unfollows.
     */
    private var mIsCollectTeacher = false

    override fun layoutId(): Int {
        return R.layout.activity_lesson_detail
    }

    /**
     * Registers for EventBus here, and onDestroy unregisters. headerView must be inflated before
     * initHead runs, because initHead looks up every header view inside it; the network callbacks
     * started in onResume write to those lateinit views.
     */
    override fun initUI() {
        EventBus.getDefault().register(this)
        pageHelperSelection = PageHelper()
        classId = intent.getStringExtra(KEY_CLASS_ID)
        classType = intent.getStringExtra(KEY_CLASS_TYPE)
        headerView = View.inflate(this, R.layout.header_spoken_practice, null)
        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = GridLayoutManager(this, 2)
        rv.adapter = mTutorShortVideoAdapter
        mTutorShortVideoAdapter.addHeaderView(headerView)
        mTutorShortVideoAdapter.setEnableLoadMore(false)
        // Each grid item opens the video detail screen for that row's shortVideoId.
        mTutorShortVideoAdapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            val item = mTutorShortVideoAdapter.getData().get(i) as ShortVideoListResp.DataBean.DataListBean
            startActivity(Intent(this, ShortVideoDetailActivity::class.java).apply {
                putExtra("shortVideoId", item.shortVideoId)
            })
        }


        findViewById<TextView>(R.id.tvBack).setOnClickListener {
            finish()
        }

        initHead()
        initDialog()
    }

    /**
     * The dialog is shown after a successful API cancellation, and its confirm click closes this
     * screen.
     */
    private fun initDialog() {
        dialogQuitClass = DialogQuitClass(this, object : DialogQuitClass.Click {
            override fun click() {
                finish()
            }
        })
    }


    /**
     * Fetches the recommendation banner and shows only its picture; a failed request leaves the
     * image unchanged.
     */
    private fun loadRecommend() {
        ApiService.apiService(application).recommend(object : ApiListener<RecommendDto> {
            override fun onSuccess(t: RecommendDto?) {
                t?.data?.let { showRecommend(it) }
            }

            override fun onFailure(t: RecommendDto?, errMsg: String?) {
            }

        }
        )
    }

    /**
     * Any CancelClassEvent closes the screen, so a cancellation finished elsewhere does not leave
     * a stale detail view open.
     */
    @Subscribe
    fun subscribe(event: CancelClassEvent) {
        finish()
    }

    @Subscribe
    fun subscribe(event: StopBoardDayiEvent) {
        finish()
    }

    private fun showRecommend(recommend: RecommendBean) {
        ImageLoad.loadNetCorner(this, recommend.pic, iv_recommend_teacher, 10)
    }

    override fun setOnClickListener() {

    }

    override fun noDoubleClick(view: View?) {

    }


    /**
     * Reloads everything each time the screen comes back to the front, so the status after
     * cancelling or leaving the live class is shown. loadList(false) restarts the grid from page
     * 1.
     */
    override fun onResume() {
        super.onResume()
        loadDetail()
        loadRecommend()
        loadList(false)
    }

    private fun loadDetail() {
        loadOrder()
    }

    /**
     * Latest appointment reply, null until the first detail request succeeds; each click handler
     * skips its work while it is null.
     */
    private var data: TDetailedAppointmentBean? = null

    private fun loadOrder() {
        ApiService.apiService(application).getClassDetailAppoint(classId, object : ApiListener<TDetailedAppointmentDto> {
            override fun onSuccess(t: TDetailedAppointmentDto?) {
                t?.data?.let { showDataOrder(it) }
            }

            override fun onFailure(t: TDetailedAppointmentDto?, errMsg: String?) {
            }

        })
    }

    /**
     * Picks the layout by orderStatus. Status 1 shows the no-teacher text and cancels directly
     * through the API, status 2 shows the confirm-teacher button, and status 7 shows the teacher
     * card. Statuses 2 and 7 both cancel through the cancel screen. Statuses 12 and 13 are handled
     * later, only when teacherBean is present, and any other status leaves the views as they were.
     */
    private fun showDataOrder(bean: TDetailedAppointmentBean) {
        this.data = bean
        var time = bean.officeHours
        // longTime is the start time in milliseconds; it is used below for remainTime.
        val longTime = DateTimeUtil.stringToTime(time)
        val dateTimeStr = DateTimeUtil.longToString(longTime, "yyyy年MM月dd日 HH:mm")

        if (bean.orderStatus == 1) {
            ll_teacher_info.visibility = View.GONE
            tv_no_teacher.visibility = View.VISIBLE
            tv_confirm_teacher.visibility = View.GONE
            cancelOrder()
        } else if (bean.orderStatus == 2) {
            ll_teacher_info.visibility = View.GONE
            tv_no_teacher.visibility = View.GONE
            tv_confirm_teacher.visibility = View.VISIBLE
            jumpCancel()
        } else if (bean.orderStatus == 7) {
            ll_teacher_info.visibility = View.VISIBLE
            tv_no_teacher.visibility = View.GONE
            tv_confirm_teacher.visibility = View.GONE
            jumpCancel()
        }
        time = bean.officeHours
        // Parses the same start time with a seconds pattern and formats it again without seconds
        // for both time labels.
        val timeLong = DateTimeUtil.stringToLong(time, "yyyy-MM-dd HH:mm:ss")
        val timeShow = DateTimeUtil.longToString(timeLong, "yyyy-MM-dd  HH:mm")
        tv_time_play.setText("$timeShow" + "开课")
        val tvClassTime = findViewById<TextView>(R.id.tv_time_class)
        tvClassTime.text = "$timeShow" + "开课"
        // teacherType 1 picks the first rate text, and every other value, including unknown ones,
        // picks the second.
        if (bean.teacherType == 1) {
            tv_teacher_type_value.setText("母语外教 40知了币/分钟")
        } else {
            tv_teacher_type_value.setText("专业中教 20知了币/分钟")
        }

        // When both themeBean and siteBean are present, siteBean is applied second and its name
        // and title win.
        bean.themeBean?.let {
            tv_theme_content.setText(it.themeName)
            val ti = findViewById<TextView>(R.id.tvTitle)
            ti.text = "口语对练"
        }
        bean.siteBean?.let {
            tv_theme_content.setText(it.siteName)
            val ti = findViewById<TextView>(R.id.tvTitle)
            ti.text = "深度辅导"
        }

        bean.teacherBean?.let { teacher ->
            if (teacher.collect) {
                tv_teacher_pay_attention.setText("已关注")
            } else {
                tv_teacher_pay_attention.setText("关注")
            }
            ImageLoad.loadNetCircleCrop(this, teacher.pic, iv_teacher_header)
            tv_teacher_name.text = teacher.teacherName

            // label is a JSON array of strings; orEmpty covers a null result so the loop simply
            // shows no tags.
            val labelList = JSON.parseArray(teacher.label, String::class.java)

            mIsCollectTeacher = teacher.collect

            // All three tags are hidden first because this runs again on each resume; then up to
            // three labels fill them in order. For example, ["a","b"] shows tag1 and tag2 and
            // leaves tag3 hidden, and any labels after the third are ignored.
            teacher_tag1.visibility = View.GONE
            teacher_tag2.visibility = View.GONE
            teacher_tag3.visibility = View.GONE
            var index = 0
            for (item in labelList.orEmpty()) {
                if (index == 0) {
                    teacher_tag1.visibility = View.VISIBLE
                    teacher_tag1.setText(item)
                }
                if (index == 1) {
                    teacher_tag2.visibility = View.VISIBLE
                    teacher_tag2.setText(item)
                }
                if (index == 2) {
                    teacher_tag3.visibility = View.VISIBLE
                    teacher_tag3.setText(item)
                }
                index++
            }
            val remainTime = longTime - System.currentTimeMillis()
            // status 12 / 13: the live class can be entered
            if (bean.orderStatus == 12 || bean.orderStatus == 13) {
                findViewById<TextView>(R.id.sign_status).setBackgroundResource(R.drawable.shape_r19_3390ff_1)
                ll_teacher_info.visibility = View.VISIBLE
                tv_no_teacher.visibility = View.GONE
                tv_confirm_teacher.visibility = View.GONE
                findViewById<TextView>(R.id.sign_status).setText("进入直播")
                findViewById<TextView>(R.id.sign_status).setOnClickListener {
                    jump()
                }

            }
        }
    }

    /**
     * The IM SDK must be initialised and logged in before the whiteboard screen opens.
     * WhiteBoardActivity2 starts only from the login success callback. A login error leaves the
     * user on this screen with the error message.
     */
    private fun jump() {
        // The IM user id and signature come from local storage; init must precede login on the
        // shared TICManager instance.
        val userID = Locautils.getImid()
        val userSig = Locautils.getUserSig()
        val mTicManager = TICManager.getInstance()
        mTicManager.init(this, Consts.SDKID)
        mTicManager.login(userID, userSig, object : TICManager.TICCallback<Any> {
            override fun onSuccess(any: Any?) {
                val mmkv = MMKV.defaultMMKV()
                // WhiteBoardActivity2 keeps 1 under "time_count" plus the appointment id while its
                // session runs and 0 once left, so 1 here means re-entering an interrupted class.
                val incomeRoom = mmkv.decodeInt("time_count" + data!!.id, 0)
                // Works out how many whole minutes the balance buys at this lesson's price. For
                // example, a balance of 100 at price 40 gives 2 after flooring, and that value is
                // passed on as "floor".
                val remainMinute = (Locautils.getCica() / data!!.price).toDouble()
                val floor = floor(remainMinute).toFloat()


                // Passes the appointment fields the whiteboard needs. SolveQuestionRecordId is the
                // plain appointment id, while teacherId carries the offset room id.
                val intent = Intent(this@LessonDetailActivity, WhiteBoardActivity2::class.java)
                // room id is the appointment id offset by 40000
                intent.putExtra("teacherId", data!!.id + 40000)
                intent.putExtra("SolveQuestionRecordId", data!!.id)
                intent.putExtra("floor", floor)
                intent.putExtra("price", data!!.price)
                intent.putExtra("incomeRoom", incomeRoom)
                intent.putExtra("userId", data!!.userId)
                intent.putExtra("office",data!!.officeHours)
                intent.putExtra("type",1)
                this@LessonDetailActivity.startActivity(intent)
            }

            // Login errors only show a toast; the user stays here and can tap again.
            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                ToastUtil.showToast(this@LessonDetailActivity, errMsg)
            }

        })
    }

    private fun showData(data: SolveQuestionRecordBean) {
    }

    private fun loadDayi() {
        ApiService.apiService(application).getClassDetailSolveQuestion(classId, object : ApiListener<SolveQuestionRecordDTO> {
            override fun onSuccess(t: SolveQuestionRecordDTO?) {
                t?.data?.let { showData(it) }
            }

            override fun onFailure(t: SolveQuestionRecordDTO?, errMsg: String?) {
            }

        })
    }

    private fun loadList(loadMore: Boolean) {
        // Always requests list type 1. The page is 1 for a refresh and current + 1 for a
        // load-more, and load-more is disabled on the adapter in initUI. A failure keeps the rows
        // already shown.
        ApiService.apiService(application).getSelectionShortListByClass(1, if (loadMore) pageHelperSelection.getCurPage() + 1 else 1, pageHelperSelection.pageSize, object : ApiListener<ShortVideoListResp> {
            override fun onFailure(t: ShortVideoListResp?, errMsg: String?) {

            }

            override fun onSuccess(t: ShortVideoListResp) {
                val data = t.data
                if (!loadMore) dataList.clear()
                if (data != null) {
                    dataList.addAll(data.dataList)
                    mTutorShortVideoAdapter.setNewData(dataList)
                    mTutorShortVideoAdapter.notifyDataSetChanged()
                    // The page cursor is taken from the server's reply rather than counted
                    // locally, so it follows whatever page the server says it returned.
                    pageHelperSelection.setCurPage(data.pageHeper.currentPage)
                }
            }
        })
    }

    /**
     * Binds the header views declared as lateinit. Each click handler reads data when it is
     * tapped, so taps before the first detail reply do nothing.
     */
    private fun initHead() {
        iv_recommend_teacher = headerView.findViewById(R.id.iv_recommend_teacher)
        ll_teacher_info = headerView.findViewById(R.id.ll_teacher_info)
        iv_teacher_header = headerView.findViewById(R.id.iv_teacher_header)
        tv_teacher_name = headerView.findViewById(R.id.tv_teacher_name)
        teacher_tag1 = headerView.findViewById(R.id.teacher_tag1)
        teacher_tag2 = headerView.findViewById(R.id.teacher_tag2)
        teacher_tag3 = headerView.findViewById(R.id.teacher_tag3)
        tv_teacher_pay_attention = headerView.findViewById(R.id.tv_teacher_pay_attention)
        tv_order_class = headerView.findViewById(R.id.tv_order_class)
        tv_no_teacher = headerView.findViewById(R.id.tv_no_teacher)
        tv_theme_content = headerView.findViewById(R.id.tv_theme_content)
        tv_teacher_type_value = headerView.findViewById(R.id.tv_teacher_type_value)
        tv_time_play = headerView.findViewById(R.id.tv_time_play)

        tv_confirm_teacher = headerView.findViewById(R.id.tv_confirm_teacher)
        tv_title_theme = headerView.findViewById(R.id.tv_title_theme)

        tv_teacher_pay_attention.setOnClickListener {
            data?.let {
                getAttention(it.teacherId)
            }
        }

        tv_order_class.setOnClickListener {
            data?.let {
                // Opens the cancel screen with the appointment id, class type and deducted amount,
                // all as strings.
                ActivityCancelClass1.jump(this@LessonDetailActivity, it.id.toString(), classType!!, it.deductionCicadas.toString())
            }
        }

        tv_confirm_teacher.setOnClickListener {
            data?.let { solveQuestionBean ->
                var time = solveQuestionBean.officeHours
                val timeLong = DateTimeUtil.stringToTime(time)
                val timeShow = DateTimeUtil.longToString(timeLong, "yyyy年MM月dd日 HH:mm")
                var title =""
                // classType "1" selects the first title and any other value selects the second;
                // the type is also sent on as an Int, so it must be numeric.
                if("1"==classType){
                    title ="深度辅导";
                }else{
                    title ="口语对练";
                }

                TeacherStatusActivity.jump(this@LessonDetailActivity, solveQuestionBean.teacherId, title, classType!!.toInt(),solveQuestionBean.id,timeShow);
            }
        }
    }

    /**
     * jump is the entry point: it puts the class id and type under the keys that initUI reads
     * back.
     */
    companion object {

        const val TYPE_LIVE = "type_live"
        const val TYPE_DAYI = "type_dayi"
        const val TYPE_ORDER_CLASS = "type_order_class"

        private const val KEY_CLASS_ID = "key_class_id"
        private const val KEY_CLASS_TYPE = "key_class_type"
        private const val KEY_TYPE = "key_type"

        fun jump(context: Context, classId: String, classType: String) {
            val intent = Intent(context, LessonDetailActivity::class.java)
            intent.putExtra(KEY_CLASS_ID, classId)
            intent.putExtra(KEY_CLASS_TYPE, classType)
            context.startActivity(intent)
        }
    }

    /**
     * Sends orderId, type and userId; the TreeMap keeps the keys in sorted order. On success the
     * server's text goes into the dialog, which closes this screen when confirmed; on failure the
     * server message is toasted.
     */
    private fun cancel(orderId: String, type: String) {
        val map = TreeMap<String, Any?>()
        map["orderId"] = orderId
        map["type"] = type
        map["userId"] = Locautils.getID()
        ApiService.apiService(application).quitAnswer(map, object : ApiListener<QuitClassDto> {
            override fun onSuccess(t: QuitClassDto) {
                dialogQuitClass.setText(t.data)
                dialogQuitClass.show()
            }

            override fun onFailure(t: QuitClassDto?, errMsg: String?) {
                ToastUtil.showToast(this@LessonDetailActivity, errMsg)
            }
        })
    }

    /**
     * Used for status 1: the button cancels at once through cancel() with the appointment id and
     * class type.
     */
    private fun cancelOrder() {
        findViewById<TextView>(R.id.sign_status).setText("取消预约")
        findViewById<TextView>(R.id.sign_status).setOnClickListener {
            data?.let {
                cancel(it.id.toString(), classType.toString())
            }
        }
    }

    /**
     * Used for statuses 2 and 7: the same label opens ActivityCancelClass1 instead, passing the
     * deducted amount so that screen can show it.
     */
    private fun jumpCancel() {
        findViewById<TextView>(R.id.sign_status).setText("取消预约")

        findViewById<TextView>(R.id.sign_status).setOnClickListener {
            data?.let {
                ActivityCancelClass1.jump(this@LessonDetailActivity, it.id.toString(), classType.toString(), it.deductionCicadas.toString())
            }
        }
    }

    /**
     * Sends 0 to unfollow when already following and 1 to follow otherwise. The label text and
     * flag change only in onSuccess, so a failed request leaves both as they were.
     */
    private fun getAttention(teacherId: Int) {
        ApiService.apiService(application).collectTeacher(teacherId, if (mIsCollectTeacher) 0 else 1, object : ApiListener<CommonResp> {
            override fun onSuccess(commonResp: CommonResp) {
                mIsCollectTeacher = !mIsCollectTeacher
                if (mIsCollectTeacher) {
                    tv_teacher_pay_attention.setText("已关注")
                } else {
                    tv_teacher_pay_attention.setText("关注")
                }
            }

            override fun onFailure(commonResp: CommonResp, errMsg: String) {
                ToastUtil.showToast(application, errMsg)
            }
        })
    }

    /**
     * Dismissing the dialog keeps it from outliving its window. Unregistering pairs with the
     * register call in initUI so events stop reaching a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        dialogQuitClass.dismiss()
        EventBus.getDefault().unregister(this)
    }
}
