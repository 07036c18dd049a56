/*
 * Shows a paged list of messages from the service-list API. Page 1 loads during setup, and further
 * pages come through the refresh layout's refresh and load-more gestures. The pageNum field is
 * shared: onRefresh resets it, onLoadMore advances it, and a failed later page steps it back.
 * Tapping the root of an item whose type is 17, 18 or 19 opens ComplainActivity with that item's
 * questionId.
 */
package com.calnevo.edu.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevo.edu.R;
import com.calnevo.edu.adapter.ServiceAdapter;
import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.ServiceBean;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.ui.comment.ComplainActivity;
import com.calnevo.edu.utils.ToastUtil;
import com.calnevo.edu.view.CusRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

public class ServiceActivity extends BaseActivity {
    private RecyclerView mRvService;
    private ImageView mIvEmpty;
    private ServiceAdapter mServiceAdapter;
    /**
     * pageSize stays 10 and userType stays 0 for every request sent from this screen.
     */
    private int pageNum = 1,pageSize=10,userType=0;
    private CusRefreshLayout mSmartRefresh;
    /**
     * Holds the adapter's list as it was at the last item click. It is reassigned on every click.
     */
    private ArrayList<ServiceBean.DataBean.DataListBean> data;

    @Override
    public int layoutId() {
        return R.layout.activity_service;
    }

    @Override
    public void noDoubleClick(View view) {
        if (view.getId() == R.id.iv_back)finish();
    }

    @Override
    public void initUI() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("消息中心");
        mSmartRefresh = findViewById(R.id.smartRefresh);
        mRvService = findViewById(R.id.rv_content);
        mIvEmpty = findViewById(R.id.iv_empty);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRvService.setLayoutManager(linearLayoutManager);
        mServiceAdapter = new ServiceAdapter(R.layout.item_service, this);
        mRvService.setAdapter(mServiceAdapter);
        // The first page is requested as soon as the adapter is attached.
        getServiceList(pageNum,pageSize,userType);
        mServiceAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            data = (ArrayList<ServiceBean.DataBean.DataListBean>) adapter.getData();
            switch (view.getId()){
                case R.id.llRoot:
                    // A tap on an item of any other type does nothing.
                    if (data.get(position).type ==17||data.get(position).type ==18||data.get(position).type ==19){
                        Intent intent = new Intent(ServiceActivity.this, ComplainActivity.class);
                        intent.putExtra("id",data.get(position).questionId);
                        startActivity(intent);
                    }
                    break;
            }
        });

        // A single OnRefreshLoadMoreListener handles both the pull-down refresh and the pull-up
        // load-more.
        mSmartRefresh.setOnRefreshListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageNum++;
                getServiceList(pageNum,pageSize,userType);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNum = 1;
                getServiceList(pageNum,pageSize,userType);
            }
        });
    }

    /**
     * Both indicators are closed when the request starts rather than when it returns. The
     * parameters shadow the fields, so the callbacks below see the page number that was actually
     * requested.
     */
    private void getServiceList(int pageNum,int pageSize,int userType){
        mSmartRefresh.finishLoadMore();
        mSmartRefresh.finishRefresh();
        ApiService.apiService(application).getServiceList(pageNum, pageSize, userType, new ApiListener<ServiceBean>() {
            @Override
            public void onSuccess(ServiceBean serviceBean) {
                // A null or empty result shows the empty image only for page 1. On later pages the
                // list already shown is left as it is.
                if (serviceBean.data == null || serviceBean.data.dataList == null || serviceBean.data.dataList.size() == 0) {
                    if (pageNum == 1){
                        mRvService.setVisibility(View.GONE);
                        mIvEmpty.setVisibility(View.VISIBLE);
                    }
                }else {
                    mRvService.setVisibility(View.VISIBLE);
                    mIvEmpty.setVisibility(View.GONE);
                    // Page 1 replaces the adapter data and later pages are appended, so a refresh
                    // drops earlier pages.
                    if (pageNum != 1){
                        mServiceAdapter.addData(serviceBean.data.dataList);
                    }else {
                        mServiceAdapter.setNewData(serviceBean.data.dataList);
                    }
                }
            }

            @Override
            public void onFailure(ServiceBean serviceBean, String errMsg) {
                // Steps the field back after a failed later page. For example, a failed page 4
                // sets it to 3, so the next load-more asks for 4 again. A failure on page 1 leaves
                // it at 1.
                if (pageNum > 1) ServiceActivity.this.pageNum = pageNum - 1;
                ToastUtil.showToast(ServiceActivity.this, errMsg);
            }
        });
    }

    @Override
    public void setOnClickListener() {
        // The back icon is wired straight to noDoubleClick through a method reference, instead of
        // passing the activity as the listener.
        findViewById(R.id.iv_back).setOnClickListener(this::noDoubleClick);
    }
}
