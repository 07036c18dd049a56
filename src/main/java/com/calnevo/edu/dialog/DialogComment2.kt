/*
 * Rating dialog where the user picks a star score, writes a comment and ticks any of eight label
 * checkboxes. Submit sends these through ApiService.comment for the record id set by
 * setSolveQuestionRecordId. submitInfo turns the inputs into strings and submit posts them.
 * Success shows a toast and closes the dialog, while failure shows the error message and leaves
 * the dialog open. Cancel closes it, and the complaint text only forwards to the caller's
 * OnClickListener.
 */
package com.calnevo.edu.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView

import com.calnevo.edu.R
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.application.Application
import com.calnevo.edu.base.BaseResp
import com.calnevo.edu.utils.GsonUtil
import com.calnevo.edu.utils.ToastUtil

class DialogComment2(context: Context, click: OnClickListener):Dialog(context, R.style.common_alert_dialog){

    private lateinit var rb: RatingBar
    private lateinit var etContent: EditText
    private lateinit var cbLabel01: CheckBox
    private lateinit var cbLabel02: CheckBox
    private lateinit var cbLabel03: CheckBox
    private lateinit var cbLabel04: CheckBox
    private lateinit var cbLabel05: CheckBox
    private lateinit var cbLabel06: CheckBox
    private lateinit var cbLabel07: CheckBox
    private lateinit var cbLabel08: CheckBox
    /**
     * Holds the eight checkboxes in order 01 to 08, and this order sets the order of labels in the
     * submitted list.
     */
    private val listCb = mutableListOf<CheckBox>()

    init {
        setContentView(R.layout.dialog_comment_2)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val layoutParams = window?.attributes
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = layoutParams
        setCanceledOnTouchOutside(false)

        findViewById<TextView>(R.id.tv_complaints).setOnClickListener {
            // The dialog stays open; the caller decides whether to close it.
            click.onComplaint()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener { submitInfo() }
        rb = findViewById(R.id.rb)
        etContent = findViewById(R.id.etContent)
        cbLabel01 = findViewById(R.id.cbLabel01)
        cbLabel02 = findViewById(R.id.cbLabel02)
        cbLabel03 = findViewById(R.id.cbLabel03)
        cbLabel04 = findViewById(R.id.cbLabel04)
        cbLabel05 = findViewById(R.id.cbLabel05)
        cbLabel06 = findViewById(R.id.cbLabel06)
        cbLabel07 = findViewById(R.id.cbLabel07)
        cbLabel08 = findViewById(R.id.cbLabel08)
        listCb.add(cbLabel01)
        listCb.add(cbLabel02)
        listCb.add(cbLabel03)
        listCb.add(cbLabel04)
        listCb.add(cbLabel05)
        listCb.add(cbLabel06)
        listCb.add(cbLabel07)
        listCb.add(cbLabel08)
    }

    /**
     * Must be set through setSolveQuestionRecordId before the user submits, or the initial value
     * is sent.
     */
    private var solveQuestionRecordId = ""
    private fun submitInfo() {
        // toInt truncates half stars, so a rating of 3.5 is sent as "3".
        val score = rb.rating.toInt()
        val comment = etContent.text.toString()
        val list = mutableListOf<String>()
        listCb.forEach {
            if (it.isChecked) list.add(it.text.toString())
        }
        // The texts of checked boxes are passed to GsonUtil.parseListToJson to form the label
        // string; two ticks give a two-element list, and no ticks give an empty list.
        val label = GsonUtil.parseListToJson<String>(list)
        submit(solveQuestionRecordId, comment, "$score", label)
    }

    private fun submit(
        solveQuestionRecordId: String, comment: String, score:String, label:String
    ) {
        ApiService.apiService(Application.app).comment(
            solveQuestionRecordId, comment, score, label,"0",object : ApiListener<BaseResp> {
            override fun onSuccess(t: BaseResp?) {
                ToastUtil.showToast(context, "提交成功")
                dismiss()
            }

            override fun onFailure(t: BaseResp?, errMsg: String?) {
                // The dialog is not dismissed, so the entered score, comment and labels stay in
                // place for a retry.
                ToastUtil.showToast(context, errMsg)
            }
        })
    }

    fun setSolveQuestionRecordId(id:String) {
        solveQuestionRecordId = id
    }

    interface OnClickListener {
        fun onComplaint()
    }
}
