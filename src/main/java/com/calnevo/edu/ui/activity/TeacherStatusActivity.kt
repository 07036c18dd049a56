/*
 * Shows a teacher's profile for one order and lets the user either confirm that teacher or quit
 * the order. jump packs the order id, teacher id, order type, type text and time into the Intent.
 * initUI binds three buttons, reads those extras through initData and then requests the teacher's
 * profile. That order matters because the request uses mTeacherId. cancel and submit each post the
 * order id and type to their own endpoint. Each closes the screen only when the server reports
 * success, and on failure it shows a toast and stays open.
 */
package com.calnevo.edu.ui.activity

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.calnevo.edu.R
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.QuitClassDto
import com.calnevo.edu.api.resp.TeacherInfoResp
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.base.BaseResp
import com.calnevo.edu.utils.ImageLoad
import com.calnevo.edu.utils.Locautils
import com.calnevo.edu.utils.ToastUtil

import java.util.TreeMap

class TeacherStatusActivity: BaseActivity() {

    private var mTypeText: String ?= null
    private var mTime: String ?= null
    /**
     * Order id read from KEY_ID and sent as orderId by both cancel and submit; it stays 0 when the
     * Intent lacks the extra.
     */
    private var mId: Int = 0
    /**
     * Teacher id from KEY_TEACHER_ID; loadTeacherInfo requests with it and submit sends it, and it
     * is 0 if the extra is missing.
     */
    private var mTeacherId: Int = 0
    /**
     * Order type from KEY_ORDER_TYPE, sent under the key "type" by both cancel and submit.
     */
    private var mOrderType: Int = 0

