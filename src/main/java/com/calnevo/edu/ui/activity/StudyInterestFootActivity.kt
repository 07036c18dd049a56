/*
 * Shows a two-column grid of videos fetched from getOrderVideo, ten per request. A pull resets
 * pageNum to 1 and a load-more advances it by one. Each path then calls getInfo, whose success
 * callback replaces or appends the adapter's rows and ends the matching indicator. initUI loads
 * the first page itself, and the failure callback rolls pageNum back.
 */
package com.calnevo.edu.ui.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calnevo.edu.R
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.VideoBean
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.ui.fragment.adapter.VideoAdapter2
import com.calnevo.edu.utils.ToastUtil
import com.calnevo.edu.view.CusRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class StudyInterestFootActivity : BaseActivity() {
    private lateinit var mAdapter: VideoAdapter2
    /**
     * The page the next request is for: it starts at 1, the refresh listener moves it, and
     * onFailure restores it.
     */
    private var pageNum: Int = 1
    private var pageSize: Int = 10
    private var notDataView: View? = null

    override fun layoutId(): Int {
        return R.layout.activity_common_rv
    }

    override fun noDoubleClick(v: View?) {
    }

    override fun initUI() {
        findViewById<TextView>(R.id.tvBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "趣学习足迹"
        mAdapter = VideoAdapter2()
        // Inflated against the RecyclerView's parent without attaching, so it takes that parent's
        // layout params while the adapter decides where it is shown.
        notDataView = layoutInflater.inflate(R.layout.layout_no_data, findViewById<RecyclerView>(R.id.rv).parent as ViewGroup, false)
        findViewById<CusRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(p0: RefreshLayout) {
                pageNum = 1
                getInfo(pageNum, pageSize)
            }

            override fun onLoadMore(p0: RefreshLayout) {
                // Once page 1 has loaded, the first load-more asks for page 2 and the next one for
                // page 3.
                pageNum += 1
                getInfo(pageNum, pageSize)
            }
        })
        findViewById<RecyclerView>(R.id.rv).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
        getInfo(pageNum, pageSize)
    }

    override fun setOnClickListener() {
    }

    /**
     * The parameters shadow the fields of the same name. Both callbacks therefore see the page
     * this request was made for, not whatever the field holds when the response arrives.
     */
    private fun getInfo(pageNum: Int, pageSize: Int) {
        ApiService.apiService(application).getOrderVideo(pageNum, pageSize, object : ApiListener<VideoBean> {
            override fun onSuccess(videoBean: VideoBean) {
                // Page 1 replaces the list, so only this branch ends the refresh spinner; an empty
                // first page clears the rows and shows the empty view.
                if (pageNum == 1) {
                    findViewById<CusRefreshLayout>(R.id.refresh).finishRefresh()
                    if (videoBean.data.dataList.isNotEmpty()) {
                        mAdapter.setNewData(videoBean.data.dataList)
                    } else {
                        mAdapter.setNewData(videoBean.data.dataList)
                        mAdapter.setEmptyView(notDataView)
                    }
                } else {
                    if (videoBean.data.dataList.isNotEmpty()) {
                        mAdapter.addData(videoBean.data.dataList)
                        findViewById<CusRefreshLayout>(R.id.refresh).finishLoadMore()
                    } else {
                        // An empty later page adds no rows and marks the footer as having nothing
                        // more to load.
                        findViewById<CusRefreshLayout>(R.id.refresh).finishLoadMoreWithNoMoreData()
                    }
                }
            }

            // Both indicators are stopped because the failed request may have come from either
            // gesture; a failed load-more steps pageNum back so the page is requested again.
            override fun onFailure(videoBean: VideoBean, errMsg: String) {
                if (pageNum > 1) {
                    // Example: a load-more for page 3 fails, the field goes from 3 to 2, and the
                    // next load-more requests page 3 again.
                    this@StudyInterestFootActivity.pageNum = pageNum - 1
                }
                findViewById<CusRefreshLayout>(R.id.refresh).finishLoadMore()
                findViewById<CusRefreshLayout>(R.id.refresh).finishRefresh()
                ToastUtil.showToast(this@StudyInterestFootActivity, errMsg)
            }
        })
    }

}
