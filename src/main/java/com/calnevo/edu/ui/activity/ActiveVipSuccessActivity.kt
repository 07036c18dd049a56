/*
 * Shows the screen after VIP activation: a two-column grid of short videos under an inflated
 * header that holds a recommended-teacher image and an apply button. initUI wires the adapter and
 * header first, and initHead binds the header views before the two network calls are issued, so
 * their callbacks find iv_recommend_teacher already set. The recommend call fills the header
 * image, and the list call replaces the grid data with the first page. Tapping a grid item opens
 * the video detail screen by its id, while the header button posts a home event and returns to the
 * main screen.
 */
package com.calnevo.edu.ui.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calnevo.edu.R
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.RecommendBean
import com.calnevo.edu.api.resp.RecommendDto
import com.calnevo.edu.api.resp.ShortVideoListResp
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.event.HomeEvent
import com.calnevo.edu.ui.fragment.adapter.TutorShortVideoAdapter
import com.calnevo.edu.utils.ImageLoad
import org.greenrobot.eventbus.EventBus

class ActiveVipSuccessActivity : BaseActivity() {
    /**
     * Created lazily on first access in initUI, and every list update and click lookup goes
     * through this one instance.
     */
    private val mTutorShortVideoAdapter: TutorShortVideoAdapter by lazy { TutorShortVideoAdapter() }
    private lateinit var headerView: View
    /**
     * Assigned in initHead and read by showRecommend, so it must be set before the recommend
     * response arrives.
     */
    private lateinit var iv_recommend_teacher: ImageView

    override fun layoutId(): Int {
        return R.layout.activity_common_rv
    }

    override fun noDoubleClick(v: View?) {
        findViewById<TextView>(R.id.tvTitle).text = "兑换VIP"
    }

    override fun initUI() {

        headerView = View.inflate(this, R.layout.header_vip_success, null)

        // Two spans, so video items fill two per row below the header.
        findViewById<RecyclerView>(R.id.rv).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rv).adapter = mTutorShortVideoAdapter
        mTutorShortVideoAdapter.addHeaderView(headerView)
        mTutorShortVideoAdapter.setEnableLoadMore(false)
        // The cast expects every adapter entry to be a DataListBean, which is the type loadList
        // supplies through setNewData.
        mTutorShortVideoAdapter.setOnItemClickListener { _, _, position ->
            val item =
                mTutorShortVideoAdapter.data[position] as ShortVideoListResp.DataBean.DataListBean
            startActivity(Intent(this, ShortVideoDetailActivity::class.java).apply {
                putExtra("shortVideoId", item.shortVideoId)
            })
        }

        // initHead must run before loadRecommend because showRecommend writes into the lateinit
        // iv_recommend_teacher, and reading it unset would throw.
        initHead()
        loadRecommend()
        loadList(false)

    }

    private fun initHead() {
        headerView.findViewById<TextView>(R.id.tv_apply).setOnClickListener {
            // The event is posted before MainActivity starts, and finish removes this screen from
            // the back stack.
            EventBus.getDefault().post(HomeEvent(2))
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }

        iv_recommend_teacher = headerView.findViewById(R.id.iv_recommend_teacher)
    }

    private fun showRecommend(recommend: RecommendBean) {
        // Loads the picture URL into the header image with a corner value of 10.
        ImageLoad.loadNetCorner(this, recommend.pic, iv_recommend_teacher, 10)
    }


    /**
     * 加载推荐老师图片
     */
    private fun loadRecommend() {
        ApiService.apiService(application).recommend(
            object : ApiListener<RecommendDto> {
                override fun onSuccess(bean: RecommendDto?) {
                    // A null body or null data skips the update and leaves the header image as
                    // laid out.
                    bean?.data?.let {
                        showRecommend(it)
                    }
                }

                override fun onFailure(bean: RecommendDto?, errorMsg: String?) {

                }

            }
        )
    }

    override fun setOnClickListener() {
    }


    private fun loadList(isLoadMore: Boolean) {
        // Fixed at 1, so each call requests page 1 with a page size of 10 and a class argument of
        // 1.
        val pageNum = 1
        ApiService.apiService(application)
            .getSelectionShortListByClass(1, pageNum, 10, object :
                ApiListener<ShortVideoListResp> {
                override fun onSuccess(bean: ShortVideoListResp) {
                    bean.data?.let {

                        // setNewData replaces the grid's contents rather than appending to them.
                        mTutorShortVideoAdapter.setNewData(it.dataList)
                        mTutorShortVideoAdapter.notifyDataSetChanged()
                    }
                }

                override fun onFailure(bean: ShortVideoListResp?, errorMsg: String?) {
                }

            })
    }

}
