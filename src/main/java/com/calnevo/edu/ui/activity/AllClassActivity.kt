/*
 * Shows a two-tab screen in which the tab bar `tab` and the ViewPager `vp` are kept in step by a
 * listener on each. Both pages are AllClassFragment instances, one built with the key "dayi" and
 * one with "order_class". The back control is hidden and the title is set in code. Other screens
 * open this one through the companion jump.
 */
package com.calnevo.edu.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.calnevo.edu.R
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.base.BasicFragment
import com.calnevo.edu.ui.fragment.AllClassFragment
import com.calnevo.edu.ui.live.adapter.LiveCharityAdapter
import com.calnevo.edu.view.bean.TabEntity
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import kotlinx.android.synthetic.main.activity_all_class.*

class AllClassActivity : BaseActivity() {

    companion object {
        /**
         * Starts the screen with a plain intent and no extras. Each page gets its content only
         * from the key passed to newInstance.
         */
        fun jump(context: Context) {
            context.startActivity(Intent(context, AllClassActivity::class.java))
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_all_class
    }

    override fun noDoubleClick(v: View?) {

    }

    override fun setOnClickListener() {

    }

    private lateinit var mPageAdapter: LiveCharityAdapter
    private lateinit var mFragment: MutableList<BasicFragment>
    private lateinit var mTitles: MutableList<String>
    private val mTabEntities = ArrayList<CustomTabEntity>()

    override fun initUI() {

        tvBack.visibility = View.GONE
        tvTitle.text = "全部回放课程"
        // mFragment, mTitles and mTabEntities must stay the same length and order. Index i in each
        // describes the same page, because a tab position is used directly as the pager index.
        mFragment = mutableListOf()
        mTitles = mutableListOf()
        mTitles.add("答疑")
        mTitles.add("约课")
        mFragment.add(AllClassFragment.newInstance("dayi"))
        mFragment.add(AllClassFragment.newInstance("order_class"))
        // Both tabs use app_logo for the selected and unselected icons.
        mTabEntities.add(TabEntity("答疑", R.mipmap.app_logo, R.mipmap.app_logo))
        mTabEntities.add(TabEntity("约课", R.mipmap.app_logo, R.mipmap.app_logo))

        mPageAdapter = LiveCharityAdapter(supportFragmentManager, mFragment, mTitles)
        vp.adapter = mPageAdapter
        tab.setTabData(mTabEntities)

        tab.setOnTabSelectListener(object : OnTabSelectListener {
            // Selecting tab i sets vp.currentItem to i. Reselecting a tab is ignored.
            override fun onTabSelect(position: Int) {
                vp.currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }
        })
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Swiping moves the tab highlight to match. When onTabSelect changes the page,
                // this callback sets the same index again, so the two listeners do not loop.
                tab.currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })


    }


}
