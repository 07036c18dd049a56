/*
 * Hosts three course lists, created with "recent", "pass" and "REGISTERED", as ViewPager pages
 * under a tab bar, plus a banner, a search button and a grade label. setView builds titles, pages
 * and tab entries in matching order, then links tab bar and pager both ways so either one moves
 * the other. The grade label is filled at setup and refreshed by SelectGradeEvent while the
 * fragment is registered between onCreate and onDestroy. Tapping the label opens a grade popup
 * that is created once and reused.
 */
package com.calnevo.edu.ui.fragment.lesson

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.calnevo.edu.R
import com.calnevo.edu.base.BasicFragment
import com.calnevo.edu.event.SelectGradeEvent
import com.calnevo.edu.popup.SelectGradePopup
import com.calnevo.edu.ui.activity.LiveSearchHomeActivity
import com.calnevo.edu.ui.live.adapter.LiveCharityAdapter
import com.calnevo.edu.utils.BannerUtils
import com.calnevo.edu.utils.GradeUtils
import com.calnevo.edu.view.bean.TabEntity
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.youth.banner.Banner
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveClassInClassFragment : BasicFragment() {

    private lateinit var mFragment: MutableList<BasicFragment>
    private lateinit var mTitles: MutableList<String>
    private lateinit var mPageAdapter: LiveCharityAdapter
    /**
     * Tab entries for the tab bar; entry i must match page i of mFragment, since tab and pager
     * positions are passed straight to each other.
     */
    private val mTabEntities = ArrayList<CustomTabEntity>()
    /**
     * Created on the first tap of the grade label and reused afterwards; its callback does
     * nothing.
     */
    private var selectGradePopup: SelectGradePopup? = null

    override fun layoutId(): Int {
        return R.layout.fragment_live_class_in_class
    }

    override fun setView(savedInstanceState: Bundle?) {
        mFragment = mutableListOf()
        mTitles = mutableListOf()
        mTitles.add("近期好课")
        mTitles.add("往期好课")
        mTitles.add("已报名")
        // Page order here, in mTitles and in mTabEntities must stay the same, or a tab would show
        // another list's page.
        mFragment.add(RecentClassFragment.newInstance("recent"))
        mFragment.add(RecentClassFragment.newInstance("pass"))
        mFragment.add(RecentClassFragment.newInstance("REGISTERED"))
        // Uses childFragmentManager, so the pages belong to this fragment rather than to the
        // activity.
        mPageAdapter = LiveCharityAdapter(childFragmentManager, mFragment, mTitles)
        mTabEntities.add(TabEntity("近期好课", R.mipmap.app_logo, R.mipmap.app_logo))
        mTabEntities.add(TabEntity("往期好课", R.mipmap.app_logo, R.mipmap.app_logo))
        mTabEntities.add(TabEntity("已报名", R.mipmap.app_logo, R.mipmap.app_logo))
        requireView().findViewById<ViewPager>(R.id.vp).adapter = mPageAdapter
        requireView().findViewById<CommonTabLayout>(R.id.tab).setTabData(mTabEntities)
        // Tab taps set the pager page; the pager listener below sets the tab back, keeping both on
        // the same index.
        requireView().findViewById<CommonTabLayout>(R.id.tab).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                requireView().findViewById<ViewPager>(R.id.vp).currentItem = position
            }

            override fun onTabReselect(position: Int) {
            }
        })
        requireView().findViewById<ViewPager>(R.id.vp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                requireView().findViewById<CommonTabLayout>(R.id.tab).currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        BannerUtils(activity, application).loadBanner(1, requireView().findViewById<Banner<*, *>>(R.id.banner))
        // The search icon opens LiveSearchHomeActivity only while the fragment is attached to an
        // activity.
        requireView().findViewById<ImageView>(R.id.iv_live_search).setOnClickListener {
            activity?.let {
                LiveSearchHomeActivity.jump(it)
            }
        }

        initPopup()

    }

    /**
     * Runs on the main thread because it writes to a view; the label is skipped if the event arrives
     * after the view is destroyed but before onDestroy unregisters, and set again when the view returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SelectGradeEvent) {
        view?.findViewById<TextView>(R.id.tv_grade)?.text = application?.let { GradeUtils.getGrade(it.gradeId) }

    }

    private fun initPopup() {
        // The label shows the grade for the application's gradeId; if application is null the text
        // is set to null.
        requireView().findViewById<TextView>(R.id.tv_grade).text = application?.let { GradeUtils.getGrade(it.gradeId) }
        requireView().findViewById<TextView>(R.id.tv_grade).setOnClickListener {
            if (selectGradePopup == null) selectGradePopup = SelectGradePopup(requireActivity()) {}
            selectGradePopup?.showPopupWindow(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here and unregistering in onDestroy keeps the calls paired; registering the
        // same object twice makes EventBus throw.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }

    override fun onResume() {
        super.onResume()
    }

    override fun loadData() {
    }

}
