/*
 * Shows a two-column grid of short videos for one category, fetched page by page from the API, and
 * opens a detail screen when an item is tapped. newInstance stores the category string in the
 * arguments bundle under KEY_TYP. setView reads it back, wires pull-to-refresh and load-more to
 * loadNetData, and starts the first load. loadNetData turns the category into a numeric class
 * through currentRequestClass and asks for either page 1 or the page after the one held in
 * pageHelperSelection. It merges the results into dataList, which is then handed to the adapter,
 * so pageHelperSelection.curPage is the shared state that makes each load-more ask for the next
 * page.
 */
package com.calnevo.edu.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.calnevo.edu.R
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.ShortVideoListResp
import com.calnevo.edu.base.BasicFragment
import com.calnevo.edu.ui.activity.ShortVideoDetailActivity
import com.calnevo.edu.ui.fragment.adapter.TutorShortVideoAdapter
import com.calnevo.edu.utils.PageHelper
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_study_interest.*

class StudyInterestFragment : BasicFragment() {
    // Placeholder shown by the adapter when it has no items; it is inflated and attached only at
    // the end of setView.
    private lateinit var notDataView: View
    // Set in setView from the arguments, and it must be set before currentRequestClass is read.
    private lateinit var mCurrentType: String//"recommend", "foreign_spoken", "grammar_study", "interest_thing"
    private lateinit var pageHelperSelection: PageHelper
    // Holds the items from all pages loaded so far: a refresh clears it, a load-more appends to
    // it, and it is passed to the adapter as its data.
    private val dataList: MutableList<ShortVideoListResp.DataBean.DataListBean> = ArrayList()

    // Builds a new fragment whose arguments carry the category, so that setView can read it back
    // when the view is created.
    fun newInstance(type: String): StudyInterestFragment {
        val bundle = Bundle()
        bundle.putString(KEY_TYP, type)
        val fragment = StudyInterestFragment()
        fragment.arguments = bundle
        return fragment
    }

    override fun layoutId(): Int = R.layout.fragment_study_interest

    override fun setView(savedInstanceState: Bundle?) {
        // Falls back to RECOMMEND when the bundle has no value for KEY_TYP, and the !! throws if
        // no arguments bundle was set.
        mCurrentType = arguments!!.getString(
            KEY_TYP,
            RECOMMEND
        )
        pageHelperSelection = PageHelper()
        // Load-more stays enabled but only runs on an explicit pull, never automatically and never
        // while the list is shorter than the screen.
        refresh.setEnableLoadMoreWhenContentNotFull(false)
        refresh.setEnableOverScrollBounce(false)
        refresh.setEnableAutoLoadMore(false)
        refresh.setEnableLoadMore(true)
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadNetData(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadNetData(true)
            }
        })
        rv.layoutManager = GridLayoutManager(activity, 2)
        rv.adapter = mTutorShortVideoAdapter
        // A tap looks up the item at its adapter position and opens the detail screen with that
        // item's id.
        mTutorShortVideoAdapter.setOnItemClickListener { baseQuickAdapter, view, position ->
            val itemData =
                mTutorShortVideoAdapter.data[position]
            val intent = Intent(activity, ShortVideoDetailActivity::class.java)
            // Throws if the clicked slot holds null.
            intent.putExtra("shortVideoId", itemData!!.shortVideoId)
            startActivity(intent)
        }
        // The first fetch starts before the empty view is attached to the adapter.
        loadNetData(false)
        notDataView = LayoutInflater.from(activity).inflate(R.layout.layout_no_data, null, false)
        mTutorShortVideoAdapter.setEmptyView(notDataView)
    }

    override fun loadData() {

    }

    private val currentRequestClass: Int
        // Maps the category key to the numeric class the API expects, and any unknown key falls
        // back to 1, the same value as RECOMMEND.
        private get() = when (mCurrentType) {
            RECOMMEND -> 1
            FOREIGN_SPOKEN -> 2
            GRAMMAR_STUDY -> 3
            INTEREST_THING -> 4
            else -> 1

        }

    private fun loadNetData(loadMore: Boolean) {
        // For example, with curPage at 3 a load-more asks for page 4, while a refresh always asks
        // for page 1.
        var curPage = 1
        if (loadMore) {
            curPage = pageHelperSelection.curPage + 1
        }
        ApiService.apiService(application)
            .getSelectionShortListByClass(currentRequestClass,
                curPage,
                pageHelperSelection.pageSize, object : ApiListener<ShortVideoListResp> {
                    override fun onSuccess(t: ShortVideoListResp) {
                        // finishRefresh runs on every success, whether the call came from a
                        // refresh or from a load-more.
                        refresh.finishRefresh()
                        val data=t.data
                        // A null payload marks load-more as having no more data, so further pulls
                        // do nothing until a refresh.
                        if (data == null) {
                            refresh.finishLoadMore()
                            refresh.finishLoadMoreWithNoMoreData()
                            return
                        }
                        if (!loadMore) {
                            dataList.clear()
                        }
                        data.dataList.let { dataList.addAll(it) }
                        mTutorShortVideoAdapter.setNewData(dataList)
                        mTutorShortVideoAdapter.notifyDataSetChanged()
                        val pageHeper = data.pageHeper
                        // The page number reported by the server, not the one requested, becomes
                        // the base for the next load-more.
                        pageHelperSelection.curPage = pageHeper.currentPage
                        if (pageHeper.isLastPage) {
                            refresh.finishLoadMoreWithNoMoreData()
                        } else {
                            refresh.finishLoadMore()
                        }
                    }

                    // On failure every indicator stops and load-more is also marked as having no
                    // more data.
                    override fun onFailure(t: ShortVideoListResp?, errMsg: String?) {
                        refresh.finishLoadMore()
                        refresh.finishRefresh()
                        refresh.finishLoadMoreWithNoMoreData()
                    }
                })
    }

    // Created on first access, which happens in setView when it is set on the RecyclerView.
    private val mTutorShortVideoAdapter: TutorShortVideoAdapter by lazy {
        TutorShortVideoAdapter()
    }

    companion object {
        const val KEY_TYP = "key_type"
        const val RECOMMEND = "recommend"//精选
        const val FOREIGN_SPOKEN = "foreign_spoken"//外教
        const val GRAMMAR_STUDY = "grammar_study"//语法
        const val INTEREST_THING = "interest_thing"//有趣
    }
}
