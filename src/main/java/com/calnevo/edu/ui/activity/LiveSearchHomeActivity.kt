/*
 * Shows the live search home screen. On start it fetches recommended hot terms from the API and
 * fills one tag flow. On each resume it reads the six newest history rows from the local database
 * on an IO coroutine, then switches to the main thread to show or hide the history section.
 * Tapping a history tag, a hot tag, or the search button with non-blank text opens
 * LiveSearchActivity with that text. Clearing history deletes every HistoryLiveModel row, then
 * reloads the history the same way.
 */
package com.calnevo.edu.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import com.calnevo.edu.R
import com.calnevo.edu.adapter.HistoryLiveAdapter
import com.calnevo.edu.adapter.HotFlowAdapter
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.HotLiveSearch
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.db.DZXWDataBase
import com.calnevo.edu.db.HistoryLiveModel
import com.calnevo.edu.db.HistoryLiveModel_Table
import com.calnevo.edu.ui.fragment.lesson.LiveSearchActivity
import com.calnevo.edu.utils.ToastUtil
import com.calnevo.edu.utils.awaitTransact
import com.calnevo.edu.utils.launchIO
import com.calnevo.edu.utils.launchMain
import com.dbflow5.config.database
import com.dbflow5.query.SQLite
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.activity_live_search_home.*

class LiveSearchHomeActivity : BaseActivity() {

    companion object {
        fun jump(context: Context) {
            context.startActivity(Intent(context, LiveSearchHomeActivity::class.java))
        }
    }

    override fun layoutId(): Int = R.layout.activity_live_search_home

    override fun noDoubleClick(view: View?) {}

    override fun initUI() {
        loadNet()
    }

    override fun setOnClickListener() {
        iv_back.setOnClickListener { finish() }
        /**
         * 跳转搜索列表页面
         */
        tv_search.setOnClickListener {
            // Blank or whitespace-only input stops here with a toast, so the results screen never
            // gets an empty term.
            if (search_et.text.toString().isNullOrBlank()){
                ToastUtil.showToast(this, "请输入搜索内容")
                return@setOnClickListener
            }
            LiveSearchActivity.jump(this, search_et.text.toString())
        }

        /**
         * 清空本地历史数据
         */
        clear_history.setOnClickListener {
            // The delete runs on an IO coroutine; the history is reloaded once it is done.
            launchIO {
                database<DZXWDataBase> {
                    SQLite.delete().from(HistoryLiveModel::class).execute(this)
                }
                // This runs after the delete in the same coroutine, so the reload sees the emptied
                // table and hides history_lay.
                showLocalHistory()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        showLocalHistory()
    }

    /**
     * 展示本地历史数据
     */
    private fun showLocalHistory() {
        launchIO {
            database<DZXWDataBase> {
                // Rows are sorted by time, newest first, and cut to 6, so only the six most recent
                // searches appear.
                val dataList = awaitTransact(
                    SQLite.select()
                        .from(HistoryLiveModel::class)
                        .orderBy(HistoryLiveModel_Table.time.desc())
                        .limit(6)
                ) { queryList(this@database) }
                launchMain {
                    // An empty result only hides the block; the flow keeps whatever adapter it
                    // had, because setTagView is called only when rows exist.
                    history_lay.visibility = if (dataList.isNotEmpty()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    if (dataList.isNotEmpty()) {
                        setTagView(dataList)
                    }
                }
            }
        }
    }


    // The click listener indexes into this same data list, so tag positions must match the
    // adapter's order.
    internal fun setTagView(data: List<HistoryLiveModel>) {
        history_flow.adapter = HistoryLiveAdapter(this, history_flow, data)
        history_flow.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                val mm = data[position].liveName
                search_et.setText(mm)
                // This moves the cursor to the end of the filled text; a null liveName puts it at
                // 0.
                search_et.setSelection(mm?.length ?: 0)
                LiveSearchActivity.jump(this@LiveSearchHomeActivity, search_et.text.toString())
                return true
            }
        })
    }

    private fun loadNet() {
        ApiService.apiService(application).getLiveSearchRecommend(object : ApiListener<HotLiveSearch> {
            override fun onSuccess(t: HotLiveSearch?) {
                val liveSearchFields = t?.data?.liveSearchFields
                // Hot terms arrive as one semicolon-separated string, so "a;b;c" gives three tags
                // in that order. If the response or field is null, split is null and the adapter
                // receives null.
                val split = liveSearchFields?.split(";")
                hot_flow.adapter = HotFlowAdapter(this@LiveSearchHomeActivity, hot_flow, split)
                /**
                 * 跳转搜索列表页
                 */
                hot_flow.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
                    override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                        // The tapped position indexes the split list directly, so the searched
                        // term is the matching piece of the original string.
                        LiveSearchActivity.jump(this@LiveSearchHomeActivity, split!![position])
                        return true
                    }
                })
            }

            override fun onFailure(t: HotLiveSearch?, errMsg: String?) {
                // A failure only shows the message; the hot flow is left as it was.
                ToastUtil.showToast(this@LiveSearchHomeActivity, errMsg)
            }
        })
    }
}
