/*
 * Shows two entry rows. ll_teacher opens ExamClassActivity and ll_spoke opens
 * OrderSpokePracticeActivity, each through its jump helper and only while the fragment is attached
 * to an activity. The fragment loads no data of its own.
 */
package com.calnevo.edu.ui.fragment.onetoone

import android.os.Bundle
import android.widget.LinearLayout

import com.calnevo.edu.R
import com.calnevo.edu.base.BasicFragment
import com.calnevo.edu.ui.activity.ExamClassActivity
import com.calnevo.edu.ui.activity.OrderSpokePracticeActivity

class OrderClassFragment : BasicFragment() {

    /**
     * Returns a fresh fragment with an empty arguments bundle; the receiver it is called on is not
     * used.
     */
    fun newInstance(): OrderClassFragment {
        val args = Bundle()
        val fragment = OrderClassFragment()
        fragment.arguments = args
        return fragment
    }

    override fun layoutId(): Int {
      return  R.layout.fragment_order_class
    }

    override fun setView(savedInstanceState: Bundle?) {
        view!!.findViewById<LinearLayout>(R.id.ll_teacher).setOnClickListener {
            // activity?.let makes a tap do nothing when the fragment is detached.
            activity?.let { it1 -> ExamClassActivity.jump(it1) }
        }
        view!!.findViewById<LinearLayout>(R.id.ll_spoke).setOnClickListener {
            activity?.let { it1 -> OrderSpokePracticeActivity.jump(it1) }
        }
    }

    override fun loadData() {

    }


}
