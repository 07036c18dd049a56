/*
 * Lists three privacy documents as rows. Each row calls jump with a fixed page address and a
 * display title, which opens WebViewActivity. The title bar's back text closes the screen.
 */
package com.calnevo.edu.ui.activity

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.calnevo.edu.R
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.ui.web.WebViewActivity

class PrivateContentActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_private_content
    }

    override fun noDoubleClick(v: View?) {
    }

    override fun initUI() {
        findViewById<TextView>(R.id.tvTitle).text = "隐私设置"
        findViewById<TextView>(R.id.tvBack).setOnClickListener (object : View.OnClickListener{
            override fun onClick(view: View) {
                finish()
            }
        })
        findViewById<RelativeLayout>(R.id.rl_private1).setOnClickListener (object : View.OnClickListener{
            override fun onClick(view: View) {
                jump("http://api.edu.example/html/protocol/server.html","用户协议")
            }
        })
        findViewById<RelativeLayout>(R.id.rl_private2).setOnClickListener (object : View.OnClickListener{
            override fun onClick(view: View) {
                jump("http://api.edu.example/html/protocol/privacy.html","隐私政策")
            }
        })
        findViewById<RelativeLayout>(R.id.rl_private3).setOnClickListener (object : View.OnClickListener{
            override fun onClick(view: View) {
                jump("http://api.edu.example/html/protocol/childrenprotect.html","儿童个人信息保护规则")
            }
        })
    }

    override fun setOnClickListener() {
    }

    /**
     * Packs the address under the "webUrl" extra and the title under "webTitle", then starts
     * WebViewActivity with them.
     */
    private fun jump(url:String,title:String) {
        var jump = Intent(this,WebViewActivity::class.java)
        jump.putExtra("webUrl",url)
        jump.putExtra("webTitle",title)
        startActivity(jump)
    }
}
