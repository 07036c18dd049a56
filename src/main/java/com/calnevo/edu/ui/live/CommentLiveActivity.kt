/*
 * Shows a paged list of feedback comments for one live session, with its average score and count,
 * and lets the user post a rated comment. initUI reads the session id, count and score from the
 * launching intent, sets up the refresh layout and list, and requests page one. Pull-to-refresh
 * and load-more both go through getCommentList, and the fields isRefresh and pageNum tell its
 * callbacks whether to replace or append rows. A successful post from the comment dialog resets to
 * page one and reloads the list.
 */
package com.calnevo.edu.ui.live

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.calnevo.edu.R
import com.calnevo.edu.adapter.FeedBackAdapter
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.CommonResp
import com.calnevo.edu.api.resp.LiveCommentListBean
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.dialog.ShortVideoCommentDialog
import com.calnevo.edu.utils.ToastUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_comment.*

class CommentLiveActivity : BaseActivity() {

    // Set from the intent in initUI, and every request converts it with toInt(), so it must hold a
    // decimal integer or the call throws.
    lateinit var liveId: String
    private var commentCount: Int = 0
    private var commentScore: Int = 0

    lateinit var mShortVideoCommentDialog: ShortVideoCommentDialog

    // One-based index of the last page requested; refresh and a new post reset it to 1.
    private var pageNum = 1
    var pageSize = 10

    // Read when a response arrives, so it reflects whichever gesture last started a request.
    private var isRefresh: Boolean = true

    private val feedBackAdapter by lazy {
        FeedBackAdapter(R.layout.item_feedback, this@CommentLiveActivity)
    }

    // Inflated against the list's parent with attachToRoot false, so it gets matching layout
    // params without being added to the screen; the adapter shows it only when the list is empty.
    private var notDataView: View? = null

    override fun layoutId(): Int {
        return R.layout.activity_comment
    }

    override fun initUI() {
        liveId = intent.getStringExtra("liveId")
        commentCount = intent.getIntExtra("commentCount", 0)
        commentScore = intent.getIntExtra("commentScore", 0)
        notDataView = layoutInflater.inflate(
            R.layout.layout_no_data,
            mRecycle.parent as ViewGroup,
            false
        )

        tvTitle.text = "效果反馈"


        tvBack.setOnClickListener {
            finish()
        }
        /**
         * 设置没有内容时，禁止上拉加载
         */
        mSmartRefresh.setEnableLoadMoreWhenContentNotFull(false)
        /**
         * 禁用越界回弹
         */
        mSmartRefresh.setEnableOverScrollBounce(false)
        /**
         * 禁止在列表滚动到底部时自动加载更多
         */
        mSmartRefresh.setEnableAutoLoadMore(false)
        mSmartRefresh.setEnableLoadMore(true)
        mRecycle.setHasFixedSize(true)
        //创建布局管理
        val linearLayoutManager = LinearLayoutManager(this)
        //设置垂直布局
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        //将创建的布局管理设置给RecyclerView
        mRecycle.layoutManager = linearLayoutManager
        //设置适配器
        mRecycle.adapter = feedBackAdapter

        tvAverageScore.text = "${commentScore}"
        tvCommentNum2.text = String.format("共有${commentCount}人反馈")
        // Replaces the text set two lines above; the score is held in tenths, so a score of 45
        // shows as "4.5".
        tvAverageScore.text = String.format("%1.1f", commentScore.toFloat()/10)
        RatingBar.rating = commentScore.toFloat() -45
        mSmartRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            /**
             * 上拉加载
             * 下一页数据回来后，会为adapter设置新的数据，实现递增
             */
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isRefresh = false
                loadingDialog?.show()
                // The page number moves on before the request, and a failed load steps it back,
                // so the next attempt asks for the same page.
                pageNum++
                getCommentList(liveId, pageNum, pageSize)
            }

            /**
             * 下拉刷新
             */
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefresh = true
                loadingDialog?.show()
                pageNum = 1
                getCommentList(liveId, pageNum, pageSize)
            }
        })
        // The first load runs with isRefresh still true, so page one replaces the adapter
        // contents.
        getCommentList(liveId, pageNum, pageSize)


    }

    /**
     * 获取已经添加的评论列表
     */
    fun getCommentList(liveId: String, pageNum: Int, pageSize: Int) {
        // The parameters shadow the fields of the same name, so the page sent is the argument, not
        // necessarily the field.
        ApiService.apiService(application).getCommentList(
            liveId.toInt(),
            pageNum,
            pageSize,
            object : ApiListener<LiveCommentListBean> {
                override fun onSuccess(data: LiveCommentListBean) {
                    loadingDialog.dismiss()
                    // A refresh always replaces the rows, while a later page is appended.
                    if (isRefresh) {
                        mSmartRefresh.finishRefresh()
                        // An empty first page clears the adapter's old rows and shows the empty
                        // view.
                        if (data.data.dataList.isNotEmpty()) {
                            feedBackAdapter.setNewData(data.data.dataList)
                        } else {
                            feedBackAdapter.setNewData(data.data.dataList)
                            feedBackAdapter.setEmptyView(notDataView)
                        }
                    } else {
                        if (data.data.dataList.isNotEmpty()) {
                            feedBackAdapter.addData(data.data.dataList)
                            mSmartRefresh.finishLoadMore()
                        } else {
                            // An empty later page puts the footer into its no-more-data state.
                            mSmartRefresh.finishLoadMoreWithNoMoreData()
                        }
                    }
                }

                override fun onFailure(t: LiveCommentListBean?, errMsg: String?) {
                    // Both indicators are closed because the same handler serves refresh and
                    // load-more requests.
                    mSmartRefresh.finishLoadMore()
                    mSmartRefresh.finishRefresh()
                    loadingDialog?.dismiss()
                    // The qualifier is needed to reach the field, since the parameter pageNum
                    // hides it here.
                    if (!isRefresh) this@CommentLiveActivity.pageNum--
                    ToastUtil.showToast(this@CommentLiveActivity, errMsg)
                }
            })
    }

    // The comment button opens a new rating dialog on each tap.
    override fun setOnClickListener() {
        tvComment.setOnClickListener {
            showCommentDialog()
        }
    }


    override fun noDoubleClick(v: View?) {
    }

    private fun showCommentDialog() {
        // The dialog is kept in a field so the request callbacks can close it; its submit sends
        // the session id, text, score and label in one call.
        mShortVideoCommentDialog = object : ShortVideoCommentDialog(this, 2) {
            override fun submit(score: Int, label: String, comment: String) {
                ApiService.apiService(application).getLiveComment(
                    liveId.toInt(),
                    comment,
                    score,
                    label,
                    object : ApiListener<CommonResp> {
                        override fun onSuccess(commonResp: CommonResp) {
                            if (mShortVideoCommentDialog.isShowing) {
                                mShortVideoCommentDialog.dismiss()
                            }
                            // reload from the first page, replacing the current list
                            isRefresh = true
                            pageNum = 1
                            // Page 1 is passed directly, matching the field reset just above.
                            getCommentList(liveId, 1, pageSize)
                            ToastUtil.showToast(application, "评价成功")
                        }

                        // A failed post also closes the dialog and only shows the server message,
                        // leaving the list as it was.
                        override fun onFailure(commonResp: CommonResp, errMsg: String) {
                            if (mShortVideoCommentDialog.isShowing) {
                                mShortVideoCommentDialog.dismiss()
                            }
                            ToastUtil.showToast(application, errMsg)
                        }
                    })

            }
        }
        mShortVideoCommentDialog.show()
    }
}
