/*
 * Shows two record pages in a ViewPager that the user switches by tapping one of two tab TextViews
 * or by swiping. initUI builds a fragment list and a title list in matching order and hands both
 * to LiveCharityAdapter. Tab clicks set the pager's current item, and the page-change listener
 * reports each selection. Both paths call tvChange, so the tab colours always follow the visible
 * page. The companion jump opens the screen from any Context.
 */
package com.calnevo.edu.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.calnevo.edu.R
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.base.BasicFragment
import com.calnevo.edu.ui.fragment.ChargeDetailFragment
import com.calnevo.edu.ui.fragment.StudyScoreFragment
import com.calnevo.edu.ui.live.adapter.LiveCharityAdapter

class WalletRecordActivity2 : BaseActivity() {
    /**
     * Index in this list is the page index, so position 0 is the left tab's page and 1 the right
     * tab's.
     */
    private lateinit var mFragments: MutableList<BasicFragment>
    /**
     * Kept in the same order as mFragments, so title i belongs to fragment i.
     */
    private lateinit var mTitles: MutableList<String>
    private lateinit var mAdapter: PagerAdapter

    companion object {
        /**
         * Needs no extras because the screen reads nothing from its Intent.
         */
        fun jump(context: Context) {
            context.startActivity(Intent(context, WalletRecordActivity2::class.java))
        }
    }

    override fun layoutId() = R.layout.activity_wallet_record2

    override fun noDoubleClick(view: View?) {
    }

    override fun initUI() {
        findViewById<TextView>(R.id.tvBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "明细"
        findViewById<TextView>(R.id.tv_left_detail).setOnClickListener {
            tvChange(0)
            // When the page changes, setting currentItem also fires onPageSelected. tvChange then
            // runs a second time with the same index, which is harmless because it only sets
            // colours.
            findViewById<ViewPager>(R.id.vp).currentItem = 0
        }
        findViewById<TextView>(R.id.tv_right_detail).setOnClickListener {
            tvChange(1)
            findViewById<ViewPager>(R.id.vp).currentItem = 1
        }
        mFragments = ArrayList()
        mTitles = ArrayList()
        mFragments.add(ChargeDetailFragment())
        mFragments.add(StudyScoreFragment())
        mTitles.add("知了币明细")
        mTitles.add("学分明细")
        // Both lists must be filled before this line because the adapter receives them here.
        mAdapter = LiveCharityAdapter(supportFragmentManager, mFragments, mTitles)
        findViewById<ViewPager>(R.id.vp).adapter = mAdapter
        findViewById<ViewPager>(R.id.vp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Covers swipes, which the tab click handlers never see.
            override fun onPageSelected(position: Int) {
                tvChange(position)
            }

        })

        // Styles the tabs for the first page, because the pager opens at item 0 and onPageSelected
        // is not fired for it.
        tvChange(0)
    }

    /**
     * Any index other than 0 highlights the right tab. For example, 1 gives the right tab a white
     * label on the orange background and the left tab the reverse.
     */
    private fun tvChange(i: Int) {
        if (i == 0) {
            findViewById<TextView>(R.id.tv_left_detail).setTextColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.tv_left_detail).setBackgroundColor(resources.getColor(R.color.color_FF7B26))
            findViewById<TextView>(R.id.tv_right_detail).setTextColor(resources.getColor(R.color.color_FF7B26))
            findViewById<TextView>(R.id.tv_right_detail).setBackgroundColor(resources.getColor(R.color.white))
        } else {
            findViewById<TextView>(R.id.tv_right_detail).setTextColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.tv_right_detail).setBackgroundColor(resources.getColor(R.color.color_FF7B26))
            findViewById<TextView>(R.id.tv_left_detail).setTextColor(resources.getColor(R.color.color_FF7B26))
            findViewById<TextView>(R.id.tv_left_detail).setBackgroundColor(resources.getColor(R.color.white))
        }
    }

    override fun setOnClickListener() {
    }
}
