/*
 * Runs a daily sign-in screen with a sign button, a running day count, the total award credit and
 * a strip of weekday cells. Each onResume and each successful sign-in calls loadSignRecord, which
 * updates mSignDay and mTodayIsSign, relabels the button and then repaints the strip through
 * showSign. For every weekday, showSign first applies the plain style through setBg(TextView,
 * DayBean), then applies the signed style through the three-argument setBg when a record matches.
 * The signed style therefore always overrides the plain one, and reordering those two calls would
 * hide every signed day.
 */
package com.calnevo.edu.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calnevo.edu.R
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.CommonResp
import com.calnevo.edu.api.resp.SignRecordResp
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.utils.DayBean
import com.calnevo.edu.utils.ShareUtils
import com.calnevo.edu.utils.ToastUtil
import com.calnevo.edu.utils.Utils

class NewSignInActivity : BaseActivity() {

    private var mSignDay = 0
    /**
     * Gates the sign click. It starts false, so a click made before the first record load still
     * sends a sign request and leaves the server to decide.
     */
    private var mTodayIsSign = false

    override fun layoutId(): Int {
        return R.layout.activity_new_sign_in
    }

    override fun initUI() {
        this.findViewById<TextView>(R.id.tv_sign).setOnClickListener {
            if (mTodayIsSign) {
                ToastUtil.showToast(this@NewSignInActivity, "今日已签到")
            } else {
                // On success the record is reloaded, so the label and strip follow the server's
                // state rather than a local guess. On failure only the error toast is shown and
                // neither field changes.
                ApiService.apiService(application).sign(object : ApiListener<CommonResp> {
                    override fun onSuccess(commonResp: CommonResp) {
                        ToastUtil.showToast(this@NewSignInActivity, "签到成功")
                        loadSignRecord()
                    }

                    override fun onFailure(commonResp: CommonResp, errMsg: String) {
                        ToastUtil.showToast(application, errMsg)
                    }
                })
            }
        }
        this.findViewById<TextView>(R.id.tv_share).setOnClickListener {
            // The click only constructs ShareUtils with this activity, and the instance is not
            // kept or used again here.
            ShareUtils(this@NewSignInActivity)
        }
        this.findViewById<ImageView>(R.id.iv_back).setOnClickListener { this@NewSignInActivity.finish() }
    }

    override fun noDoubleClick(view: View?) {
    }

    override fun setOnClickListener() {
    }

    override fun onResume() {
        super.onResume()
        // onResume runs on the first show and on every return to the screen, so the record is
        // fetched again each time the user comes back.
        loadSignRecord()
    }

    private fun loadSignRecord() {
        ApiService.apiService(application).getSignRecord(object : ApiListener<SignRecordResp> {
            override fun onSuccess(signRecordResp: SignRecordResp) {
                val data = signRecordResp.data
                mSignDay = data!!.signDay
                // The flag is stored before the label is chosen because both the label below and
                // the next tap on the sign button read it.
                this@NewSignInActivity.mTodayIsSign = data.isTodayIsSign
                if (mTodayIsSign) {
                    this@NewSignInActivity.findViewById<TextView>(R.id.tv_sign).text = "已签到"
                } else {
                    this@NewSignInActivity.findViewById<TextView>(R.id.tv_sign).text = "签到"
                }
                findViewById<TextView>(R.id.tv_sign_day).text = "${mSignDay}天"
                showSign(data.signRecordList)
                this@NewSignInActivity.findViewById<TextView>(R.id.tv_get_zlb).text = data.totalAwardCredit.toString()
            }

            // A failed load leaves the previous labels, count and strip unchanged.
            override fun onFailure(signRecordResp: SignRecordResp, errMsg: String) {

            }
        })
    }

