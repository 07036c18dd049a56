/*
 * Searches teachers by name and lists the results, starting from a keyword passed in through jump.
 * That keyword is put in the search box and searched at once. Later searches come from the
 * keyboard's search key or the search button, and both go through goToSearch, which rejects blank
 * input. searchTeacher records the keyword in the local history table, requests one page and
 * merges it into attentionTeacherList, which backs the adapter. pageHelperSelection supplies the
 * page size and current page.
 */
package com.calnevo.edu.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calnevo.edu.R
import com.calnevo.edu.adapter.TeacherRecommendListAdapter
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.TeacherBean
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.db.DZXWDataBase
import com.calnevo.edu.db.HistoryTeacherModel
import com.calnevo.edu.db.HistoryTeacherModel_Table
import com.calnevo.edu.utils.PageHelper
import com.calnevo.edu.utils.ToastUtil
import com.calnevo.edu.view.CusRefreshLayout
import com.dbflow5.config.FlowManager
import com.dbflow5.query.SQLite

class TeacherSearchActivity :BaseActivity(){
    private var mSearchKey="" //搜索关键字
    /**
     * Holds the rows of every page loaded for the current keyword. It is cleared on a new search
     * and handed whole to the adapter after each response.
     */
    private var attentionTeacherList:MutableList<TeacherBean.DataBean.DataListBean> = ArrayList()  //全部老师数据
    /**
     * Assigned in initUI before the first search, so searchTeacher must not run before initUI.
     */
    private lateinit var pageHelperSelection:PageHelper //分页对象
    private val mAdapter by lazy { TeacherRecommendListAdapter() }
    companion object{
        const val SEARCH_KEY="search_key"  //存储搜索关键字的key
        fun jump(context: Context, text:String){
            val intent = Intent(context,TeacherSearchActivity::class.java)
            intent.putExtra(SEARCH_KEY,text)
            context.startActivity(intent)
        }
    }
    override fun layoutId(): Int {
        return R.layout.activity_teacher_search
    }

    override fun noDoubleClick(v: View?) {
    }

    override fun initUI() {
        // With no extra, the key is empty, and the search at the end of initUI only shows the
        // prompt toast.
        mSearchKey=intent.getStringExtra(SEARCH_KEY) ?: ""
        pageHelperSelection= PageHelper()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<EditText>(R.id.et_search).hint="搜索老师"
        findViewById<EditText>(R.id.et_search).setText(mSearchKey)
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Toggles the soft keyboard, which is open while the search key is pressed, so the
                // keyboard closes before the results arrive.
                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0)
                goToSearch()
            }
            // Returning false leaves the action unconsumed, so the EditText's own editor-action
            // handling still runs.
            return@setOnEditorActionListener false
        }
        findViewById<RecyclerView>(R.id.recycleview).layoutManager= LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycleview).adapter=mAdapter
        findViewById<TextView>(R.id.tv_search).setOnClickListener {
            goToSearch()
        }
        goToSearch()
    }
    //跳转搜索
    private fun goToSearch(){
        val text=findViewById<EditText>(R.id.et_search).text.toString()
        // Whitespace-only input counts as empty, but a non-blank key is kept with its spaces and
        // sent to the server as typed.
        if (text.trim().isEmpty()){
            ToastUtil.showToast(this,"输入搜索内容")
        }else{
            //搜索
            mSearchKey=findViewById<EditText>(R.id.et_search).text.toString()
            searchTeacher(mSearchKey,false)
        }
    }
    //搜索老师列表
    private fun searchTeacher(teacherName: String,isLoadMore: Boolean) {
        // Example: with the helper's current page at 2, a load-more requests page 3, while any new
        // search starts again at page 1.
        val page=if (isLoadMore) {
            pageHelperSelection.getCurPage() + 1
        } else {
            1
        }
        // The keyword is saved before the request, so it enters the history even if the request
        // fails.
        saveDb(teacherName)
        ApiService.apiService(application).searchTeacherList(teacherName,page,pageHelperSelection.getPageSize(),
            object : ApiListener<TeacherBean> {
                override fun onSuccess(data: TeacherBean?) {
                    findViewById<CusRefreshLayout>(R.id.cusRefreshLayout).finishRefresh()
                    data?.data?.let {
                        // When the response carries no paging info, the load-more footer is not
                        // finished here.
                        it.pageHeper?.let { pageHeper ->
                            if (pageHeper.lastPage) findViewById<CusRefreshLayout>(R.id.cusRefreshLayout).finishLoadMoreWithNoMoreData() else findViewById<CusRefreshLayout>(R.id.cusRefreshLayout).finishLoadMore()
                        }
                        if (isLoadMore) {
                            attentionTeacherList.addAll(it.dataList)
                        } else {
                            attentionTeacherList.clear()
                            attentionTeacherList.addAll(it.dataList)
                        }
                    }
                    // Runs even when the response has no data, redrawing the rows already held.
                    mAdapter.setNewData(attentionTeacherList)
                    mAdapter.notifyDataSetChanged()
                }

                override fun onFailure(code: TeacherBean?, msg: String?) {
                    ToastUtil.showToast(this@TeacherSearchActivity, msg)
                    findViewById<CusRefreshLayout>(R.id.cusRefreshLayout).finishRefresh()
                    findViewById<CusRefreshLayout>(R.id.cusRefreshLayout).finishLoadMore()
                    // The last call leaves the footer marked as having no more data after any
                    // failure.
                    findViewById<CusRefreshLayout>(R.id.cusRefreshLayout).finishLoadMoreWithNoMoreData()
                }
            })
    }
    /***
     * 保存数据
     */
    fun saveDb(keyword: String) {
        //存储搜索的关键字
        val key=keyword.trim()
        val db = FlowManager.getDatabase(DZXWDataBase::class.java)
        // Looks up the history row by the trimmed keyword. " math " and "math" share one row, so a
        // repeat search refreshes its time instead of adding a row.
        val model = SQLite.select()
            .from(HistoryTeacherModel::class.java)
            .where(HistoryTeacherModel_Table.name.eq(key))
            .querySingle(db)
        if (model == null) {
            val teacherModel = HistoryTeacherModel(name = key, time = System.currentTimeMillis())
            teacherModel.save(db)
        } else {
            // Only the time column changes, set to the current time in milliseconds since the
            // epoch.
            SQLite.update<HistoryTeacherModel>(HistoryTeacherModel::class.java)
                .set(HistoryTeacherModel_Table.time.eq(System.currentTimeMillis()))
                .where(HistoryTeacherModel_Table.name.eq(key))
                .execute(db)
        }
    }

    override fun setOnClickListener() {

    }
}
