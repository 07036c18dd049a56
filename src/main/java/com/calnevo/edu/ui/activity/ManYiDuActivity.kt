package com.calnevo.edu.ui.activity

import android.view.View

import com.calnevo.edu.R
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.base.BaseResp
import com.calnevo.edu.utils.ToastUtil

import java.util.TreeMap

import kotlinx.android.synthetic.main.activity_manyidu.*

class ManYiDuActivity:BaseActivity() {
    override fun layoutId(): Int = R.layout.activity_manyidu

    override fun noDoubleClick(view: View?) {
    }

    override fun initUI() {
        tvTitle.text = "满意度调查"
        tv_submit.setOnClickListener {
            submit()
        }
        rg.setOnCheckedChangeListener { group, checkedId ->
            index = group.indexOfChild(group.findViewById(checkedId)) + 1
        }
    }
    // Holds the checked radio button's 1-based position in the group; it stays 0 until the user
    // picks an option.
    private var index:Int = 0
    private fun submit(){
        // The score is 10 minus that position, so the first button gives 9; with no selection it
        // is 10.
        val progress = 10 - index
        val params = TreeMap<String,Any>()
        params["satisfaction"] = progress
        params["userType"] = 0
        // Both outcomes only show a toast; the screen stays open and the user can submit again.
        ApiService.apiService(application).satisfactionSurvey(params,object :ApiListener<BaseResp>{
            override fun onSuccess(t: BaseResp) {
                ToastUtil.showToast(this@ManYiDuActivity,t.resultMsg)
            }

            override fun onFailure(t: BaseResp?, errMsg: String?) {
                ToastUtil.showToast(this@ManYiDuActivity,errMsg)
            }
        })
    }

    override fun setOnClickListener() {
    }
}
