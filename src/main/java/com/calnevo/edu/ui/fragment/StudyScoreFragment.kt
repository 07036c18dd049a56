/*
 * Shows a paged list of credit records grouped into titled sections, fetched ten per page from the
 * API. setView creates the adapter and the shared target list, wires refresh and load-more to
 * loadNetData, and starts the first load. loadNetData asks for page 1 or for the page after
 * pageHelperSelection.curPage, and clears target on a refresh. It passes each response to
 * convertData, which adds the records to existing sections or appends new ones, and then hands
 * target to the adapter. Sections are matched by title across pages, so a load-more can add
 * records to a section that is already on screen.
 */
package com.calnevo.edu.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.calnevo.edu.R
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.CreditRecordListResp
import com.calnevo.edu.api.resp.StudyScoreList
import com.calnevo.edu.base.BasicFragment
import com.calnevo.edu.ui.fragment.adapter.StudyCoreListDetailAdapter
import com.calnevo.edu.utils.PageHelper
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_charge_detaiil.*

class StudyScoreFragment : BasicFragment() {
    private lateinit var mAdapter: StudyCoreListDetailAdapter
    private lateinit var pageHelperSelection: PageHelper
    // Sections in display order, where each StudyScoreList holds a title and the records that
    // share it.
    private lateinit var target: MutableList<StudyScoreList>
    override fun layoutId(): Int = R.layout.fragment_charge_detaiil

    override fun setView(savedInstanceState: Bundle?) {
        pageHelperSelection = PageHelper()
        target = ArrayList<StudyScoreList>()
        mAdapter = StudyCoreListDetailAdapter()
        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.adapter = mAdapter
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadNetData(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadNetData(true)
            }
        })
        loadNetData(false)
    }

    override fun loadData() {

    }




    private fun loadNetData(loadMore: Boolean) {
        var curPage = 1
        if (loadMore) {
            curPage = pageHelperSelection.curPage + 1
        }
        ApiService.apiService(application)
            .getCreditRecordList(curPage,
                10, object : ApiListener<CreditRecordListResp> {
                    override fun onSuccess(t: CreditRecordListResp) {
                        val data = t.data
                        refresh.finishRefresh()
                        // Missing data ends load-more and the pull-to-refresh animation.
                        if (data == null) {
                            refresh.finishLoadMore()
                            refresh.finishLoadMoreWithNoMoreData()
                            return
                        }
                        if (!loadMore) {
                            target.clear()
                        }
                        convertData(data, target)
                        mAdapter.setNewData(target)
                        val pageHeper = data.pageHeper
                        pageHelperSelection.curPage = pageHeper.currentPage
                        // Reads lastPage through t.data again, which is the same object already
                        // checked for null above.
                        if (t.data.pageHeper.lastPage) {
                            refresh.finishLoadMoreWithNoMoreData()
                        } else {
                            refresh.finishLoadMore()
                        }
                    }

                    // A failure stops the refresh and load-more indicators.
                    override fun onFailure(t: CreditRecordListResp, errMsg: String?) {
                        refresh.finishRefresh()
                        refresh.finishLoadMore()
                    }
                })
    }


    // Groups the records by the first seven characters of their createTime
    fun convertData(data: CreditRecordListResp.DataBean, target: MutableList<StudyScoreList>){
        // Handles records in response order and mutates target in place, so section order follows
        // the first time each title appears.
        val dataList = data.dataList

        var index = 0
        dataList.forEach {
            var inlist = false
            var inIndex = -1
            // createTime must have at least seven characters or substring throws, and two records
            // whose createTime starts with the same seven characters end up in one section.
            val itemTitle = it.createTime.substring(0, 7)
            var listIndex = 0
            // Scans every section without stopping early, and titles stay unique because a new
            // section is created only when no existing title matches.
            target.forEach { scoreItem ->
                if (itemTitle == scoreItem.title) {
                    inlist = true
                    inIndex = listIndex
                }
                listIndex++
            }

            if (inlist) {
                target[inIndex].list.add(it)
            } else {
                val chargeList = StudyScoreList()
                chargeList.title = itemTitle
                chargeList.list = ArrayList()
                chargeList.list.add(it)
                // New sections go at the end, so sections from a later page come after all earlier
                // ones.
                target.add(chargeList)
            }
            index++
        }

    }
}
