/*
 * Collects a star rating, up to three labels and a free-text comment, then submits them for the
 * item id passed in the Intent. The boolean type extra chooses the label texts, the numbers sent
 * for checked labels, the types value passed to the API and whether result code 10 is returned.
 * The rating listener and the checkbox listeners share floor and checkCount. The commit button is
 * enabled only when both are non-zero. Submission goes through commit, which finishes the screen
 * on success and only shows a toast on failure.
 */
package com.calnevo.edu.ui.comment

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.calnevo.edu.R
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.CommonResp
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.utils.ToastUtil
import com.calnevo.edu.view.DelayClickTextView

import kotlin.math.ceil

class CommentActivity:BaseActivity() {
    /**
     * Defaults to 0 when the Intent carries no id.
     */
    private var id = 0
    /**
     * true selects the first label set, numbers labels from 1 and sends types 0. false selects the
     * second set, numbers from 9, sends types 1 and returns result 10.
     */
    private var type = false
    /**
     * Rating rounded up, so that any partial star counts. For example, 0.5 becomes 1 and 0.0 stays
     * 0.
     */
    private var floor = 0
    /**
     * Counts checked boxes as tracked by the click listeners below, not by reading the boxes.
     */
    private var checkCount = 0
    /**
     * Array order defines the label numbers built at commit time.
     */
    private lateinit var checkBoxes:Array<CheckBox>
    override fun layoutId() = R.layout.activity_discuss

    override fun initUI() {
        id = intent.getIntExtra("id", 0)
        type = intent.getBooleanExtra("type",false)
        checkBoxes = arrayOf(
            findViewById<CheckBox>(R.id.cbLabel01),
            findViewById<CheckBox>(R.id.cbLabel02),
            findViewById<CheckBox>(R.id.cbLabel03),
            findViewById<CheckBox>(R.id.cbLabel04),
            findViewById<CheckBox>(R.id.cbLabel05),
            findViewById<CheckBox>(R.id.cbLabel06),
            findViewById<CheckBox>(R.id.cbLabel07),
            findViewById<CheckBox>(R.id.cbLabel08),
        )

        if (type) {
            findViewById<CheckBox>(R.id.cbLabel01).text = "思路清晰"
            findViewById<CheckBox>(R.id.cbLabel02).text = "语言简练"
            findViewById<CheckBox>(R.id.cbLabel03).text = "幽默风趣"
            findViewById<CheckBox>(R.id.cbLabel04).text = "讲解专业"
            findViewById<CheckBox>(R.id.cbLabel05).text = "耐心负责"
            findViewById<CheckBox>(R.id.cbLabel06).text = "颜值担当"
            findViewById<CheckBox>(R.id.cbLabel07).text = "循序渐进"
            findViewById<CheckBox>(R.id.cbLabel08).text = "和蔼可亲"
        }else{
            findViewById<CheckBox>(R.id.cbLabel01).text = "讲解有误"
            findViewById<CheckBox>(R.id.cbLabel02).text = "故意拖堂"
            findViewById<CheckBox>(R.id.cbLabel03).text = "衣衫不整"
            findViewById<CheckBox>(R.id.cbLabel04).text = "普通话烂"
            findViewById<CheckBox>(R.id.cbLabel05).text = "思路混乱"
            findViewById<CheckBox>(R.id.cbLabel06).text = "语速过快"
            findViewById<CheckBox>(R.id.cbLabel07).text = "态度恶劣"
            findViewById<CheckBox>(R.id.cbLabel08).text = "恶意骚扰"
        }
        findViewById<TextView>(R.id.tvTitle).text = "评价"
        findViewById<RatingBar>(R.id.rb).setOnRatingBarChangeListener { ratingBar, star, b ->
            floor = ceil(findViewById<RatingBar>(R.id.rb).rating.toDouble()).toInt()
            // A non-zero rating alone is not enough; at least one label must also be checked.
            if (floor != 0){
                findViewById<DelayClickTextView>(R.id.tvCommit).isEnabled = checkCount != 0
            }else{
                findViewById<DelayClickTextView>(R.id.tvCommit).isEnabled = false
            }
        }

        // At most three labels may be selected; commit needs a rating and at least one label
        for (checkBox in checkBoxes){
            // The click fires after the CheckBox has toggled, so isChecked is already the new
            // state.
            checkBox.setOnClickListener {
                // Below the limit, both checking and unchecking just adjust the count. With two
                // checked, checking a third makes checkCount 3, and further checks go to the else
                // branch.
                if (checkCount < 3){
                    if (checkBox.isChecked){
                        checkCount += 1
                        findViewById<DelayClickTextView>(R.id.tvCommit).isEnabled = floor != 0
                    }else{
                        checkCount -= 1
                        if (checkCount == 0){
                            findViewById<DelayClickTextView>(R.id.tvCommit).isEnabled = false
                        }
                        if (checkCount > 0){
                            // When the count stays positive, enablement falls back to whether a
                            // rating exists.
                            findViewById<DelayClickTextView>(R.id.tvCommit).isEnabled = floor != 0
                        }
                    }
                }else{
                    // At three, unchecking still decrements. The count then stays at least 2, so
                    // the button state needs no change.
                    if (checkBox.isChecked){
                        ToastUtil.showToast(this, "最多只可以选择三个标签")
                        // Undoes the toggle so that checkCount stays at 3.
                        checkBox.isChecked = false
                    }else{
                        checkCount -= 1
                    }
                }
            }
        }
    }

    override fun setOnClickListener() {
        findViewById<TextView>(R.id.tvBack).setOnClickListener {
            if (!type){
                // In the false mode, the caller gets result 10 even when the user backs out
                // without submitting.
                setResult(10)
            }
            finish()
        }
        findViewById<DelayClickTextView>(R.id.tvCommit).setOnClickListener {
            val rating = findViewById<RatingBar>(R.id.rb).rating

            // Recomputed from the bar rather than from the floor field, using the same round-up
            // rule.
            val floor = ceil(rating.toDouble()).toInt()
            val labelList = ArrayList<Int>()
            // Positive labels are numbered 1..8, negative ones 9..16
            for (i in 0 until checkBoxes.size){
                if (checkBoxes[i].isChecked){
                    if (type){
                        labelList.add(i+1)
                    }else{
                        labelList.add(i+9)
                    }
                }
            }
            // The last argument is 1 for the false mode and 0 for the true mode.
            if (!type){
                commit(floor,findViewById<EditText>(R.id.etContent).text.toString(),
                    JSON.toJSONString(labelList),1)
            }else{
                commit(floor,findViewById<EditText>(R.id.etContent).text.toString(),
                    JSON.toJSONString(labelList),0)
            }

        }
    }

    override fun noDoubleClick(view: View?) {
    }
    /**
     * Passes the arguments to getComment in the order id, comment, score, label, types.
     */
    private fun commit(score: Int, comment: String, label: String,types: Int) {
        ApiService.apiService(application).getComment(id, comment, score, label,types, object : ApiListener<CommonResp> {
            override fun onSuccess(t: CommonResp?) {
                // In the true mode, success shows a thank-you toast. In the false mode, it sets
                // result 10 so the caller can react. Both modes then close the screen.
                if (type){
                    ToastUtil.showToast(this@CommentActivity, "感谢您的评价~")
                }else{
                    setResult(10)
                }
                finish()
            }

            override fun onFailure(t: CommonResp?, errMsg: String?) {
                // The screen stays open, so the user can submit again.
                ToastUtil.showToast(application, errMsg)
            }
        })
    }
}
