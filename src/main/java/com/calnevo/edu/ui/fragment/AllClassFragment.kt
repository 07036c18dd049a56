/*
 * Shows a paged list of classes of one type, with pull-to-refresh and load-more from the
 * SmartRefresh layout. loadList works out the page number and calls selectAllClass. On success it
 * replaces or extends dataLists, records the page in pageHelper and hands the list to the adapter.
 * Tapping an item that has a recording URL opens LiveRecordActivity for it.
 */
package com.calnevo.edu.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.calnevo.edu.R
import com.calnevo.edu.adapter.ClassAdapter
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.DataClassListDto
import com.calnevo.edu.api.resp.DataListBeanClass
import com.calnevo.edu.base.BasicFragment
import com.calnevo.edu.ui.live.LiveRecordActivity
import com.calnevo.edu.utils.PageHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_common_rv.*

class AllClassFragment : BasicFragment() {

    companion object {
        private const val KEY_TYPE = "key_type"
        /**
         * setView reads the type back with arguments!!, so a fragment created without this bundle
         * throws on setup.
         */
        fun newInstance(type: String): AllClassFragment {
            val args = Bundle()
            args.putString(KEY_TYPE, type)
            val fragment = AllClassFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private val classAdapter: ClassAdapter by lazy {
        ClassAdapter()
    }
    // curPage holds the last page that loaded successfully; it only advances in onSuccess, so a
    // failed load-more asks for the same page again.
    private lateinit var pageHelper: PageHelper
    private lateinit var dataLists: MutableList<DataListBeanClass>
    // "dayi" is sent as type "1" and any other value as "2".
    private var mCurrentType = "dayi"

    override fun layoutId(): Int {
        return R.layout.fragment_common_rv
    }

    override fun setView(savedInstanceState: Bundle?) {
        mCurrentType = arguments!!.getString(KEY_TYPE, "dayi")
        pageHelper = PageHelper()
        dataLists = mutableListOf()
        rv.layoutManager = LinearLayoutManager(activity)
        rv.adapter = classAdapter
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadList(true)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadList(false)
            }
        })
        // The first load runs as a refresh, so it requests page 1 into an empty list.
        loadList(false)
        classAdapter.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Items without videoRecordUrl do nothing when tapped; otherwise the URL is passed
                // as "url" and the item id as "roomId".
                val data = classAdapter.data[position]
                var intent = Intent(context, LiveRecordActivity::class.java)
                if (!TextUtils.isEmpty(data.videoRecordUrl)) {
                    intent.putExtra("url",data.videoRecordUrl)
                    intent.putExtra("roomId",data.id)
                    startActivity(intent)
                }
            }
        })
    }

    override fun loadData() {
    }

    // A refresh always requests page 1, and load-more requests curPage + 1; for example, after
    // pages 1 and 2 have loaded, curPage is 2, so the next request is for page 3.
    fun loadList(loadMore: Boolean) {
        var page = 1
        if (loadMore) {
            page = pageHelper.curPage + 1
        }
        val type = if (mCurrentType == "dayi") {
            "1"
        } else {
            "2"
        }
        ApiService.apiService(application).selectAllClass(
            type,
            page,
            pageHelper.pageSize,
            object : ApiListener<DataClassListDto> {
                override fun onSuccess(t: DataClassListDto?) {
                    refresh.finishRefresh()
                    t?.also {
                        if (it.data != null) {
                            if (!loadMore) {
                                // Only a refresh clears the list, so load-more appends the new
                                // page after the rows already shown.
                                dataLists.clear()
                            }
                            // dataList!! throws when data is present but its list is missing.
                            dataLists.addAll(it.data!!.dataList!!)
                            pageHelper.curPage = page
                            // The adapter is given the same dataLists object the fragment keeps
                            // changing, so both see one list.
                            classAdapter.setNewData(dataLists)
                            classAdapter.notifyDataSetChanged()
                            val pageHeper2 = (it.data!!).pageHeper
                            if (pageHeper2 != null) {
                                var isLastPage = pageHeper2.lastPage
                                // On the last page the footer switches to its no-more-data state,
                                // which stops further load-more calls.
                                if (isLastPage) {
                                    refresh.finishLoadMoreWithNoMoreData()
                                } else {
                                    refresh.finishLoadMore()
                                }
                            }
                        }
                    }
                }

                override fun onFailure(t: DataClassListDto?, errMsg: String?) {
                    // A failure stops both indicators and also puts the footer into the
                    // no-more-data state.
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                    refresh.finishLoadMoreWithNoMoreData()
                }
            })
    }
}
