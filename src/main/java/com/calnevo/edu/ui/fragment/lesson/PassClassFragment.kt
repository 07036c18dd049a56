/*
 * Sets up the pull-to-refresh container of the past-classes screen so that a pull-down asks
 * loadNetData for a fresh first page and a pull-up asks it for the next page, with the isLoadMore
 * flag telling the two apart.
 */
package com.calnevo.edu.ui.fragment.lesson

import android.os.Bundle

import com.calnevo.edu.R
import com.calnevo.edu.base.BasicFragment
import com.calnevo.edu.view.CusRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class PassClassFragment : BasicFragment() {

    override fun layoutId(): Int {
        return R.layout.fragment_pass_class
    }

    override fun setView(savedInstanceState: Bundle?) {
        // Load-more is turned on only as a manual pull-up: it is not offered while the content is
        // shorter than the screen, and it is not started automatically on reaching the bottom.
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
    }

    private fun loadNetData(isLoadMore: Boolean) {}

    override fun loadData() {}
}