    companion object {
        const val KEY_TYPE_TEXT: String = "type_text"
        const val KEY_TIME: String = "time"
        const val KEY_ID: String = "id"
        const val KEY_TEACHER_ID: String = "teacher_id"
        const val KEY_ORDER_TYPE: String = "order_type"
        /**
         * Each of the five values is stored under a KEY_ constant that initData reads back, so a
         * key changed here must match there.
         */
        fun jump(
            context: Context,
            teacherId: Int,
            typeText: String,
            orderType: Int,
            id: Int,
            time: String
        ) {
            context.startActivity(
                Intent(
                    context,
                    TeacherStatusActivity::class.java
                )
                        .putExtra(
                            KEY_TEACHER_ID,
                            teacherId
                        )
                        .putExtra(
                            KEY_TYPE_TEXT,
                            typeText
                        )
                        .putExtra(
                            KEY_ORDER_TYPE,
                            orderType
                        )
                        .putExtra(
                            KEY_ID,
                            id
                        )
                        .putExtra(
                            KEY_TIME,
                            time
                        )
            )
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_teacher_status
    }

    /**
     * Left empty: this screen binds its click handlers directly in initUI.
     */
    override fun noDoubleClick(view: View?) {
    }

    override fun setOnClickListener() {
    }

    /**
     * Buttons are bound here instead of in setOnClickListener. initData must run before
     * loadTeacherInfo, because the request reads mTeacherId from the Intent.
     */
    override fun initUI() {
        findViewById<TextView>(R.id.tvBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_confirm_recommend_no).setOnClickListener { cancel() }
        findViewById<TextView>(R.id.tv_confirm_recommend).setOnClickListener { submit() }
        initData()

        loadTeacherInfo()
    }

    /**
     * Quits the order through quitAnswer. The request sends orderId, type and the user id held by
     * Locautils, and the TreeMap iterates those keys in name order: orderId, type, userId.
     */
    private fun cancel() {
        val map = TreeMap<String, Any>()
        map["orderId"] = mId
        map["type"] = mOrderType
        map["userId"] =Locautils.getID()
        ApiService.apiService(application).quitAnswer(map, object: ApiListener<QuitClassDto> {
            override fun onSuccess(t: QuitClassDto) {
                ToastUtil.showToast(
                    this@TeacherStatusActivity,
                    t.resultMsg
                )
                // Closing only on success keeps the screen open after a failure, so the user can
                // press the button again.
                finish()
            }

            override fun onFailure(t: QuitClassDto?, errMsg: String?) {
                ToastUtil.showToast(this@TeacherStatusActivity, errMsg)
            }
        })
    }

    /**
     * Confirms this teacher for the order. Unlike cancel, it sends teacherId in place of userId,
     * again in a name-sorted TreeMap.
     */
    private fun submit() {
        val map = TreeMap<String, Any>()
        map["orderId"] = mId
        map["type"] = mOrderType
        map["teacherId"] = mTeacherId
        ApiService.apiService(application).confirmByUserIdForTeacherId(map, object: ApiListener<BaseResp> {
            override fun onSuccess(t: BaseResp) {
                ToastUtil.showToast(this@TeacherStatusActivity, t.resultMsg)
                finish()
            }

            override fun onFailure(t: BaseResp?, errMsg: String?) {
                ToastUtil.showToast(this@TeacherStatusActivity, errMsg)
            }
        })
    }

    /**
     * Fills the profile views from getTeacherInfo. These lookups go through findViewById on every
     * call, so they need the layout set by layoutId.
     */
    private fun loadTeacherInfo() {
        ApiService.apiService(application).getTeacherInfo(
            mTeacherId,
            object : ApiListener<TeacherInfoResp> {
                override fun onSuccess(t: TeacherInfoResp?) {
                    // A response without data leaves every teacher field at its layout default,
                    // and onFailure shows the error message.
                    val data = t?.data ?: return
                    ImageLoad.loadNetCircleCrop(
                        this@TeacherStatusActivity,
                        data.pic,
                        findViewById(R.id.iv_teacher_header)
                    )
                    findViewById<TextView>(R.id.tv_teacher_name).text = data.teacherName
                    // The follow label only reflects isCollect here; no click handler for it is
                    // bound in this screen.
                    findViewById<TextView>(R.id.tv_teacher_pay_attention).text = if (data.isCollect) {
                        "已关注"
                    } else {
                        "关注"
                    }

                    // label holds a JSON array of strings. When it is null, the tag block is
                    // skipped and the tags stay at their layout defaults.
                    data.label?.let { labelInfo: String ->
                        val labelList = JSON.parseArray(
                            labelInfo,
                            String::class.java
                        )
                        // At most the first three labels are shown
                        findViewById<TextView>(R.id.teacher_tag1).visibility = View.GONE
                        findViewById<TextView>(R.id.teacher_tag2).visibility = View.GONE
                        findViewById<TextView>(R.id.teacher_tag3).visibility = View.GONE
                        // For a list of four labels a, b, c and d, tag1 to tag3 get a, b and c,
                        // and d is skipped. A two-item list leaves tag3 hidden.
                        var position = 0
                        for (item in labelList) {
                            if (position == 0) {
                                findViewById<TextView>(R.id.teacher_tag1).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.teacher_tag1).text = item
                            }
                            if (position == 1) {
                                findViewById<TextView>(R.id.teacher_tag2).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.teacher_tag2).text = item
                            }
                            if (position == 2) {
                                findViewById<TextView>(R.id.teacher_tag3).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.teacher_tag3).text = item
                            }
                            position++
                        }
                    }
                    // Each counter is displayed through toString, so a value of 12 appears as
                    // "12".
                    findViewById<TextView>(R.id.tvShortVideoCount).text = data.videoCount.toString()
                    findViewById<TextView>(R.id.tv_suns_num).text = data.serviceNum.toString()
                    findViewById<TextView>(R.id.tvDayiTime).text = data.answerCountTime.toString()
                    findViewById<TextView>(R.id.tvDayiCountPrise).text = data.collectCount.toString()
                    findViewById<TextView>(R.id.tv_school_name).text = data.schoolName
                    findViewById<TextView>(R.id.tv_major_name).text = data.schoolLevel.toString()
                    findViewById<TextView>(R.id.tv_introduce_content).text = data.description
                }

                // The error text comes from errMsg alone, and the views keep whatever they showed
                // before.
                override fun onFailure(t: TeacherInfoResp?, errMsg: String?) {
                    ToastUtil.showToast(this@TeacherStatusActivity, errMsg)
                }
            })
    }

    /**
     * Any missing int extra becomes 0 through getIntExtra's default, and a missing string extra
     * becomes null.
     */
    private fun initData() {
        intent.let {
            mTypeText = it.getStringExtra(KEY_TYPE_TEXT)
            mTime = it.getStringExtra(KEY_TIME)
            mId = it.getIntExtra(KEY_ID, 0)
            mTeacherId = it.getIntExtra(KEY_TEACHER_ID, 0)
            mOrderType = it.getIntExtra(KEY_ORDER_TYPE, 0)
            // The time, the type text and the teacher suffix are joined with no separator. A null
            // mTime or mTypeText appears as "null" through string templates.
            findViewById<TextView>(R.id.tv_play_time_teacher).text = "$mTime$mTypeText"+"老师"
            Log.d("devlog","mId ="+mId + "mTeacherId ="+mTeacherId + "mOrderType ="+mOrderType)
        }
    }
}
