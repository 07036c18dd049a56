/*
 * Shows one booked question-answer order, fetched by class id, and turns its order status into
 * what the bottom button does. jump puts the type and class id into the intent, and initUI reads
 * them and wires the click listeners. onResume calls loadDayi on every resume; a successful load
 * passes the record to showData, which stores it in item and fills the image pager, times, teacher
 * block and bottom button. Depending on the status, the button cancels through quitAnswer and then
 * a closing dialog, opens ActivityCancelClass1, or logs into the IM session and opens
 * WhiteBoardActivity2. EventBus registration in initUI and unregistration in onDestroy bracket the
 * two subscribers, and each of them closes the screen.
 */
package com.calnevo.edu.ui.fragment.lesson

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.calnevo.edu.R
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.CommonResp
import com.calnevo.edu.api.resp.QuitClassDto
import com.calnevo.edu.api.resp.SolveQuestionRecordBean
import com.calnevo.edu.api.resp.SolveQuestionRecordDTO
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.base.BasicFragment
import com.calnevo.edu.consts.Consts
import com.calnevo.edu.dialog.DialogQuitClass
import com.calnevo.edu.event.CancelClassEvent
import com.calnevo.edu.event.StopBoardDayiEvent
import com.calnevo.edu.im.core.TICManager
import com.calnevo.edu.ui.activity.ActivityCancelClass1
import com.calnevo.edu.ui.activity.TeacherInfoActivity
import com.calnevo.edu.ui.activity.TeacherStatusActivity
import com.calnevo.edu.ui.activity.WhiteBoardActivity2
import com.calnevo.edu.ui.live.adapter.HomeAdapter
import com.calnevo.edu.utils.ImageLoad
import com.calnevo.edu.utils.Locautils
import com.calnevo.edu.utils.ToastUtil
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil

import java.util.TreeMap

