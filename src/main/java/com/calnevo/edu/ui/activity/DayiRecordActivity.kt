/*
 * Shows the user's answered-question records as a paged list with pull-to-refresh and load-more.
 * initUI sets up the adapter, the page tracker and the backing list, and wires refresh to reload
 * page 1 and load-more to fetch the next page. getInfo calls the service. On success it clears or
 * appends to dataList, passes it to the adapter, stores the server's page number and closes the
 * refresh and load-more indicators.
 */
package com.calnevo.edu.ui.activity

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calnevo.edu.R
import com.calnevo.edu.adapter.DayiRecoderAdapter
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.UserSolveQuestionListResp
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.utils.PageHelper
import com.calnevo.edu.view.CusRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class DayiRecordActivity : BaseActivity() {

    private lateinit var mDayiRecoderAdapter: DayiRecoderAdapter

    private lateinit var pageHelperSelection: PageHelper
    /**
     * Holds every page loaded so far; it is cleared only when a refresh succeeds.
     */
    private lateinit var dataList: MutableList<UserSolveQuestionListResp.DataBean.DataListBean>

    override fun initUI() {
        findViewById<TextView>(R.id.tvBack).setOnClickListener { finish() }
        mDayiRecoderAdapter = DayiRecoderAdapter()
        findViewById<TextView>(R.id.tvTitle).text = "答疑记录"
        pageHelperSelection = PageHelper()
        dataList = mutableListOf()
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv).adapter = mDayiRecoderAdapter
        findViewById<CusRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getInfo(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getInfo(true)
            }
        })
        //初始化第一次
        getInfo(false)
    }

    override fun layoutId(): Int {
        return R.layout.activity_dayi_record
    }

    override fun setOnClickListener() {
    }

    override fun noDoubleClick(v: View?) {
    }


    /**
     * For example, if page 2 was the last page stored, load-more asks for page 3, while a refresh
     * always asks for page 1.
     */
    private fun getInfo(isLoadmore: Boolean) {
        val pageNum = if (isLoadmore) {
            pageHelperSelection.getCurPage() + 1
        } else 1
        ApiService.apiService(application)
            .getUserSolveQuestionList(pageNum, pageHelperSelection.getPageSize(), object :
                ApiListener<UserSolveQuestionListResp> {
                override fun onSuccess(t: UserSolveQuestionListResp) {
                    // The refresh indicator is closed on every success, in either mode.
                    findViewById<CusRefreshLayout>(R.id.refresh).finishRefresh()
                    // Null data leaves the list unchanged, stops the load-more indicator and turns
                    // off further load-more.
                    if (t.data == null) {
                        findViewById<CusRefreshLayout>(R.id.refresh).finishLoadMore()
                        findViewById<CusRefreshLayout>(R.id.refresh).finishLoadMoreWithNoMoreData()
                        return
                    }
                    if (!isLoadmore) {
                        dataList.clear()
                    }
                    dataList.addAll(t.data.dataList)
                    // The whole accumulated list is handed over each time, not just the newly
                    // fetched page.
                    mDayiRecoderAdapter.setNewData(dataList)
                    val pageHeper = t.data!!.pageHeper
                    // The page number comes from the server's reply, so the next load-more builds
                    // on it.
                    pageHelperSelection.setCurPage(pageHeper.currentPage)
                    if (t.data!!.pageHeper.lastPage) {
                        findViewById<CusRefreshLayout>(R.id.refresh).finishLoadMoreWithNoMoreData()
                    } else {
                        findViewById<CusRefreshLayout>(R.id.refresh).finishLoadMore()
                    }
                }

                // A failure keeps the current list, stops both indicators and turns off load-more.
                override fun onFailure(userSolveQuestionListResp: UserSolveQuestionListResp, errMsg: String) {
                    findViewById<CusRefreshLayout>(R.id.refresh).finishRefresh()
                    findViewById<CusRefreshLayout>(R.id.refresh).finishLoadMore()
                    findViewById<CusRefreshLayout>(R.id.refresh).finishLoadMoreWithNoMoreData()
                }
            })
    }
}
