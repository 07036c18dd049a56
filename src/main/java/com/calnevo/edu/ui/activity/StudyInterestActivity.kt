/*
 * Hosts four StudyInterestFragment pages, each created with a category key, in a ViewPager kept in
 * step with a CommonTabLayout. Selecting a tab moves the pager, and swiping a page moves the tab.
 * Both paths call setTextSize so that the selected title is enlarged. The fragment, title and
 * tab-entity lists are filled in the same order, so index i in each refers to the same page.
 */
package com.calnevo.edu.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.calnevo.edu.R
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.base.BasicFragment
import com.calnevo.edu.ui.fragment.StudyInterestFragment
import com.calnevo.edu.ui.live.adapter.LiveCharityAdapter
import com.calnevo.edu.view.bean.TabEntity
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener

class StudyInterestActivity:BaseActivity() {
    private lateinit var mFragment: MutableList<BasicFragment>
    private lateinit var mTitles:MutableList<String>
    private  val mTabEntities = ArrayList<CustomTabEntity>()
    private  lateinit  var mAdapterPage: LiveCharityAdapter

    companion object{
        /**
         * Starts the screen with a plain intent and no extras.
         */
        fun jump(context: Context){
            var intent = Intent(context, StudyInterestActivity::class.java)
            context.startActivity(intent)
        }
    }
    override fun layoutId(): Int {
        return R.layout.activity_study_interest
    }

    /**
     * Left empty because the only click handler, the back button, is set directly in initUI.
     */
    override fun noDoubleClick(v: View?) {

    }

    override fun setOnClickListener() {

    }

    override fun initUI() {

        findViewById<TextView>(R.id.tvBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTitle).setText("趣学习")
        mFragment = ArrayList()
        mTitles =  ArrayList<String>()
        // The order of these keys must match the titles and tab entries below, since tabs and
        // pages are paired by index.
        mFragment.add(  StudyInterestFragment().newInstance("recommend"))
        mFragment.add(  StudyInterestFragment().newInstance("foreign_spoken"))
        mFragment.add(  StudyInterestFragment().newInstance("grammar_study"))
        mFragment.add(  StudyInterestFragment().newInstance("interest_thing"))

        mTitles.add("推荐")
        mTitles.add("外教口语")
        mTitles.add("语法必考")
        mTitles.add("趣识见闻")
        // Each tab uses the app logo for both its selected and unselected icons.
        mTabEntities.add(TabEntity("推荐",
            R.mipmap.app_logo, R.mipmap.app_logo))
        mTabEntities.add(TabEntity("外教口语",
            R.mipmap.app_logo, R.mipmap.app_logo))
        mTabEntities.add(TabEntity("语法必考",
            R.mipmap.app_logo, R.mipmap.app_logo))
        mTabEntities.add(TabEntity("趣识见闻",
            R.mipmap.app_logo, R.mipmap.app_logo))

        mAdapterPage = LiveCharityAdapter(
            supportFragmentManager,
            mFragment,
            mTitles
        )
        findViewById<ViewPager>(R.id.vp).setAdapter(mAdapterPage)
        // With four pages, an offscreen limit of 3 keeps every page alive once created, so
        // switching tabs does not recreate fragments.
        findViewById<ViewPager>(R.id.vp).setOffscreenPageLimit(3)
        findViewById<CommonTabLayout>(R.id.tab).setTabData(mTabEntities)
        findViewById<CommonTabLayout>(R.id.tab).setOnTabSelectListener(object :OnTabSelectListener{
            // Moves the pager to the tapped tab and resizes the titles directly, without waiting
            // for the page listener.
            override fun onTabSelect(position: Int) {
                findViewById<ViewPager>(R.id.vp).setCurrentItem(position)
                setTextSize(position)
            }

            override fun onTabReselect(position: Int) {

            }

        })
        findViewById<ViewPager>(R.id.vp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }
            override fun onPageSelected(position: Int) {
                findViewById<CommonTabLayout>(R.id.tab).setCurrentTab(position)
                // This reads the tab's current index after setCurrentTab instead of using
                // position, so the highlight follows what the tab layout reports.
                setTextSize(findViewById<CommonTabLayout>(R.id.tab).getCurrentTab())
            }

        })
        // Applies initial title sizes before any selection event, using the tab the layout reports
        // as current.
        setTextSize(findViewById<CommonTabLayout>(R.id.tab).getCurrentTab())
    }

    /**
     * Walks every tab title by index; the title at position gets 18 and the others 13, in sp (the
     * textSize setter's unit); e.g. position 2 of four tabs gives 13, 13, 18, 13.
     */
    private fun setTextSize(position: Int) {
        for (index in 0 until findViewById<CommonTabLayout>(R.id.tab).getTabCount()){
            (findViewById<CommonTabLayout>(R.id.tab).getTitleView(index) as TextView)?.let {
                if (position == index){
                    it.textSize = 18f
                }else{
                    it.textSize = 13f
                }
            }

        }
    }
}
