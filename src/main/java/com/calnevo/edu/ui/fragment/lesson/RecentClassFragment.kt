/*
 * Shows a paged list of live classes in one of three modes, recent, pass or registered, read from
 * the fragment arguments and sent to the server as request type 1, 2 or 3. In pass mode an extra
 * row of three tabs sets a filter index and reloads from page 1. Pull-down, pull-up, tab clicks,
 * the first setup and onResume in recent mode all go through loadNetData. loadNetData asks
 * ApiService for a page, merges the rows into dataList and hands that list to the adapter. The
 * server's current page is stored in PageHelper so the next load-more asks for the page after it.
 */
package com.calnevo.edu.ui.fragment.lesson

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calnevo.edu.R
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.LiveHomeBean
import com.calnevo.edu.base.BasicFragment
import com.calnevo.edu.ui.fragment.adapter.LiveClassInClassAdapter
import com.calnevo.edu.ui.live.LiveCharityActivity
import com.calnevo.edu.utils.PageHelper
import com.calnevo.edu.view.CusRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class RecentClassFragment : BasicFragment() {
    /**
     * Rows gathered over all loaded pages: cleared on a fresh load, appended to on load-more, then
     * given to the adapter as its data.
     */
    private lateinit var dataList: MutableList<LiveHomeBean.DataBean.DataListBean>
    /**
     * curPage holds the page number the server last reported, and pageSize sets how many rows each
     * request asks for.
     */
    private lateinit var pageHelperSelection: PageHelper
    /**
     * Filter index 0, 1 or 2, set only by the pass-mode tabs and sent with every request; in the
     * other modes it stays 0.
     */
    private var type: Int = 0
    companion object {
        /**
         * Stores the mode string under KEY_TYPE; setView reads it back and uses RECENT if the key
         * is missing.
         */
        fun newInstance(type: String): RecentClassFragment {
            val args = Bundle()
            args.putString(KEY_TYPE, type)
            val fragment = RecentClassFragment()
            fragment.arguments = args
            return fragment
        }

        const val KEY_TYPE = "key_type"
        const val RECENT = "recent"
        const val PASS = "pass"
        /**
         * Modes are compared by exact string equality, so callers must pass these constants; any
         * other string is requested as type 1, the same as RECENT.
         */
        const val REGISTERED = "REGISTERED"
    }

    private val liveClassInClassAdapter: LiveClassInClassAdapter by lazy {
        LiveClassInClassAdapter()
    }

    private var mCurrentType = RECENT

    override fun layoutId(): Int {
        return R.layout.fragment_recent_class
    }


    /**
     * dataList and pageHelperSelection are lateinit and must be created here before the
     * loadNetData call at the end, or the first response would throw.
     */
    override fun setView(savedInstanceState: Bundle?) {
        dataList = arrayListOf()
        pageHelperSelection = PageHelper()
        // The !! throws if the fragment was created without an arguments bundle, for example
        // without going through newInstance.
        mCurrentType = arguments!!.getString(KEY_TYPE, RECENT)
        // Only pass mode shows and wires the tab row; in the other modes type is never changed.
        if (mCurrentType == PASS) {
            requireView().findViewById<RelativeLayout>(R.id.typeBtns).visibility = View.VISIBLE
            // Each tab listener marks its own tab with the orange shape and colour, resets the
            // other two to white and grey, sets type to its index and reloads from page 1 so the
            // list is replaced.
            requireView().findViewById<TextView>(R.id.type0).setOnClickListener {
                requireView().findViewById<TextView>(R.id.type0).background =
                    resources.getDrawable(R.drawable.shape_color_fd873d)
                requireView().findViewById<TextView>(R.id.type0).setTextColor(resources.getColor(R.color.color_FD873D))

                requireView().findViewById<TextView>(R.id.type1).background =
                    resources.getDrawable(R.drawable.shape_color_ffffff)
                requireView().findViewById<TextView>(R.id.type1).setTextColor(resources.getColor(R.color.color_999))

                requireView().findViewById<TextView>(R.id.type2).background =
                    resources.getDrawable(R.drawable.shape_color_ffffff)
                requireView().findViewById<TextView>(R.id.type2).setTextColor(resources.getColor(R.color.color_999))
                type = 0
                loadNetData(false)
            }

            requireView().findViewById<TextView>(R.id.type1).setOnClickListener {
                requireView().findViewById<TextView>(R.id.type1).background =
                    resources.getDrawable(R.drawable.shape_color_fd873d)
                requireView().findViewById<TextView>(R.id.type1).setTextColor(resources.getColor(R.color.color_FD873D))

                requireView().findViewById<TextView>(R.id.type0).background =
                    resources.getDrawable(R.drawable.shape_color_ffffff)
                requireView().findViewById<TextView>(R.id.type0).setTextColor(resources.getColor(R.color.color_999))

                requireView().findViewById<TextView>(R.id.type2).background =
                    resources.getDrawable(R.drawable.shape_color_ffffff)
                requireView().findViewById<TextView>(R.id.type2).setTextColor(resources.getColor(R.color.color_999))
                type = 1
                loadNetData(false)
            }


            requireView().findViewById<TextView>(R.id.type2).setOnClickListener {
                requireView().findViewById<TextView>(R.id.type2).background =
                    resources.getDrawable(R.drawable.shape_color_fd873d)
                requireView().findViewById<TextView>(R.id.type2).setTextColor(resources.getColor(R.color.color_FD873D))

                requireView().findViewById<TextView>(R.id.type1).background =
                    resources.getDrawable(R.drawable.shape_color_ffffff)
                requireView().findViewById<TextView>(R.id.type1).setTextColor(resources.getColor(R.color.color_999))

                requireView().findViewById<TextView>(R.id.type0).background =
                    resources.getDrawable(R.drawable.shape_color_ffffff)
                requireView().findViewById<TextView>(R.id.type0).setTextColor(resources.getColor(R.color.color_999))

                type = 2
                loadNetData(false)
            }
        }


        requireView().findViewById<CusRefreshLayout>(R.id.refresh).setEnableLoadMoreWhenContentNotFull(false)
        requireView().findViewById<CusRefreshLayout>(R.id.refresh).setEnableOverScrollBounce(false)
        requireView().findViewById<CusRefreshLayout>(R.id.refresh).setEnableAutoLoadMore(false)
        requireView().findViewById<CusRefreshLayout>(R.id.refresh).setEnableLoadMore(true)
        requireView().findViewById<CusRefreshLayout>(R.id.refresh)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    loadNetData(false)
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    loadNetData(true)
                }
            })
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = liveClassInClassAdapter
        // The position indexes adapter.data, which after setNewData is dataList. An isCharity
        // value of 1 opens the charity live screen; any other value opens SpokenPracticeActivity
        // with the id as the "liveId" extra.
        liveClassInClassAdapter.setOnItemClickListener { _, _, position ->
            val bean = liveClassInClassAdapter.data[position]
            if (bean.isCharity ==1){
                jumpToLiveCharity(bean.id.toString())
            }else{
                val intent = Intent(activity, SpokenPracticeActivity::class.java)
                intent.putExtra("liveId", bean.id.toString())
                activity?.startActivity(intent)
            }
        }
        // The adapter receives the raw mode string.
        liveClassInClassAdapter.type = mCurrentType
        loadNetData(false)
    }

    /**
     * The live id goes into the bundle under "video_id"; the bundle is filled after makeIntent has
     * been called with it.
     */
    private fun jumpToLiveCharity(liveId: String) {
        val bundle = Bundle()
        val intent = LiveCharityActivity.makeIntent(activity, bundle)
        bundle.putString("video_id", liveId)
        activity?.startActivity(intent)
    }


    private fun loadNetData(isLoadMore: Boolean) {
        // For example, with curPage 3 a load-more requests page 4, while a refresh always requests
        // page 1 whatever curPage is.
        val pageNum = if (isLoadMore) {
            pageHelperSelection.curPage + 1
        } else {
            1
        }
        ApiService.apiService(application).getLiveData(
            pageNum,
            pageHelperSelection.pageSize, getCurrentRequestType(),
            type,
            object : ApiListener<LiveHomeBean> {
                override fun onSuccess(t: LiveHomeBean) {
                    // The response can arrive after the fragment's view has been destroyed, and
                    // requireView would then throw.
                    if (view == null) return
                    // The refresh spinner is ended on every successful response, whether the
                    // request came from a pull-down or a pull-up.
                    requireView().findViewById<CusRefreshLayout>(R.id.refresh).finishRefresh()
                    // A null data block is handled like the end of the list: the footer stops
                    // loading and shows no more data, and dataList is left as it was.
                    if (t.data == null){
                        requireView().findViewById<CusRefreshLayout>(R.id.refresh).finishLoadMore()
                        requireView().findViewById<CusRefreshLayout>(R.id.refresh).finishLoadMoreWithNoMoreData()
                        return
                    }
                    // A fresh load replaces the rows and a load-more appends to them; a tab switch
                    // counts as a fresh load.
                    if (!isLoadMore) {
                        dataList.clear()
                    }
                    dataList.addAll(t.data.dataList)
                    liveClassInClassAdapter.setNewData(dataList)
                    liveClassInClassAdapter.notifyDataSetChanged()
                    // curPage is taken from the server rather than counted up locally, so the next
                    // load-more asks for the page after the one the server says it returned.
                    pageHelperSelection.curPage = t.data.pageHeper.currentPage
                    // When lastPage is true the footer is marked as having no more data; otherwise
                    // it is only stopped so the user can pull up again.
                    if (t.data.pageHeper.lastPage) {
                        requireView().findViewById<CusRefreshLayout>(R.id.refresh).finishLoadMoreWithNoMoreData()
                    } else {
                        requireView().findViewById<CusRefreshLayout>(R.id.refresh).finishLoadMore()
                    }
                }

                // A failure ends both spinners and marks the footer as having no more data.
                override fun onFailure(t: LiveHomeBean?, errMsg: String?) {
                    if (view == null) return
                    requireView().findViewById<CusRefreshLayout>(R.id.refresh).finishRefresh()
                    requireView().findViewById<CusRefreshLayout>(R.id.refresh).finishLoadMore()
                    requireView().findViewById<CusRefreshLayout>(R.id.refresh).finishLoadMoreWithNoMoreData()
                }

            })
    }

    /**
     * Request type code: RECENT is 1, PASS is 2, REGISTERED is 3, and any other string is 1.
     */
    private fun getCurrentRequestType(): Int {
        return when (mCurrentType) {
            RECENT -> 1
            PASS -> 2
            REGISTERED -> 3
            else -> 1
        }
    }

    override fun loadData() {

    }

    /**
     * Each resume in recent mode requests page 1 again and replaces the list; the other modes keep
     * what they have loaded.
     */
    override fun onResume() {
        super.onResume()
        if (liveClassInClassAdapter != null && mCurrentType == RECENT) {
            loadNetData(false)
        }
    }

}
