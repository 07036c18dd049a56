/*
 * Pages a list of BasicFragment instances with one tab title per page, and getItem and
 * getPageTitle index their two lists by the same position.
 */
package com.calnevo.edu.ui.live.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.calnevo.edu.base.BasicFragment

class LiveCharityAdapter : FragmentPagerAdapter {
    private val mFm: FragmentManager
    val mFragment: List<BasicFragment>
    val titles: List<String>

    constructor(
        mFm: FragmentManager,
        mFragment: List<BasicFragment>,
        titles: List<String>
    ) : super(mFm) {
        this.mFm = mFm
        this.mFragment = mFragment
        this.titles = titles
    }

    override fun getCount(): Int {
        return mFragment.size
    }

    override fun getItem(position: Int): Fragment {
        return mFragment[position]

    }

    /**
     * The count comes only from the fragment list, so titles needs at least as many entries or
     * this throws IndexOutOfBoundsException.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
