/*
 * Detail screen with two swipeable pages: cicada-coin records at position 0 and credit records at
 * position 1. Each page is a pull-to-refresh RecyclerView filled from the API in pages of 10
 * records. Switching pages, by swipe or by tab tap, reloads that list from page 1 and moves the
 * tab highlight and underline. A single mPageNum counter is advanced by load-more and reset by
 * refresh or a page switch. Each load method receives the page as a parameter and uses it to
 * decide between replacing and appending adapter data.
 */
package com.calnevo.edu.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calnevo.edu.R;
import com.calnevo.edu.adapter.CicadaRecordAdapter;
import com.calnevo.edu.adapter.CreditRecordAdapter;
import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.CicadaRecordListResp;
import com.calnevo.edu.api.resp.CreditRecordListResp;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.utils.CusViewPager;
import com.calnevo.edu.utils.PageHelper;
import com.calnevo.edu.view.CusRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 知了币，学分明细
 */
public class WalletRecordActivity extends BaseActivity {

    private TextView tvBack, tvTab01, tvTab02, tvTitle;

    private View vTabLine01, vTabLine02;

    private CusRefreshLayout cusRefreshLayoutCredit, cusRefreshLayoutCicada;

    /**
     * mPageNum is incremented before each load-more request, so it must be 1 after any reset for
     * the next load-more to ask for page 2.
     */
    private int mPageNum;

    private PageHelper pageHelperCicada, pageHelperCredit;

    private RecyclerView rvCredit, rvCicada;
    private CreditRecordAdapter creditAdapter;
    private CicadaRecordAdapter cicadaAdapter;

    /**
     * Iv_empty is the empty-state image of the credit page, and mIv_empty is the one of the cicada
     * page.
     */
    private ImageView  Iv_empty, mIv_empty;

    private CusViewPager cusViewPager;

    private ViewPager vp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pageHelperCicada = new PageHelper();
        pageHelperCredit = new PageHelper();

        // tvTitle, vp, the tabs and the tab lines are assigned in initUI, which must have run by
        // the time super.onCreate returns.
        tvTitle.setText("明细");
        tvTitle.setVisibility(View.VISIBLE);

        cusViewPager = new CusViewPager(vp);
        // Both pages inflate the same recycle_view layout, so lookups run on each inflated root
        // rather than on the activity to keep the two sets of views apart. The cicada view is
        // added first, matching position 0 in onPageSelected.
        View vRVCicada = LayoutInflater.from(this).inflate(R.layout.recycle_view, null);
        rvCicada = vRVCicada.findViewById(R.id.rvRecordList);
        mIv_empty =(ImageView) vRVCicada.findViewById(R.id.iv_empty);
        cusRefreshLayoutCicada = vRVCicada.findViewById(R.id.cusRefreshLayout);
        cusViewPager.addView(vRVCicada);