import kotlinx.android.synthetic.main.activity_order_dayi.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ActivityOrderDayi : BaseActivity() {
    companion object {
        const val TYPE_ORDER_CLASS = "type_order_class"
        const val TYPE_DAYI = "type_dayi"
        const val TYPE_LIVE = "type_live"
        private const val KEY_TYPE = "key_type"
        private const val KEY_CLASS_ID = "key_class_id"
        /**
         * The type string is passed unchanged to ActivityCancelClass1 and to the quitAnswer
         * request. It is also parsed with toInt() before it goes to TeacherStatusActivity.
         */
        fun jump(context: Context, classId: String, type: String) {
            val jump = Intent(context, ActivityOrderDayi::class.java)
            jump.putExtra(KEY_TYPE, type)
            jump.putExtra(KEY_CLASS_ID, classId)
            context.startActivity(jump)
        }
    }
    /**
     * Set only by showData; the click listeners wired in initUI read it, so a tap before the first
     * successful load is ignored.
     */
    private lateinit var item: SolveQuestionRecordBean
    /**
     * Null if the activity was started without the extra; it is passed as is to
     * getClassDetailSolveQuestion.
     */
    private var classId: String? = null
    private var classType : String? = null
    /**
     * Mirrors the teacher's collect flag from the last load. getAttention picks the request type
     * from it and flips it only after the server confirms.
     */
    private var mIsCollectTeacher = false
    private lateinit var mAdapter: HomeAdapter
    /**
     * Holds one ImageFragment per question image and is cleared and refilled on each load that has
     * images.
     */
    private lateinit var mFragment: MutableList<BasicFragment>
    /**
     * Created by initDialog at the end of initUI. A successful cancel shows it, and its click
     * closes this screen.
     */
    private lateinit var dialogQuitClass: DialogQuitClass
    override fun layoutId(): Int = R.layout.activity_order_dayi
    override fun noDoubleClick(view: View?) {}

    override fun initUI() {
        // Registration is needed for the two @Subscribe handlers to receive events; onDestroy
        // removes it.
        EventBus.getDefault().register(this);
        mFragment = mutableListOf()
        // This adapter is never attached to vp. showData builds a fresh one once images arrive.
        mAdapter = HomeAdapter(supportFragmentManager, mFragment!!)
        //返回按钮
        tvBack.setOnClickListener {finish()}
        tvTitle.text = "预约答疑"
        classType = intent.getStringExtra(KEY_TYPE)
        classId = intent.getStringExtra(KEY_CLASS_ID)
        //查看详情
        tv_confirm_teacher.setOnClickListener {
            if (!::item.isInitialized) return@setOnClickListener
            val time = item.officeHours
            // officeHours is parsed to a time and formatted as year-month-day hour:minute, the
            // same text showData displays.
            val timeShow = DateTimeUtil.longToString(DateTimeUtil.stringToTime(time), "yyyy年MM月dd日 HH:mm")
            TeacherStatusActivity.jump(this@ActivityOrderDayi, item.teacherId!!, "预约答疑", classType!!.toInt(), item.id!!,timeShow)
        }
        iv_teacher_header.setOnClickListener {
            if (!::item.isInitialized) return@setOnClickListener
            item.let {
                it.teacherBean?.let { teacherBean->
                    val inforIntent = Intent(this@ActivityOrderDayi, TeacherInfoActivity::class.java)
                    inforIntent.putExtra("teacherId", teacherBean.teacherId)
                    startActivity(inforIntent)
                }
            }
        }
        //关注老师
        tv_teacher_pay_attention.setOnClickListener {
            if (!::item.isInitialized) return@setOnClickListener
            item.let {
                it.teacherBean?.let { teacherBean->
                    getAttention(teacherBean.teacherId!!)
                }
            }
        }
        // Unlike the bottom button, this opens the cancel screen whatever the order status is,
        // passing the order id, type and deductionCicadas.
        tv_order_class.setOnClickListener {
            if (!::item.isInitialized) return@setOnClickListener
            item.let {
                ActivityCancelClass1.jump(this@ActivityOrderDayi, it.id.toString(), classType.toString(), it.deductionCicadas.toString())
            }
        }
        initDialog()
    }

    override fun setOnClickListener() {

    }

    override fun onResume() {
        super.onResume()
        // The detail is fetched again on each resume, so after returning from the cancel screen or
        // the classroom, the status and buttons show the server's current data.
        loadDayi()
    }

    private fun loadDayi() {
        // A null response or null data is dropped, and failures are ignored. The screen keeps
        // whatever it last showed, or stays empty if nothing has loaded yet.
        ApiService.apiService(application).getClassDetailSolveQuestion(classId, object : ApiListener<SolveQuestionRecordDTO> {
            override fun onSuccess(t: SolveQuestionRecordDTO?) {
                t?.let {
                    it.data?.let { data ->
                        showData(data)
                    }
                }
            }

            override fun onFailure(t: SolveQuestionRecordDTO?, errMsg: String?) {

            }
        })
    }

    private fun initDialog() {
        dialogQuitClass = DialogQuitClass(this, object : DialogQuitClass.Click{
            override fun click() {
                finish()
            }
        })
    }

    /**
     * The TreeMap keeps the parameters sorted by key: orderId, type, userId. On success the
     * server's data text goes into the dialog, and confirming it finishes the screen. On failure
     * the error message is shown as a toast.
     */
    private fun cancel(orderId: String,type: String) {
        val map = TreeMap<String, Any>()
        map["orderId"] = orderId
        map["type"] = type
        map["userId"] = Locautils.getID()
        ApiService.apiService(application).quitAnswer(map, object : ApiListener<QuitClassDto> {
            override fun onSuccess(t: QuitClassDto) {
                dialogQuitClass.setText(t!!.data)
                dialogQuitClass.show()
            }

            override fun onFailure(t: QuitClassDto?, errMsg: String?) {
                ToastUtil.showToast(this@ActivityOrderDayi, errMsg)
            }
        })
    }

    private fun showData(bean: SolveQuestionRecordBean?) {
        bean?.let {
            // item is assigned before any view is filled, so from this point on the listeners set
            // up in initUI act instead of returning early.
            item=bean
            tv_content.text = it.description
            let {
               // questionImageUrl holds a JSON array of URL strings. For example, two URLs give
               // two ImageFragments and a counter showing "1" and "/2". A null or empty result
               // hides the pager and counter.
               val image = JSONArray.parseArray(bean.questionImageUrl, String::class.java)
                if (image!= null && image.size > 0){
                    mFragment.clear()
                    for (item in image){
                        val imageFragment = ImageFragment()
                        imageFragment.url = item
                        mFragment.add(imageFragment)
                    }
                    // A new adapter is built on every load with images, so a reload that changes
                    // the image list replaces the pages.
                    mAdapter = HomeAdapter(supportFragmentManager, mFragment)
                    vp.adapter=mAdapter
                    vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                        override fun onPageScrollStateChanged(p0: Int) {

                        }

                        override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

                        }

                        // position is zero-based, so the display adds one. Selecting position 2 of
                        // 3 images shows "3" and "/3".
                        override fun onPageSelected(position: Int) {
                            tv_total.text = "/${image.size}"
                            tv_current.text = "${position + 1}"
                        }

                    })
                    // The counter is set by hand here because a page-change listener added after
                    // the adapter is set does not fire for the first page.
                    tv_total.text="/${image.size}"
                    tv_current.text=1.toString()
                    vp.visibility=View.VISIBLE
                    tv_current.visibility=View.VISIBLE
                    tv_total.visibility=View.VISIBLE
                }else{
                    vp.visibility=View.GONE
                    tv_current.visibility=View.GONE
                    tv_total.visibility=View.GONE

                }
            }
            // The same formatted time goes into two views with different suffixes. For status 12
            // or 13, tv_time_open_class is overwritten below.
            val timeShow = DateTimeUtil.longToString(DateTimeUtil.stringToTime(it.officeHours), "yyyy年MM月dd日 HH:mm")
            tv_time_open_class.text = "$timeShow" + "开课"
            tv_class_time.text = "$timeShow" + "开始"
            // orderStatus decides what the bottom button does: 1 cancels directly through
            // quitAnswer, 2 and 7 open the cancel screen, 12 and 13 enter the live room, and any
            // other value keeps the grey background and clears the handler.
            if (it.orderStatus == 1) {
                // Status 1 hides the teacher block and confirm link and shows tv_no_teacher. The
                // button's text and handler come from cancelOrder.
                tv_enter_live_room.setBackgroundResource(R.drawable.shape_r19_cccccc_1)
                ll_teacher_info.visibility = View.GONE
                tv_confirm_teacher.visibility = View.GONE
                tv_no_teacher.visibility = View.VISIBLE
                cancelOrder()
            } else if (it.orderStatus == 2) {
                ll_teacher_info.visibility = View.GONE
                tv_confirm_teacher.visibility = View.VISIBLE
                tv_no_teacher.visibility = View.GONE
                tv_enter_live_room.setBackgroundResource(R.drawable.shape_r19_cccccc_1)
                jumpCancel()
            } else if(it.orderStatus == 7){
                tv_no_teacher.visibility = View.GONE
                tv_confirm_teacher.visibility = View.GONE
                ll_teacher_info.visibility = View.VISIBLE
                jumpCancel()
                tv_enter_live_room.setBackgroundResource(R.drawable.shape_r19_cccccc_1)
            } else if(it.orderStatus == 12 || it.orderStatus == 13){
                tv_no_teacher.visibility = View.GONE
                tv_confirm_teacher.visibility = View.GONE
                ll_teacher_info.visibility = View.VISIBLE
                tv_enter_live_room.text = "进入课堂"
                tv_time_open_class.text = "请进入课堂上课"
                tv_enter_live_room.setBackgroundResource(R.drawable.shape_r19_3390ff_1)
                enterLiveRoom()
            }else{
                tv_enter_live_room.setBackgroundResource(R.drawable.shape_r19_cccccc_1)
                // Clearing the handler matters because a handler set by an earlier load would
                // otherwise stay on the button after the status changes.
                tv_enter_live_room.setOnClickListener(null)
            }
            it.teacherBean?.let { it1 ->
                ImageLoad.loadNetCircleCrop(this, it1.pic, iv_teacher_header)
                tv_teacher_name.text = it1.teacherName

                //关注老师
                mIsCollectTeacher = it1.collect
                if (it1.collect) {
                    tv_teacher_pay_attention.text = "已关注"
                } else {
                    tv_teacher_pay_attention.text = "关注"
                }
                it1.let { it2 ->
                    if (it2.label != null) {
                        // label is a JSON array string. Only its first three entries are shown, in
                        // teacher_tag1 to teacher_tag3, and further entries are ignored. All three
                        // views are hidden first so a shorter list from a reload leaves no stale
                        // tags. For example, two labels show tag1 and tag2 while tag3 stays
                        // hidden.
                        val labelList: MutableList<String> = JSON.parseArray(it1.label, String::class.java)
                        var teacherTag1: TextView?
                        var teacherTag2: TextView?
                        var teacherTag3: TextView?
                        teacher_tag1.visibility = View.GONE
                        teacher_tag2.visibility = View.GONE
                        teacher_tag3.visibility = View.GONE
                        // isFirst is the index of the current label and chooses which tag view
                        // receives it.
                        var isFirst: Int = 0
                        for (item in labelList) {
                            if (isFirst == 0) {
                                teacherTag1 = findViewById(R.id.teacher_tag1) as TextView?
                                teacherTag1!!.visibility = View.VISIBLE
                                teacherTag1.text = item
                            }
                            if (isFirst == 1) {
                                teacherTag2 = findViewById(R.id.teacher_tag2) as TextView?
                                teacherTag2!!.visibility = View.VISIBLE
                                teacherTag2.text = item
                            }
                            if (isFirst == 2) {
                                teacherTag3 = findViewById(R.id.teacher_tag3) as TextView?
                                teacherTag3!!.visibility = View.VISIBLE
                                teacherTag3.text = item
                            }
                            isFirst++
                        }
                    }
                }
            }

        }
    }

    private fun enterLiveRoom() {
        tv_enter_live_room.setOnClickListener {
            // Login to the IM session happens on every tap, using the stored IM id and signature;
            // a login error is shown as a toast and nothing opens.
            val userID = Locautils.getImid()
            val userSig = Locautils.getUserSig()
            val mTicManager: TICManager = TICManager.getInstance()
            // The manager is initialised with Consts.SDKID before each login.
            mTicManager.init(this, Consts.SDKID)
            mTicManager.login(userID, userSig, object : TICManager.TICCallback<Any?> {
                override fun onError(module: String?, errCode: Int, errMsg: String?) {
                    ToastUtil.showToast(this@ActivityOrderDayi, errMsg)
                }
                override fun onSuccess(data: Any?) {
                    // WhiteBoardActivity2 keeps 1 under "time_count" plus the order id while its
                    // session runs and 0 once left, so 1 here means re-entering an interrupted class.
                    val incomeRoom = MMKV.defaultMMKV().decodeInt("time_count" + item.id, 0)
                    // The result is Locautils.getCica() divided by the price and rounded down. A
                    // balance of 25 and a price of 10 give 2.5, which is passed as 2.0.
                    val value: Float = Locautils.getCica() / item.price!!
                    val floor = Math.floor(value.toDouble()).toFloat()
                    val intent = Intent(this@ActivityOrderDayi, WhiteBoardActivity2::class.java)
                    intent.putExtra("teacherId", item.teacherId!!)
                    intent.putExtra("imageUrl", item.questionImageUrl)
                    intent.putExtra("SolveQuestionRecordId", item.id!!)
                    intent.putExtra("floor", floor)
                    intent.putExtra("price", item.price!!)
                    intent.putExtra("incomeRoom", incomeRoom)
                    intent.putExtra("userId", item.userId!!)
                    intent.putExtra("office", item.officeHours)
                    intent.putExtra("type", 0)
                    startActivity(intent)
                }
            })
        }
    }

    /**
     * Used for status 1: the cancel request is sent from this screen without opening another
     * activity.
     */
    private fun cancelOrder(){
        tv_enter_live_room.text = "取消预约"
        tv_enter_live_room.setOnClickListener {
            cancel(item.id!!.toString(), classType.toString())
        }
    }

    /**
     * Used for statuses 2 and 7: cancelling goes through ActivityCancelClass1 with the order id,
     * type and deductionCicadas.
     */
    private fun jumpCancel() {
        tv_enter_live_room.text = "取消预约"
        tv_enter_live_room.setOnClickListener {
            item.let {
                ActivityCancelClass1.jump(this@ActivityOrderDayi, item.id.toString(), classType.toString(), it.deductionCicadas.toString())
            }
        }
    }

    private fun getAttention(teacherId: Int) {
        // 0 is sent when the teacher is already followed and 1 when not. The label changes only in
        // onSuccess, so a failed request leaves the state and text as they were.
        val type: Int = if (mIsCollectTeacher) {
            0
        } else {
            1
        }
        ApiService.apiService(application).collectTeacher(teacherId, type, object : ApiListener<CommonResp> {
            override fun onSuccess(commonResp: CommonResp) {
                mIsCollectTeacher = !mIsCollectTeacher
                if (mIsCollectTeacher) {
                    tv_teacher_pay_attention.text = "已关注"

                } else {
                    tv_teacher_pay_attention.text =  "关注"
                }
            }

            override fun onFailure(commonResp: CommonResp, errMsg: String) {
                ToastUtil.showToast(application, errMsg)
            }
        })
    }
    /**
     * Any CancelClassEvent posted while this screen is registered closes it. With no thread mode
     * given, EventBus delivers it on the posting thread.
     */
    @Subscribe
    fun subscribe(event: CancelClassEvent) {
        finish()
    }
    /**
     * Any StopBoardDayiEvent posted while registered also closes this screen.
     */
    @Subscribe
    fun subscribe(event: StopBoardDayiEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
    }

}
