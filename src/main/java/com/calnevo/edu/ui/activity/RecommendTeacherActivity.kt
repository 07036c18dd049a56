/*
 * Shows a paged, pull-to-refresh list of teachers in one of two modes, chosen by the JUMP_TYPE
 * string inside the "bundle" extra. The recommend mode shows a search icon and loads recommended
 * teachers. The pay_attention mode loads followed teachers with a different adapter and response
 * type. Both modes share pageHelperSelection. A refresh requests page 1 and replaces that mode's
 * list. Load-more requests curPage + 1 and appends the results, and curPage moves only after a
 * successful response. Control flows from initUI to initRv and loadNet, and the refresh layout
 * callbacks and onResume call loadNet again.
 */
package com.calnevo.edu.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calnevo.edu.R
import com.calnevo.edu.adapter.TeacherListAdapter
import com.calnevo.edu.adapter.TeacherRecommendListAdapter
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.TeacherBean
import com.calnevo.edu.api.resp.TeacherInfoListResp
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.utils.PageHelper
import com.calnevo.edu.view.CusRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class RecommendTeacherActivity : BaseActivity() {

    /**
     * Backing lists, one for each mode. Each success hands the whole accumulated list to the
     * matching adapter.
     */
    private var attentionTeacherList = mutableListOf<TeacherInfoListResp.DataBean.DataListBean>()
    private var recommendTeacherList = mutableListOf<TeacherBean.DataBean.DataListBean>()
    /**
     * Created in initUI. curPage holds the last page loaded successfully, and pageSize sets how
     * many rows each request asks for.
     */
    private lateinit var pageHelperSelection: PageHelper

    /**
     * Set from the intent in initUI. Any value other than PAY_ATTENTION is loaded and displayed as
     * the recommend mode.
     */
    private var mCurrentType: String = RECOMMEND

    override fun layoutId(): Int {
        return R.layout.activity_recommend_teacher
    }

    override fun noDoubleClick(v: View?) {
    }

    /**
     * Used only in the pay_attention mode; the recommend mode uses mRecommendTeacherAdapter.
     */
    private val mAdapter by lazy {
        TeacherListAdapter()
    }

    private val mRecommendTeacherAdapter by lazy {
        TeacherRecommendListAdapter()
    }

    override fun onResume() {
        super.onResume()
        // Lazy properties are never null, so every resume reloads page 1 and replaces the current
        // list.
        if (mAdapter != null || mRecommendTeacherAdapter != null) {
            loadNet(false)
        }
    }

    override fun initUI() {
        pageHelperSelection = PageHelper()
        // The !! throws if the "bundle" extra is absent. A bundle without JUMP_TYPE falls back to
        // RECOMMEND.
        mCurrentType =
            intent.getBundleExtra("bundle")!!.getString(JUMP_TYPE, RECOMMEND)
        if (mCurrentType == RECOMMEND) {
            findViewById<TextView>(R.id.tvTitle).text = "推荐老师"
            findViewById<ImageView>(R.id.iv_right).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_right).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View) {
                    jumpToSearchActivity()
                }
            })
        } else if (mCurrentType == PAY_ATTENTION) {
            findViewById<TextView>(R.id.tvTitle).text = "关注老师"
            findViewById<ImageView>(R.id.iv_right).visibility = View.INVISIBLE
        }
        findViewById<TextView>(R.id.tvBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        // Load-more runs only when the user pulls the footer, and never when the rows don't fill
        // the screen.
        findViewById<CusRefreshLayout>(R.id.mSmartRefresh).setEnableLoadMoreWhenContentNotFull(false)
        findViewById<CusRefreshLayout>(R.id.mSmartRefresh).setEnableOverScrollBounce(false)
        findViewById<CusRefreshLayout>(R.id.mSmartRefresh).setEnableAutoLoadMore(false)
        findViewById<CusRefreshLayout>(R.id.mSmartRefresh).setEnableLoadMore(true)
        findViewById<CusRefreshLayout>(R.id.mSmartRefresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadNet(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadNet(true)
            }

        })
        initRv()
        loadNet(false)
    }

    private fun initRv() {
        // The adapter is chosen once here from mCurrentType, which loadNet checks again on every
        // load.
        if (mCurrentType == PAY_ATTENTION) {
            findViewById<RecyclerView>(R.id.mRecycle).layoutManager =LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.mRecycle).adapter = mAdapter
        } else {
            findViewById<RecyclerView>(R.id.mRecycle).layoutManager =LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.mRecycle).adapter = mRecommendTeacherAdapter
        }
    }

    /**
     * Routes both refresh (false) and load-more (true) to the loader for the current mode.
     */
    private fun loadNet(laodMore: Boolean) {
        if (mCurrentType == PAY_ATTENTION) {
            loadAttentionTeacherList(laodMore)
        } else {
            loadRecommendTeacherList(laodMore)
        }
    }

    private fun loadRecommendTeacherList(loadMore:Boolean) {
        // Example: with curPage 2, load-more asks for page 3 and refresh asks for page 1; curPage
        // itself is updated only after a successful load.
        val curPage = if (loadMore){
            pageHelperSelection.curPage + 1
        } else 1

        ApiService.apiService(application).homepageRecommendTeacher(if (loadMore) 1 else 0 , curPage, pageHelperSelection.pageSize, object : ApiListener<TeacherBean> {
            override fun onSuccess(t: TeacherBean?) {
                findViewById<CusRefreshLayout>(R.id.mSmartRefresh).finishRefresh()
                // If data or its page info is null, only the refresh indicator is finished, and
                // the list and curPage stay as they were.
                t?.data?.run {
                    pageHeper?.run {
                        // On the last page the footer switches to no-more-data, so further pulls
                        // don't request more pages.
                        if (lastPage) {
                            findViewById<CusRefreshLayout>(R.id.mSmartRefresh).finishLoadMoreWithNoMoreData()
                        }else{
                            findViewById<CusRefreshLayout>(R.id.mSmartRefresh).finishLoadMore()
                        }
                        if (loadMore) {
                            recommendTeacherList.addAll(dataList)
                        } else {
                            recommendTeacherList.clear()
                            recommendTeacherList.addAll(dataList)
                        }
                        pageHelperSelection.curPage = curPage
                        // The adapter receives the same list object on every success, whether it
                        // was refreshed or appended.
                        mRecommendTeacherAdapter.setNewData(recommendTeacherList)
                    }
                }
            }

            // A failed request finishes the refresh and load-more indicators.
            override fun onFailure(t: TeacherBean?, errMsg: String?) {
                findViewById<CusRefreshLayout>(R.id.mSmartRefresh).finishRefresh()
                findViewById<CusRefreshLayout>(R.id.mSmartRefresh).finishLoadMore()
                // Logs the error message, or the text "errmsg" when none is given.
                Log.d("teacherlist", errMsg ?: "errmsg")
            }
        })
    }

    /**
     * Unlike the recommend loader, this one updates the list when data is present even if its page
     * info is null. It also pushes the list to the adapter on every success, even when the
     * response is null.
     */
    private fun loadAttentionTeacherList(loadMore: Boolean) {
        //计算页码
        val curPage = if (loadMore){
            pageHelperSelection.curPage + 1
        } else 1

        ApiService.apiService(application).attentionTeacherList(curPage, pageHelperSelection.pageSize, object : ApiListener<TeacherInfoListResp> {
            override fun onSuccess(t: TeacherInfoListResp?) {
                findViewById<CusRefreshLayout>(R.id.mSmartRefresh).finishRefresh()
                t?.data?.run {
                    pageHeper?.run {
                        if (isLastPage) {
                            findViewById<CusRefreshLayout>(R.id.mSmartRefresh).finishLoadMoreWithNoMoreData()
                        }else{
                            findViewById<CusRefreshLayout>(R.id.mSmartRefresh).finishLoadMore()
                        }
                    }
                    if (loadMore) {
                        attentionTeacherList.addAll(dataList)
                    } else {
                        attentionTeacherList.clear()
                        attentionTeacherList.addAll(dataList)
                    }
                    pageHelperSelection.curPage = curPage
                }
                // The adapter is refreshed here even when nothing above changed the list.
                mAdapter.setNewData(attentionTeacherList)
                mAdapter.notifyDataSetChanged()
            }

            override fun onFailure(t: TeacherInfoListResp?, errMsg: String?) {
                findViewById<CusRefreshLayout>(R.id.mSmartRefresh).finishRefresh()
                findViewById<CusRefreshLayout>(R.id.mSmartRefresh).finishLoadMore()
                // A failure in this mode also puts the footer into its no-more-data state.
                findViewById<CusRefreshLayout>(R.id.mSmartRefresh).finishLoadMoreWithNoMoreData()
            }
        })
    }


    private fun jumpToSearchActivity() {
        TeacherSearchHomeActivity.jump(this)
    }

    override fun setOnClickListener() {

    }

    companion object {
        /**
         * Wraps the given bundle under the "bundle" key that initUI reads. The bundle should carry
         * JUMP_TYPE set to RECOMMEND or PAY_ATTENTION.
         */
        fun makeIntent(context: Context?, bundle: Bundle?): Intent? {
            val i = Intent(context, RecommendTeacherActivity::class.java)
            i.putExtra("bundle", bundle)
            return i
        }

        const val RECOMMEND = "recommend"
        const val PAY_ATTENTION = "pay_attention"
        /**
         * Key inside the "bundle" extra that selects the mode.
         */
        const val JUMP_TYPE = "jump_type"
    }

}
