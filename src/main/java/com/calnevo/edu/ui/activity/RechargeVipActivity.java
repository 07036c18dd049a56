/*
 * Shows a VIP purchase screen: it loads membership packages from the server, fills two sets of
 * package views from the first items, lets the user pick one, and pays for it through the Alipay
 * SDK. The chosen package lives in currentData, which the package load and both selection groups
 * write, so whichever ran last decides what is bought. Paying is a chain of callbacks: saveOrder
 * creates an order, zfbPay fetches the payment string, a worker thread runs PayTask, and mHandler
 * receives the result back on the main thread. On a success status the handler refreshes the
 * stored user info and VIP flag, posts recharge and payment events, and closes the screen.
 */
package com.calnevo.edu.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.calnevo.edu.R;
import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.PayInfoResp;
import com.calnevo.edu.api.resp.SaveOrderResp;
import com.calnevo.edu.api.resp.UserInfoResp;
import com.calnevo.edu.api.resp.UserPermissionBean;
import com.calnevo.edu.api.resp.VipGoodsListResp;
import com.calnevo.edu.application.Application;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.consts.PayTypeEnum;
import com.calnevo.edu.event.PaySuccessEvent;
import com.calnevo.edu.event.RechargeEvent;
import com.calnevo.edu.model.AliPayResult;
import com.calnevo.edu.utils.ImageLoad;
import com.calnevo.edu.utils.Locautils;
import com.calnevo.edu.utils.Log;
import com.calnevo.edu.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RechargeVipActivity extends BaseActivity {

    private TextView tvName;
    private ImageView ivPic;
    private TextView tvBack;
    private FrameLayout flRect01;
    private FrameLayout flRect02;
    private FrameLayout flRect03;
    /**
     * Three package tiles; position i here stands for data item i when selectRecharge highlights
     * by index.
     */
    private FrameLayout[] flArr;

    /**
     * Second, two-entry selection group; its entries show data items 0 and 1 through the month and
     * season views.
     */
    private RelativeLayout[] rlArr;
    private TextView tvTitle;
    private TextView tvName01;
    private TextView tvName02;
    private TextView tvName03;
    private TextView tvTime01;
    private TextView tvTime02;
    private TextView tvTime03;
    private TextView tvPrice01;
    private TextView tvPrice02;
    private TextView tvPrice03;
    private TextView tvOriginPrice01;
    private TextView tvOriginPrice02;
    private TextView tvOriginPrice03;
    private FrameLayout flZfb;
    private TextView tvPay;

    /**
     * Packages as returned by the server; null until loadCicadaGoods succeeds, which the selection
     * methods and submitOrder check before using it.
     */
    private List<VipGoodsListResp.DataBean> data;
    /**
     * Package that submitOrder will order; set by the load to the first item and afterwards by
     * either selection method.
     */
    private VipGoodsListResp.DataBean currentData;
    /**
     * Message code that marks a payment result posted by the payment thread to mHandler.
     */
    private final int SDK_PAY_FLAG = 1;
    private TextView mTvVip;
    private RelativeLayout rl1;
    private RelativeLayout rl2;
    private TextView tv_month_value;
    private TextView tv_month_time;
    private TextView tv_month_price;
    private TextView tv_discount;
    private ImageView iv_right;
    private TextView tv_season_value;
    private TextView tv_season_time;
    private TextView tv_season_price;
    private TextView tv_discount_season;
    private TextView mTvBack;
    private TextView mIv01;
    private TextView mIv02;
    private TextView mIv03;

    /**
     * Created during activity construction, so it is bound to the main thread; it receives the SDK
     * result map there because payV2 runs on a worker thread, and the toasts, requests and
     * finish() below run here.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Map<String, String> result = null;
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    try {
                        // The cast and the fastjson round trip turn the raw map into AliPayResult;
                        // a null map or a missing status throws into the catch below, which
                        // reports failure just like a non-matching status.
                        result = (Map<String, String>) msg.obj;
                        AliPayResult aliPayResult = JSON.parseObject(JSON.toJSONString(result), AliPayResult.class);
                        String resultStatus = aliPayResult.getResultStatus();
                        // Only the exact status string "9000" counts as paid; every other value
                        // takes the failure toast.
                        if (resultStatus.equals("9000")) {
                            // After payment the balance and charity flags are re-read from the
                            // server before the screen closes, so later screens see the updated
                            // account.
                            ApiService.apiService(application)
                                    .getUserInfo(new ApiListener<UserInfoResp>() {
                                        @Override
                                        public void onSuccess(UserInfoResp userInfoResp) {
                                            Locautils.saveCica(userInfoResp.getData().getUserFinancial().getBalanceCicadas());
                                            Locautils.setInfo("user_active_charity",userInfoResp.getData().getUserInfo().getIsCharityUserCertify());
                                            Locautils.setInfo("user_active",userInfoResp.getData().getUserInfo().getIsCharityUser());
                                            // The VIP flag is reset to "0" first and raised to "1"
                                            // only if the permission query below reports
                                            // permission, so a failed query leaves it at "0".
                                            Locautils.setInfoString("user_vip_flag", "0");
                                            // The permission query is not awaited: the events,
                                            // toast and finish() below run right after it is sent,
                                            // so the flag may change after this screen has closed.
                                            ApiService.apiService(application).queryUserPermission(new ApiListener<UserPermissionBean>() {
                                                @Override
                                                public void onSuccess(UserPermissionBean userPermissionBean) {
                                                    if (userPermissionBean != null &&  userPermissionBean.data.permission){
                                                        Locautils.setInfoString("user_vip_flag", "1");
                                                    }
                                                }

                                                @Override
                                                public void onFailure(UserPermissionBean userPermissionBean, String errMsg) {
                                                    ToastUtil.showToast(application, errMsg);
                                                }
                                            });
                                            // Listeners elsewhere learn of the purchase through
                                            // these two EventBus posts.
                                            EventBus.getDefault().post(new RechargeEvent());
                                            EventBus.getDefault().post(new PaySuccessEvent());
                                            ToastUtil.showToast(application, "付款成功");
                                            // The cached permission object is marked as granted
                                            // locally too, without waiting for the query above;
                                            // when no object is cached, nothing is created.
                                            if (Application.userPermissionBean != null)
                                                Application.userPermissionBean.data.permission = true;
                                            finish();
                                        }

                                        @Override
                                        public void onFailure(UserInfoResp userInfoResp, String errMsg) {
                                            ToastUtil.showToast(application, errMsg);
                                        }
                                    });
                        } else {
                            ToastUtil.showToast(application, "支付失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToast(application, "支付失败");
                    }
                    // Logged for every payment message, success or failure; result is still null
                    // here when msg.obj was null or not a Map.
                    Log.debug("支付结果"+JSON.toJSONString(result));
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Holds the three discount labels mIv01 to mIv03 in tile order; initUI clears it first so a
     * repeated call does not add them twice.
     */
    private ArrayList mArrayList = new ArrayList();

    @Override
    public int layoutId() {
        return R.layout.activity_recharge_vip;
    }

    /**
     * Binds every view and wires the header buttons; the tile, group and pay clicks are wired in
     * setOnClickListener instead.
     */
    @Override
    public void initUI() {
        tvName = findViewById(R.id.tvName);
        ivPic = findViewById(R.id.ivPic);
        tvBack = findViewById(R.id.tvBack);
        tvTitle = findViewById(R.id.tvTitle);
        flRect01 = findViewById(R.id.flRect01);
        flRect02 = findViewById(R.id.flRect02);
        flRect03 = findViewById(R.id.flRect03);
        rl1 = findViewById(R.id.rl1);
        rl2 = findViewById(R.id.rl2);
        // Array order fixes the index meaning used by selectRecharge and selectRecharge2.
        flArr = new FrameLayout[]{flRect01, flRect02, flRect03};
        rlArr = new RelativeLayout[]{rl1,rl2};
        tvName01 = findViewById(R.id.tvName01);
        tvName02 = findViewById(R.id.tvName02);
        tvName03 = findViewById(R.id.tvName03);
        mTvBack = findViewById(R.id.tv_back);
        mTvVip = findViewById(R.id.tv_vip);
        tv_month_time = findViewById(R.id.tv_month_time);
        tv_month_value = findViewById(R.id.tv_month_value);
        tv_discount = findViewById(R.id.tv_discount);
        tv_month_price = findViewById(R.id.tv_month_price);
        iv_right = findViewById(R.id.iv_right);
        tv_season_value = findViewById(R.id.tv_season_value);
        tv_season_time = findViewById(R.id.tv_season_time);
        tv_season_price = findViewById(R.id.tv_season_price);
        tv_discount_season = findViewById(R.id.tv_discount_season);
        tvPrice01 = findViewById(R.id.tvPrice01);
        tvPrice02 = findViewById(R.id.tvPrice02);
        tvPrice03 = findViewById(R.id.tvPrice03);
        mIv01 = findViewById(R.id.iv_01);
        mIv02 = findViewById(R.id.iv_02);
        mIv03 = findViewById(R.id.iv_03);
        mArrayList.clear();
        mArrayList.add(mIv01);
        mArrayList.add(mIv02);
        mArrayList.add(mIv03);
        tvOriginPrice01 = findViewById(R.id.tvOriginalPrice01);
        tvOriginPrice02 = findViewById(R.id.tvOriginalPrice02);
        tvOriginPrice03 = findViewById(R.id.tvOriginalPrice03);
        tvTime01 = findViewById(R.id.tvTime01);
        tvTime02 = findViewById(R.id.tvTime02);
        tvTime03 = findViewById(R.id.tvTime03);
        flZfb = findViewById(R.id.flZfb);
        tvPay = findViewById(R.id.tvPay);
        // The right header icon and the tv_vip text both open ActiveVipActivity; only the tv_vip
        // path also closes this screen.
        iv_right.setImageResource(R.mipmap.vip);
        iv_right.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(RechargeVipActivity.this, ActiveVipActivity.class));
                    }
                }
        );
        iv_right.setVisibility(View.VISIBLE);
        mTvBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
        mTvVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RechargeVipActivity.this, ActiveVipActivity.class));
                finish();
            }
        });
    }

    /**
     * Registers the activity itself as listener for these views; noDoubleClick below switches on
     * the same ids.
     */
    @Override
    public void setOnClickListener() {
        tvBack.setOnClickListener(this);
        flRect01.setOnClickListener(this);
        flRect02.setOnClickListener(this);
        flRect03.setOnClickListener(this);
        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        flZfb.setOnClickListener(this);
        tvPay.setOnClickListener(this);
    }

    /**
     * Views are used right after super.onCreate, so they must already be bound by then.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText("VIP");
        ImageLoad.loadNetCircleCrop(application, Locautils.getPic(), ivPic);
        tvName.setText(Locautils.getName());
        // Both groups start highlighted at index 0; data is still null here, so currentData stays
        // unset until the package load sets it to item 0, matching that highlight.
        selectRecharge(0);
        selectRecharge2(0);
        loadCicadaGoods();
    }

    /**
     * Fills the tiles from items 0, 1 and 2 and the month and season views from items 0 and 1;
     * items a short list lacks leave their views as laid out, and items past the third are not
     * shown.
     */
    private void loadCicadaGoods() {
        ApiService.apiService(application).getMemberCicadaGoods(new ApiListener<VipGoodsListResp>() {
            @Override
            public void onSuccess(VipGoodsListResp vipGoodsListResp) {
                data = vipGoodsListResp.getData();
                if (vipGoodsListResp != null && data != null) {
                    // An empty list leaves currentData null, so submitOrder still refuses to
                    // order.
                    if (data.size() > 0)
                        currentData = data.get(0);
                    if (data.size() > 0) {
                        tvName01.setText(data.get(0).getName());
                        tvPrice01.setText(data.get(0).getPrice() + "元");
                        tvOriginPrice01.setText(data.get(0).getOriginPrice() + "");
                        tvOriginPrice01.setPaintFlags(tvOriginPrice01.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        tvTime01.setText(data.get(0).getTime() + "天");
                        // Discount in tenths: price over original price, times ten, cut to its
                        // first three characters; if the ratio evaluates to 0.75, the product 7.5
                        // is shown as "7.5" followed by the suffix.
                        String discount = data.get(0).getPrice() / data.get(0).getOriginPrice() * 10.0 + "";

                        tv_month_value.setText(data.get(0).getPrice() + "");
                        tv_month_time.setText(data.get(0).getTime() + "天");
                        tv_month_price.setText(data.get(0).getOriginPrice() + "");
                        tv_month_price.setPaintFlags(tvOriginPrice01.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                        tv_discount.setText(discount.substring(0, 3) + "折");
                    }
                    if (data.size() > 1) {
                        tvName02.setText(data.get(1).getName());
                        tvPrice02.setText(data.get(1).getPrice() + "元");
                        tvOriginPrice02.setPaintFlags(tvOriginPrice02.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        tvTime02.setText(data.get(1).getTime() + "天");
                        tvOriginPrice02.setText(data.get(1).getOriginPrice() + "");
                        String discount = data.get(1).getPrice() / data.get(1).getOriginPrice() * 10.0 + "";

                        tv_season_price.setText(data.get(1).getOriginPrice() + "");
                        tv_season_price.setPaintFlags(tvOriginPrice01.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        tv_season_time.setText(data.get(1).getTime() + "天");
                        tv_discount_season.setText(discount.substring(0, 3) + "折");
                        tv_season_value.setText(data.get(1).getPrice() + "");
                    }

                    if (data.size() > 2) {
                        tvName03.setText(data.get(2).getName());
                        tvPrice03.setText(data.get(2).getPrice() + "元");
                        tvOriginPrice03.setPaintFlags(tvOriginPrice03.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        tvTime03.setText(data.get(2).getTime() + "天");
                        tvOriginPrice03.setText(data.get(2).getOriginPrice() + "");
                        String discount = data.get(2).getPrice() / data.get(2).getOriginPrice() * 10.0 + "";
                        // The third tile's discount goes to mIv03, while items 0 and 1 put theirs
                        // into tv_discount and tv_discount_season.
                        mIv03.setText(discount.substring(0, 3) + "折");
                    }
                }
            }

            @Override
            public void onFailure(VipGoodsListResp vipGoodsListResp, String errMsg) {
                ToastUtil.showToast(application, errMsg);
            }
        });
    }

    /**
     * Clicks on flZfb, and any other id not listed, fall through to default and do nothing.
     */
    @Override
    public void noDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.flRect01:
                selectRecharge(0);
                break;
            case R.id.flRect02:
                selectRecharge(1);
                break;
            case R.id.flRect03:
                selectRecharge(2);
                break;
            case R.id.rl1:
                selectRecharge2(0);
                break;
            case R.id.rl2:
                selectRecharge2(1);
                break;
            case R.id.tvPay://支付
                submitOrder();
                break;
            default:
                break;
        }
    }

    /**
     * Orders whichever package currentData holds, always with the ZFB pay type; the guard covers a
     * pending or failed package load as well as an empty list.
     */
    private void submitOrder() {
        if (data == null || currentData == null) {
            ToastUtil.showToast(application, "请选择要充值的套餐");
            return;
        }
        ApiService.apiService(application)
                .saveOrder(currentData.getId(), PayTypeEnum.ZFB.payType,
                        new ApiListener<SaveOrderResp>() {
                            @Override
                            public void onSuccess(SaveOrderResp saveOrderResp) {
                                pay(saveOrderResp);
                            }

                            @Override
                            public void onFailure(SaveOrderResp saveOrderResp, String errMsg) {
                                ToastUtil.showToast(application, errMsg);
                            }
                        });
    }

    /**
     * Second step of paying: the order id and step from saveOrder go to zfbPay, whose data string
     * is handed unchanged to the SDK.
     */
    private void pay(SaveOrderResp mSaveOrderResp) {
        SaveOrderResp.DataBean data = mSaveOrderResp.getData();
        ApiService.apiService(application).zfbPay(data.getOrderId(), data.getStep(),
                new ApiListener<PayInfoResp>() {
                    @Override
                    public void onSuccess(final PayInfoResp payInfoResp) {
                        // payV2 blocks until the payment UI returns, so it runs on a new thread;
                        // the true argument asks the SDK to show its loading view, and the result
                        // map reaches mHandler under SDK_PAY_FLAG.
                        Runnable payRunnable = () -> {
                            PayTask alipay = new PayTask(RechargeVipActivity.this);
                            Map<String, String> result = alipay.payV2(payInfoResp.getData(), true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }

                    @Override
                    public void onFailure(PayInfoResp payInfoResp, String errMsg) {
                        ToastUtil.showToast(application, errMsg);
                    }
                });
    }

    /**
     * Highlights one entry of the two-entry group and, once packages are loaded, selects data item
     * index; index must be 0 or 1 and within the size of data.
     */
    private void selectRecharge2(int index) {
        for (RelativeLayout rl : rlArr) {
            rl.setSelected(false);
        }
        rlArr[index].setSelected(true);
        if (data != null)
            currentData = data.get(index);
    }

    /**
     * Same for the three tiles with index 0 to 2; both methods write currentData, so the most
     * recent tap in either group decides what submitOrder orders.
     */
    private void selectRecharge(int index) {
        for (FrameLayout fl : flArr) {
            fl.setSelected(false);
        }
        flArr[index].setSelected(true);
        if (data != null)
            currentData = data.get(index);
    }
}
