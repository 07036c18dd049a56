/*
 * Searches short videos by the typed keyword and shows the results page by page in a two-column
 * staggered grid, with pull-to-refresh and a manual pull-up to load more. The keyboard search
 * action, onRefresh and onLoadMore each set the shared pageNum and isRefresh fields before calling
 * search. The asynchronous callback then reads isRefresh to decide whether to replace the grid or
 * append to it. Tapping a result opens ShortVideoDetailActivity with that video's id.
 */
package com.calnevo.edu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.calnevo.edu.R;
import com.calnevo.edu.adapter.SearchAdapter;
import com.calnevo.edu.adapter.ShortVideoAdapter;
import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.ShortVideoListResp;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.utils.ToastUtil;
import com.calnevo.edu.view.CusRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SearchActicity extends BaseActivity {

    private TextView mTvCancle;
    private EditText mEtSearch;
    private RecyclerView mRecyclerView;
    private SearchAdapter mSearchAdapter;
    private ShortVideoAdapter mShortVideoAdapter;
    private CusRefreshLayout mCusRefreshLayout;
    private ImageView mIvEmpty;
    /**
     * Current page, starting at 1. Load-more increments it, a new search or a refresh resets it to
     * 1, and a failed load-more steps it back.
     */
    private int pageNum =1;
    private int pageSize = 10;
    /**
     * True when the pending request should replace the grid, false when it should append. The
     * search callbacks read it, so it must be set before each call to search.
     */
    private boolean isRefresh = true;

    @Override
    public int layoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void noDoubleClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancle){
            finish();
        }
    }

    @Override
    public void initUI() {
        mCusRefreshLayout = findViewById(R.id.smartRefresh);
        // Auto load-more is off, and load-more is disabled while the content does not fill the
        // screen, so the next page is fetched only by an explicit pull-up.
        mCusRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        mCusRefreshLayout.setEnableOverScrollBounce(false);
        mCusRefreshLayout.setEnableAutoLoadMore(false);
        mCusRefreshLayout.setEnableLoadMore(true);
        mTvCancle = findViewById(R.id.tv_cancle);
        mEtSearch = findViewById(R.id.et_search);
        mRecyclerView = findViewById(R.id.rv_content);
        mIvEmpty = findViewById(R.id.iv_empty);
        // Two columns that scroll vertically.
        StaggeredGridLayoutManager attentionTeacherRvLayM = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(attentionTeacherRvLayM);
        mShortVideoAdapter = new ShortVideoAdapter();
        mRecyclerView.setAdapter(mShortVideoAdapter);
        // Only the IME search action starts a query. Returning false leaves the editor to continue
        // its default handling of the action.
        mEtSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
                // Blank or whitespace-only text shows a toast and sends nothing. Any other text
                // starts again from page 1 and is sent untrimmed.
                if (TextUtils.isEmpty(mEtSearch.getText().toString().trim())){
                    ToastUtil.showToast(this, "输入搜索内容");
                }else {
                    pageNum = 1;
                    isRefresh = true;
                    search(pageNum, pageSize, mEtSearch.getText().toString());
                }
            }
            return false;
        });
        mCusRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageNum is advanced before the request is made. When the field is empty, no
                // request is sent and only the load-more footer is closed.
                pageNum++;
                isRefresh = false;
                if (!TextUtils.isEmpty(mEtSearch.getText().toString())){
                    search(pageNum, pageSize, mEtSearch.getText().toString());
                }else {
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts from page 1 and replaces the current results. With an
                // empty field it just closes the header.
                pageNum = 1;
                isRefresh = true;
                if (!TextUtils.isEmpty(mEtSearch.getText().toString())){
                    search(pageNum, pageSize, mEtSearch.getText().toString());
                }else {
                    refreshLayout.finishRefresh();
                }
            }
        });
        mShortVideoAdapter.setShortVideoClickListener(shortVideoId -> {
            Intent intent = new Intent(this, ShortVideoDetailActivity.class);
            intent.putExtra("shortVideoId", shortVideoId);
            startActivity(intent);
        });
    }

    /**
     * Fetches one page. Both indicators are closed on every result, because either gesture may
     * have started the request.
     */
    private void search(int page, int size, String content){
        ApiService.apiService(application).search(page, size, content, new ApiListener<ShortVideoListResp>() {
            @Override
            public void onSuccess(ShortVideoListResp data) {
                mCusRefreshLayout.finishRefresh();
                mCusRefreshLayout.finishLoadMore();
                // On a refresh, a null response or an empty list swaps the grid for the empty
                // image. On load-more, an empty page marks the end of data and the items already
                // shown stay visible.
                if (isRefresh){
                    if (data != null && data.getData().getDataList().size() != 0){
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mIvEmpty.setVisibility(View.GONE);
                        mShortVideoAdapter.setDataList(data.getData().getDataList());
                        mShortVideoAdapter.notifyDataSetChanged();
                    }else {
                        mIvEmpty.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                }else {
                    if (data.getData().getDataList().size() != 0){
                        mShortVideoAdapter.addDataList(data.getData().getDataList());
                        mShortVideoAdapter.notifyDataSetChanged();
                    }else {
                        mCusRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            }

            @Override
            public void onFailure(ShortVideoListResp commonResp, String errMsg) {
                // Undoes the load-more increment so the same page is asked for again. For example,
                // a failed fetch of page 3 puts pageNum back to 2, and the next pull-up requests
                // 3. Any failure, including one on load-more, hides the grid and shows the empty
                // image.
                if (!isRefresh) pageNum--;
                mCusRefreshLayout.finishRefresh();
                mCusRefreshLayout.finishLoadMore();
                mIvEmpty.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setOnClickListener() {
        // Only the cancel text goes through noDoubleClick. The search field and the grid have
        // their own listeners.
        mTvCancle.setOnClickListener(this);
    }
}