        View vRVCredit = LayoutInflater.from(this).inflate(R.layout.recycle_view, null);
        rvCredit = vRVCredit.findViewById(R.id.rvRecordList);
        Iv_empty = vRVCredit.findViewById(R.id.iv_empty);
        cusRefreshLayoutCredit = vRVCredit.findViewById(R.id.cusRefreshLayout);
        cusViewPager.addView(vRVCredit);
        cusViewPager.notifyDataSetChanged();
        cicadaAdapter = new CicadaRecordAdapter();
        creditAdapter = new CreditRecordAdapter();
        LinearLayoutManager cicadaLinearLayout = new LinearLayoutManager(this);
        cicadaLinearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        rvCicada.setLayoutManager(cicadaLinearLayout);
        LinearLayoutManager scoreLinearLayout = new LinearLayoutManager(this);
        scoreLinearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        rvCredit.setLayoutManager(scoreLinearLayout);
        rvCicada.setAdapter(cicadaAdapter);
        rvCredit.setAdapter(creditAdapter);

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // both lists share one page counter, so restart it on every tab switch
                mPageNum = 1;
                // Position 0 is the cicada page; any other position is the credit page.
                if (position == 0) {
                    loadCicadaList(1);
                    tvTab01.setSelected(true);
                    vTabLine01.setVisibility(View.VISIBLE);
                    tvTab02.setSelected(false);
                    vTabLine02.setVisibility(View.INVISIBLE);
                } else {
                    loadCreditList(1);
                    tvTab01.setSelected(false);
                    vTabLine01.setVisibility(View.INVISIBLE);
                    tvTab02.setSelected(true);
                    vTabLine02.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tvTab01.setSelected(true);
        cusRefreshLayoutCicada.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advances the shared counter, then requests that page, whose result is appended
                // because it is no longer page 1. For example, after the first 10 records, the
                // first load-more asks for page 2 and the list grows to 20.
                mPageNum++;
                loadCicadaList(mPageNum);

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageNum = 1;
                loadCicadaList(mPageNum);
            }
        });

        cusRefreshLayoutCredit.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mPageNum++;
                loadCreditList(mPageNum);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPageNum = 1;
                loadCreditList(mPageNum);
            }
        });

        // 记录
        loadCicadaList(1);
        // The credit list starts hidden because the cicada page is shown first. loadCreditList
        // makes it visible once a non-empty first page arrives.
        rvCredit.setVisibility(View.GONE);

    }

    /**
     * The parameter shadows the field of the same name, and the callback reads this captured
     * value. A response is therefore judged by the page it was requested for, even if the field
     * has changed since. Before the request this method hides the credit page's list and empty
     * image.
     */
    private void loadCicadaList(final int mPageNum) {
        rvCredit.setVisibility(View.GONE);
        Iv_empty.setVisibility(View.GONE);
        ApiService.apiService(application).getCicadaRecordList(mPageNum, 10, new ApiListener<CicadaRecordListResp>() {
            @Override
            public void onSuccess(CicadaRecordListResp cicadaRecordListResp) {
                if (cicadaRecordListResp != null) {
                    CicadaRecordListResp.DataBean data = cicadaRecordListResp.getData();
                    // A non-empty result is shown. Page 1 replaces the adapter contents, as after
                    // a refresh or tab switch. Later pages are appended and their current page
                    // number is recorded.
                    if (data != null && data.getDataList().size() != 0) {
                        if (mPageNum == 1){

                            cicadaAdapter.setNewData(data.getDataList());
                        }else {

                            pageHelperCicada.setCurPage(data.getPageHeper().getCurrentPage());
                            cicadaAdapter.addData(data.getDataList());
                            cicadaAdapter.notifyDataSetChanged();
                        }

                        mIv_empty.setVisibility(View.GONE);
                        rvCicada.setVisibility(View.VISIBLE);


                    }
                    else  if (mPageNum == 1) {
                        mIv_empty.setVisibility(View.VISIBLE);
                        rvCicada.setVisibility(View.GONE);
                    }
                }
                // Both indicators are stopped whatever the outcome, since the same callback serves
                // refresh and load-more. The failure branch does the same, so the spinner does not
                // keep running after an error.
                cusRefreshLayoutCicada.finishRefresh();
                cusRefreshLayoutCicada.finishLoadMore();
            }

            @Override
            public void onFailure(CicadaRecordListResp cicadaRecordListResp, String errMsg) {
                if (mPageNum > 1 && WalletRecordActivity.this.mPageNum == mPageNum) {
                    WalletRecordActivity.this.mPageNum = mPageNum - 1;
                }
                cusRefreshLayoutCicada.finishRefresh();
                cusRefreshLayoutCicada.finishLoadMore();
            }
        });
    }

    /**
     * Works like loadCicadaList for credit records. It first hides the cicada page's list and
     * empty image, then uses the captured page number to choose between replacing and appending.
     */
    private void loadCreditList( final int mPageNum) {
        rvCicada.setVisibility(View.GONE);
        mIv_empty.setVisibility(View.GONE);
        ApiService.apiService(application).getCreditRecordList(mPageNum, 10, new ApiListener<CreditRecordListResp>() {
            @Override
            public void onSuccess(CreditRecordListResp creditRecordListResp) {
                if (creditRecordListResp != null && creditRecordListResp.getData() != null && creditRecordListResp.getData().getDataList().size() != 0) {
                    CreditRecordListResp.DataBean data = creditRecordListResp.getData();
                    if (mPageNum == 1){
                        // The credit list becomes visible only on a non-empty first page, undoing
                        // the GONE set at the end of onCreate.
                        Iv_empty.setVisibility(View.GONE);
                        rvCredit.setVisibility(View.VISIBLE);
                        creditAdapter.setNewData(data.getDataList());
                    }else {
                        pageHelperCredit.setCurPage(data.getPageHeper().getCurrentPage());
                        creditAdapter.addData(data.getDataList());
                        creditAdapter.notifyDataSetChanged();
                    }

                }
                else if (mPageNum == 1){
                    Iv_empty.setVisibility(View.VISIBLE);
                    rvCredit.setVisibility(View.GONE);

                }
                cusRefreshLayoutCredit.finishLoadMore();
                cusRefreshLayoutCredit.finishRefresh();
            }

            @Override
            public void onFailure(CreditRecordListResp creditRecordListResp, String errMsg) {
                if (mPageNum > 1 && WalletRecordActivity.this.mPageNum == mPageNum) {
                    WalletRecordActivity.this.mPageNum = mPageNum - 1;
                }
                cusRefreshLayoutCredit.finishLoadMore();
                cusRefreshLayoutCredit.finishRefresh();
            }
        });
    }

    @Override
    public int layoutId() {
        return R.layout.wallet_record_activity;
    }

    @Override
    public void noDoubleClick(View v) {

        switch (v.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.tvTab01:
                mPageNum =1;
                // Loads page 1 directly, then switches pages without animation. When this changes
                // the page, onPageSelected also runs and issues its own page-1 request.
                loadCicadaList(mPageNum);
                vp.setCurrentItem(0,false);
                break;
            case R.id.tvTab02:
                mPageNum =1;
                loadCreditList(mPageNum);
                vp.setCurrentItem(1,false);
                break;

        }

    }


    @Override
    public void initUI() {
        tvBack = (TextView) findViewById(R.id.tvBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        vp = (ViewPager) findViewById(R.id.vp);
        tvTab01 = (TextView) findViewById(R.id.tvTab01);
        tvTab02 = (TextView) findViewById(R.id.tvTab02);
        vTabLine01 = findViewById(R.id.vTabLine01);
        vTabLine02 = findViewById(R.id.vTabLine02);
    }


    @Override
    public void setOnClickListener() {

        // Tab taps go to noDoubleClick, which resets the counter and selects the matching pager
        // position.
        tvBack.setOnClickListener(this);
        tvTab01.setOnClickListener(this);
        tvTab02.setOnClickListener(this);
    }
}
