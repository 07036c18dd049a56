/*
 * Binds a two-section list of the user's classes, where each MyClassType row is either type 0, a
 * block of ordered classes, or type 1, a block of replay classes. convert picks the section by
 * itemType and shows or hides it depending on whether its list has entries. It then hands the
 * entries to showAdapter, which fills a nested list and sends each tap to a screen chosen by
 * section type and orderType.
 */
package com.calnevo.edu.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calnevo.edu.R
import com.calnevo.edu.api.resp.ClassBean
import com.calnevo.edu.api.resp.MyClassType
import com.calnevo.edu.ui.activity.AllClassActivity
import com.calnevo.edu.ui.activity.AllOrderClassActivity
import com.calnevo.edu.ui.fragment.adapter.MyClassListAdapter
import com.calnevo.edu.ui.fragment.lesson.ActivityOrderDayi
import com.calnevo.edu.ui.fragment.lesson.LessonDetailActivity
import com.calnevo.edu.ui.live.LiveRecordActivity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 课程类型adapter
 */
class MyClassAdapter(data: MutableList<MyClassType>) :
    BaseMultiItemQuickAdapter<MyClassType, BaseViewHolder>(data) {


    /**
     * Item type 0 maps to the ordered-class layout and 1 to the replay layout, the same two values
     * convert switches on.
     */
    init {
        addItemType(0, R.layout.item_order_class)
        addItemType(1, R.layout.item_replay_class)
    }

    /**
     * Rows are recycled, so every bind sets the click listener and all visibilities again instead
     * of relying on what an earlier bind left.
     */
    override fun convert(helper: BaseViewHolder, item: MyClassType) {
        when (item.itemType) {
            0 -> {
                helper.getView<TextView>(R.id.tv_order_more).setOnClickListener {
                    AllOrderClassActivity.jump(mContext)
                }
                val viewEmpty = helper.getView<ImageView>(R.id.iv_empty)
                val viewNormal = helper.getView<LinearLayout>(R.id.ll_order)
                val mMyClassRecycleView = helper.getView<RecyclerView>(R.id.recycle_view)
                // A null or empty list hides the whole block, including the empty image, so a
                // section with no classes takes no space.
                if (item.list == null || item.list.isEmpty()) {
                    mMyClassRecycleView.visibility = View.GONE
                    viewNormal.visibility = View.GONE
                    viewEmpty.visibility = View.GONE
                } else {
                    // Passing 0 makes taps in the nested list open order screens by orderType
                    // instead of the replay player.
                    showAdapter(mMyClassRecycleView, item.list, 0)
                    mMyClassRecycleView.visibility = View.VISIBLE
                    viewNormal.visibility = View.VISIBLE
                    viewEmpty.visibility = View.GONE
                }
            }
            1 -> {
                helper.getView<TextView>(R.id.tv_replay_more).setOnClickListener {
                    AllClassActivity.jump(mContext)
                }
                val viewEmpty = helper.getView<ImageView>(R.id.iv_empty_1)
                val viewNormal = helper.getView<LinearLayout>(R.id.ll_replay)
                val mReplayClassRecycleView =  helper.getView<RecyclerView>(R.id.recycle_view)
                // The empty image stays hidden whether or not the list has entries, so only the
                // list block's visibility changes below.
                viewEmpty.visibility = View.GONE
                if (item.list == null || item.list.isEmpty()) {
                    mReplayClassRecycleView.visibility = View.GONE
                    viewNormal.visibility = View.GONE
                } else {
                    showAdapter(mReplayClassRecycleView, item.list, 1)
                    mReplayClassRecycleView.visibility = View.VISIBLE
                    viewNormal.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Builds a fresh layout manager and MyClassListAdapter on every bind, so no nested adapter
     * state carries over between recycled rows.
     */
    fun showAdapter(recyclerView: RecyclerView, list: MutableList<ClassBean>, type: Int) {
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        val adapter = MyClassListAdapter()
        recyclerView.adapter = adapter
        adapter.setNewData(list)
        // The listener indexes the same list given to setNewData, so position maps directly to its
        // ClassBean.
        adapter.setOnItemClickListener { _, _, position ->
            val classBean = list[position]
            // Type 1 opens LiveRecordActivity with videoRecordUrl as the url extra and the class
            // id as roomId.
            if (type == 1) {
                val intent = Intent(mContext, LiveRecordActivity::class.java)
                intent.putExtra("url", classBean.videoRecordUrl)
                intent.putExtra("roomId", classBean.id)
                mContext.startActivity(intent)
            } else {
                // For other types orderType picks the screen: 1 opens ActivityOrderDayi and 2
                // opens LessonDetailActivity, both given the id and orderType as strings, and any
                // other orderType ignores the tap; for example, id 42 with orderType 2 jumps with
                // "42" and "2".
                if (classBean.orderType == 1) {
                    ActivityOrderDayi.jump(mContext, classBean.id.toString(), classBean.orderType.toString())
                } else if (classBean.orderType == 2) {
                    LessonDetailActivity.jump(mContext, classBean.id.toString(), classBean.orderType.toString())

                }
            }
        }
    }
}
