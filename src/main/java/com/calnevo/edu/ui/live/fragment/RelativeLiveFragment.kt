/*
 * Shows a live detail page's related live sessions in a vertical list that does not scroll on its
 * own, and opens the one tapped. setData stores the LiveDetailBean and hands its relativeLiveList
 * to the lazily built LiveAboutAdapter. setView wires the RecyclerView and the child-click
 * listener. Tapping an item's llContent opens LiveCharityActivity when isCharity is 1, and
 * otherwise opens SpokenPracticeActivity with the id as the "liveId" extra.
 */
package com.calnevo.edu.ui.live.fragment

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calnevo.edu.R
import com.calnevo.edu.adapter.LiveAboutAdapter
import com.calnevo.edu.api.resp.LiveDetailBean
import com.calnevo.edu.api.resp.LiveDetailBean.DataBean.RelativeLiveListBean
import com.calnevo.edu.base.BasicFragment
import com.calnevo.edu.ui.fragment.lesson.SpokenPracticeActivity
import com.calnevo.edu.ui.live.LiveCharityActivity
import kotlinx.android.synthetic.main.fragment_relative_live.*

/**
 * 相关直播
 */
class RelativeLiveFragment : BasicFragment() {
    private var mLiveDetail: LiveDetailBean? = null
    // lateinit: set by setData or by the first item click, so reading it before either throws
    // UninitializedPropertyAccessException.
    private lateinit var relativeLiveList: List<RelativeLiveListBean>
    // Built on first access, with the hosting activity as the adapter's context.
    private val mAdapter: LiveAboutAdapter by lazy {
        LiveAboutAdapter(
            R.layout.item_live_about,
            activity
        )
    }


    // Returns a new fragment with an empty argument bundle and leaves the fragment it is called on
    // unchanged.
    fun newInstance(): RelativeLiveFragment {
        val args = Bundle()
        val fragment = RelativeLiveFragment()
        fragment.arguments = args
        return fragment
    }

    override fun layoutId(): Int {
        return R.layout.fragment_relative_live
    }

    override fun loadData() {

    }

    override fun setView(savedInstanceState: Bundle?) {

        val linearLayoutManager = object : LinearLayoutManager(
            context, RecyclerView.VERTICAL, false
        ) {
            override fun canScrollVertically(): Boolean {
                //重写该方法的布局管理器对应的 RecyclerView 不能滚动
                return false
            }
        }
        rvAbout.layoutManager = linearLayoutManager
        rvAbout.adapter = mAdapter
        rvAbout.setHasFixedSize(true)

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            relativeLiveList = adapter.data as MutableList<RelativeLiveListBean>
            val relativeLiveListBean = relativeLiveList[position]
            when (view.id) {
                // Only isCharity == 1 counts as charity, and any other value, such as 0 or 2, goes
                // to the spoken-practice screen.
                R.id.llContent -> if (relativeLiveListBean.isCharity == 1) {
                    jumpToLiveCharity(relativeLiveListBean.id.toString())
                } else {
                    val intent = Intent(activity, SpokenPracticeActivity::class.java)
                    intent.putExtra(
                        "liveId",
                        relativeLiveList[position].id.toString()
                    )
                    startActivity(intent)
                }
            }
        }

    }

    private fun jumpToLiveCharity(liveId: String) {
        val bundle = Bundle()
        val intent = LiveCharityActivity.makeIntent(context, bundle)
        bundle.putString("video_id", liveId)
        startActivity(intent)
    }

    fun setData(model: LiveDetailBean) {
        mLiveDetail = model
        relativeLiveList = model.data.relativeLiveList
        // The adapter gets the same list stored above, so click positions and relativeLiveList
        // match.
        mAdapter.setNewData(model.data.relativeLiveList)
        mAdapter.notifyDataSetChanged()
    }
}
