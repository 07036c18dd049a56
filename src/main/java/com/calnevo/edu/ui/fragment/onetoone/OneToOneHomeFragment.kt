/*
 * Hosts the one-to-one home screen: a header with a grade label, a follow-teacher link and a
 * message button, above a two-page ViewPager holding QATutorFragment and OrderClassFragment.
 * setView wires the header and then calls initTab. initTab fills three index-aligned lists
 * (titles, tab entities, pages), attaches the pager adapter and the tab layout, keeps the two in
 * step with a listener on each side, and finally calls initPopup. The grade label is filled from
 * application.gradeId at setup and is refreshed on each EventBus SelectGradeEvent while the
 * fragment is registered.
 */
package com.calnevo.edu.ui.fragment.onetoone

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.calnevo.edu.R
import com.calnevo.edu.api.resp.DyZlb
import com.calnevo.edu.application.Application
import com.calnevo.edu.base.BasicFragment
import com.calnevo.edu.event.SelectGradeEvent
import com.calnevo.edu.model.OneToOneViewModel
import com.calnevo.edu.popup.SelectGradePopup
import com.calnevo.edu.ui.activity.RecommendTeacherActivity
import com.calnevo.edu.ui.activity.ServiceActivity
import com.calnevo.edu.ui.live.adapter.LiveCharityAdapter
import com.calnevo.edu.utils.GradeUtils
import com.calnevo.edu.view.bean.TabEntity
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OneToOneHomeFragment : BasicFragment() {
    private var selectGradePopup: SelectGradePopup? = null
    /**
     * Built on first access with an AndroidViewModelFactory over the app-wide Application
     * instance, so the ViewModel is scoped to this fragment.
     */
    private val viewModel: OneToOneViewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(Application.getIntance() as android.app.Application)
        ).get(
            OneToOneViewModel::class.java
        )
    }
    /**
     * Holds the tab descriptors given to CommonTabLayout. Its order must match mTitles and
     * mFragment, so that tab i and page i refer to the same section.
     */
    private val mTabEntities =
        ArrayList<CustomTabEntity>()
    private lateinit var mFragment: MutableList<BasicFragment>
    private lateinit var mTitles: MutableList<String>
    private lateinit var mAdapterPage: LiveCharityAdapter
    private lateinit var orderClassFragment: OrderClassFragment
    private lateinit var qaTutorFragment: QATutorFragment

    /**
     * Returns a fresh fragment with an empty arguments bundle. Because this is a member function,
     * it has to be called on an existing instance, and that receiver is not otherwise used.
     */
    fun newInstance(): OneToOneHomeFragment {
        val args = Bundle()
        val fragment = OneToOneHomeFragment()
        fragment.arguments = args
        return fragment
    }

    override fun layoutId(): Int {
        return R.layout.fragment_one_to_one
    }

    /**
     * The view must already be inflated here, since every lookup uses view!!. The header listeners
     * are set before initTab, and initTab ends by setting up the grade popup.
     */
    override fun setView(savedInstanceState: Bundle?) {
        view!!.findViewById<TextView>(R.id.tv_pay_attention_teacher).setOnClickListener { jumpToAttentionTeacher() }
        view!!.findViewById<ImageView>(R.id.iv_message_list).setOnClickListener(View.OnClickListener {
            startActivity(Intent(application, ServiceActivity::class.java))
        })

        initTab()
    }

    /**
     * Runs on the main thread for any SelectGradeEvent posted between onCreate and onDestroy. It
     * reads the grade from application.gradeId rather than from the event, and the safe calls skip
     * the update when the view is gone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SelectGradeEvent) {
        view?.findViewById<TextView>(R.id.tv_grade)?.text = application?.gradeId?.let { it1 -> GradeUtils.getGrade(it1) }
    }

    /**
     * Opens RecommendTeacherActivity with jump_type set to "pay_attention" in the extras bundle
     * passed to makeIntent.
     */
    private fun jumpToAttentionTeacher() {
        val bundle = Bundle().apply {
            putString("jump_type", "pay_attention")
        }
        val intent = RecommendTeacherActivity.makeIntent(activity, bundle)
        startActivity(intent)
    }

    override fun loadData() {
    }

    /**
     * Only logs the jsDyZlb payload under the dev_tag tag.
     */
    private fun getDyZlb(dyZlb: DyZlb) {
        Log.d("dev_tag", dyZlb.data.jsDyZlb.toString())
    }

    /**
     * The title, entity and fragment lists are filled in the same order, so index 0 is the Q&A
     * tutoring page and index 1 is one-to-one booking. Each side's listener drives the other: a
     * tab tap sets the pager item, and a page swipe sets the current tab.
     */
    private fun initTab() {
        mFragment = java.util.ArrayList()
        mTitles = java.util.ArrayList()

        mTitles.add("答疑辅导")
        mTitles.add("一对一约课")

        // mTabEntities is a field, so it is cleared here before being filled for this view.
        mTabEntities.clear()
        mTabEntities.add(
            TabEntity(
                "答疑辅导",
                R.mipmap.app_logo,
                R.mipmap.app_logo
            )
        )
        mTabEntities.add(
            TabEntity(
                "一对一约课",
                R.mipmap.app_logo,
                R.mipmap.app_logo
            )
        )
        qaTutorFragment = QATutorFragment().newInstance()  //答疑辅导
        orderClassFragment = OrderClassFragment().newInstance() //一对一约课
        mFragment.add(qaTutorFragment)
        mFragment.add(orderClassFragment)
        // Uses childFragmentManager, so the two pages are nested fragments tied to this fragment's
        // lifecycle.
        mAdapterPage = LiveCharityAdapter(childFragmentManager, mFragment, mTitles)
        view!!.findViewById<ViewPager>(R.id.vp).adapter = mAdapterPage
        view!!.findViewById<CommonTabLayout>(R.id.tab).setTabData(mTabEntities)
        view!!.findViewById<CommonTabLayout>(R.id.tab).setOnTabSelectListener(object : OnTabSelectListener {
            // Setting currentItem to a different page also fires onPageSelected, which sets the
            // same tab again; setTextSize can therefore run twice with the same position.
            override fun onTabSelect(position: Int) {
                view!!.findViewById<ViewPager>(R.id.vp).currentItem = position
                setTextSize(position)
            }

            override fun onTabReselect(position: Int) {}
        })
        view!!.findViewById<ViewPager>(R.id.vp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                view!!.findViewById<CommonTabLayout>(R.id.tab).currentTab = position
                setTextSize(view!!.findViewById<CommonTabLayout>(R.id.tab).currentTab)
            }
        })
        // Applies the enlarged title to the initial tab before any selection has happened.
        setTextSize(view!!.findViewById<CommonTabLayout>(R.id.tab).currentTab)

        initPopup()
    }

    /**
     * Shows the stored grade once at setup. After that, the label changes only in onEvent, because
     * the callback passed to the popup is empty.
     */
    private fun initPopup() {
        view!!.findViewById<TextView>(R.id.tv_grade).text = application?.gradeId?.let { GradeUtils.getGrade(it) }
        view!!.findViewById<TextView>(R.id.tv_grade).setOnClickListener {
            // The popup is created on the first tap and reused for later taps.
            if (selectGradePopup == null) selectGradePopup = SelectGradePopup(requireActivity()) {}
            selectGradePopup?.showPopupWindow(it)
        }
    }

    /**
     * Resets every title to 15f and then enlarges the chosen one. For example, with two tabs and
     * position 1, tab 0 ends at 15f and tab 1 at 19f.
     */
    private fun setTextSize(position: Int) {
        for (i in 0 until view!!.findViewById<CommonTabLayout>(R.id.tab).tabCount) {
            view!!.findViewById<CommonTabLayout>(R.id.tab)
                .getTitleView(i)
                .textSize = 15f
        }
        view!!.findViewById<CommonTabLayout>(R.id.tab)
            .getTitleView(position)
            .textSize = 19f
    }

    /**
     * Registering in onCreate, not with the view, keeps the subscription alive for the fragment's
     * whole life. This is why onEvent accesses the view null-safely.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
