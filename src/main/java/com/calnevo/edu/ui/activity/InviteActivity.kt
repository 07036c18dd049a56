/*
 * Shows invite statistics and a paged list of invited users. initUI sets up the list and refresh
 * layout and inflates an empty-state view. onResume and pull-to-refresh request page 1, and
 * load-more requests the next page, all through getInfo. Callers set pageNum and isRefresh just
 * before each call. The response callback then reads isRefresh to choose between replacing and
 * appending rows, and reads pageNum to undo a failed load-more. Both counters come from the same
 * response and are drawn as HTML with a colored number.
 */
package com.calnevo.edu.ui.activity

import android.text.Html
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calnevo.edu.R
import com.calnevo.edu.adapter.InviteAdapter
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.InviteBean
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.utils.ToastUtil
import com.calnevo.edu.view.CusRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_invite_view.*

class InviteActivity : BaseActivity() {
    private lateinit var inviteAdapter: InviteAdapter // 适配器
    // This view is inflated in initUI and given to the adapter only when a refresh returns an
    // empty first page.
    private var notDataView: View? = null // 空view
     private var pageNum = 1 // 页码
    // The same value goes out with every request, so each page holds at most 10 rows.
    private val pageSize by lazy {
        10 //每页数据
    }
     // Callers set this just before getInfo, and the callback reads it when the response arrives.
     private var isRefresh = true // 是否是刷新

    override fun layoutId() = R.layout.activity_invite_view

    override fun noDoubleClick(v: View?) {
        when (v?.id) {
            R.id.tvBack -> finish()
        }
    }

    override fun initUI() {
        // Only getInfo's callbacks dismiss this dialog; initUI sends no request itself, and the
        // first load starts in onResume.
        loadingDialog?.show()
        // 初始化列表
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        recycleview.layoutManager = linearLayoutManager
        inviteAdapter =
            InviteAdapter(this, R.layout.item_invite)
        recycleview.setHasFixedSize(true)
        recycleview.isNestedScrollingEnabled = false
        recycleview.adapter = inviteAdapter
        cusRefreshLayout.setEnableLoadMoreWhenContentNotFull(false) // 内容不满一页时是否可以上拉加载更多
        cusRefreshLayout.setEnableOverScrollBounce(false) // 是否启用越界回弹
        cusRefreshLayout.setEnableAutoLoadMore(false) // 是否启用列表惯性滑动到底部时自动加载更多
        cusRefreshLayout.setEnableLoadMore(true) // 是否启用上拉加载功能
        cusRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // pageNum is advanced before the request and rolled back on failure, so a
                // failed load-more retries that page on the next attempt.
                pageNum += 1
                isRefresh = false
                loadingDialog?.show()
                getInfo(pageNum, pageSize)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                isRefresh = true
                loadingDialog?.show()
                getInfo(pageNum, pageSize)
            }

        })
        // The parent is passed only for layout params; with attachToRoot false the view is not
        // added to it.
        notDataView = layoutInflater.inflate(
            R.layout.layout_no_data,
            recycleview.parent as ViewGroup,
            false
        )

    }

    override fun setOnClickListener() {
        // Sends back-button clicks through noDoubleClick, whose when-branch finishes the activity.
        tvBack.setOnClickListener { noDoubleClick(it) }
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume and reloads from the first page, replacing the list.
        pageNum = 1
        isRefresh = true
        // Unlike the gesture paths, this reload does not show the loading dialog.
        getInfo(pageNum, pageSize)
    }

    private fun getInfo(pageNum: Int, pageSize: Int) {
        ApiService.apiService(this.application).getInviteList(
            pageNum, pageSize, object :
                ApiListener<InviteBean> {
                override fun onFailure(t: InviteBean?, errMsg: String?) {
                    // Rollback happens only for load-more and only above page 1. Example: a failed
                    // request for page 3 drops pageNum to 2, so the next load-more asks for 3
                    // again.
                    if (!isRefresh && this@InviteActivity.pageNum > 1) this@InviteActivity.pageNum -= 1
                    cusRefreshLayout.finishLoadMore()
                    cusRefreshLayout.finishRefresh()
                    loadingDialog?.dismiss()
                    ToastUtil.showToast(this@InviteActivity, errMsg)
                }

                override fun onSuccess(t: InviteBean) {
                    loadingDialog?.dismiss()
                    // The counts are built as HTML so Html.fromHtml can show the number in the
                    // font color.
                    val inviteCount =
                        "总邀请人数：<font color='#EB6A16'>${t.data?.shareUserCount}</font> 人"
                    val registerCount =
                        "注册人数（以下显示）：<font color='#EB6A16'>${t.data?.registerCount}</font> 人"
                    tvInviteCount?.text = Html.fromHtml(inviteCount)
                    tvRegisterCount?.text = Html.fromHtml(registerCount)
                    //刷新
                    if (isRefresh) {
                        cusRefreshLayout.finishRefresh()
                        // For an empty first page the adapter's old rows are cleared; setEmptyView
                        // shows only when the adapter has no data.
                        if (t.data.shareUserList.dataList.isEmpty()) {
                            inviteAdapter.setNewData(t.data.shareUserList.dataList)
                            inviteAdapter.setEmptyView(notDataView)
                        } else {
                            inviteAdapter.setNewData(t.data.shareUserList.dataList)
                        }
                        //加载更多
                    } else {
                        // An empty later page means the list has run out. Example: with 25 users,
                        // pages 1 to 3 return 10, 10 and 5 rows, and page 4 returns none, which
                        // turns load-more off.
                        if (t.data.shareUserList.dataList.isEmpty()) {
                            cusRefreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            // New rows go after the existing ones; pageNum was already advanced in
                            // onLoadMore.
                            inviteAdapter.addData(t.data.shareUserList.dataList)
                            cusRefreshLayout.finishLoadMore()
                        }
                    }

                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
