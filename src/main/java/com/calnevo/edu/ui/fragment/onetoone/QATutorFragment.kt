/*
 * Shows a two-column grid of short videos under a header view that holds entry links, a banner and
 * a horizontal row of recommended teachers. setView builds the header, wires both adapters and the
 * pull-to-refresh layout, then calls loadDataNet. loadDataNet fetches the teacher row and the
 * first page of videos. Video paging state lives in pageHelperSelection, and pages build up in
 * dataList; a refresh replaces them and a load-more appends to them. onResume reloads the banner
 * and the teacher row each time the fragment comes back to the front.
 */
package com.calnevo.edu.ui.fragment.onetoone

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calnevo.edu.R
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.CommonResp
import com.calnevo.edu.api.resp.DyZlb
import com.calnevo.edu.api.resp.ShortVideoListResp
import com.calnevo.edu.api.resp.TeacherBean
import com.calnevo.edu.base.BasicFragment
import com.calnevo.edu.model.OneToOneViewModel
import com.calnevo.edu.ui.activity.DayiDaTingActivity
import com.calnevo.edu.ui.activity.OrderQAActivity
import com.calnevo.edu.ui.activity.RecommendTeacherActivity
import com.calnevo.edu.ui.activity.ShortVideoDetailActivity
import com.calnevo.edu.ui.activity.StudyInterestActivity
import com.calnevo.edu.ui.activity.TeacherInfoActivity
import com.calnevo.edu.ui.fragment.adapter.TutorRecommendTeacher
import com.calnevo.edu.ui.fragment.adapter.TutorShortVideoAdapter
import com.calnevo.edu.utils.BannerUtils
import com.calnevo.edu.utils.PageHelper
import com.calnevo.edu.utils.ToastUtil
import com.calnevo.edu.view.DialogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import kotlinx.android.synthetic.main.fragment_qa_tutor.*

class QATutorFragment : BasicFragment() {
    // Inflated with no parent and added as the video adapter's header, so it scrolls with the
    // grid; its child views are looked up through it.
    private lateinit var headView: View
    private lateinit var tv_zlb_qa: TextView
    private lateinit var tv_zlb_publish: TextView
    private lateinit var tv_study_more: TextView
    private lateinit var banner: Banner<String, BannerImageAdapter<String>>
    private val mTutorShortVideoAdapter: TutorShortVideoAdapter by lazy { TutorShortVideoAdapter() }
    private lateinit var dialogNewUserGift: DialogUtils
    // Holds the last loaded page number, taken from the server, and the page size sent with each
    // video request.
    private lateinit var pageHelperSelection: PageHelper
    // Backing list for the teacher adapter, passed to it by setNewData; the child-click handler
    // indexes this list by position, so it must stay the same list the adapter shows.
    private var dataListTeacher = mutableListOf<TeacherBean.DataBean.DataListBean>()
    private val mTutorRecommendTeacher: TutorRecommendTeacher by lazy { TutorRecommendTeacher() }
    private lateinit var rv_teacher: RecyclerView

    override fun layoutId(): Int {
        return R.layout.fragment_qa_tutor
    }

    // An instance method, so it needs an existing fragment; it returns a fresh fragment with an
    // empty arguments bundle.
    fun newInstance(): QATutorFragment {
        return QATutorFragment().apply {
            arguments = Bundle()
        }
    }