    /**
     * Only indices 0 to 6 of the week data map to the cells tv_0 to tv_6, and any further entries
     * are skipped by both when blocks. An empty list leaves every cell in its plain style.
     */
    fun showSign(list: List<SignRecordResp.DataBean.SignRecordListBean>) {
        val weekData = Utils.getWeekData()
        for (i in 0 until weekData.size) {
            val dayBean = weekData[i]
            when (i) {
                0 -> {
                    // The time set here is overwritten at once by setBg, which keeps only the part
                    // of time from index 8 onward.
                    this@NewSignInActivity.findViewById<TextView>(R.id.tv_0).text = dayBean.time
                    setBg(this@NewSignInActivity.findViewById<TextView>(R.id.tv_0), dayBean)
                }
                1 -> {
                    this@NewSignInActivity.findViewById<TextView>(R.id.tv_1).text = dayBean.time
                    setBg(this@NewSignInActivity.findViewById<TextView>(R.id.tv_1), dayBean)
                }
                2 -> {
                    this@NewSignInActivity.findViewById<TextView>(R.id.tv_2).text = dayBean.time
                    setBg(this@NewSignInActivity.findViewById<TextView>(R.id.tv_2), dayBean)
                }
                3 -> {
                    this@NewSignInActivity.findViewById<TextView>(R.id.tv_3).text = dayBean.time
                    setBg(this@NewSignInActivity.findViewById<TextView>(R.id.tv_3), dayBean)
                }
                4 -> {
                    this@NewSignInActivity.findViewById<TextView>(R.id.tv_4).text = dayBean.time
                    setBg(this@NewSignInActivity.findViewById<TextView>(R.id.tv_4), dayBean)
                }
                5 -> {
                    this@NewSignInActivity.findViewById<TextView>(R.id.tv_5).text = dayBean.time
                    setBg(this@NewSignInActivity.findViewById<TextView>(R.id.tv_5), dayBean)
                }
                6 -> {
                    this@NewSignInActivity.findViewById<TextView>(R.id.tv_6).text = dayBean.time
                    setBg(this@NewSignInActivity.findViewById<TextView>(R.id.tv_6), dayBean)
                }
            }
            // A match is a substring test, so a createTime that holds the day string plus extra
            // text such as a time of day still counts. Every matching record restyles the same
            // cell, so duplicate records just repeat the same styling.
            for (j in 0 until list.size) {
                val signRecordList = list[j]
                val createTime = signRecordList.createTime
                if (createTime.contains(dayBean.time)) {
                    //当天完成签到
                    when (i) {
                        0 -> {
                            val textView0 = this@NewSignInActivity.findViewById<TextView>(R.id.tv_0)
                            setBg(textView0, signRecordList, dayBean)
                        }
                        1 -> {
                            val textView1 = this@NewSignInActivity.findViewById<TextView>(R.id.tv_1)
                            setBg(textView1, signRecordList, dayBean)
                        }
                        2 -> {
                            val textView2 = this@NewSignInActivity.findViewById<TextView>(R.id.tv_2)
                            setBg(textView2, signRecordList, dayBean)
                        }
                        3 -> {
                            val textView3 = this@NewSignInActivity.findViewById<TextView>(R.id.tv_3)
                            setBg(textView3, signRecordList, dayBean)
                        }
                        4 -> {
                            val textView4 = this@NewSignInActivity.findViewById<TextView>(R.id.tv_4)
                            setBg(textView4, signRecordList, dayBean)
                        }
                        5 -> {
                            val textView5 = this@NewSignInActivity.findViewById<TextView>(R.id.tv_5)
                            setBg(textView5, signRecordList, dayBean)
                        }
                        6 -> {
                            val textView6 = this@NewSignInActivity.findViewById<TextView>(R.id.tv_6)
                            setBg(textView6, signRecordList, dayBean)
                        }
                    }
                }
            }
        }
    }

    /**
     * Styles a signed day. Today gets dark text on a filled white circle and any other signed day
     * gets white text on a white ring. The record argument does not change the result.
     */
    fun setBg(textView: TextView, record: SignRecordResp.DataBean.SignRecordListBean, bean: DayBean) {
        if (bean.isToday) {
            textView.setTextColor(resources.getColor(R.color.text333))
            textView.setBackgroundResource(R.drawable.shape_circle_white)
        } else {
            textView.setTextColor(resources.getColor(R.color.white))
            textView.setBackgroundResource(R.drawable.shape_circle_ring_white)
        }
    }

    /**
     * Styles an unsigned day and sets the visible text. time must be at least 8 characters long,
     * because subSequence(8, length) throws otherwise. Today is drawn on shape_circle_white and
     * the other days on shape_circle_white_no.
     */
    fun setBg(textView: TextView, bean: DayBean) {
        val text = bean.time
        val substring = text.subSequence(8, text.length)
        textView.text = substring
        if (bean.isToday) {
            textView.setBackgroundResource(R.drawable.shape_circle_white)
        } else {
            textView.setBackgroundResource(R.drawable.shape_circle_white_no)
        }
    }
}
