/*
 * Shows today's on-duty teachers from ApiService.todayOnDutyTeacher in a horizontal RecyclerView
 * backed by DayiDatingAdapter. initUI sets up the back button, the title and the adapter once.
 * onResume calls loadData each time the screen returns to the foreground; a successful load
 * replaces the adapter's rows, and a failure shows a toast.
 */
package com.calnevo.edu.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.calnevo.edu.R
import com.calnevo.edu.adapter.DayiDatingAdapter
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.TeacherBean
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_dayi_dating.*

class DayiDaTingActivity : BaseActivity() {

    companion object {
        /**
         * Builds an explicit intent with no extras, so the screen needs no arguments.
         */
        fun jump(context: Context) {
            context.startActivity(Intent(context, DayiDaTingActivity::class.java))
        }

    }

    private lateinit var mAdapter: DayiDatingAdapter

    override fun layoutId(): Int {
        return R.layout.activity_dayi_dating
    }

    // Left empty because the back button gets a direct listener in initUI instead of using this
    // hook.
    override fun noDoubleClick(view: View?) {

    }

    override fun initUI() {
        tvBack.setOnClickListener {
            finish()
        }
        tvTitle.text = "今日值班老师"
        mAdapter = DayiDatingAdapter()
        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv.adapter = mAdapter
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    private fun loadData() {
        ApiService.apiService(application).todayOnDutyTeacher(object : ApiListener<TeacherBean> {
            override fun onSuccess(t: TeacherBean?) {
                // If the response, its data or its list is null, the adapter keeps its previous
                // rows; an empty list clears them.
                t?.data?.dataList?.let {
                    mAdapter.setNewData(it)
                }
            }

            override fun onFailure(t: TeacherBean?, errMsg: String?) {
                // No retry is made, and rows from an earlier load stay visible.
                ToastUtil.showToast(this@DayiDaTingActivity, errMsg)
            }
        })
    }

    override fun setOnClickListener() {

    }
}
