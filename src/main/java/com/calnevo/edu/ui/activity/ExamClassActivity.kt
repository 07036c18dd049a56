/*
 * Lets the user book a session at an exam site by choosing a start time, a grade and an exam
 * point, then submitting them. initUI reads the grade and teacherId, wires the click handlers,
 * builds the time and grade popups through initPopup, and starts loadSite, whose reply builds the
 * exam point popup. The choices are held in officeHours, gradeId and examSite. publish checks the
 * time and exam point before calling appointmentExamSite, and a reply with data leads to
 * showSuccess, whose dialog button closes the activity.
 */
package com.calnevo.edu.ui.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.calnevo.edu.R
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.SiteBean
import com.calnevo.edu.api.resp.SiteDto
import com.calnevo.edu.api.resp.TDetailedAppointmentDto
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.popup.BasePopup
import com.calnevo.edu.popup.SelectExamPointPopup
import com.calnevo.edu.popup.TimePopup
import com.calnevo.edu.utils.GradeUtils
import com.calnevo.edu.utils.Locautils
import com.calnevo.edu.utils.ToastUtil
import com.calnevo.edu.view.DialogUtils
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil
import kotlinx.android.synthetic.main.activity_exam_class.*

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ExamClassActivity : BaseActivity() {
    private var gradeId = 0
    private lateinit var examId: String
    private lateinit var levelList: MutableList<String>
    private lateinit var officeHours: String
    /**
     * Assigned in initPopup, which initUI calls, so the time row's click handler and publish's
     * callback can rely on it being set.
     */
    private lateinit var mTimePopup: TimePopup
    private lateinit var mGradePopup: BasePopup
    private var list: List<SiteBean>? = null
    /**
     * -1 means no exam point has been chosen yet, and publish refuses to submit while it holds
     * that value.
     */
    var examSite = -1
    /**
     * Stays null until loadSite's reply has been handled, so tapping the test point row does
     * nothing before then.
     */
    var selectGradePointPopup: SelectExamPointPopup? = null

    private var teacherId = 0

    override fun layoutId(): Int {
        return R.layout.activity_exam_class
    }

    override fun noDoubleClick(view: View?) {
    }

    override fun initUI() {
        gradeId = application.gradeId
        examId = "1"
        officeHours = ""
        levelList = ArrayList()

        // Defaults to 0 when the intent has no teacherId extra, as happens when the activity is
        // opened through jump.
        teacherId = intent.getIntExtra("teacherId", 0)

        tv_money.text = "* 40"
        tv_freeze_money.text = "1200"

        tvBack.setOnClickListener { finish() }
        tvTitle.text = "深度辅导"
        tv_left_money.text = Locautils.getInfoInt("user_left_money").toString()

        tv_grade_select.text = GradeUtils.getGrade(application.gradeId)

        tv_select_examination.setOnClickListener {

        }

        rl_select_time_2.setOnClickListener { mTimePopup.show(tvBack) }
        rl_select_test_point.setOnClickListener {
            if (selectGradePointPopup != null) {
                selectGradePointPopup!!.show(tvBack)
            }
        }

        rl_select_grade.setOnClickListener { mGradePopup.show(tvBack) }

        tv_publish.setOnClickListener { publish() }

        initPopup()
        loadSite()
    }

    private var dialog: DialogUtils? = null

    private fun publish() {
        if (TextUtils.isEmpty(officeHours)) {
            ToastUtil.showToast(this, "请选择时间")
            return
        }

        // Only selectIndex in the exam point popup moves examSite off -1, so this blocks
        // submission until a point has been picked.
        if (-1 == examSite) {
            ToastUtil.showToast(this, "请选择考点")
            return
        }

        val service = ApiService.apiService(application)
        // gradeId starts from the application's grade and is replaced if the user picks a
        // different one in the grade popup.
        service.appointmentExamSite(officeHours, gradeId, examSite, teacherId,  object : ApiListener<TDetailedAppointmentDto> {
            override fun onSuccess(t: TDetailedAppointmentDto) {
                // A success reply with no data payload does not reach showSuccess, which would
                // otherwise read data.officeHours; the time popup is shown instead.
                if(t.data == null) {
                    mTimePopup.show(tvBack)
                }
                else {
                    showSuccess(t)
                }
            }

            override fun onFailure(t: TDetailedAppointmentDto?, errMsg: String?) {
                ToastUtil.showToast(this@ExamClassActivity, errMsg)
            }

        })
    }

    private fun showSuccess(data: TDetailedAppointmentDto) {
        // Dismisses a dialog left open from an earlier success, so that only one dialog is on
        // screen when the new one is built.
        if (dialog != null && dialog!!.isShowing) {
            if (dialog != null) {
                dialog!!.dismiss()
            }
        }
        // officeHours was written by the time popup in the yyyy-MM-dd HH:mm:ss pattern; the
        // reply's value is parsed back to millis and reformatted for display.
        val time = DateTimeUtil.stringToTime(data.data.officeHours)
        val mDateFormat4 = SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA)

        val showTime = mDateFormat4.format(Date(time))
        Log.d("devuser", "time = $showTime")

        dialog = DialogUtils.Builder(this).view(R.layout.dialog_sign_up_success).settext("开播时间 $showTime", R.id.tv_play_time_start)
                .addViewOnclick(R.id.tv_i_know
                ) { v ->
                    if (dialog != null) {
                        dialog!!.dismiss()
                    }
                    finish()
                }
                .style(R.style.Dialog_NoAnimation)
                .build()

        if (dialog != null) {
            dialog!!.show()
        }
    }

    private fun loadSite() {
        val service = ApiService.apiService(application)
        service.getSite(examId, object : ApiListener<SiteDto> {
            override fun onSuccess(t: SiteDto?) {
                // Each level of the reply is null-checked, and only a non-null site list is stored
                // and used to build the popup.
                if(t != null) {
                    val dto = t?.data
                    if (dto != null) {
                        val list = dto.data
                        if (list != null) {
                            this@ExamClassActivity.list = list
                            initExamSite()
                        }
                    }
                }
            }

            override fun onFailure(t: SiteDto?, errMsg: String?) {
                ToastUtil.showToast(this@ExamClassActivity, errMsg)
            }

        })
    }

    // Builds the exam point popup from the site whose id matches examId
    private fun initExamSite() {
        if (list == null) {
            return
        }

        // If no site's id matches examId, this empty SiteBean is what the popup is built from.
        var siteBean = SiteBean()
        list!!.forEachIndexed { index, data ->
            if (data.id == examId.toInt()) {
                siteBean = data
            }
        }

        selectGradePointPopup = object : SelectExamPointPopup(this, siteBean) {
            override fun selectIndex(one: Int, two: Int) {
                // one indexes the top-level entry and two indexes the entry nested inside it; the
                // nested entry's siteId becomes the booking's exam point.
                examSite = siteBean.tsiteBeanList[one].tsiteBeanList[two].siteId
                tv_select_examination.text = siteBean.tsiteBeanList[one].tsiteBeanList[two].siteName
                if (selectGradePointPopup != null) {
                    selectGradePointPopup!!.dismiss()
                }
            }

        }
    }


    override fun setOnClickListener() {
    }

    /**
     * Fills levelList with nine grade labels in a fixed order, and the grade popup is built from
     * this list.
     */
    private fun getLeveListSource() {
        levelList.clear()
        levelList.add("一年级")
        levelList.add("二年级")
        levelList.add("三年级")
        levelList.add("四年级")
        levelList.add("五年级")
        levelList.add("六年级")
        levelList.add("初一")
        levelList.add("初二")
        levelList.add("初三")
    }


    private fun initPopup() {
        mTimePopup = object : TimePopup(this@ExamClassActivity, 1) {
            override fun selectTime(day: String?, hour: String?, minute: String?, time: Long) {
                // A time earlier than now is rejected with a toast, and the popup stays open so
                // another time can be chosen.
                if (System.currentTimeMillis() > time) {
                    ToastUtil.showToast(this@ExamClassActivity, "请选择合理的时间")
                    return
                }
                tv_select_class_time.text = "$day $hour:$minute"
                // Only a time that passes the check is stored, which is what lets publish's empty
                // check on officeHours pass.
                officeHours = DateTimeUtil.longToString(time, "yyyy-MM-dd HH:mm:ss")

                mTimePopup.dissmiss()
            }
        }
        getLeveListSource()
        mGradePopup = object : BasePopup(this@ExamClassActivity, "选择年级", levelList) {
            override fun selectText(string: String, id: Int) {
                gradeId = id
                tv_grade_select.text = string
                mGradePopup.dissmiss()
            }
        }
    }

    companion object {
        fun jump(context: Context) {
            context.startActivity(Intent(context, ExamClassActivity::class.java))
        }

        /**
         * Starts whatever intent the caller has built, so a caller can add extras such as
         * teacherId, which jump cannot supply.
         */
        fun jumpWithIntent(context: Context, intent: Intent) {
            context.startActivity(intent)
        }
    }
}
