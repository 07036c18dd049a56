/*
 * Fetches banner data from the API and wires it into carousel views. Each loadBanner call sends an
 * asynchronous request for position 1, the carousel. The first overload also requests position 2
 * for a waist image. Both responses fill the views inside their callbacks. Clicks on carousel
 * slides and on the waist image all go through getJump, which maps the clicked item's redirect
 * type to a screen, a video event or a web page. The failure callbacks do nothing, so on error the
 * views keep whatever they showed before.
 */
package com.calnevo.edu.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnevo.edu.adapter.CommonBannerImageAdapter;
import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.BannerResp;
import com.calnevo.edu.application.Application;
import com.calnevo.edu.event.ShortVideoEvent;
import com.calnevo.edu.ui.activity.InputDaliInfoActivity;
import com.calnevo.edu.ui.activity.RechargeActivity;
import com.calnevo.edu.ui.activity.ShareRecordActivity;
import com.calnevo.edu.ui.activity.WalletActivity;
import com.calnevo.edu.ui.web.WebViewActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BannerUtils {
    /**
     * application supplies the API service and the display density used by dip2px. activity starts
     * the target screens and hosts the waist image Glide request.
     */
    private Application application;
    private Activity activity;

    public BannerUtils(Activity activity,Application application) {
        this.application = application;
        this.activity = activity;
    }

    /**
     * 加载轮播图及腰图
     */
    public void loadBanner(int bannerType, Banner mBanner,ImageView ivWaistFigure) {
        // Requests position 1, the carousel, for this banner type. Everything in the callback runs
        // when the response arrives, after loadBanner has already returned.
        ApiService.apiService(application).getBanner(bannerType, 1, new ApiListener<BannerResp>() {
            @Override
            public void onSuccess(BannerResp bannerResp) {
                List<BannerResp.DataBean> data = bannerResp.getData();
                List<String> imageList = new ArrayList<>();
                // Only the image URLs go to the adapter. The click listener keeps the whole
                // response so that getJump can read the redirect data at the same index.
                for (BannerResp.DataBean dataBean : data) {
                    imageList.add(dataBean.getImgUrl());
                }
                ScreenUtils.dip2px(application, 10);

                mBanner.setAdapter(new BannerImageAdapter<String>(imageList) {
                    @Override
                    public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                        // Every slide gets a fixed corner radius of 30 pixels, whatever the screen
                        // density, unlike the indicator heights, which are given in dp.
                        Glide.with(holder.itemView)
                                .load(data)
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                                .into(holder.imageView);
                    }

                });
                mBanner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object o, int i) {
                        getJump(bannerResp,i);
                    }
                });

                mBanner.setDatas(imageList);
                mBanner.start();
                // The indicator is created with the application context and receives its colours
                // before it is attached. Its view is then fetched back from the banner so it can
                // be resized.
                CircleIndicator indicator = new CircleIndicator(application);

                mBanner.setIndicatorNormalColor(Color.parseColor("#777777"));
                mBanner.setIndicatorSelectedColor(Color.parseColor("#FD873D"));
                mBanner.setIndicator(indicator);

                View indicatorView = mBanner.getIndicator().getIndicatorView();
                ViewGroup.LayoutParams layoutParams = indicatorView.getLayoutParams();
                // 指示器居中
                mBanner.setIndicatorGravity(1);
                mBanner.setIndicatorWidth(20, 20);
                // With more than one image, the indicator is shown and its view is 170 dp tall.
                // With one image or none, it is hidden at 150 dp. For example, 170 dp at density
                // 2.0 becomes 340 pixels.
                if (imageList.size()>1) {
                    layoutParams.height = dip2px(170f);
                    indicatorView.setVisibility(View.VISIBLE);
                }else {
                    layoutParams.height = dip2px(150f);
                    indicatorView.setVisibility(View.GONE);
                }
                indicatorView.setLayoutParams(layoutParams);
                mBanner.start();
            }

            @Override
            public void onFailure(BannerResp bannerResp, String errMsg) {

            }
        });

        // Position 2 is the waist image, and only its first item is used. An empty list leaves the
        // waist image unchanged.
        ApiService.apiService(application).getBanner(bannerType, 2, new ApiListener<BannerResp>() {
            @Override
            public void onSuccess(BannerResp bannerResp) {
                if (bannerResp.getData().isEmpty()) {
                    return;
                }
                // Loading with the activity ties this Glide request to that activity's lifecycle.
                Glide.with(activity).load(bannerResp.getData().get(0).getImgUrl()).into(ivWaistFigure);
                // A click on the waist image always jumps using item 0 of the position 2 response.
                ivWaistFigure.setOnClickListener(v -> {
                    getJump(bannerResp,0);
                });
            }

            @Override
            public void onFailure(BannerResp bannerResp, String errMsg) {

            }
        });
    }

    /**
     * Runs the same carousel flow without a waist image. It uses CommonBannerImageAdapter instead
     * of inline rounded-corner binding and leaves the indicator colours and gravity unchanged. The
     * indicator view is 140 dp tall with several images and 122 dp otherwise.
     */
    public void loadBanner(int bannerType, Banner mBanner) {
        ApiService.apiService(application).getBanner(bannerType, 1, new ApiListener<BannerResp>() {
            @Override
            public void onSuccess(BannerResp bannerResp) {
                List<BannerResp.DataBean> data = bannerResp.getData();
                List<String> imageList = new ArrayList<>();
                for (BannerResp.DataBean dataBean : data) {
                    imageList.add(dataBean.getImgUrl());
                }
                ScreenUtils.dip2px(application, 10);

                // The banner gets the list before the adapter is built from the same list.
                // notifyDataSetChanged then refreshes the adapter once the click listener is in
                // place.
                mBanner.setDatas(imageList);
                CommonBannerImageAdapter bannerImageAdapter = new CommonBannerImageAdapter(imageList);
                mBanner.setAdapter(bannerImageAdapter);
                mBanner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object o, int i) {
                        getJump(bannerResp,i);
                    }
                });
                bannerImageAdapter.notifyDataSetChanged();
                mBanner.start();
                CircleIndicator indicator = new CircleIndicator(application);
                mBanner.setIndicator(indicator);

                View indicatorView = mBanner.getIndicator().getIndicatorView();
                ViewGroup.LayoutParams layoutParams = indicatorView.getLayoutParams();
                if (imageList.size()>1) {
                    layoutParams.height = dip2px(140f);
                    indicatorView.setVisibility(View.VISIBLE);
                }else {
                    layoutParams.height = dip2px(122f);
                    indicatorView.setVisibility(View.GONE);
                }
                indicatorView.setLayoutParams(layoutParams);
                mBanner.start();
            }

            @Override
            public void onFailure(BannerResp bannerResp, String errMsg) {

            }
        });

    }

    /**
     * 根据跳转类型跳转页面
     * @param bannerResp 轮播图数据
     * @param position 点击的位置
     */
    private void getJump(BannerResp bannerResp,int position) {
        // Redirect handling takes two steps. First, the string code "1" to "6" becomes an index
        // from 0 to 5, and that index then picks the target. Any other code leaves the index at
        // -1, which matches no case, so the click does nothing. For example, "5" becomes 4, which
        // opens the web view with the item's redirect URL and its description as the title.
        int jumpType = -1;
        // position must be a valid index into getData(). Switching on a null redirect type throws
        // a NullPointerException.
        switch (bannerResp.getData().get(position).getRedirectType()) {
            case "1":
                jumpType = 0;
                break;
            case "2":
                jumpType = 1;
                break;
            case "3":
                jumpType = 2;
                break;
            case "4":
                jumpType = 3;
                break;
            case "5":
                jumpType = 4;
                break;
            case "6":
                jumpType = 5;
                break;
        }
        switch (jumpType) {
            case 0:
                activity.startActivity(new Intent(activity, InputDaliInfoActivity.class));
                break;
            case 1:
                activity.startActivity(new Intent(activity, ShareRecordActivity.class));
                break;
            case 2:
                activity.startActivity(new Intent(activity, RechargeActivity.class));
                break;
            case 3:
                //视频播放
                EventBus.getDefault().post(new ShortVideoEvent());
                break;
            case 4:
                //跳转到H5页面
                Intent intent4 = new Intent(activity, WebViewActivity.class);
                // Both extras come from the clicked item, under the keys webUrl and webTitle.
                intent4.putExtra("webUrl", bannerResp.getData().get(position).getRedirectUrl());
                intent4.putExtra("webTitle",bannerResp.getData().get(position).getDescription());
                activity.startActivity(intent4);
                break;
            case 5:
                Intent intent5 = new Intent(activity, WalletActivity.class);
                activity.startActivity(intent5);
                break;

        }
    }

    /**
     * Converts dp to pixels with the application's display density, adding 0.5 before truncation
     * so the result rounds to the nearest pixel. For example, 122 dp at density 2.75 gives 335.5,
     * plus 0.5 makes 336.
     */
    private int dip2px(Float dipValue){
        float scale = application.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
