/*
 * Shows a paged list of AnswerBean rows in a vertical RecyclerView backed by AnswerAdapter, loaded
 * through ApiService.getAnswerList. Pull-to-refresh, load-more and onResume all go through getInfo
 * and share two fields: pageNum and isRefresh. The success and failure callbacks read those fields
 * to decide whether to replace or append rows, and whether to roll the page number back. Tapping
 * an item's comment control opens CommentActivity with the question id and a flag chosen from the
 * order status.
 */
package com.calnevo.edu.ui.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.calnevo.edu.R
import com.calnevo.edu.adapter.AnswerAdapter
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.AnswerBean
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.dialog.ShortVideoCommentDialog
import com.calnevo.edu.ui.comment.CommentActivity
import com.calnevo.edu.utils.Locautils
import com.calnevo.edu.utils.ToastUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_video_view.*

class AnsweringActivity : BaseActivity() {

    private var shortVideoCommentDialog: ShortVideoCommentDialog?=null

    // Shows a list of answered questions, paged through the pull-to-refresh layout; reloads the
    // first page on every resume.
    private lateinit var inviteAdapter: AnswerAdapter
    // One-based page index sent to getAnswerList. Load-more raises it before the request, while
    // refresh and resume reset it to 1.
    private var pageNum = 1
    private var pageSize = 10
    // The asynchronous callbacks read this field instead of a value captured per request, so it
    // reflects whichever request started last.
    private var isRefresh: Boolean = true
    // Assigned in initUI from Locautils and passed unchanged to every list request.
    private lateinit var userId: String
    // Inflated once in initUI and installed as the adapter's empty view only when a refresh
    // returns no rows.
    private lateinit var notDataView: View

    override fun layoutId(): Int {
        return R.layout.activity_video_view
    }

    // Only tvBack is handled; any other view passed in is ignored.
    override fun noDoubleClick(view: View?) {
        when (view) {
            tvBack -> finish()
        }
    }

    override fun initUI() {
        // Both getInfo callbacks dismiss this dialog, whether the request succeeds or fails.
        loadingDialog?.show()

        tvContent?.text = "答疑"
        userId = Locautils.getID()

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recycleview.layoutManager = linearLayoutManager
        inviteAdapter = AnswerAdapter(this,R.layout.comment_item_answer)

        recycleview.adapter = inviteAdapter
        // Load-more stays enabled but fires only on an explicit pull: not when the list is shorter
        // than the screen, and not automatically at the bottom.
        cusRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        cusRefreshLayout.setEnableOverScrollBounce(false)
        cusRefreshLayout.setEnableAutoLoadMore(false)
        cusRefreshLayout.setEnableLoadMore(true)
        cusRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Example: with pages 1 and 2 shown, pageNum becomes 3 and getInfo requests page 3
                // with size 10.
                pageNum += 1
                isRefresh = false
                loadingDialog?.show()
                getInfo(pageNum, pageSize, userId)
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum =  1
                isRefresh = true
                loadingDialog?.show()
                getInfo(pageNum, pageSize, userId)
            }
        })
        // Inflated against the RecyclerView's parent with attachToRoot false, so its layout params
        // resolve without adding it to the hierarchy.
        notDataView = getLayoutInflater().inflate(R.layout.layout_no_data, recycleview!!.getParent() as ViewGroup, false);
        inviteAdapter.setOnItemChildClickListener(object :BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                @Suppress("UNCHECKED_CAST")
                val data = adapter.data as List<AnswerBean.DataBean.DataListBean>
                when (view.id) {
                    R.id.tvCommentPre -> {
                        // Orders in status 9 or 10 open the comment screen without the agree flag
                        if (data[position].orderStatus == 9|| data[position].orderStatus == 10){
                            getComment(data[position].solveQuestionId,false)
                        }else{
                            getComment(data[position].solveQuestionId,true)
                        }
                    }
                }
            }
        })
    }
    // Passes the question id under the key "id" and the boolean under "type"; CommentActivity has
    // to read these same keys.
    private fun getComment(solveQuestionId: Int, isAgree: Boolean) {
        val intent=Intent(this,CommentActivity::class.java)
        intent.putExtra("id",solveQuestionId)
        intent.putExtra("type",isAgree)
        startActivity(intent)
    }
    override fun setOnClickListener() {
        tvBack.setOnClickListener { noDoubleClick(it) }

    }

    override fun onResume() {
        super.onResume()
        // Reloads from the first page and replaces the list, so pages loaded earlier are not
        // appended a second time.
        pageNum = 1
        isRefresh = true
        getInfo(pageNum, pageSize, userId)
    }

    private fun getInfo(pageNum: Int, pageSize: Int, userId: String) {

        ApiService.apiService(application).getAnswerList(pageNum, pageSize, userId, object : ApiListener<AnswerBean>{
            override fun onSuccess(videoBean: AnswerBean) {
                loadingDialog?.dismiss()
                // A refresh replaces the list; an empty result clears the old rows and shows the
                // empty view.
                if (isRefresh) {
                    cusRefreshLayout.finishRefresh()
                    val dataList = videoBean.data.dataList

                    if (dataList.isNotEmpty()) {
                        inviteAdapter.setNewData(videoBean.data.dataList)
                    } else {
                        inviteAdapter.setEmptyView(notDataView)
                        inviteAdapter.setNewData(dataList)
                    }
                } else {
                    val dataList = videoBean.data.dataList

                    if (dataList.isNotEmpty()) {
                        // Rows from a non-empty page go after the existing ones; an empty page
                        // ends loading with the footer's no-more-data state.
                        inviteAdapter.addData(videoBean.data.dataList)
                        cusRefreshLayout.finishLoadMore()
                    } else {
                        cusRefreshLayout.finishLoadMoreWithNoMoreData()
                    }
                }
            }

            override fun onFailure(videoBean: AnswerBean, errMsg: String) {
                // Ends both refresh and load-more animations since the failing request could have
                // been either; a failed load-more rolls pageNum back.
                if (!isRefresh) {
                    // Example: if the request for page 3 fails, pageNum goes back to 2, so the
                    // next pull asks for page 3 again.
                    this@AnsweringActivity.pageNum -= 1
                }
                cusRefreshLayout.finishLoadMore()
                cusRefreshLayout.finishRefresh()
                loadingDialog?.dismiss()
                ToastUtil.showToast(this@AnsweringActivity, errMsg)
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
