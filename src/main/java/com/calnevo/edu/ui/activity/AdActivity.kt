/*
 * Shows a two-page pager of AdFragment instances with two indicator dots, and a skip control that
 * sends the user to the next screen. The pager listener swaps the two circle drawables between iv1
 * and iv2 so that the dot for the selected page gets the highlight shape. getHome picks
 * MainActivity or LoginActivity from the token and info flag stored in Locautils, then closes this
 * screen. savePic is separate from that flow: it requests invite data and passes its invitedLink
 * to Locautils.saveShareUrlBitmap.
 */
package com.calnevo.edu.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.calnevo.edu.R
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.ShareInviteBean
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.ui.fragment.AdFragment
import com.calnevo.edu.ui.live.adapter.HomeAdapter
import com.calnevo.edu.utils.Locautils
import kotlinx.android.synthetic.main.activity_ad_activity.*

class AdActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_ad_activity
    }

    override fun noDoubleClick(v: View?) {

    }

    override fun setOnClickListener() {

    }

    private lateinit var fragments: MutableList<Fragment>
    private lateinit var homeAdapter: HomeAdapter

    // Fragments are added in page order, with AdFragment(0) at position 0 and AdFragment(1) at
    // position 1, and HomeAdapter shows them in that order.
    override fun initUI() {
        fragments = arrayListOf()
        fragments.add(AdFragment(0))
        fragments.add(AdFragment(1))

        homeAdapter = HomeAdapter(supportFragmentManager, fragments)
        vp1.adapter = homeAdapter
        vp1.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // The code assumes exactly two pages. Position 0 highlights iv1 and every other
                // position highlights iv2, so a third page would also highlight iv2.
                if (position == 0) {
                    iv1.setImageResource(R.drawable.shape_circle_fd873d)
                    iv2.setImageResource(R.drawable.shape_circle_cccccc)
                } else {
                    iv1.setImageResource(R.drawable.shape_circle_cccccc)
                    iv2.setImageResource(R.drawable.shape_circle_fd873d)
                }
            }

        })
        tv_jump.setOnClickListener {
            getHome()
        }

    }


    // Reassigned on each getHome call and only used to start the chosen screen.
    private var mIntent: Intent? = null

    override fun onResume() {
        super.onResume()
    }

    // onFailure is empty, so a failed request saves no bitmap and shows no message.
    fun savePic() {
        ApiService.apiService(application)
            .getShareInvite(object : ApiListener<ShareInviteBean> {
                override fun onSuccess(shareInviteBean: ShareInviteBean) {
                    Locautils.saveShareUrlBitmap(shareInviteBean.data.invitedLink)
                }

                override fun onFailure(shareInviteBean: ShareInviteBean, errMsg: String) {

                }

            })
    }


    // MainActivity opens only when the token is non-empty and getIsInfo() is true. A null or empty
    // token, or a false flag, both lead to LoginActivity. TextUtils.isEmpty treats null as empty.
    private fun getHome() {
        if (!TextUtils.isEmpty(Locautils.getToken())) {
            if (Locautils.getIsInfo()) {
                mIntent = Intent(
                    this@AdActivity,
                    MainActivity::class.java
                )
                startActivity(mIntent)
            } else {
                mIntent = Intent(
                    this@AdActivity,
                    LoginActivity::class.java
                )
                startActivity(mIntent)
            }
        } else {
            mIntent = Intent(
                this@AdActivity,
                LoginActivity::class.java
            )
            startActivity(mIntent)
        }
        // Finishing after startActivity removes this screen from the back stack, so pressing back
        // on the next screen does not return to the pager.
        finish()
    }
}
