/*
 * Shows a paged, pull-to-refresh list of live entries fetched by getLiveData with the fixed
 * arguments 3 and 0. A refresh requests page 1 and replaces the list, while a load-more requests
 * the page after the stored current page and appends to it. PageHelper keeps the server-reported
 * current page between calls. When the server flags the last page, load-more stops. Tapping an
 * entry opens LiveCharityActivity when isCharity is 1, and SpokenPracticeActivity with the id as
 * "liveId" otherwise.
 */
package com.calnevo.edu.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.calnevo.edu.R
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.LiveHomeBean
import com.calnevo.edu.api.resp.LiveHomeBean.DataBean.DataListBean
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.ui.fragment.adapter.LiveClassInClassAdapter
import com.calnevo.edu.ui.fragment.lesson.SpokenPracticeActivity
import com.calnevo.edu.ui.live.LiveCharityActivity
import com.calnevo.edu.utils.PageHelper
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.activity_common_rv2.*

class MustExamActivity : BaseActivity() {

    private val liveClassInClassAdapter by lazy { LiveClassInClassAdapter() }
    // Holds every page loaded since the last refresh, and the same list is handed to the adapter
    // after each response.
    private lateinit var dataList: MutableList<DataListBean>
    private lateinit var pageHelperSelection: PageHelper

    override fun layoutId(): Int = R.layout.activity_common_rv2

    override fun noDoubleClick(view: View?) {}

    override fun initUI() {
        tvBack.setOnClickListener {
            finish()
        }
        tvTitle.text = "必考点足迹"
        dataList = mutableListOf()
        pageHelperSelection = PageHelper()
        // Load-more runs only on an explicit pull-up: it won't start automatically at the list end
        // or when the content doesn't fill the screen.
        refresh.setEnableLoadMoreWhenContentNotFull(false)
        refresh.setEnableOverScrollBounce(false)
        refresh.setEnableAutoLoadMore(false)
        refresh.setEnableLoadMore(true)
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(p0: RefreshLayout) {
                loadNetData(false)
            }

            override fun onLoadMore(p0: RefreshLayout) {
                loadNetData(true)
            }

        })
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = liveClassInClassAdapter
        liveClassInClassAdapter.setOnItemClickListener { adapter, view, position ->
            val item = liveClassInClassAdapter.data[position] as DataListBean
            if (item.isCharity == 1) {
                jumpToLiveCharity(item.id.toString())
            } else {
                val intent = Intent(this, SpokenPracticeActivity::class.java)
                intent.putExtra("liveId", item.id.toString())
                startActivity(intent)
            }
        }
        // The first load goes through the refresh path, so it starts at page 1 with an empty list.
        loadNetData(false)
    }

    private fun jumpToLiveCharity(liveId: String) {
        val bundle = Bundle()
        val intent = LiveCharityActivity.makeIntent(this, bundle)
        bundle.putString("video_id", liveId)
        startActivity(intent)
    }

    override fun setOnClickListener() {
    }
    private fun loadNetData(loadMore:Boolean){
        // For example, if the server last reported page 2, a load-more asks for page 3, while a
        // refresh always asks for page 1.
        val show : Int = if(loadMore){
            pageHelperSelection.curPage +1
        }else{
            1
        }
        ApiService.apiService(application).getLiveData(show,pageHelperSelection.pageSize,3,0,object : ApiListener<LiveHomeBean>{
            override fun onSuccess(t: LiveHomeBean) {
                // This is called on every success, so the header spinner stops whether this call
                // was a refresh or a load-more.
                refresh.finishRefresh()
                // A missing data block ends loading and marks no more data, and the list already
                // shown stays unchanged.
                if(t.data == null){
                    refresh.finishLoadMore()
                    refresh.finishLoadMoreWithNoMoreData()
                    return
                }
                // Clearing only on refresh makes page 1 replace the old entries, while later pages
                // are added after them.
                if(!loadMore){
                    dataList.clear()
                }
                dataList.addAll(t.data.dataList)
                liveClassInClassAdapter.setNewData(dataList)
                liveClassInClassAdapter.notifyDataSetChanged()
                val pageHeper = t.data.pageHeper
                // The page number comes from the server's currentPage rather than a local
                // increment, so the next load-more follows what the server says it returned.
                pageHelperSelection.curPage = pageHeper.currentPage
                if (t.data.pageHeper.lastPage) {
                    refresh.finishLoadMoreWithNoMoreData()
                } else {
                    refresh.finishLoadMore()
                }
            }

            // On failure, both indicators stop and the footer is set to no more data.
            override fun onFailure(t: LiveHomeBean?, errMsg: String?) {
                refresh.finishRefresh()
                refresh.finishLoadMore()
                refresh.finishLoadMoreWithNoMoreData()
            }
        })
    }
}
