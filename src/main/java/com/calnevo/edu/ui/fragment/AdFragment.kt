/*
 * One page of an advert pager that shows a different image for position 0 than for any other
 * position. Only pages after the first show the enter button. Tapping it picks the login or main
 * screen from the stored token and info flag, then closes the host activity.
 */
package com.calnevo.edu.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.calnevo.edu.R
import com.calnevo.edu.base.BasicFragment
import com.calnevo.edu.ui.activity.LoginActivity
import com.calnevo.edu.ui.activity.MainActivity
import com.calnevo.edu.utils.Locautils
import kotlinx.android.synthetic.main.fragment_ad.*

class AdFragment(val position: Int) : BasicFragment() {

    private var mIntent: Intent? = null

    override fun layoutId(): Int {
        return R.layout.fragment_ad
    }

    override fun setView(savedInstanceState: Bundle?) {
        tv_enter.setOnClickListener {
            getHome()
        }
    }

    override fun loadData() {
    }

    // The image and button visibility are set here rather than in setView, so they are applied
    // again each time the page resumes.
    override fun onResume() {
        super.onResume()
        if (position == 0) {
            iv.setImageResource(R.mipmap.ad1)
            tv_enter.visibility = View.GONE
        } else {
            iv.setImageResource(R.mipmap.ad2)
            tv_enter.visibility = View.VISIBLE
        }
    }

    // Of the three branches, only a non-empty token together with completed info opens
    // MainActivity; the other two both open LoginActivity.
    private fun getHome() {
        //已登录且信息已完善则进入主页，否则进入登录页
        if (!TextUtils.isEmpty(Locautils.getToken())) {
            val hasPersonalInfo = Locautils.getIsInfo()
            if (hasPersonalInfo) {
                mIntent = Intent(activity, MainActivity::class.java)
                startActivity(mIntent)
            } else {
                mIntent = Intent(activity, LoginActivity::class.java)
                startActivity(mIntent)
            }
        } else {       //没登陆过 去注册登录
            mIntent = Intent(activity, LoginActivity::class.java)
            startActivity(mIntent)
        }
        // Finishing after startActivity keeps the ad screen off the back stack; this is skipped
        // when the fragment is no longer attached.
        if (activity != null) {
            activity!!.finish()
        }
    }


}
