/*
 * Shows a paged list of charge records from the API, grouped into sections by the first seven
 * characters of each record's create time. setView sets up the list and the pull-to-refresh and
 * load-more listener, then starts the first load. loadNetData asks for a page, and convertData
 * merges that page's records into the shared target list, which is then handed back to the
 * adapter. pageHelperSelection holds the paging state: it supplies the page size and stores the
 * current page the server reports in each response.
 */
package com.calnevo.edu.ui.fragment

import android.content.Context
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.calnevo.edu.R
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.ChargeList
import com.calnevo.edu.api.resp.CicadaRecordListResp
import com.calnevo.edu.api.resp.LiveHomeBean
import com.calnevo.edu.base.BasicFragment
import com.calnevo.edu.ui.fragment.adapter.ChargeListDetailAdapter
import com.calnevo.edu.utils.PageHelper
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_charge_detaiil.*

class ChargeDetailFragment : BasicFragment() {
    private lateinit var mAdapter: ChargeListDetailAdapter
    private lateinit var pageHelperSelection: PageHelper
    private lateinit var target: MutableList<ChargeList>
    private var dataList: List<LiveHomeBean.DataBean.DataListBean>? = null
    private var mPageNum: Int = 0
    override fun loadData() {
    }

    override fun setView(savedInstanceState: Bundle?) {
        rv.setLayoutManager(LinearLayoutManager(activity as Context?))

        dataList = ArrayList()
        target = ArrayList()
        mAdapter = ChargeListDetailAdapter()
        rv.setAdapter(mAdapter)
        pageHelperSelection = PageHelper()

        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadNetData(true)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadNetData(false)
            }
        })
        // The first page is requested as soon as the view is built, without waiting for a pull
        // gesture.
        loadNetData(false)
    }



    private fun loadNetData(loadMore: Boolean) {
        // A refresh always restarts at page 1, and load more asks for the page after the last one
        // the server reported, so a stored curPage of 3 requests page 4.
        val pageNum: Int = if (loadMore) pageHelperSelection.curPage + 1 else 1
        ApiService.apiService(application).getCicadaRecordList(pageNum,
                pageHelperSelection.pageSize, object : ApiListener<CicadaRecordListResp> {

            override fun onSuccess(t: CicadaRecordListResp) {

                refresh.finishRefresh()
                // A null body closes both spinners and marks that there is no more data, leaving
                // target and the adapter unchanged.
                if (t.data == null) {

                    refresh.finishLoadMore()
                    refresh.finishLoadMoreWithNoMoreData()
                    return
                }
                // On refresh the old groups are cleared so page 1 rebuilds from empty, while on
                // load more the new records join the existing month groups.
                if (!loadMore) {
                    target.clear()
                }
                convertData(t.data!!, target)
                mAdapter.setNewData(target)
                // curPage is taken from the server's currentPage rather than the requested number.
                pageHelperSelection.curPage = t.data!!.pageHeper.currentPage
                if (t.data!!.pageHeper.lastPage) {
                    refresh.finishLoadMoreWithNoMoreData()
                } else {
                    refresh.finishLoadMore()
                }
            }

            override fun onFailure(t: CicadaRecordListResp?, errMsg: String?) {
                refresh.finishRefresh()
                refresh.finishLoadMore()
                refresh.finishLoadMoreWithNoMoreData()
            }
        })
    }

    // Groups records by the first 7 characters (year-month) of their create time
    fun convertData(data:CicadaRecordListResp.DataBean,target:MutableList<ChargeList>){

        data.dataList.forEachIndexed { index, it ->
            var inlist = false
            var inIndex = -1
            // createTime must have at least seven characters, or substring throws.
            val itemTitle = it.createTime.substring(0,7)
            // The scan has no early exit, but because a group is only created when no title
            // matches, each title exists at most once.
            target.forEachIndexed{j,it2 ->
               if (itemTitle.equals(it2.title)){
                   inlist = true
                   inIndex = j
               }
            }
            // Within a group, records keep the server's order. Groups appear in the order in which
            // their first record arrives.
            if (inlist){
                target[inIndex].list.add(it)
            }else{
                var chargeList = ChargeList()
                chargeList.title = itemTitle
                chargeList.list = ArrayList()
                chargeList.list.add(it)
                target.add(chargeList)
            }
        }

    }

    override fun layoutId(): Int {
        return R.layout.fragment_charge_detaiil

    }

}
