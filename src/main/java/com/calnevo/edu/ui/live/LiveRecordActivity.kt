/*
 * Plays a recorded live session and reports one view of it. initUI reads the stream URL, room id
 * and optional poster image from the launching intent. It then sets up the JzvdStd player with the
 * JZMediaExo engine, hides the back and fullscreen buttons, and sends the view count through
 * liveCount. onDestroy releases all videos so playback stops with the screen.
 */
package com.calnevo.edu.ui.live

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import cn.jzvd.JzvdStd
import com.calnevo.edu.R
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.CommonResp
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.utils.ImageLoad
import com.calnevo.edu.view.JZMediaExo
import kotlinx.android.synthetic.main.activity_live_record.*

class LiveRecordActivity : BaseActivity() {
    // Filled from the intent in initUI and sent unchanged to liveCount; stays 0 when no "roomId"
    // extra was passed.
    private var roomId = 0
    override fun layoutId(): Int {
        return R.layout.activity_live_record
    }

    override fun initUI() {
        val url = intent.getStringExtra("url")
        roomId = intent.getIntExtra("roomId", 0)
        var img = intent.getStringExtra("img")
        // A missing "img" extra becomes an empty string, so the isEmpty check below skips loading
        // a poster.
        if (null == img) {
            img = ""
        }
        jzvdStd.setUp(url, "", JzvdStd.SCREEN_NORMAL, JZMediaExo::class.java)
        jzvdStd.backButton.visibility = View.GONE
        // INVISIBLE rather than GONE keeps the button's space in the player's control bar.
        jzvdStd.fullscreenButton.visibility = View.INVISIBLE
        jzvdStd.posterImageView.scaleType = ImageView.ScaleType.FIT_XY
        if (!TextUtils.isEmpty(img)) ImageLoad.loadNet(this, img, jzvdStd.posterImageView)
        rlBack.setOnClickListener { finish() }
        // Runs after roomId is read above, so the request carries the intent's room id.
        initLiveCount()
    }

    /**
     * 统计直播观看量
     */
    private fun initLiveCount() {
        // Both callbacks are empty, so the response is ignored and a failed count has no visible
        // effect.
        ApiService.apiService(application).liveCount(roomId, "android", object : ApiListener<CommonResp>{
            override fun onFailure(t: CommonResp?, errMsg: String?) {
            }

            override fun onSuccess(t: CommonResp?) {
            }
        })
    }

    override fun setOnClickListener() {
    }

    override fun noDoubleClick(view: View?) {
    }


    override fun onDestroy() {
        super.onDestroy()
        JzvdStd.releaseAllVideos()
    }
}
