/*
 * Runs a paged live-class search from the keyword passed in by jump or typed in the search box,
 * and shows the results in a list. Each search first records the trimmed keyword in a local
 * history table, then calls searchLiveList and either replaces or extends mDatalist before handing
 * it to the adapter. Tapping a result opens the charity live screen when isCharity is 1, otherwise
 * the spoken practice screen. A search runs as soon as initUI finishes setting up the views.
 */
package com.calnevo.edu.ui.fragment.lesson

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calnevo.edu.R
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.LiveHomeBean
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.db.DZXWDataBase
import com.calnevo.edu.db.HistoryLiveModel
import com.calnevo.edu.db.HistoryLiveModel_Table
import com.calnevo.edu.ui.fragment.adapter.LiveClassInClassAdapter
import com.calnevo.edu.ui.live.LiveCharityActivity
import com.calnevo.edu.utils.PageHelper
import com.calnevo.edu.utils.ToastUtil
import com.calnevo.edu.view.CusRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dbflow5.config.FlowManager
import com.dbflow5.database.DatabaseWrapper
import com.dbflow5.query.SQLite

class LiveSearchActivity : BaseActivity() {

    /**
     * Created lazily on first access, which happens in initUI when the list is set up.
     */
    private val mAdapter: LiveClassInClassAdapter by lazy { LiveClassInClassAdapter() }
    /**
     * Backs the adapter: searchLive clears it for a first page and appends to it for a loaded-more
     * page.
     */
    private lateinit var mDatalist: MutableList<LiveHomeBean.DataBean.DataListBean>
    private var mSearchKey = ""
    /**
     * Supplies curPage and pageSize for requests; a first-page search always asks for page 1.
     */
    private lateinit var pageHelperSelection: PageHelper

    companion object {
        const val SEARCH_KEY = "search_key"
        /**
         * The text becomes the initial search; an empty string makes the first goToSearch show a
         * prompt and skip the request.
         */
        fun jump(context: Context, text: String) {
            context.startActivity(Intent(context, LiveSearchActivity::class.java).apply {
                putExtra(SEARCH_KEY, text)
            })
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_live_search
    }

    override fun noDoubleClick(view: View?) {
    }

    override fun initUI() {
        mSearchKey = intent.getStringExtra(SEARCH_KEY) ?: ""
        pageHelperSelection = PageHelper()
        mDatalist = ArrayList()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<EditText>(R.id.et_search).hint = "搜索直播"
        findViewById<EditText>(R.id.et_search).setText(mSearchKey)
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            // Returning false even after a search lets the editor carry on with its default action
            // handling.
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // toggleSoftInput switches the keyboard state, which here hides a keyboard
                    // that is showing.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                    goToSearch()
                }
                return false
            }
        })
        findViewById<RecyclerView>(R.id.recycleview).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycleview).adapter = mAdapter
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val dataBean = mAdapter.data[position]
                // isCharity equal to 1 picks the charity screen; any other value, or a null item,
                // picks the spoken practice screen with the id as a string extra.
                if (dataBean?.isCharity == 1) {
                    jumpToLiveCharity(dataBean.id.toString())
                } else {
                    val intent = Intent(this@LiveSearchActivity, SpokenPracticeActivity::class.java)
                    intent.putExtra("liveId", dataBean?.id.toString())
                    startActivity(intent)
                }
            }
        })

        findViewById<TextView>(R.id.tv_search).setOnClickListener {
            goToSearch()
        }
        goToSearch()

    }

    private fun jumpToLiveCharity(videoId: String) {
        val bundle = Bundle()
        val intent = LiveCharityActivity.makeIntent(this, bundle)
        bundle.putString("video_id", videoId)
        startActivity(intent)
    }

    private fun goToSearch() {
        // Only the emptiness test trims; the stored key keeps surrounding spaces, and only the
        // history write in saveDb trims them.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_search).text.toString().trim())) {
            ToastUtil.showToast(this, "输入搜索内容")
            return
        } else {
            mSearchKey = findViewById<EditText>(R.id.et_search).text.toString()
            searchLive(mSearchKey, false)
        }
    }

    private fun searchLive(liveName: String, isLoadMore: Boolean) {
        // Example: with curPage 2, a load-more asks for page 3; a new search always asks for page
        // 1.
        val page = if (isLoadMore) pageHelperSelection.curPage + 1 else 1

        // History is written before the request, so the keyword is kept even when the search
        // fails.
        saveDb(liveName)

        val apiService = ApiService.apiService(application)
        apiService.searchLiveList(liveName, page, pageHelperSelection.pageSize, object : ApiListener<LiveHomeBean> {
            override fun onSuccess(data: LiveHomeBean?) {
                findViewById<CusRefreshLayout>(R.id.cusRefreshLayout).finishRefresh()
                // When data or data.data is null the list is left as it was, but the adapter is
                // still refreshed below.
                data?.data?.let {
                    it.pageHeper?.let { pageHeper ->
                        if (pageHeper.lastPage) {
                            findViewById<CusRefreshLayout>(R.id.cusRefreshLayout).finishLoadMoreWithNoMoreData()
                        } else {
                            findViewById<CusRefreshLayout>(R.id.cusRefreshLayout).finishLoadMore()
                        }
                    }
                    if (isLoadMore) {
                        mDatalist.addAll(it.dataList)
                    } else {
                        mDatalist.clear()
                        mDatalist.addAll(it.dataList)
                    }
                }
                mAdapter.setNewData(mDatalist)
                mAdapter.notifyDataSetChanged()
            }

            // On failure the refresh and load-more animations are all stopped and the footer is
            // set to no more data.
            override fun onFailure(data: LiveHomeBean?, msg: String?) {
                ToastUtil.showToast(this@LiveSearchActivity, msg)
                findViewById<CusRefreshLayout>(R.id.cusRefreshLayout).finishRefresh()
                findViewById<CusRefreshLayout>(R.id.cusRefreshLayout).finishLoadMore()
                findViewById<CusRefreshLayout>(R.id.cusRefreshLayout).finishLoadMoreWithNoMoreData()
            }
        })

    }

    /**
     * Keeps one history row per trimmed keyword: a new keyword is inserted with the current time,
     * and a repeated one only gets its time updated.
     */
    fun saveDb(keyword: String) {
        // Lookup and insert both use the trimmed keyword, so surrounding spaces add no new row.
        val mm = keyword.trim()

        val db: DatabaseWrapper = FlowManager.getDatabase(DZXWDataBase::class.java)
        val model = SQLite.select().from(HistoryLiveModel::class.java).where(HistoryLiveModel_Table.liveName.eq(mm)).querySingle(db)
        if (model == null) {
            HistoryLiveModel(liveName = mm, time = System.currentTimeMillis()).save(db)
        } else {
            SQLite.update(HistoryLiveModel::class.java)
                    .set(HistoryLiveModel_Table.time.eq(System.currentTimeMillis()))
                    .where(HistoryLiveModel_Table.liveName.eq(mm)).execute(db)
        }
    }


    override fun setOnClickListener() {
    }


}
