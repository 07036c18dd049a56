/*
 * Base fragment that inflates layoutId(), then in onActivityCreated takes the host activity, the
 * application and a non-cancelable waiting dialog, calls setView, and finally loads data through
 * pageLoadData. isViewPrepared gates loading. It is set only after setView and cleared on the
 * first load, so loadData and onPageInTop run once per view setup. Visibility hints trigger
 * loading only when inFragmentPageAdapter() is true.
 */
package com.calnevo.edu.base

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.calnevo.edu.R
import com.calnevo.edu.application.Application
import com.calnevo.edu.view.DialogUtils

/**
 * 懒加载并支持多fragment在PagerAdapter下的lazyload
 */
abstract class BasicFragment: Fragment() {

    protected var mContentView: View? = null
    /**
     * Becomes true only after setView finishes and false again inside pageLoadData, so it also
     * marks that the single load is still pending.
     */
    private var isViewPrepared: Boolean = false// 标识fragment视图已经初始化完毕
    /**
     * Defaults to true so that a fragment which never gets a visibility hint still loads.
     */
    private var isVisibleToUser: Boolean = true//标识fragment对用户是否可见,默认为true

    var application: com.calnevo.edu.application.Application? = null
    var mainActivity: BaseActivity? = null
    var loadingDialog: DialogUtils? = null

    abstract fun layoutId(): Int
    protected abstract fun setView(savedInstanceState: Bundle?)
    protected abstract fun loadData()

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(layoutId(), viewGroup, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The host must be a BaseActivity or null; any other activity type makes this cast throw.
        mainActivity = activity as BaseActivity?
        application = mainActivity?.application as com.calnevo.edu.application.Application

        loadingDialog= DialogUtils.Builder(activity)
            .view(R.layout.dialog_wait)
            .gravity(Gravity.CENTER)
            .cancelTouchout(false)
            .cancelable(false)
            .style(R.style.Dialog_NoAnimation)
            .build()

        setView(savedInstanceState)
        isViewPrepared = true
        // inFragmentPageAdapter() returns false here, so this always loads; in pager mode it would
        // load only if the page was already marked visible.
        if (!inFragmentPageAdapter() || isVisibleToUser)
            pageLoadData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Stored before the check so onActivityCreated sees the latest hint; a hint that arrives
        // before setup only records visibility, since pageLoadData does nothing until
        // isViewPrepared is true.
        this.isVisibleToUser = isVisibleToUser
        super.setUserVisibleHint(isVisibleToUser)
        if (inFragmentPageAdapter() && isVisibleToUser) {
            pageLoadData()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing a hidden fragment again calls onPageInTop without loading data a second time.
        if (!hidden) onPageInTop()
    }

    /**
     * 针对多fragment + pagerAdapter 嵌套在activity中的情况,判定是不是需要控制当前页面的数据加载逻辑
     * 如果没有添加viewPager到FragmentManager或直接在activity中显示一个fragment,返回false执行loadData()
     * 如果在pagerAdapter里面嵌套fragment, 返回true,执行pageLoadData()
     *
     * @return true or false
     */
    protected fun inFragmentPageAdapter(): Boolean {
        return false
    }

    /**
     * 当前页面刚展示到最顶部,并且已经初始化数据完成
     */
    protected fun onPageInTop() {}

    /**
     * 默认每一个页面都进行检查无网络状态
     */
    protected fun needCheckNetWork(): Boolean {
        return true
    }

    /**
     * 视图初始化完成后只加载一次数据
     */
    private fun pageLoadData() {
        if(isViewPrepared){
            isViewPrepared = false
            loadData()
            onPageInTop()
        }
    }
}
