/*
 * Lists booked classes in a RecyclerView with pull-to-refresh. loadNet fetches the full list from
 * getAllCoursesDay and replaces the adapter data; it runs on every onResume and on each pull.
 * Tapping an item opens a screen chosen by orderType, passing the item's id and orderType as
 * strings. Load-more is turned off, so the list is never paged.
 */
package com.calnevo.edu.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.calnevo.edu.R
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.ClassBean
import com.calnevo.edu.api.resp.ClassBeanDto
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.ui.fragment.adapter.MyClassListAdapter
import com.calnevo.edu.ui.fragment.lesson.ActivityOrderDayi
import com.calnevo.edu.ui.fragment.lesson.LessonDetailActivity
import kotlinx.android.synthetic.main.activity_common_rv.*

class AllOrderClassActivity : BaseActivity() {

    companion object {
        fun jump(context: Context) {
            context.startActivity(Intent(context, AllOrderClassActivity::class.java))
        }

    }

    override fun layoutId(): Int {
        return R.layout.activity_common_rv
    }

    override fun noDoubleClick(v: View?) {

    }

    override fun setOnClickListener() {

    }

    private lateinit var mMyClassListAdapter: MyClassListAdapter

    override fun initUI() {
        tvBack.setOnClickListener {
            finish()
        }
        tvTitle.text = "全部预约课程"
        mMyClassListAdapter = MyClassListAdapter()
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = mMyClassListAdapter
        refresh.setOnRefreshListener {
            loadNet()
        }

        // Each adapter item is cast to ClassBean, and the cast throws if it is another type. For
        // example, orderType 1 with id 42 calls ActivityOrderDayi.jump(this, "42", "1"), while
        // orderType 2 opens LessonDetailActivity.
        mMyClassListAdapter.setOnItemClickListener { adapter, view, position ->
            val classBean = mMyClassListAdapter.data[position] as ClassBean
            if(classBean.orderType ==1){
                ActivityOrderDayi.jump(this@AllOrderClassActivity,classBean.id.toString(),classBean.orderType.toString())
            }else{
                LessonDetailActivity.jump(this,classBean.id.toString(),classBean.orderType.toString())
            }
        }

        // Marks the list as having no further pages, so only pull-down refresh triggers loading.
        refresh.setNoMoreData(true)

    }

    override fun onResume() {
        super.onResume()
        // onResume also runs after the first creation, so this single call covers the initial load
        // and the reload when returning from a detail screen.
        loadNet()
    }

    private fun loadNet() {
        ApiService.apiService(application)
            .getAllCoursesDay("", "1,2,7,12,13,18", object : ApiListener<ClassBeanDto?> {
                override fun onSuccess(data: ClassBeanDto?) {
                    // finishRefresh runs on both success and failure so the refresh spinner always
                    // stops. A null body leaves the previous list on screen.
                    refresh.finishRefresh()
                    data?.let {
                        mMyClassListAdapter.setNewData(it.data)
                    }
                }

                override fun onFailure(data: ClassBeanDto?, errMsg: String?) {
                    refresh.finishRefresh()
                }

            })
    }


}
