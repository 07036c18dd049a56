/*
 * Shows a paged list of past feedback with pull-to-refresh and load-more. initUI sets up the list
 * and refresh layout, then loads the first page. Every gesture goes through loadFeedBack, which
 * asks for page 1 on refresh or for the stored current page plus one on load-more. Results build
 * up in dataList, which is cleared on refresh and then handed to the adapter whole. The current
 * page is taken from the server's page info, so the next load-more follows on from the last page
 * that actually loaded.
 */
package com.calnevo.edu.ui.activity

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calnevo.edu.R
import com.calnevo.edu.adapter.FeedbackHistoryAdapter
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.FeedBackBean
import com.calnevo.edu.api.resp.FeedBackDto
import com.calnevo.edu.api.resp.PageHeperBean
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.utils.PageHelper
import com.calnevo.edu.view.CusRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class FeedHistoryActivity : BaseActivity() {
    /**
     * Holds the last page number the server reported; it is only written on success, so a failed
     * load-more leaves it unchanged.
     */
    private lateinit var pageHelperSelection: PageHelper
    private lateinit var mAdapter: FeedbackHistoryAdapter
    /**
     * Holds every row loaded so far across pages; after each success it is passed whole to the
     * adapter.
     */
    private lateinit var dataList: MutableList<FeedBackBean>
    override fun layoutId() = R.layout.activity_common_rv

    override fun noDoubleClick(v: View?) {
    }

    override fun initUI() {
        pageHelperSelection = PageHelper()
        dataList = mutableListOf()
        findViewById<TextView>(R.id.tvBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTitle).text = "历史反馈"
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        mAdapter = FeedbackHistoryAdapter()
        findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
        findViewById<CusRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadFeedBack(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadFeedBack(true)
            }
        })
        // The first load counts as a refresh, so page 1 is requested.
        loadFeedBack(false)
    }

    private fun loadFeedBack(loadMore: Boolean) {
        // Example: after page 2 loads, curPage is 2 and load-more asks for page 3, while refresh
        // always asks for page 1.
        val page = if (loadMore) pageHelperSelection.curPage + 1 else 1
        ApiService.apiService(application).getFeedbackList(page, object : ApiListener<FeedBackDto> {
            override fun onSuccess(t: FeedBackDto?) {
                findViewById<CusRefreshLayout>(R.id.refresh).finishRefresh()
                // A null response or null data ends both animations and turns off further
                // load-more; the list keeps what it already shows.
                if (t?.data == null) {
                    findViewById<CusRefreshLayout>(R.id.refresh).finishLoadMore()
                    findViewById<CusRefreshLayout>(R.id.refresh).finishLoadMoreWithNoMoreData()
                    return
                }
                // Clearing before addAll means a refresh replaces all earlier pages with page 1,
                // while load-more appends.
                if (!loadMore) dataList.clear()
                dataList.addAll(t.data.dataList)
                mAdapter.setNewData(dataList)
                val pageHeper: PageHeperBean = t.data.pageHeper
                // The page number comes from the server's currentPage rather than from the page
                // that was requested.
                pageHelperSelection.curPage = pageHeper.currentPage
                // On the last page load-more is turned off; otherwise it stays available for the
                // next page.
                if (t.data.pageHeper.lastPage) {
                    findViewById<CusRefreshLayout>(R.id.refresh).finishLoadMoreWithNoMoreData()
                } else {
                    findViewById<CusRefreshLayout>(R.id.refresh).finishLoadMore()
                }
            }

            // A failure also marks no more data; the list and page counter stay as they were.
            override fun onFailure(t: FeedBackDto?, errMsg: String?) {
                findViewById<CusRefreshLayout>(R.id.refresh).finishRefresh()
                findViewById<CusRefreshLayout>(R.id.refresh).finishLoadMore()
                findViewById<CusRefreshLayout>(R.id.refresh).finishLoadMoreWithNoMoreData()
            }
        })
    }


    override fun setOnClickListener() {
    }
}
