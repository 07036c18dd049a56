/*
 * Shows a paged list of videos with pull-to-refresh and manual load-more. pageNum and isRefresh
 * are shared by the refresh listener, onResume and the getInfo callbacks. isRefresh tells a
 * response whether to replace the adapter rows or append to them. pageNum is advanced before a
 * load-more and stepped back if that load-more fails. initUI sets up the RecyclerView, the refresh
 * layout and the empty view, and onResume reloads page one.
 */
package com.calnevo.edu.ui.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calnevo.edu.R
import com.calnevo.edu.adapter.VideoAdapter
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.VideoBean
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.utils.ToastUtil
import com.calnevo.edu.view.CusRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class VideoListActivity: BaseActivity() {
    /**
     * One-based page index of the most recent request.
     */
    private var pageNum=1
    private var pageSize=10
    /**
     * Inflated once in initUI and handed to the adapter as its empty view when a refresh returns
     * no rows.
     */
    private var notDataView: View? = null
    /**
     * When true, the next response replaces the list; when false, it appends. It is set before
     * each request because the callback reads it later.
     */
    private var isRefresh = true

    private lateinit var inviteAdapter: VideoAdapter
    /**
     * Only the back button is handled; any other view passed in is ignored.
     */
    override fun noDoubleClick(view: View?) {
        if (view == findViewById<TextView>(R.id.tvBack)) {
            finish()
        }
    }

    override fun initUI() {

        loadingDialog?.show()

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recycleview).layoutManager = layoutManager

        inviteAdapter = VideoAdapter(this, R.layout.item_video)
        findViewById<RecyclerView>(R.id.recycleview).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recycleview).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recycleview).adapter = inviteAdapter
        // Load-more happens only when the user pulls up on a filled list, and never automatically
        // as the list scrolls to its end.
        findViewById<CusRefreshLayout>(R.id.cusRefreshLayout).setEnableLoadMoreWhenContentNotFull(false)
        findViewById<CusRefreshLayout>(R.id.cusRefreshLayout).setEnableOverScrollBounce(false)
        findViewById<CusRefreshLayout>(R.id.cusRefreshLayout).setEnableAutoLoadMore(false)
        findViewById<CusRefreshLayout>(R.id.cusRefreshLayout).setEnableLoadMore(true)
        findViewById<CusRefreshLayout>(R.id.cusRefreshLayout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // pageNum is advanced before the request and is rolled back if the load-more
                // fails, so the same page is requested on the next try.
                pageNum++
                loadingDialog?.show()
                isRefresh = false
                getInfo(pageNum,pageSize)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh always restarts from the first page, whatever page load-more had
                // reached.
                pageNum=1
                loadingDialog?.show()
                isRefresh = true
                getInfo(pageNum,pageSize)
            }

        })
        // The RecyclerView's parent supplies layout params, but attachToRoot is false, so the view
        // is not added there; the adapter shows it instead.
        notDataView = layoutInflater.inflate(
            R.layout.layout_no_data,
            findViewById<RecyclerView>(R.id.recycleview).parent as ViewGroup,
            false
        )

    }

    override fun setOnClickListener() {
        findViewById<TextView>(R.id.tvBack).setOnClickListener {
            noDoubleClick(it)
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_video_view
    }

    /**
     * Runs on every resume and reloads the list from the first page in refresh mode, so the result
     * replaces the rows already shown.
     */
    override fun onResume() {
        super.onResume()
        pageNum = 1
        isRefresh = true
        getInfo(pageNum,pageSize)
    }

    /**
     * These parameters shadow the fields of the same names. The callbacks reach the field through
     * this@VideoListActivity when they must change it.
     */
    private fun getInfo(pageNum: Int, pageSize: Int){
        ApiService.apiService(application).getOrderVideo(pageNum,pageSize,object : ApiListener<VideoBean> {
            override fun onFailure(t: VideoBean, errMsg: String) {
                // If a load-more from page 2 to page 3 fails, pageNum goes back to 2. A failed
                // refresh leaves it at 1.
                if (!isRefresh) this@VideoListActivity.pageNum--
                findViewById<CusRefreshLayout>(R.id.cusRefreshLayout).finishLoadMore()
                findViewById<CusRefreshLayout>(R.id.cusRefreshLayout).finishRefresh()
                loadingDialog?.dismiss()
                ToastUtil.showToast(this@VideoListActivity,errMsg)
            }
            override fun onSuccess(t: VideoBean) {
                // The dialog is dismissed on every response, including the onResume load that did
                // not show it.
                loadingDialog?.dismiss()
                if(isRefresh){
                    findViewById<CusRefreshLayout>(R.id.cusRefreshLayout).finishRefresh()
                    // An empty refresh clears the previously loaded rows and sets the empty view.
                    inviteAdapter.setNewData(t.data.dataList)
                    if(t.data.dataList.isEmpty()) inviteAdapter.setEmptyView(notDataView)
                }else{
                    // With 25 videos and a page size of 10, page 3 appends 5 rows and page 4
                    // returns empty. That ends load-more in the no-more-data state.
                    if(t.data.dataList.isEmpty()) findViewById<CusRefreshLayout>(R.id.cusRefreshLayout).finishLoadMoreWithNoMoreData() else {
                        inviteAdapter.addData(t.data.dataList)
                        findViewById<CusRefreshLayout>(R.id.cusRefreshLayout).finishLoadMore()
                    }
                }
            }
        })
    }
}
