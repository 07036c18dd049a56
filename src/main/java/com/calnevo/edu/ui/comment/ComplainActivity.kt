/*
 * Shows the complaint a student filed against a teacher on one question-answering order. initUI
 * reads the order id from the launching intent and requests that order's details. On success the
 * callback fills in the complaint text, a sentence built from the reformatted comment time, one
 * inflated row per complaint label and a coloured status text. On failure it only shows a toast
 * with the error message.
 */
package com.calnevo.edu.ui.comment

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.alibaba.fastjson.JSONArray
import com.calnevo.edu.R
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.SolveQuestionBean
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.utils.ToastUtil
import com.calnevo.edu.utils.selectUtil
import kotlinx.android.synthetic.main.activity_complain.*

import java.text.SimpleDateFormat

class ComplainActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_complain
    }

    override fun initUI() {
        tvTitle.text = "答疑订单反馈"
        // An intent without "id" falls back to 0, and that value is still sent as "0" in the
        // request.
        val id = intent.getIntExtra("id", 0)
        getComplain(id)
    }

    private fun getComplain(id: Int) {
        ApiService.apiService(application).getSolveQuestionInfo(
            id.toString(),
            object : ApiListener<SolveQuestionBean> {
                override fun onSuccess(commonResp: SolveQuestionBean) {
                    tvContent.text = commonResp.data!!.comment
                    // commentTime must match yyyy-MM-dd HH:mm or parse throws, and each data!!
                    // throws if the response carries no data; the year is dropped when the time is
                    // reformatted below.
                    val longgg =
                        SimpleDateFormat("yyyy-MM-dd HH:mm").parse(commonResp.data!!.commentTime)
                    val simpleDateFormat = SimpleDateFormat("MM月dd日HH:mm")
                    val startDate = simpleDateFormat.format(longgg)
                    tvComplaint.text =
                        "亲爱的学生您好，您在${startDate}完成的答疑订单，投诉老师。投诉原因具体如下："
                    if (commonResp.data!!.label != null) {
                        // label holds a JSON array of strings, and each one is turned into an Int
                        // and mapped to display text by selectUtil.getComment, so a non-numeric
                        // entry makes toInt throw.
                        val mStringArray =
                            JSONArray.parseArray(commonResp.data!!.label, String::class.java)
                        // Clearing first keeps a repeated load from stacking a second set of label
                        // rows.
                        llType.removeAllViews()
                        for (label in mStringArray) {
                            val itemView = layoutInflater.inflate(R.layout.item_comment_order, null)
                            val name = itemView.findViewById<TextView>(R.id.tv_01)
                            name.text = selectUtil.getComment(label.toInt())
                            llType.addView(itemView)
                        }
                    }

                    // Only statuses 9, 10 and 3 set a text and colour; any other value leaves
                    // tvStatus as the layout defines it.
                    when (commonResp.data!!.orderStatus) {
                        9 -> {
                            tvStatus.text = "未处理"
                            tvStatus.setTextColor(Color.parseColor("#FFEB6A16"))
                        }
                        10 -> {
                            tvStatus.text = "投诉成立"
                            tvStatus.setTextColor(Color.parseColor("#FF82C710"))
                        }
                        3 -> {
                            tvStatus.text = "投诉不成立"
                            tvStatus.setTextColor(Color.parseColor("#FFE61919"))
                        }
                    }
                }

                override fun onFailure(commonResp: SolveQuestionBean, errMsg: String) {
                    ToastUtil.showToast(application, errMsg)
                }
            })
    }

    override fun setOnClickListener() {
        tvBack.setOnClickListener {
            finish()
        }
    }

    /**
     * Left empty because this screen has no clicks routed through the debounced handler.
     */
    override fun noDoubleClick(v: View?) {

    }

}
