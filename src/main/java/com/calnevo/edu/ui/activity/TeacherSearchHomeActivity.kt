/*
 * Drives a teacher search landing screen. initUI fetches recommended search terms from the API and
 * shows them as tappable tags. Each onResume reads the newest history entries from the local
 * database on an IO coroutine, then binds them on the main thread. A hot tag, a history tag, or
 * the search button with non-blank text each open TeacherSearchActivity with that text. The clear
 * button deletes every history row and reloads the list.
 */
package com.calnevo.edu.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import com.calnevo.edu.R
import com.calnevo.edu.adapter.HistoryTeacherAdapter
import com.calnevo.edu.adapter.HotFlowAdapter
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.HotTeacherSearch
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.db.DZXWDataBase
import com.calnevo.edu.db.HistoryTeacherModel
import com.calnevo.edu.db.HistoryTeacherModel_Table
import com.calnevo.edu.utils.awaitTransact
import com.calnevo.edu.utils.launchIO
import com.calnevo.edu.utils.launchMain
import com.calnevo.edu.utils.ToastUtil
import com.dbflow5.config.database
import com.dbflow5.query.SQLite
import kotlinx.android.synthetic.main.activity_teacher_search_home.*

/**
 *description:名师搜索
 */
class TeacherSearchHomeActivity : BaseActivity() {


    override fun layoutId(): Int = R.layout.activity_teacher_search_home

    override fun noDoubleClick(view: View?) {}

    override fun initUI() {
        loadNet()

    }

    private fun loadNet() {
        ApiService.apiService(application)
            .getTeacherSearchRecommend(object : ApiListener<HotTeacherSearch> {
                override fun onSuccess(t: HotTeacherSearch?) {
                    // 热门搜索
                    val elements = t?.data?.teacherSearchFields?.split(";")
                    val hotFlow = hot_flow
                    hotFlow.adapter = HotFlowAdapter(
                        this@TeacherSearchHomeActivity,
                        hot_flow,
                        elements
                    )
                    hotFlow.setOnTagClickListener { view, position, parent ->
                        val s = elements!![position]
                        TeacherSearchActivity.jump(this@TeacherSearchHomeActivity, s)
                        true
                    }
                }


                override fun onFailure(t: HotTeacherSearch?, errMsg: String?) {
                    ToastUtil.showToast(this@TeacherSearchHomeActivity, errMsg)
                }
            })

    }

    override fun setOnClickListener() {
        iv_back.setOnClickListener {
            finish()
        }

        tv_search.setOnClickListener {



            // Text made only of spaces counts as blank, so it is rejected with a toast and no
            // navigation happens.
            if (search_et.text.toString().isBlank()) {

                ToastUtil.showToast(this@TeacherSearchHomeActivity, "请输入搜索内容")

                return@setOnClickListener
            }
            TeacherSearchActivity.jump(this@TeacherSearchHomeActivity, search_et.text.toString())
        }

        clear_history.setOnClickListener {

            launchIO {
                database<DZXWDataBase> {
                    // The delete has no where clause, so every stored history row is removed.
                    SQLite.delete().from(HistoryTeacherModel::class).execute(this)
                }
                // Reloaded after the delete, so the cleared history shows empty.
                showLocalHistory()
            }
        }
    }

    private fun showLocalHistory(){
        launchIO {
            database<DZXWDataBase> {
                // Sorting by time descending and then limiting to 6 keeps only the six most recent
                // entries, newest first.
                val from = awaitTransact(
                    SQLite.select().from(HistoryTeacherModel::class)
                        .orderBy(HistoryTeacherModel_Table.time.desc()).limit(6)
                ) { queryList(this@database) }
                // The query runs on the IO coroutine, while setTagView touches views, so binding
                // is switched to the main thread.
                launchMain {
                    setTagView(from)
                }
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume means history changes made while another screen was on top
        // appear on return.
        showLocalHistory()
    }


    // A new adapter is set on each call, so tag click positions index the same list that was just
    // bound.
    fun setTagView(data: MutableList<HistoryTeacherModel>) {

        val tagFlowLayout = history_flow
        tagFlowLayout.adapter = HistoryTeacherAdapter(
            this,
            history_flow, data
        )

        tagFlowLayout.setOnTagClickListener { view, position, parent ->
            val mm = data[position].name
            search_et.setText(mm)
            // This puts the cursor after the filled-in text; a null name gives position 0.
            search_et.setSelection(mm?.length ?: 0)
            TeacherSearchActivity.jump(this@TeacherSearchHomeActivity, search_et.text.toString())
            true

        }
    }

    companion object{
        /**
         * Starts the screen with no extras, since it needs no input.
         */
        fun jump(context: Context) {
            val intent = Intent(context, TeacherSearchHomeActivity::class.java)
            context.startActivity(intent)
        }

    }

}