    // Created on first access with an application-wide AndroidViewModel factory, scoped to this
    // fragment.
    private val viewModel: OneToOneViewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(
                com.calnevo.edu.application.Application.getIntance() as android.app.Application
            )
        ).get(OneToOneViewModel::class.java)
    }

    // pageHelperSelection and headView must be set before initHead and the first load, because
    // loadList reads the page helper and loadRecommendTeacher touches rv_teacher inside the
    // header.
    override fun setView(savedInstanceState: Bundle?) {
        pageHelperSelection = PageHelper()
        headView = View.inflate(context, R.layout.home_q_a, null)
        initHead()
        rv_teacher = headView.findViewById(R.id.rv_teacher)
        rv_teacher.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rv_teacher.adapter = mTutorRecommendTeacher
        rv.layoutManager = GridLayoutManager(activity, 2)
        rv.adapter = mTutorShortVideoAdapter
        mTutorShortVideoAdapter.addHeaderView(headView)
        // The adapter's own load-more is off; paging is driven only by the refresh layout's
        // onLoadMore.
        mTutorShortVideoAdapter.setEnableLoadMore(false)
        mTutorShortVideoAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, position ->
                val dataBean = mTutorShortVideoAdapter.data[position]
                //跳转
                val intent = Intent(activity, ShortVideoDetailActivity::class.java)
                intent.putExtra("shortVideoId", dataBean!!.shortVideoId)
                this@QATutorFragment.startActivity(intent)
            }
        mTutorRecommendTeacher.setOnItemClickListener { _, _, _ ->
        }
        mTutorRecommendTeacher.setOnItemChildClickListener { _, view, position ->
            val teacherBean = dataListTeacher[position]
            // Child clicks are told apart by view id: follow/unfollow or open the teacher page;
            // any other id does nothing.
            if (view.id == R.id.tv_pay_attention) {
                attentionTeacher(teacherBean)
            } else if (view.id == R.id.iv_teacher) {
                jumpToTeacherInfo(teacherBean.teacherId)
            }
        }
        initDialog()
        // Load-more fires only on an explicit pull-up, not automatically at the bottom and not
        // when the list is shorter than the screen.
        refresh.setEnableLoadMoreWhenContentNotFull(false)
        refresh.setEnableOverScrollBounce(false)
        refresh.setEnableAutoLoadMore(false)
        refresh.setEnableLoadMore(true)
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadDataNet()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Asks for the page after pageHelperSelection.curPage.
                loadList(true)
            }
        })
        loadDataNet()
    }

    // Starts two independent requests; their callbacks may arrive in either order.
    fun loadDataNet() {
        loadRecommendTeacher()
        loadList(false)
    }

    private fun jumpToTeacherInfo(teacherId: Int) {
        TeacherInfoActivity.jump(activity,teacherId)
    }

    // Toggles follow state. An already-collected teacher sends type 0 and an uncollected one sends
    // 1; on success isCollect becomes type != 0, so true goes to false. A failure leaves the flag
    // and the row unchanged.
    private fun attentionTeacher(teacherBean: TeacherBean.DataBean.DataListBean) {
        val type = if (teacherBean.isCollect) {
            0
        } else {
            1
        }
        ApiService.apiService(application)
            .collectTeacher(teacherBean.teacherId, type, object : ApiListener<CommonResp> {
                override fun onSuccess(t: CommonResp?) {
                    teacherBean.isCollect = type != 0
                    mTutorRecommendTeacher.notifyDataSetChanged()
                }

                override fun onFailure(t: CommonResp?, errMsg: String?) {

                }
            })

    }
    // On success the row is refilled and shown; on failure it is hidden but keeps its old list.
    private fun loadRecommendTeacher() {
        ApiService.apiService(application)
            .homepageRecommendTeacher(
                0,
                1,
                10,
                object : ApiListener<TeacherBean> {
                    override fun onSuccess(t: TeacherBean?) {
                        // Clearing first keeps repeated loads from refresh and onResume from
                        // duplicating teachers; a null payload leaves an empty but visible row.
                        dataListTeacher.clear()
                        t?.data?.dataList?.let {
                            dataListTeacher.addAll(it)
                        }
                        rv_teacher.visibility = View.VISIBLE
                        mTutorRecommendTeacher.setNewData(dataListTeacher)
                        mTutorRecommendTeacher.notifyDataSetChanged()
                    }

                    override fun onFailure(t: TeacherBean?, errMsg: String?) {
                        rv_teacher.visibility= View.GONE
                    }
                })
    }

    // Binds the header's views and click targets; the activity!! calls throw if the fragment is
    // detached when a click arrives.
    private fun initHead() {
        tv_zlb_qa = headView.findViewById(R.id.tv_zlb_qa)
        tv_zlb_publish = headView.findViewById(R.id.tv_zlb_publish)
        tv_study_more = headView.findViewById(R.id.tv_study_more)
        tv_study_more.setOnClickListener {
            jumpToStudy()
        }
        banner = headView.findViewById(R.id.banner)
        headView.findViewById<RelativeLayout>(R.id.rl_q_a).setOnClickListener {
            DayiDaTingActivity.jump(activity!!)
        }
        headView.findViewById<RelativeLayout>(R.id.rl_publish).setOnClickListener {
            OrderQAActivity.jump(activity!!)
        }
        headView.findViewById<TextView>(R.id.tv_recommend_teacher_more).setOnClickListener {
            jumpToRecommendTeacher()
        }
    }
    private fun jumpToStudy() {
        StudyInterestActivity.jump(activity!!)
    }

    // Runs on every return to the fragment, so the banner (type 2) and the teacher row are
    // refetched each time.
    override fun onResume() {
        super.onResume()
        val bannerUtils = BannerUtils(activity, application)
        bannerUtils.loadBanner(2, banner)
        if (mTutorRecommendTeacher != null) {
            loadRecommendTeacher()

        }
    }

    // Builds the new-user gift dialog once; it is not cancelable, so only its two buttons dismiss
    // it.
    private fun initDialog() {
        dialogNewUserGift = DialogUtils.Builder(activity).gravity(Gravity.CENTER)
            .view(R.layout.dialog_new_user_gift).addViewOnclick(R.id.iv_use_now, View.OnClickListener {
                ToastUtil.showToast(activity, "立即使用")
                dialogNewUserGift.dismiss()
            }).addViewOnclick(R.id.iv_close, View.OnClickListener {
                dialogNewUserGift.dismiss()
            }).style(R.style.Dialog_NoAnimation).cancelable(false).build()
    }

    override fun loadData() {
    }

    private val dataList = mutableListOf<ShortVideoListResp.DataBean.DataListBean>()
    // Picks the page to request. A refresh always asks for page 1, and a load-more asks for
    // curPage + 1, so curPage 3 requests page 4. curPage changes only on success, so a failed
    // load-more retries the same page.
    private fun loadList(loadMore: Boolean) {
        var currentPage = 1
        if (loadMore) {
            currentPage = pageHelperSelection.curPage + 1
        }
        ApiService.apiService(application).getSelectionShortListByClass(
            1,
            currentPage, pageHelperSelection.pageSize,
            object : ApiListener<ShortVideoListResp> {
                override fun onSuccess(t: ShortVideoListResp) {
                    try {
                        // The refresh indicator is stopped first on every successful response,
                        // even when data is null.
                        refresh.finishRefresh()
                        val data = t.data
                        // A null payload ends load-more and marks that there is no more data.
                        if (data == null) {
                            refresh.finishLoadMore()
                            refresh.finishLoadMoreWithNoMoreData()
                        }
                        // On a refresh the old pages are dropped even if the new payload is null,
                        // which leaves the grid empty.
                        if (!loadMore) {
                            dataList.clear()
                            mTutorShortVideoAdapter.notifyDataSetChanged()
                        }
                        if (null != data) {
                            // New items are appended to the shared list, and the same list object
                            // is handed back to the adapter.
                            dataList.addAll(data.dataList)
                            mTutorShortVideoAdapter.setNewData(dataList)
                            mTutorShortVideoAdapter.notifyDataSetChanged()
                            val pageHeper: ShortVideoListResp.DataBean.PageHeperBean = data.pageHeper
                            // The page number is taken from the server, not incremented locally,
                            // so the next load-more follows what was actually returned.
                            pageHelperSelection.curPage = pageHeper.currentPage
                            // The last page disables further load-more; otherwise the footer is
                            // reset for the next pull.
                            if (pageHeper.isLastPage) {
                                refresh.finishLoadMoreWithNoMoreData()
                            } else {
                                refresh.finishLoadMore()
                            }
                        }
                    } catch (e: java.lang.Exception) {
                    }
                }

                // Stops both indicators and marks no more data, so pull-up loading stays blocked
                // after a failed request.
                override fun onFailure(t: ShortVideoListResp?, errMsg: String?) {
                    refresh.finishLoadMore()
                    refresh.finishRefresh()
                    refresh.finishLoadMoreWithNoMoreData()
                }
            })
    }

    private fun getDyZlb(dyZlb: DyZlb?) {

    }
    //跳转到推荐老师列表页
    private fun jumpToRecommendTeacher() {
        val bundle = Bundle()
        bundle.putString("jump_type", "recommend")
        val intent = RecommendTeacherActivity.makeIntent(
            activity,
            bundle
        )
        startActivity(intent)
    }



}
