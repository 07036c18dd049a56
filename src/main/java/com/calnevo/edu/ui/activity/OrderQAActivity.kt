/*
 * Lists recommended teachers in a RecyclerView below a header that opens SpecialOrderQAActivity
 * with a fixed key, and it has an empty-state layout for when no teachers arrive. loadNetData
 * clears the shared datas list, refills it from the network and hands it to the adapter again, and
 * pull-to-refresh calls it too. The activity registers with EventBus in onCreate, unregisters in
 * onDestroy and closes itself when a PublishSuccessEvent arrives.
 */
package com.calnevo.edu.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calnevo.edu.R
import com.calnevo.edu.adapter.RecommendTeacherAdapter
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.TeacherBean
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.event.PublishSuccessEvent
import com.calnevo.edu.view.CusRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderQAActivity : BaseActivity() {

    companion object {
        fun jump(context: Context) {
            context.startActivity(Intent(context, OrderQAActivity::class.java))
        }
    }

    private val recommendTeacherAdapter by lazy {
        RecommendTeacherAdapter()
    }
    private lateinit var headView: View
    private lateinit var notDataView: View
    /**
     * This single list is changed in place by loadNetData and passed to setNewData each time,
     * never replaced with a new list.
     */
    private var datas = mutableListOf<TeacherBean.DataBean.DataListBean>()

    override fun layoutId(): Int {
        return R.layout.activity_order_q_a
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens before initUI can start a request, and it stays in effect until the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun initUI() {
        findViewById<TextView>(R.id.tvBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "预约答疑"
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this@OrderQAActivity)
        findViewById<RecyclerView>(R.id.rv).adapter = recommendTeacherAdapter
        //添加HeaderView
        headView = View.inflate(this@OrderQAActivity, R.layout.header_order_q_a, null)
        headView.setOnClickListener {
            SpecialOrderQAActivity.jumpIn(this@OrderQAActivity, "order_answer_message".toString(), Bundle())
        }
        recommendTeacherAdapter.addHeaderView(headView)
        //当数据为null的时候，显示
        notDataView = LayoutInflater.from(this@OrderQAActivity).inflate(R.layout.layout_no_data, null, false)
        recommendTeacherAdapter.emptyView = notDataView
        // The request is asynchronous, so the setNewData call just below passes datas while it is
        // still empty from the clear. The success callback passes the list again once results
        // arrive.
        loadNetData()
        //加载推荐的老师
        recommendTeacherAdapter.setNewData(datas)

        val refresh = findViewById<CusRefreshLayout>(R.id.refresh)
        refresh.setOnRefreshListener {
            loadNetData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribe(event: PublishSuccessEvent) {
        // Any PublishSuccessEvent, delivered on the main thread, closes this screen.
        finish()
    }

    private fun loadNetData() {
        // Clearing first means the list holds only the latest response rather than piling up
        // entries across refreshes, and on failure nothing is added back. The adapter shows this
        // same list, so it is told at once.
        datas.clear()
        recommendTeacherAdapter.notifyDataSetChanged()
        ApiService.apiService(application).sloveQuestionRecommendTeacher(object : ApiListener<TeacherBean> {
            override fun onSuccess(t: TeacherBean?) {
                findViewById<CusRefreshLayout>(R.id.refresh).finishRefresh()
                // Both callbacks end the refresh and mark the list as having no more data, since
                // all teachers come in one response with no paging.
                findViewById<CusRefreshLayout>(R.id.refresh).finishLoadMoreWithNoMoreData()
                // A null response or null data adds nothing, so setNewData then passes an empty
                // list.
                t?.data?.also {
                    datas.addAll(it.dataList)
                }
                //加载推荐的老师
                recommendTeacherAdapter.setNewData(datas)
            }

            override fun onFailure(t: TeacherBean?, errMsg: String?) {
                findViewById<CusRefreshLayout>(R.id.refresh).finishRefresh()
                findViewById<CusRefreshLayout>(R.id.refresh).finishLoadMoreWithNoMoreData()
            }
        })
    }

    private fun jumpOrder() {
    }

    override fun noDoubleClick(view: View?) {
    }

    override fun setOnClickListener() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here matches the registration in onCreate, so the bus no longer delivers
        // events to the destroyed activity.
        EventBus.getDefault().unregister(this)
    }
}
