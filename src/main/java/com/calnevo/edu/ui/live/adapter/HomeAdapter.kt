/*
 * Feeds a fixed list of fragments to a ViewPager: the page count is the list size and each
 * position returns the fragment at that index.
 */
package com.calnevo.edu.ui.live.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

 class HomeAdapter : FragmentPagerAdapter {
    private val mFm: FragmentManager
    val mFragment: List<Fragment>

    constructor(mFm: FragmentManager, mFragment: List<Fragment>) : super(mFm) {
        this.mFm = mFm
        this.mFragment = mFragment
    }

    override fun getCount(): Int {
        return mFragment.size
    }

    override fun getItem(position: Int): Fragment {
        return mFragment[position]
    }
}
