/*
 * First step of cancelling a booked lesson: it warns the user that a coin amount will be deducted,
 * and the caller passes that amount through jump. initUI reads all three intent extras. The id and
 * type are forwarded to ActivityCancelClass2 only when the user chooses to cancel, and this screen
 * finishes on either choice.
 */
package com.calnevo.edu.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.TextView
import com.calnevo.edu.R
import com.calnevo.edu.base.BaseActivity

/**
 * 取消约课：提示将扣除的知了币
 */
class ActivityCancelClass1 : BaseActivity() {
    private lateinit var orderId: String
    private lateinit var orderType: String
    private lateinit var orderPrice: String

    companion object {
        const val ORDER_ID = "order_id"
        const val ORDER_TYPE = "order_type"
        const val ORDER_PRICE = "order_price"

        /**
         * Builds and starts the intent in one step, and price is a display string that goes into
         * the message unchanged.
         */
        fun jump(context: Context, orderId: String, type: String, price: String) {
            Intent(context, ActivityCancelClass1::class.java).apply {
                putExtra(ORDER_ID, orderId)
                putExtra(ORDER_TYPE, type)
                putExtra(ORDER_PRICE, price)
                context.startActivity(this)
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_cancel_1
    }

    override fun noDoubleClick(v: View?) {
    }

    override fun initUI() {
        orderId = intent.getStringExtra(ORDER_ID)
        orderType = intent.getStringExtra(ORDER_TYPE)
        orderPrice = intent.getStringExtra(ORDER_PRICE)

        findViewById<TextView>(R.id.tvBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "取消约课"

        // The amount sits inside a font tag so Html.fromHtml renders the deduction in an accent
        // colour.
        var fined =
            "您的约课已成功，请合理安排时间，老师正在为你制作讲课PPT，如果现在取消本节课程将会<font color='#FD873D'>扣除" + orderPrice + "知了币</font>补偿老师哦 ~"
        findViewById<TextView>(R.id.tv_fined).text = Html.fromHtml(fined)

        // Keeping the lesson just closes the screen and sends no request.
        findViewById<TextView>(R.id.tv_fined_confirm_class).setOnClickListener {
            finish()
        }

        // Only id and type are forwarded because the request step does not use the price.
        // Finishing here means pressing back from step two skips this warning.
        findViewById<TextView>(R.id.tv_fined_cancel_clss).setOnClickListener {
            ActivityCancelClass2.jump(this, orderId, orderType)
            finish()
        }
    }

    override fun setOnClickListener() {
    }
}
