/*
 * Books a spoken-practice session: the user picks a start time, a grade, a teacher level and
 * either a server-supplied theme or a typed custom theme, then submits. initUI wires the views,
 * reads teacherId and teacherType from the launching intent, then calls initPopup to build the
 * time and grade pickers and loadTheme to fetch themes for the grade band. showTheme and
 * showCustomTheme flip showSelectTheme, which publish reads to choose between the two booking
 * calls. State passes between these steps through fields: officeHours comes from the time picker,
 * gradeId from the application or the grade picker, and teacherType from the intent or the radio
 * buttons. A response carrying data opens a confirmation dialog whose button closes the activity.
 */
package com.calnevo.edu.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calnevo.edu.R
import com.calnevo.edu.adapter.ThemeTagAdapter
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.TDetailedAppointmentDto
import com.calnevo.edu.api.resp.ThemeBean
import com.calnevo.edu.api.resp.ThemeDto
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.popup.BasePopup
import com.calnevo.edu.popup.TimePopup
import com.calnevo.edu.utils.GradeUtils
import com.calnevo.edu.utils.ListUtils
import com.calnevo.edu.utils.Locautils
import com.calnevo.edu.utils.ToastUtil
import com.calnevo.edu.view.DialogUtils
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class OrderSpokePracticeActivity : BaseActivity() {
    private lateinit var mAdapter: ThemeTagAdapter
    /**
     * Holds the full list from the last successful theme response; it starts as an empty list in
     * initUI, so showTheme before any response gives the adapter no rows.
     */
    private lateinit var listTheme: List<ThemeBean>
    /**
     * The rows actually handed to the adapter: either listTheme itself or the result of
     * ListUtils.getRandomListDocVo.
     */
    private lateinit var showTheme: List<ThemeBean>

    /**
     * Stays empty until the time picker accepts a time that is not in the past, then holds it as
     * "yyyy-MM-dd HH:mm:ss"; publish sends nothing while it is empty.
     */
    private lateinit var officeHours: String

    //是否显示主题列表
    private var showSelectTheme = true

    //是否选择校外老师
    private var outTeacher = true

    //老师级别 1，非专业老师 2，专业老师
    private var teacherType = 1

    //年级id
    private var gradeId = 0

    //老师id
    private var teacherId = 0

    private var dialog: DialogUtils? = null

    private var dialogUtils: DialogUtils? = null

    /**
     * Passed into the grade picker's constructor in initPopup, so it is filled before that popup
     * is built.
     */
    private lateinit var levelList: MutableList<String>

    private var mBasePopup: BasePopup? = null

    /**
     * Both pickers are lateinit, but the click listeners registered in initUI only touch them when
     * tapped, and initPopup assigns them before initUI returns.
     */
    private lateinit var mTimePopup: TimePopup

    private lateinit var mGradePopup: BasePopup

    /**
     * 初始化UI
     * */
    override fun initUI() {
        findViewById<View>(R.id.tvBack).setOnClickListener {
            finish()
        }
        val tvTitle = findViewById<View>(R.id.tvTitle) as TextView
        tvTitle.text = "口语对练"
        officeHours = ""
        listTheme = ArrayList()
        showTheme = ArrayList()
        // Same source as the grade label set further down, so the label and the id agree until the
        // grade picker changes them.
        gradeId = application.gradeId
        mAdapter = ThemeTagAdapter()
        // An id of 0 means no specific teacher; only then is the teacher-level choice left visible
        // and teacherType kept at 1 instead of read from the intent.
        teacherId = intent.getIntExtra("teacherId", 0)
        if (teacherId > 0) {
            teacherType = intent.getIntExtra("teacherType", 1)
        }
        findViewById<RecyclerView>(R.id.rv_tag).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_tag).adapter = mAdapter
        findViewById<TextView>(R.id.tv_change).setOnClickListener {
            showTheme()
        }
        findViewById<TextView>(R.id.tv_custom_edit).setOnClickListener {
            showCustomTheme()
        }
        findViewById<RelativeLayout>(R.id.rl_select_time).setOnClickListener {
            mTimePopup.show(findViewById<View>(R.id.tvBack))
        }
        findViewById<RelativeLayout>(R.id.rl_select_grade).setOnClickListener {
            mGradePopup.show(findViewById(R.id.tvBack))
        }
        if (teacherId > 0) {
            findViewById<LinearLayout>(R.id.ll_teacher_type).visibility = View.GONE
        }
        // Checked before its listener is attached, so this does not fire the listener and an
        // intent-supplied teacherType of 2 is not overwritten.
        findViewById<RadioButton>(R.id.rb_teacher_out).isChecked = true
        // Price labels follow teacherType: level 1 shows "* 40" with 1200, level 2 shows "* 20"
        // with 600, the same pairs the radio listeners write.
        if (teacherId == 0) {
            findViewById<TextView>(R.id.tv_money).text = "* 40"
            findViewById<TextView>(R.id.tv_freeze_money).text = "1200"
        } else {
            if (teacherType == 1) {
                findViewById<TextView>(R.id.tv_money).text = "* 40"
                findViewById<TextView>(R.id.tv_freeze_money).text = "1200"
            } else {
                findViewById<TextView>(R.id.tv_money).text = "* 20"
                findViewById<TextView>(R.id.tv_freeze_money).text = "600"
            }
        }

        // Each radio listener acts only on the button becoming checked, so the unchecking of the
        // other button does not reset the values; publish sends teacherType as "1" or "2".
        findViewById<RadioButton>(R.id.rb_teacher_out).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                outTeacher = true
                teacherType = 1
                findViewById<TextView>(R.id.tv_money).text = "* 40"
                findViewById<TextView>(R.id.tv_freeze_money).text = "1200"
            }
        }
        findViewById<TextView>(R.id.tv_publish).setOnClickListener {
            publish()
        }
        findViewById<RadioButton>(R.id.rb_teacher_major).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                outTeacher = false
                teacherType = 2
                findViewById<TextView>(R.id.tv_money).text = "* 20"
                findViewById<TextView>(R.id.tv_freeze_money).text = "600"
            }
        }
        findViewById<EditText>(R.id.et_custom_part).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                }
            }
        )

        findViewById<TextView>(R.id.tv_grade_select).text =
            GradeUtils.getGrade(this.application.gradeId)

        findViewById<TextView>(R.id.tv_left_money).text =
            Locautils.getInfoInt("user_left_money").toString()
        // Pickers are built before themes load; the grade picker's selection also calls loadTheme.
        initPopup()
        loadTheme()
    }
    override fun setOnClickListener() {

    }
    override fun noDoubleClick(v: View?) {
    }
    private fun initPopup() {
        mTimePopup = object: TimePopup(this,1){
            override fun selectTime(day: String?, hour: String?, minute: String?, time: Long) {
                // A picked time earlier than now only shows a toast and leaves the popup open and
                // officeHours unchanged.
                if (System.currentTimeMillis()>time){
                    ToastUtil.showToast(this@OrderSpokePracticeActivity,"请选择合理的时间")
                    return
                }
                findViewById<TextView>(R.id.tv_time_select).text = "$day $hour:$minute"
                // The only place officeHours is assigned.
                officeHours = DateTimeUtil.longToString(time, "yyyy-MM-dd HH:mm:ss")
                mTimePopup.dissmiss()
            }
        }
        levelList = mutableListOf()
        getLeveListSource()
        mGradePopup = object : BasePopup(this, "选择年级", levelList) {
            override fun selectText(text: String, id1: Int) {
                // The picker's id is stored directly, so loadTheme's ranges 1..6 and 7..9 decide
                // the theme set; reloading also resets the theme selection to index 0 and returns
                // to list mode through showTheme.
                gradeId = id1
                findViewById<TextView>(R.id.tv_grade_select).text = text
                mGradePopup.dissmiss()
                loadTheme()
            }
        }
    }

    private fun publish() {
        val time = officeHours

        if (TextUtils.isEmpty(time)) {
            ToastUtil.showToast(this, "请选择时间")
            return
        }

        // Sent to the server as the theme mode; the custom call prefixes it to the typed text.
        val themeSelect = if (showSelectTheme) "NOCUSTOM" else "CUSTOM"
        if (showSelectTheme) {
            // The index is valid only because showTheme() resets the selection to 0 every time it
            // replaces the adapter data. If the theme list came back empty, there is no row at
            // index 0 and nothing is sent.
            val bean = mAdapter.data.getOrNull(mAdapter.currentSelect)
            if (bean == null) {
                ToastUtil.showToast(this, "请选择主题")
                return
            }
            ApiService.apiService(application)
                .appointmentSpokePractice(time,
                    gradeId,
                    bean.themeId.toInt(),
                    themeSelect,
                    teacherType.toString(),
                    teacherId,
                    object : ApiListener<TDetailedAppointmentDto> {
                        override fun onSuccess(t: TDetailedAppointmentDto) {
                            // Data-less success reopens the time picker so another time can be
                            // chosen; only a response with data reaches showSuccess, which relies
                            // on it.
                            if (t.data == null) {
                                mTimePopup.show(findViewById<View>(R.id.tvBack))
                            } else {
                                showSuccess(t)
                            }

                        }

                        override fun onFailure(t: TDetailedAppointmentDto?, errMsg: String?) {
                            ToastUtil.showToast(this@OrderSpokePracticeActivity, errMsg)
                        }
                    })
        } else {
            val customTheme = findViewById<EditText>(R.id.et_custom_part)
            // TextUtils.isEmpty checks only length, so whitespace-only input passes.
            if (TextUtils.isEmpty(customTheme.text.toString())) {
                ToastUtil.showToast(this, "请输入主题")
                return
            }

            ApiService.apiService(application)
                .appointmentSpokePracticeCustom(time,
                    gradeId,
                    themeSelect + "，" + findViewById<EditText>(R.id.et_custom_part).text.toString(),
                    teacherType.toString(),
                    teacherId,
                    object : ApiListener<TDetailedAppointmentDto> {
                        override fun onSuccess(t: TDetailedAppointmentDto) {
                            if(t.data == null){
                                mTimePopup.show(findViewById<View>(R.id.tvBack))
                            }else{
                                showSuccess(t)
                            }
                        }

                        override fun onFailure(t: TDetailedAppointmentDto?, errMsg: String?) {
                            ToastUtil.showToast(this@OrderSpokePracticeActivity, errMsg)
                        }
                    })
        }
    }


    private fun showErrorDialog(resultMsg: String) {

        if (dialogUtils != null) {
            if (dialog!!.isShowing) {
                if (dialogUtils != null) dialogUtils!!.dismiss()
            }
        }
        dialog = DialogUtils.Builder(this)
            .view(R.layout.dialog_order_dayi)
            .settext(resultMsg, R.id.tv_reason_third_dialog)
            .settext("重新选择", R.id.iv_enter_live_room)
            .style(R.style.Dialog_NoAnimation)
            .build()
    }

    /**
     * 获取随机主题
     * */
    private fun loadTheme() {
        // Grade ids map to view types: 1..6 give "1", 7..9 give "2", anything else such as 0 gives
        // "0"; for example gradeId 8 requests "2".
        var viewType = 0
        if (gradeId in 1..6) {
            viewType = 1
        }
        if (gradeId in 7..9) {
            viewType = 2
        }
        ApiService.apiService(application)
            .getThemeList(
                viewType.toString(),
                object : ApiListener<ThemeDto> {
                    override fun onSuccess(t: ThemeDto?) {
                        // A null body or null data keeps the previous listTheme, but showTheme
                        // still runs and resets the selection.
                        if (t != null && t.data != null) {
                            listTheme = t.data!!.data
                        }
                        showTheme()
                    }

                    // Failure only logs; listTheme and the displayed rows stay as they were.
                    override fun onFailure(t: ThemeDto?, errMsg: String?) {
                        Log.d("dev_tag", "errMsg = $errMsg")
                    }
                })
    }

    private fun showSuccess(data: TDetailedAppointmentDto) {
        // Any dialog already open is closed first so only one is shown at a time.
        if (dialog != null) {
            if (dialog!!.isShowing) {
                if (dialog != null) dialog!!.dismiss()
            }
        }
        // The non-null assertion holds because both publish callbacks call this only when data is
        // present; the server time is parsed and redisplayed in a Chinese date pattern.
        val date = data.data!!.officeHours
        val time = DateTimeUtil.stringToTime(date)
        val mDateFormat4 = SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA)
        val showTime = mDateFormat4.format(Date(time))
        Log.d("dev_tag", "time = $showTime")
        dialog = DialogUtils.Builder(this)
            .view(R.layout.dialog_sign_up_success)
            .settext("开播时间 $showTime", R.id.tv_play_time_start)
            .addViewOnclick(R.id.tv_i_know, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Acknowledging the booking both closes the dialog and finishes the activity.
                    if (dialog != null) dialog!!.dismiss()
                    finish()
                }
            })
            .style(R.style.Dialog_NoAnimation)
            .build()
        if (dialog != null) dialog!!.show()
    }

    /**
     * 选择自定义主题
     * */
    private fun showCustomTheme() {
        // After this, publish takes the custom branch and reads et_custom_part instead of the
        // adapter.
        showSelectTheme = false
        findViewById<LinearLayout>(R.id.ll_no_theme).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rv_tag).visibility = View.GONE
    }

    /**
     * 选择主题
     * */
    private fun showTheme() {
        showSelectTheme = true
        findViewById<LinearLayout>(R.id.ll_no_theme).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rv_tag).visibility = View.VISIBLE
        // Fewer than 6 themes are shown as they are, for example 4 themes give 4 rows; 6 or more
        // go through ListUtils.getRandomListDocVo, and tv_change reruns this to redraw.
        if (listTheme.size < 6) {
            showTheme = listTheme
            mAdapter.setNewData(showTheme)
            // Set after setNewData so publish always finds row 0 selected in a fresh list.
            mAdapter.currentSelect = 0
        } else {
            this.showTheme = ListUtils.getRandomListDocVo(listTheme)
            mAdapter.setNewData(showTheme)
            mAdapter.currentSelect = 0
        }

    }

    private fun getLeveListSource() {
        // Cleared first so rebuilding never duplicates labels; nine labels, primary grades first,
        // then junior-middle ones.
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


    override fun layoutId(): Int {
        return R.layout.activity_order_spoke_practice
    }

    companion object {
        /**
         * Starts without extras, so initUI sees teacherId 0 and offers both teacher levels.
         */
        fun jump(context: Context) {
            val starter = Intent(context, OrderSpokePracticeActivity::class.java)
            context.startActivity(starter)
        }

        /**
         * Starts the caller's intent as given; initUI reads its teacherId and teacherType extras.
         */
        fun jumpWithIntent(context: Context, intent: Intent) {
            context.startActivity(intent)
        }
    }

}
